/*
 * Binds one chat text message into a list row. It chooses among a link preview card, an animated
 * "super emoji" GIF, or plain text with inline emoji images and auto-linked URLs or phone numbers.
 * initView inflates the row and caches its child views, so it must run before initData. initData
 * sets the text and hands off to onlyUrl, which picks the display. dealText attaches a long-press
 * copy popup and records the touch Y that showCopyTextActionPop uses to place it. The popup and
 * clipboard manager are stored on fields of chatActivity rather than on this view.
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
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.soufun.chat.comment.R;
import com.calderel.telvivel.activity.ChatActivity;
import com.calderel.telvivel.activity.ChatCommonWebActivity;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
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

@SuppressLint("NewApi")
public class BaseChatItemViewChatLeft extends BaseChatItemView {
    private TextView tv_chatcontent;
    private View pop_text_action;
    /**
     * Y of the last ACTION_DOWN on the message text, in the text view's coordinates; written by
     * dealText's touch listener and read by showCopyTextActionPop.
     */
    private int touchY;
    /**
     * Touch coordinates on the link card, written by the listener that dealTextLink installs.
     */
    private int locationX = 0;
    private int locationY = 0;
    private LinearLayout linkInfoLinearLayout;
    private ImageView linkLogoImageView;
    private TextView linkTitleTextView;
    private TextView linkAddressTextView;
    private TextView linkAddressTextViewDes;
    /**
     * Shows the animated GIF for messages whose purpose is "emoji".
     */
    private ImageView superEmoji;

    public BaseChatItemViewChatLeft(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        // Inflates into this view itself, so the shared views that initCommenView looks up exist
        // before it runs.
        getLayoutInflater().inflate(R.layout.telvivel_discut_text_left, this, true);
        super.initCommenView();
        tv_chatcontent = (TextView) findViewById(R.id.tv_chatcontent);
        // Inflated without a parent; this single view is reused as the content of every copy popup
        // this row opens.
        pop_text_action = LayoutInflater.from(context).inflate(R.layout.telvivel_chat_text_pop, null);
        linkInfoLinearLayout = (LinearLayout) findViewById(R.id.ll_chat_link_info);
        linkLogoImageView = (ImageView) findViewById(R.id.iv_chat_link_logo);
        superEmoji = (ImageView) findViewById(R.id.iv_chat_super_emoji);

        linkTitleTextView = (TextView) findViewById(R.id.tv_chat_link_title);
        linkAddressTextView = (TextView) findViewById(R.id.tv_chat_link_address);
        linkAddressTextViewDes = (TextView) findViewById(R.id.tv_chat_link_address_des);
    }

    @Override
    public void initData(TelviVel chat, int position, List<TelviVel> mValues) {
        super.initCommenData(chat, position, mValues,true);

        tv_chatcontent.setText(chat.message);
        // Underlines are stripped and link clicks enabled only when the view holds spannable text.
        if (tv_chatcontent.getText() instanceof Spannable) {
            TelviVelStringUtils.removeUnderlines((Spannable) tv_chatcontent.getText(), context);
            tv_chatcontent.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // onlyUrl may replace the text just set and switch which views are visible.
        onlyUrl(chat);

        dealText(chat);
    }

    private void onlyUrl(final TelviVel chat) {
        if(TelviVelUtils.isOnlyUrl(chat.message)){
            superEmoji.setVisibility(View.GONE);
            // With no parsed metadata, or metadata equal to the URL itself, the message is shown
            // as ordinary link text.
            if (TelviVelStringUtils.isNullOrEmpty(chat.msgContent) || chat.msgContent.equals(chat.message)) {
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
            ParsedURLInfo parsedURLInfo;
            try {
                // If parsing fails, the fallback has title equal to the message and empty pic and
                // desc, so it matches the next check and is shown as blue link text.
                parsedURLInfo = ((new Gson()).fromJson(chat.msgContent, ParsedURLInfo.class));
            } catch (Exception e) {
                parsedURLInfo = new ParsedURLInfo();
                parsedURLInfo.title = chat.message;
                parsedURLInfo.pic = "";
                parsedURLInfo.desc = "";
            }
            // Metadata that adds nothing beyond the URL (title equals the message, no picture, no
            // description) gets the blue text display instead of a card.
            if (chat.message.equals(parsedURLInfo.title) &&
                    TelviVelStringUtils.isNullOrEmpty(parsedURLInfo.pic) &&
                    TelviVelStringUtils.isNullOrEmpty(parsedURLInfo.desc)) {
                tv_chatcontent.setVisibility(View.VISIBLE);
                linkInfoLinearLayout.setVisibility(View.GONE);
                dealText(chat);

                // 将微聊链接修改为蓝色
                String fontHtml = "<font color=\"#72ACE3\">" + chat.message;
                tv_chatcontent.setText(Html.fromHtml(fontHtml));
                if (tv_chatcontent.getText() instanceof Spannable) {
                    TelviVelStringUtils.removeUnderlines((Spannable) tv_chatcontent.getText(), chatActivity);
                    tv_chatcontent.setMovementMethod(new LinkMovementClickMethod());
                }

                // Replaces any earlier click listener on the text with one that does nothing.
                tv_chatcontent.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                return;
            }

            tv_chatcontent.setVisibility(View.GONE);
            linkInfoLinearLayout.setVisibility(View.VISIBLE);
            dealTextLink(chat);

            if (!TelviVelStringUtils.isNullOrEmpty(parsedURLInfo.pic)) {
                linkLogoImageView.setVisibility(View.VISIBLE);
                // Loads the preview picture, using the default link logo as the placeholder.
                ImageUtils.setImage(parsedURLInfo.pic, R.drawable.telvivel_chat_default_link_logo, linkLogoImageView);
            } else {
                linkLogoImageView.setVisibility(View.GONE);
            }

            // A distinct, non-empty title goes into the address line.
            // Html.fromHtml(...).toString() drops the font tag, so the 7-character cut counts only
            // visible characters, e.g. "Example Domain" becomes "Example...".
            if (!chat.message.equals(parsedURLInfo.title) &&
                    !TelviVelStringUtils.isNullOrEmpty(parsedURLInfo.title)) {
                linkTitleTextView.setVisibility(View.GONE);
                linkAddressTextView.setVisibility(View.VISIBLE);
                String str = Html.fromHtml("<font color=\"#000000\">" + parsedURLInfo.title).toString();
                if (str.length() > 7) {
                    linkAddressTextView.setText(str.substring(0, 7) + "...");
                } else {
                    linkAddressTextView.setText(str);
                }
            } else {
                linkAddressTextView.setVisibility(View.GONE);
            }

            if (!TelviVelStringUtils.isNullOrEmpty(parsedURLInfo.desc)) {
                linkAddressTextViewDes.setVisibility(View.VISIBLE);
                String st = parsedURLInfo.desc;
                if (st.length() > 8) {
                    linkAddressTextViewDes.setText(st.substring(0, 8) + "...");
                } else {
                    linkAddressTextViewDes.setText(st);
                }
                linkAddressTextViewDes.setText(parsedURLInfo.desc);
            } else {
                // Without a description, the raw URL fills the description line.
                linkAddressTextViewDes.setVisibility(View.VISIBLE);
                linkAddressTextViewDes.setText(chat.message);
            }

            // The logo view is stored as the tag so the click handler can grab its currently drawn
            // bitmap; if that fails, bitmap stays null.
            linkInfoLinearLayout.setTag(linkLogoImageView);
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
                    // Re-parses msgContent at click time; an empty description is replaced by the
                    // URL before everything is passed to the web screen.
                    String title = (new Gson()).fromJson(chat.msgContent, ParsedURLInfo.class).title;
                    String pic_url = (new Gson()).fromJson(chat.msgContent, ParsedURLInfo.class).pic;
                    String content = (new Gson()).fromJson(chat.msgContent, ParsedURLInfo.class).desc;
                    if (TelviVelStringUtils.isNullOrEmpty(content)) {
                        content = chat.message;
                    }
                    Intent intent = new Intent();
                    intent.setClass(chatActivity, ChatCommonWebActivity.class);
                    intent.putExtra("chatCommonUrl", chat.message);
                    intent.putExtra("chatTitle", title);
                    intent.putExtra("chatPicUrl", pic_url);
                    intent.putExtra("content", content);
                    intent.putExtra("bitmap", bitmap);
                    chatActivity.startActivity(intent);
                }
            });
        } else if (chat.purpose!=null &&chat.purpose.equals("emoji")) {
            if (chat.message.contains("送鲜花")) {
                tv_chatcontent.setVisibility(View.INVISIBLE);
                linkInfoLinearLayout.setVisibility(View.GONE);
                superEmoji.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.drawable.superemoji_001).asGif().centerCrop().crossFade().into(superEmoji);
            } else if (chat.message.contains("扔鸡蛋")) {
                tv_chatcontent.setVisibility(View.INVISIBLE);
                linkInfoLinearLayout.setVisibility(View.GONE);
                superEmoji.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.drawable.superemoji_002).asGif().centerCrop().crossFade().into(superEmoji);
            }
        } else {
            superEmoji.setVisibility(View.GONE);
            tv_chatcontent.setVisibility(View.VISIBLE);
            linkInfoLinearLayout.setVisibility(View.GONE);
            dealText(chat);

            // Seven or more consecutive digits are linked as a phone number
            String regex = ".*\\d{7,}.*";
            // DOTALL lets ".*" cross newlines, so seven digits in a row on any line make matches()
            // true; "tel 13812345678" matches, "123-4567" does not.
            Pattern pt = Pattern.compile(regex, Pattern.DOTALL);
            if (chat.message.toString().contains("http:") || chat.message.toString().contains("https:") || chat.message.toString().contains("www.")) {
                if (chat.message.toString().contains("http:")) {
                    if (!chat.message.contains(" http:")) {
                        chat.message = chat.message.replace("http:", " http:");
                    }
                } else if (chat.message.toString().contains("https:")) {
                    if (!chat.message.contains(" https:")) {
                        chat.message = chat.message.replace("https:", " https:");
                    }
                } else if (chat.message.toString().contains("www.")) {
                    if (!chat.message.contains(" www.")) {
                        chat.message = chat.message.replace("www.", " www.");
                    }
                }
                // The auto-link mask takes effect when setText runs below, so it must be set
                // first.
                tv_chatcontent.setAutoLinkMask(Linkify.WEB_URLS);
            } else {
                if (pt.matcher(chat.message).matches()) {
                    tv_chatcontent.setAutoLinkMask(Linkify.PHONE_NUMBERS);
                } else {
                    tv_chatcontent.setAutoLinkMask(0);
                }
            }

            // replaceEmojiStr yields text with <img src='id'/> tags. Each tag whose id passes
            // isEmojiValid is covered by an ImageSpan of that drawable, sized as a picWidth
            // square. Tags with invalid ids stay visible as text.
            String emojiStr = EmojiUtils.replaceEmojiStr(chat.message);
            Spannable span = new SpannableStringBuilder(emojiStr);
            try {
                int picWidth = (int) EmojiUtils.measurePicWidth(tv_chatcontent);
                Pattern p = Pattern.compile("<img src='(\\d+)'/>");
                Matcher matcher = p.matcher(emojiStr);
                while (matcher.find()) {
                    int id = Integer.parseInt(matcher.group(1));
                    if (EmojiUtils.isEmojiValid(id)) {
                        Drawable b = context.getResources().getDrawable(id);
                        b.setBounds(0, 0, picWidth, picWidth);
                        span.setSpan(new ImageSpan(b), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                TelviVelUtilsLog.e("cga", "解析替换表情出错");
            }
            tv_chatcontent.setText(span);
            if (tv_chatcontent.getText() instanceof Spannable) {
                TelviVelStringUtils.removeUnderlines((Spannable) tv_chatcontent.getText(), context);
                tv_chatcontent.setMovementMethod(new LinkMovementClickMethod());
            }
        }
    }

    private void dealText(final TelviVel chat) {
        // Returning true consumes the long press, so no click fires after the popup opens.
        tv_chatcontent.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showCopyTextActionPop(chat);
                return true;
            }
        });
        // Returns false so link clicks and long-press detection still receive the touch; it only
        // records where the press began.
        tv_chatcontent.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchY = (int) event.getY();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    protected void showCopyTextActionPop(final TelviVel chat) {
        // The clipboard manager is kept on chatActivity for the copy click below; each long press
        // also replaces the popup stored there.
        chatActivity.mTextClipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        chatActivity.mOpedTextView.setText("复制");

        float scale = getResources().getDisplayMetrics().density;
        // Converts 70x40 dp to pixels with rounding; at density 3.0 that gives 210x120.
        int width = (int) (70f * scale + 0.5f);
        int height = (int) (40f * scale + 0.5f);
        // Focusable, with a transparent background and outside touches enabled, so a tap outside
        // closes it.
        chatActivity.mCopyPopTextAction = new PopupWindow(pop_text_action, width, height, true);
        chatActivity.mCopyPopTextAction.setBackgroundDrawable(new ColorDrawable(0));
        chatActivity.mCopyPopTextAction.setOutsideTouchable(true);

        // Centers the popup horizontally on the text: text 600 px wide, popup 210 gives -105 + 300
        // = 195.
        int xPos = -chatActivity.mCopyPopTextAction.getWidth() / 2 + tv_chatcontent.getWidth() / 2;
        // showAsDropDown places the popup below the text, so shifting it up by this amount puts
        // its bottom at the touch point. With text height 300, touchY 100 and popup 120: yPos =
        // 320, top at 300 - 320 = -20, bottom at 100.
        int yPos = tv_chatcontent.getHeight() - touchY + chatActivity.mCopyPopTextAction.getHeight();
        chatActivity.mCopyPopTextAction.showAsDropDown(tv_chatcontent, xPos, -yPos);
        chatActivity.mCopyPopTextAction.update();

        LinearLayout copyTextLayout = (LinearLayout) pop_text_action.findViewById(R.id.telvivel_chat_pop_text_op);
        // The shared popup view gets a fresh listener each time, so it copies the message from the
        // latest long press.
        copyTextLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                chatActivity.mCopyPopTextAction.dismiss();
                // Copies chat.message as plain text, including any spaces onlyUrl inserted before
                // URLs.
                ClipData mClipData = ClipData.newPlainText("Soufun", chat.message);
                chatActivity.mTextClipboardManager.setPrimaryClip(mClipData);
            }
        });
    }

    private void dealTextLink(final TelviVel chat) {
        // Returns false so the card's click listener still fires; it only records where the press
        // began.
        linkInfoLinearLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        locationX = (int) event.getX();
                        locationY = (int) event.getY();
                        break;
                    default:
                        break;
                }
                return false;
            }

        });
    }
}
