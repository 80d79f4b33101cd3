/*
 * Renders an outgoing text chat message inside a list row as plain text, as a link-preview card or
 * as blue link text. initView must run before initData, because initData and the helpers it calls
 * use the views looked up there. initData sets the raw text, then onlyUrl picks the presentation.
 * A message that is only a URL with a parsed preview in msgContent becomes a card; everything else
 * becomes text with phone or web autolinking and emoji image spans. dealText stores the press
 * position in touchY, and showCopyTextActionPop later reads it to place the copy popup above that
 * point.
 */
package com.calderel.zxchatz.command.basechatitem;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.soufun.chat.comment.R;
import com.calderel.telvivel.activity.ChatCommonWebActivity;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.comment.manage.TelviVelUtilsLog;
import com.calderel.telvivel.entity.ParsedURLInfo;
import com.calderel.telvivel.manager.image.ImageUtils;
import com.calderel.telvivel.utils.EmojiUtils;
import com.calderel.telvivel.utils.LinkMovementClickMethod;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.telvivel.utils.TelviVelUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 右侧文本消息条目
 */
@SuppressLint("NewApi")
public class BaseChatItemViewChatRight extends BaseChatItemView{

	/**
	 * Views of the link-preview card, looked up once in initView and reused on every bind.
	 */
	private TextView linkAddressTextView;
	private TextView linkAddressTextViewDes;
	private LinearLayout linkInfoLinearLayout;
	private ImageView linkLogoImageView;
	private TextView linkTitleTextView;
	private TextView tv_chatcontent;
	/**
	 * Press coordinates inside the link card, written by the touch listener that dealTextLink
	 * installs.
	 */
	private int locationX = 0;
	private int locationY = 0;
	/**
	 * Y of the latest press inside tv_chatcontent, written in dealText and read by
	 * showCopyTextActionPop to position the popup.
	 */
	private int touchY;

	/**
	 * Resolved from ChatManager's configuration each time an instance is constructed.
	 */
	Class<?> chatUserDetailAgentActivity = ChatManager.getInstance().getChatConfigs().getChatUserDetailActivity();

	/**
	 * @param context
	 */
	public BaseChatItemViewChatRight(Context context) {
		super(context);
	}

	/**
	 * The layout is attached to this view, while pop_text_action is inflated without a parent so
	 * it can later serve as the PopupWindow's content.
	 */
	@Override
	public void initView() {
		//@加载主界面布局
		getLayoutInflater().inflate(R.layout.telvivel_discut_text_right, this, true);
		//@初始化公共的部分布局控件
		super.initCommenView();
		//@初始化文本内容
		tv_chatcontent = (TextView) findViewById(R.id.tv_chatcontent);
		//@复制等操作的弹出布局
		pop_text_action =  LayoutInflater.from(context).inflate(R.layout.telvivel_chat_text_pop, null);
		//@处理链接布局
		linkInfoLinearLayout = (LinearLayout) findViewById(R.id.ll_chat_link_info);
		//@logo布局
		linkLogoImageView = (ImageView) findViewById(R.id.iv_chat_link_logo);
		//@title布局
		linkTitleTextView = (TextView) findViewById(R.id.tv_chat_link_title);
		//@链接布局
		linkAddressTextView = (TextView) findViewById(R.id.tv_chat_link_address);
		//@描述布局
		linkAddressTextViewDes = (TextView) findViewById(R.id.tv_chat_link_address_des);
	}

	/**
	 * onlyUrl runs after the initial setText and may replace both the text and the listeners set
	 * here.
	 */
	@Override
	public void initData(TelviVel chat, int position, List<TelviVel> mValues) {
		//@初始化公共部分，头像、用户名等
		super.initCommenData(chat, position, mValues, false);
		/*显示文本内容*/
		tv_chatcontent.setText(chat.message);
		// The cast is guarded because getText returns a Spannable only for some texts.
		if (tv_chatcontent.getText() instanceof Spannable) {
			TelviVelStringUtils.removeUnderlines((Spannable) tv_chatcontent.getText(), context);
			tv_chatcontent.setMovementMethod(LinkMovementMethod.getInstance());
		}

		onlyUrl(chat);//处理链接
		dealText(chat);
	}

