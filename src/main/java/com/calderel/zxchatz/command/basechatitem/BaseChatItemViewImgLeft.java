/*
 * Displays a left-side image message in the chat list. initView inflates the layout and caches the
 * container, image and progress views. initData then draws the shared header, starts the image
 * load through dealImg and sizes the image view from the "size" field of the message JSON. dealImg
 * also attaches the listeners: the touch listener stores the press Y, which showPicActionPop reads
 * to place the forward/save popup, and saving runs in SavePicTask off the UI thread.
 */
package com.calderel.zxchatz.command.basechatitem;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.activity.ChatPictureAlbumActivity;
import com.calderel.telvivel.activity.RecentContactActivity;
import com.calderel.telvivel.chatmanager.tools.ChatFileCacheManager;
import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.interfaces.FileBackDataI;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.telvivel.utils.TelviVelUtils;
import com.calderel.telvivel.widget.MM_ImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 左侧图片消息条目
 */
public class BaseChatItemViewImgLeft extends BaseChatItemView{
	private RelativeLayout rl_mm_img;
	private MM_ImageView mmiv_img;
	private LinearLayout ll_chat_img_pb;//圆形进度条布局

	/**
	 * Written on every ACTION_DOWN by the touch listener and read by showPicActionPop, so it holds
	 * the finger position of the press that triggered the long click.
	 */
	private int touchY;//记录按下位置的Y坐标


	/**
	 * @param context
	 */
	public BaseChatItemViewImgLeft(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		// The layout must be attached to this view before initCommenView and findViewById run,
		// because both look up children of this view.
		getLayoutInflater().inflate(R.layout.telvivel_discut_pic_left, this, true);
		super.initCommenView();

		rl_mm_img = (RelativeLayout) findViewById(R.id.rl_mm_img);
		mmiv_img = (MM_ImageView) findViewById(R.id.mmiv_img);
		//@圆形的进度条
		ll_chat_img_pb = (LinearLayout) findViewById(R.id.ll_chat_img_pb);
	}

	@Override
	public void initData(final TelviVel chat, int position, List<TelviVel> mValues) {
		/*显示公共的部分和时间，头像*/
		super.initCommenData(chat, position, mValues, true);

		/*显示图片*/
		//图片加载完成前先显示默认图
		mmiv_img.setImageResource(R.drawable.telvivel_chat_not_load_or_upload);
		// The placeholder is set before the load starts, so the view shows the default picture
		// until the callback delivers the real one instead of the image it held before.
		dealImg(chat,position);

		//@设置图片的布局参数
		ViewGroup.MarginLayoutParams img_margin = new ViewGroup.MarginLayoutParams(mmiv_img.getLayoutParams());
		img_margin.setMargins(0, 0, 0, 0);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(img_margin);

		// 200x200 is kept when msgContent is empty, and 300x300 is used when parsing fails (no
		// "size" key, no '*', or a non-number). For example, "640*480" gives 640 and 480, and
		// "120.5*80" is truncated to 120 and 80.
		int img_width = 200;
		int img_height = 200;
		if(!TelviVelStringUtils.isNullOrEmpty(chat.msgContent)){
			try {
				//@解析一个json对象
				JSONObject jsonObject = new JSONObject(chat.msgContent);
				String img_size = jsonObject.getString("size");
				//@按*分段，得到宽和高
				String[] split = img_size.split("\\*");
				img_width = (int) Float.parseFloat(split[0]);
				img_height = (int) Float.parseFloat(split[1]);
			} catch (Exception e) {
				e.printStackTrace();
				//@解析失败时使用默认大小
				img_width = 300;
				img_height = 300;
			}
		}

		//宽高上限，超出时按较大的一边等比缩放
		final int half_width = 300;
		final int half_height = 300;

		// Only the larger side is clamped to 300 and the other keeps the ratio; smaller images are
		// never enlarged. For 640x480 the scale is 2.133, giving 300x225. For 200x900 the scale is
		// 3, giving 66x300. Equal sides such as 400x400 take the else branch and become 300x300.
		if (img_width > half_width || img_height > half_height) {
			if (img_width > img_height) {
				float scalImg_width = img_width / (float) half_width;
				img_width = half_width;
				img_height = (int) (img_height / scalImg_width);
			}else {
				float scalImg_height = img_height / (float) half_height;
				img_width = (int) (img_width / scalImg_height);
				img_height = half_height;
			}
		}

		layoutParams.height = img_height;
		layoutParams.width = img_width;

		mmiv_img.setLayoutParams(layoutParams);
	}