	/**
	 * 聊天内容处理
	 */
	private void onlyUrl(final TelviVel chat) {
		// Three outcomes: plain text when no usable preview exists, a preview card, or the URL in
		// blue text.
		if (TelviVelUtils.isOnlyUrl(chat.message)) {//消息只是一个链接

			// An empty msgContent, or one identical to the message, means no preview was parsed.
			if (TelviVelStringUtils.isNullOrEmpty(chat.msgContent) || chat.msgContent.equals(chat.message)) {
				// 没有链接解析信息，按普通文本显示
				tv_chatcontent.setVisibility(View.VISIBLE);
				linkInfoLinearLayout.setVisibility(View.GONE);
				dealText(chat);
				tv_chatcontent.setText(chat.message);
				if (tv_chatcontent.getText() instanceof Spannable) {
					TelviVelStringUtils.removeUnderlines((Spannable) tv_chatcontent.getText(), chatActivity);
					tv_chatcontent.setMovementMethod(new LinkMovementClickMethod());
				}
				return;
			}

			/*显示内容，图标，地址等*/
			ParsedURLInfo responseLinkInfo = null;

			// Malformed JSON yields a fallback whose title equals the message and whose pic and
			// desc are empty, so the test below routes it to the blue-link branch.
			try {
				//@gson数据解析
				Gson gson = new Gson();
				responseLinkInfo = gson.fromJson(chat.msgContent, ParsedURLInfo.class);
			} catch (Exception e) {
				responseLinkInfo = new ParsedURLInfo();
				responseLinkInfo.title = chat.message;
				responseLinkInfo.pic = "";
				responseLinkInfo.desc = "";
			}

			// The card shows when the title differs from the message or when pic or desc is
			// non-empty. Example: a title of "News" with empty pic and desc gives a card. A title
			// equal to the message with empty pic and desc gives blue text.
			if ( !chat.message.equals(responseLinkInfo.title)  || //标题
					!(TelviVelStringUtils.isNullOrEmpty(responseLinkInfo.pic) &&  //图标
							TelviVelStringUtils.isNullOrEmpty(responseLinkInfo.desc) //描述内容
					) ) {


				tv_chatcontent.setVisibility(View.GONE);
				linkInfoLinearLayout.setVisibility(View.VISIBLE);//显示整个链接的LinearLayout布局
				dealTextLink(chat);//记录链接区域按下的坐标

				if (!TelviVelStringUtils.isNullOrEmpty(responseLinkInfo.pic)) {//显示logo图片
					linkLogoImageView.setVisibility(View.VISIBLE);
					//@显示图片
					ImageUtils.setImage(responseLinkInfo.pic,R.drawable.telvivel_chat_default_link_logo,linkLogoImageView);
				} else {
					linkLogoImageView.setVisibility(View.GONE);
				}

				// The title goes into linkAddressTextView only when it is non-empty and differs
				// from the URL; linkTitleTextView stays hidden either way.
				if ( !chat.message.equals(responseLinkInfo.title) && //显示title
						(!TelviVelStringUtils.isNullOrEmpty(responseLinkInfo.title))) {

					linkTitleTextView.setVisibility(View.GONE);
					linkAddressTextView.setVisibility(View.VISIBLE);

					// 去掉String中的html标签@
					String title = responseLinkInfo.title;
					// Html.fromHtml strips the tags, and toString drops the styling. Example:
					// "<b>Weather today</b>" becomes "Weather today", which is longer than 7
					// characters and so is shown as "Weather...".
					Spanned source = Html.fromHtml("<font color=\"#000000\">" + title);
					String responeTitle = ((source).toString());

					if (responeTitle.length() > 7) {//标题超过7个字符的话，后面使用省略号替换
						linkAddressTextView.setText(responeTitle.substring(0, 7) + "...");
					}else {
						linkAddressTextView.setText(responeTitle);
					}
				}else{
					linkAddressTextView.setVisibility(View.GONE);
				}

				// The description row stays visible in both branches; when desc is empty it shows
				// the message URL instead.
				if (!TelviVelStringUtils.isNullOrEmpty(responseLinkInfo.desc)) {//描述，显示详情
					linkAddressTextViewDes.setVisibility(View.VISIBLE);
					String text = responseLinkInfo.desc;

					if (text.length() > 8) {
						linkAddressTextViewDes.setText(text.substring(0, 8) + "...");
					}else{
						linkAddressTextViewDes.setText(text);
					}

					linkAddressTextViewDes.setText(responseLinkInfo.desc);
				}else {
					linkAddressTextViewDes.setVisibility(View.VISIBLE);
					//@没有描述时显示chat的Message
					linkAddressTextViewDes.setText(chat.message);
				}
				
				//@注册点击事件
				linkInfoLinearLayout.setTag(linkLogoImageView);
				// The tag carries the logo view so the handler can snapshot its drawing cache as a
				// Bitmap, which stays null if that fails. The handler parses msgContent again for
				// title, pic and desc, falls back to the message when desc is empty, and opens
				// ChatCommonWebActivity with these extras.
				linkInfoLinearLayout.setOnClickListener(new OnClickListener() {						
					@Override
					public void onClick(View v) {

						Bitmap bitmap = null;
						try {

							ImageView mIv = (ImageView) v.getTag();
							mIv.buildDrawingCache();
							bitmap = mIv.getDrawingCache();
						} catch (Exception e) {
						}

						//@在进行点击的时候重新将消息进行解析
						String title =  new Gson().fromJson(chat.msgContent, ParsedURLInfo.class).title;
						String pic_url = new Gson().fromJson(chat.msgContent, ParsedURLInfo.class).pic;
						String content = new Gson().fromJson(chat.msgContent, ParsedURLInfo.class).desc;

						if(TelviVelStringUtils.isNullOrEmpty(content)){

							content = chat.message;
						}

						Intent intent = new Intent();

						/*将链接内容传过去*/
						intent.setClass(chatActivity, ChatCommonWebActivity.class);
						intent.putExtra("chatCommonUrl", chat.message);
						intent.putExtra("chatTitle", title);
						intent.putExtra("chatPicUrl", pic_url);
						intent.putExtra("content", content);
						intent.putExtra("bitmap", bitmap);

						//@开启WebActivity界面
						chatActivity.startActivity(intent);
					}
				});
				return ;
			} else {
				//只有链接地址，以蓝色文本显示
				tv_chatcontent.setVisibility(View.VISIBLE);
				linkInfoLinearLayout.setVisibility(View.GONE);
				dealText(chat);
				// The font tag colours the URL blue; Html.fromHtml returns a Spanned, which the
				// next check tests.
				String fontHtml = "<font color=\"#72ACE3\">" + chat.message;
				tv_chatcontent.setText(Html.fromHtml(fontHtml));
				if (tv_chatcontent.getText() instanceof Spannable) {
					TelviVelStringUtils.removeUnderlines((Spannable) tv_chatcontent.getText(), chatActivity);
					tv_chatcontent.setMovementMethod(new LinkMovementClickMethod());
				}
				// Setting even an empty listener marks the view clickable.
				tv_chatcontent.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
		}else {
			//@以文本的方式开始进行处理
			tv_chatcontent.setVisibility(View.VISIBLE);
			linkInfoLinearLayout.setVisibility(View.GONE);
			dealText(chat);

			/*将号码进行处理，使其可以去拨打电话*/
			//@正则表达式，判断是否含有7位及以上的连续数字
			String rule = ".*\\d{7,}.*";
			Pattern pattern = Pattern.compile(rule,Pattern.DOTALL);
			if(!chat.message.toString().contains("http:") && !chat.message.toString().contains("https:") && !chat.message.toString().contains("www.")){//不含链接时匹配号码
				Matcher matcher = pattern.matcher(chat.message);

				//@含有号码时识别电话号码
				if(matcher.matches()){
					tv_chatcontent.setAutoLinkMask(Linkify.PHONE_NUMBERS);
				}else{
					//自动mask消除掉
					tv_chatcontent.setAutoLinkMask(0);
				}
			}else if(chat.message.toString().contains("http:")){
				if(!chat.message.contains(" http:")) {
					chat.message = chat.message.replace("http:", " http:");//链接前补空格
				}

				tv_chatcontent.setAutoLinkMask(Linkify.WEB_URLS);//只识别WEB链接

			}else if(chat.message.toString().contains("https:")){
				if(!chat.message.contains(" https:")) {
					chat.message = chat.message.replace("https:", " https:");//链接前补空格
				}

				tv_chatcontent.setAutoLinkMask(Linkify.WEB_URLS);

			}else if(chat.message.toString().contains("www.")){
				if(!chat.message.contains(" www.")) {
					chat.message = chat.message.replace("www.", " www.");//链接前补空格
				}
				tv_chatcontent.setAutoLinkMask(Linkify.WEB_URLS);
			}

			
			/*支持对emoji的处理*/

			String newMsg = EmojiUtils.replaceEmojiStr(chat.message);
			Spannable span = new SpannableStringBuilder(newMsg);
			
			//对表情进行处理
			try {
				// All emoji get one square size, taken from EmojiUtils for this text view.
				int drawableSize = (int) EmojiUtils.measurePicWidth(tv_chatcontent);
				
				Pattern emojiStr = Pattern.compile("<img src='(\\d+)'/>");
				Matcher matcher = emojiStr.matcher(newMsg);//表情内容转换id正则匹配规则
				//@不断的查找表情的内容
				while (matcher.find()) {
					String resId = matcher.group(1);
					// A digit run too long for an int throws NumberFormatException, which is
					// caught below. Spans already applied are kept and the remaining markers stay
					// as literal text.
					int id = Integer.parseInt(resId);
					
					// Only ids that isEmojiValid accepts are replaced by images; all other markers
					// remain visible text.
					if(EmojiUtils.isEmojiValid(id)){

						//根据ID获取对应的图片资源文件
						Drawable d = context.getResources().getDrawable(id);
						d.setBounds(0, 0, drawableSize, drawableSize);
						ImageSpan imageSpan = new ImageSpan(d);
						//根据正则匹配位置进行图片span
						span.setSpan(imageSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				TelviVelUtilsLog.e("cga", "解析替换表情出错");
			}
			tv_chatcontent.setText(span);
			// LinkMovementClickMethod makes the autolinked spans respond to taps.
			if (tv_chatcontent.getText() instanceof Spannable) {
				TelviVelStringUtils.removeUnderlines((Spannable) tv_chatcontent.getText(), context);
				tv_chatcontent.setMovementMethod(new LinkMovementClickMethod());
			}
		}
	}

	/**
	 * 记录链接区域按下的位置
	 * 
	 * @param chat
	 */
	private void dealTextLink(final TelviVel chat) {
		//记录点击的事件
		linkInfoLinearLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {								
				case MotionEvent.ACTION_DOWN:
					locationX = (int) event.getX();
					locationY = (int) event.getY();
					break;
				}
				// Returning false lets the click listener still receive the event.
				return false;
			}
		});
	}

	/**
	 * 文本处理
	 * 
	 * @param chat
	 */
	private void dealText(final TelviVel chat) {

		tv_chatcontent.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showCopyTextActionPop(chat);
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});

		//@记录点击的事件
		tv_chatcontent.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {		
				case MotionEvent.ACTION_DOWN:
					touchY = (int) event.getY();//记录长按触摸的位置
					break;
				}
				// Returning false keeps long-press detection working after the position is
				// recorded.
				return false;
			}
		});
	}

	/**
	 * 长按文本弹出复制按钮
	 */
	protected void showCopyTextActionPop(final TelviVel chat){
		//@获取剪切板
		chatActivity.mTextClipboardManager = (ClipboardManager) context
				.getSystemService(chatActivity.CLIPBOARD_SERVICE);

		chatActivity.mOpedTextView.setText("复制");

		// 设置宽度和高度
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float density = dm.density;
		// Converts dp to pixels with rounding. At density 2.0, 70dp gives 140.5, truncated to
		// 140px, and 40dp gives 80px.
		int width = (int) (70*density+0.5f);//指定宽度
		int height = (int) (40*density+0.5f);//指定高度

		// The popup is stored on chatActivity and replaced on every long press; passing true makes
		// it focusable.
		chatActivity.mCopyPopTextAction = new PopupWindow(pop_text_action,width,height, true);
		chatActivity.mCopyPopTextAction.setBackgroundDrawable(new ColorDrawable(0));

		//@外部点击可关闭
		chatActivity.mCopyPopTextAction.setOutsideTouchable(true);

		//@弹窗相对文本水平居中
		int pop_text_action_width = -chatActivity.mCopyPopTextAction.getWidth() / 2;
		int tv_chatcontent_width = tv_chatcontent.getWidth() / 2;
		//@x坐标的整合
		int x = pop_text_action_width + tv_chatcontent_width;
		//@y坐标的设置，显示在触摸位置上方
		int y = tv_chatcontent.getHeight() - touchY + chatActivity.mCopyPopTextAction.getHeight();

		chatActivity.mCopyPopTextAction.showAsDropDown(tv_chatcontent,x,-y);

		Log.e("qyz","chatActivity.mCopyPopTextAction.getWidth()--"+chatActivity.mCopyPopTextAction.getWidth()+"tv_chatcontent.getWidth()--"+tv_chatcontent.getWidth());

		chatActivity.mCopyPopTextAction.update();

		LinearLayout copyTextLayout = (LinearLayout)pop_text_action.findViewById(R.id.telvivel_chat_pop_text_op);
		copyTextLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chatActivity.mCopyPopTextAction.dismiss();
				//@将消息内容复制到剪切板
				ClipData mClipData = ClipData.newPlainText("ChatCopy", chat.message);
				chatActivity.mTextClipboardManager.setPrimaryClip(mClipData);
			}		
		});

	}

	/*文本和链接的长按监听*/
	private final class TextAndLinkLongClickListener implements android.view.View.OnLongClickListener {
		private TelviVel chat;
		private int longClickType;

		public TextAndLinkLongClickListener(TelviVel chat,int longClickType){
			this.chat = chat;
			this.longClickType = longClickType;
		}

		@Override
		public boolean onLongClick(View v) {
			return true;
		}
	}

}