	private void dealImg(final TelviVel chat,int position){
		//@异步下载图片，并设置相应的进度条
		mmiv_img.setImage(chat, false, ll_chat_img_pb, mmiv_img,ChatInit.getUserInfo().cityname,new FileBackDataI() {
			@Override
			public void onPostBack(String Data,boolean issuc,Object obj) {
				// The result is persisted by messagekey, so a later redraw of this message reads
				// the stored path or "fail" from chat.dataname.
				if(!issuc){
					chat.dataname = "fail";
				}else{
					chat.dataname = Data;
				}
				//@把当前图片的下载结果更新到数据库
				ChatManager.getInstance().getChatDbManager().updateColum(chat.messagekey, "dataname", chat.dataname);
			}
		});
		mmiv_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//@查看大图前先判断SD卡是否存在
				if(Tools.hasSdcard()){
					//跳转相册，查看大图

					Intent picIntent = new Intent(context,ChatPictureAlbumActivity.class);
					// The album opens only once dataname holds some value; a click before the
					// callback has filled it does nothing.
					if(!TelviVelStringUtils.isNullOrEmpty(chat.dataname)){
						picIntent.putExtra("_id", chat._id);
						picIntent.putExtra("chat", chat);
						context.startActivity(picIntent);
					}
					return;
				}else{
					//@提示用户没有SD卡，这个功能无法使用
					TelviVelUtils.showToast(context, "手机无SD卡,该功能无法使用");
				}
			}
		});
		//@长按之后出现Pop控件
		mmiv_img.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showPicActionPop(chat);
				// Returning true consumes the long press, so the click listener does not also open
				// the album afterwards.
				return true;
			}
		});
		//记录点击的事件
		mmiv_img.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {								
				case MotionEvent.ACTION_DOWN:
					touchY = (int) event.getY();//记录长按触摸的位置
					break;
				}
				// Returning false leaves the event unconsumed, so click and long-click handling
				// still run after the Y is recorded.
				return false;
			}
		});
	}

	/**
	 * 转发，保存
	 * @param chat
	 */
	private void showPicActionPop(final TelviVel chat) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float density = dm.density;
		// This converts 120x50 dp to pixels, with +0.5f rounding; at density 2 it gives 240x100.
		int width = (int) (120*density+0.5f);
		int height = (int) (50*density+0.5f);

		chatActivity.mPopPicAction = new PopupWindow(chatActivity.pop_pic_action, width, height, true);

		//@相对图片水平居中，显示在触摸位置上方
		int x = (chatActivity.mPopPicAction.getWidth() - rl_mm_img.getWidth()) / 2;
		int y = rl_mm_img.getHeight() - touchY + chatActivity.mPopPicAction.getHeight();

		chatActivity.mPopPicAction.setBackgroundDrawable(new ColorDrawable(0));
		chatActivity.mPopPicAction.setOutsideTouchable(true);//使其可以在外部点击，让其消失掉
		chatActivity.mPopPicAction.showAsDropDown(rl_mm_img,-x,-y);
		chatActivity.mPopPicAction.update();

		ImageView reverseLayout = (ImageView)chatActivity.pop_pic_action.findViewById(R.id.telvivel_chat_pop_pic_reverse);
		// 转发
		reverseLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chatActivity.mPopPicAction.dismiss();

				Intent intent = new Intent(context,RecentContactActivity.class);

				// The message fields travel as a serialized HashMap under "map", and the local
				// path is also sent separately as "imgPath".
				Map<String,String> map = new HashMap<String, String>();
				map.put("command", chat.command);
				map.put("dataname", chat.dataname);
				map.put("msgContent", chat.msgContent);

				Bundle bundle = new Bundle();
				bundle.putSerializable("map", (HashMap<String, String>)map);
				intent.putExtras(bundle);

				intent.putExtra("imgPath", chat.dataname);
				context.startActivity(intent);
			}
		});

		ImageView saveLayout = (ImageView) chatActivity.pop_pic_action
				.findViewById(R.id.telvivel_chat_pop_pic_save);
		// 保存到相册
		saveLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final ChatFileCacheManager cacheManager = ChatFileCacheManager.getInstance();
				// The new file name is joined to the save directory. The source path (dataname)
				// and the target become params[0] and params[1] of the task.
				String imgPath = cacheManager.createImgFile();
				String savePicPath = cacheManager.getSavePicPath() + File.separator + imgPath;

				final SavePicTask savePicTask = new SavePicTask(cacheManager, savePicPath);

				savePicTask.execute(chat.dataname, savePicPath);
				// The popup closes right away while the copy continues in the background.
				if (chatActivity.mPopPicAction.isShowing()) {
					chatActivity.mPopPicAction.dismiss();
				}
			}
		});
	}

	/**
	 * 保存聊天图片到相册
	 *
	 */
	private final class SavePicTask extends AsyncTask<String, Void, Void> {

		private ChatFileCacheManager cacheManager;

		public SavePicTask(ChatFileCacheManager cacheManager,String savePicPath) {
			this.cacheManager = cacheManager;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			// This runs on a worker thread. The toast in onPostExecute is shown on the UI thread
			// once this call returns.
			cacheManager.saveImageToGallery(context,params[0],params[1]);
			return null;
		}


		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			TelviVelUtils.showToast(context, "保存图片成功，请查看相册 ");

		}
	}
}
