/*
 * Draws an outgoing picture message in the chat list and reports the send result of the picture
 * back to the chat screen. initData shows a placeholder, hands the message to
 * MM_ImageView.setImage through dealImg, then sizes the image from the "size" field of msgContent
 * so it fits a 300 by 300 box. The setImage callback writes the outcome into the message and the
 * database; on success it passes the message to chatActivity to send. Tapping opens the picture
 * album and a long press opens a forward/save popup. The popup window and its content view live on
 * chatActivity and are shared by rows, and touchY, taken from the last press, sets its vertical
 * position.
 */
package com.calderel.zxchatz.command.basechatitem;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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

import org.json.JSONObject;

public class BaseChatItemViewImgRight extends BaseChatItemView {
	private MM_ImageView mmiv_img;
	private LinearLayout ll_chat_img_pb;
	private RelativeLayout rl_mm_img;
	/**
	 * Y of the last ACTION_DOWN on the image, in the view's own coordinates; showPicActionPop
	 * reads it to place the popup at the press point.
	 */
	private int touchY;
	
	public BaseChatItemViewImgRight(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		// The layout is attached to this view, so the findViewById lookups below find its
		// children.
		getLayoutInflater().inflate(R.layout.telvivel_discut_pic_right, this, true);
		super.initCommenView();
		rl_mm_img = (RelativeLayout) findViewById(R.id.rl_mm_img);
		iv_fail = (ImageView) findViewById(R.id.iv_fail);
		mmiv_img = (MM_ImageView) findViewById(R.id.mmiv_img);
		ll_chat_img_pb = (LinearLayout) findViewById(R.id.ll_chat_img_pb);
		ll_chat_img_pb = (LinearLayout) findViewById(R.id.ll_chat_img_pb);
		pop_text_action = LayoutInflater.from(context).inflate(
				R.layout.telvivel_chat_map_pop, null);
	}

	@Override
	public void initData(final TelviVel chat, final int position,List<TelviVel> mValues) {
		super.initCommenData(chat, position,mValues,false);
		
		// Resetting to the placeholder first means a reused row does not keep showing the previous
		// message's picture until setImage loads the new one.
		mmiv_img.setImageResource(R.drawable.telvivel_chat_not_load_or_upload);
		dealImg(chat, position);
		// New params copy the image's current ones with zero margins; only width and height are
		// changed below.
		ViewGroup.MarginLayoutParams margin6 = new ViewGroup.MarginLayoutParams(mmiv_img.getLayoutParams());
		margin6.setMargins(0,0,0, 0);
		RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(margin6);
		int oWidth;
		int oHeight;
		int newPictureWidth;
		int newPictureHeight;
		// msgContent is expected to be JSON whose "size" is "width*height", e.g. "640.0*480.0"
		// gives 640 and 480 after truncating the floats. Bad JSON, a missing key or no '*' all
		// fall back to 300 by 300, and empty content gives 200 by 200.
		if (!TelviVelStringUtils.isNullOrEmpty(chat.msgContent)) {
			try {
				JSONObject obj = new JSONObject(chat.msgContent);
				String size = obj.getString("size");
				String[] sizes = size.split("\\*");
				oWidth = (int) Float.parseFloat(sizes[0]);
				oHeight = (int) Float.parseFloat(sizes[1]);
			} catch (Exception e) {
				e.printStackTrace();
				oWidth = 300;
				oHeight = 300;
			}
		} else {
			oWidth =  200;
			oHeight =  200;
		}

		// Pictures within 300 by 300 keep their size and are never scaled up; larger ones scale
		// the longer side to 300, e.g. 640x480 gives sw 2.133 and 300x225, and 400x800 gives sh
		// 2.667 and 150x300. A square such as 600x600 takes the else branch and becomes 300x300.
		if (oWidth <= 300 && oHeight <= 300) {
			newPictureWidth = oWidth;
			newPictureHeight = oHeight;
		} else {
			if (oWidth > oHeight) {
				float sw = oWidth / 300F;
				newPictureWidth = 300;
				newPictureHeight = (int) (oHeight / sw);
			} else {
				float sh = oHeight / 300F;
				newPictureWidth = (int) (oWidth / sh);
				newPictureHeight = 300;
			}
		}

		// These values are used directly as pixels in the layout params.
		layoutParams6.height = newPictureHeight;
		layoutParams6.width = newPictureWidth;
		mmiv_img.setLayoutParams(layoutParams6);
	}
	private void dealImg(final TelviVel chat, final int position) {
		mmiv_img.setImage(chat, true, ll_chat_img_pb,mmiv_img,ChatInit.getUserInfo().cityname,new FileBackDataI() {
			@Override
			public void onPostBack(String data, boolean isSucceed, Object obj) {
				if (!isSucceed) {
					chat.falg = "2";
					chatActivity.handler.sendEmptyMessage(7);
					// 如果是点对点发图，图发失败，需要把falg变成2，即发送失败状态
					ChatManager.getInstance().getChatDbManager()
							.updateColum(chat.messagekey, "falg", chat.falg);
					chat.message = "fail";

				} else {
					// On success the returned data becomes the message text, and agentname is set
					// before sendMessage so the sent message carries the local nickname.
					chat.message = data;
					chatActivity.forGroupChat(chat);
					chat.agentname = ChatInit.getNickname();
					chatActivity.sendMessage(chat, position);
				}
				// Both branches persist the message column keyed by messagekey, so the stored row
				// matches the in-memory chat.
				ChatManager.getInstance().getChatDbManager()
								.updateColum(chat.messagekey, "message", chat.message);
			}
		});
		
		mmiv_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without an SD card a toast is shown instead. With one, the album opens only when
				// dataname is non-empty; otherwise the tap does nothing.
				if (Tools.hasSdcard()) {
					Intent picIntent = new Intent(context,ChatPictureAlbumActivity.class);
					if (!TelviVelStringUtils.isNullOrEmpty(chat.dataname)) {
						picIntent.putExtra("_id", chat._id);
						picIntent.putExtra("chat", chat);
						context.startActivity(picIntent);
					}
				} else {
					TelviVelUtils.showToast(context, "手机无SD卡,该功能无法使用");
				}
			}
		});
		
		mmiv_img.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showPicActionPop(chat);
				// Returning true consumes the long press, so the click listener does not also fire
				// for it.
				return true;
			}
		});
		
		 mmiv_img.setOnTouchListener(new OnTouchListener() {
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                switch (event.getAction()) {
	                    case MotionEvent.ACTION_DOWN:
	                    	// Only the press position is recorded; returning false leaves the
	                    	// event to the view, so click and long click still work.
	                    	touchY = (int) event.getY();
	                        break;
	                }
	                return false;
	            }
	        });
	}
	private void showPicActionPop(final TelviVel chat) {
		float density = getResources().getDisplayMetrics().density;
		// Popup size converts 120 by 50 dp to pixels with rounding, e.g. density 2 gives 240 by
		// 100.
		int popWindowWidth = (int) (120 * density + 0.5f);
		int popWindowHeight = (int) (50 * density + 0.5f);
		chatActivity.mPopPicAction = new PopupWindow(chatActivity.pop_pic_action,popWindowWidth , popWindowHeight, true);
		// Centres the popup horizontally on the image: popup 240 and image 300 give xPos -30, so
		// the offset -xPos moves it 30 to the right. yPos lifts it from the anchor's bottom to the
		// press point plus its own height, so its bottom edge sits at the press.
		int xPos = (chatActivity.mPopPicAction.getWidth() - rl_mm_img.getWidth()) / 2;
		Log.e("qyz", "chatActivity.mPopPicAction.getWidth()--"+chatActivity.mPopPicAction.getWidth()+"rl_mm_img.getWidth()--"+rl_mm_img.getWidth());
		int yPos = (rl_mm_img.getHeight()-touchY) + chatActivity.mPopPicAction.getHeight();
		// A non-null background together with outside touch lets a tap outside the popup dismiss
		// it.
		chatActivity.mPopPicAction.setBackgroundDrawable(new ColorDrawable(0)); 
		chatActivity.mPopPicAction.setOutsideTouchable(true);
		chatActivity.mPopPicAction.showAsDropDown(rl_mm_img, -xPos, -yPos);
		chatActivity.mPopPicAction.update();
		// Listeners are set again on each show because the popup content view is shared and must
		// act on this row's chat.
		ImageView reverseLayout = (ImageView) chatActivity.pop_pic_action.findViewById(R.id.telvivel_chat_pop_pic_reverse);
		// Forwarding passes command, dataname and msgContent as a serializable HashMap under "map"
		// to the contact picker.
		reverseLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chatActivity.mPopPicAction.dismiss();
				Intent intent = new Intent(context,RecentContactActivity.class);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("command", chat.command);
				map.put("dataname", chat.dataname);
				map.put("msgContent", chat.msgContent);
				Bundle data = new Bundle();
				data.putSerializable("map", map);
				intent.putExtras(data);
				context.startActivity(intent);
			}
		});
		ImageView saveLayout = (ImageView) chatActivity.pop_pic_action.findViewById(R.id.telvivel_chat_pop_pic_save);
		saveLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChatFileCacheManager cacheManager = ChatFileCacheManager.getInstance();
				// A new file name is joined to the save folder, and the task copies from
				// chat.dataname to that path.
				String imgName = cacheManager.createImgFile();
				String savePicPath = cacheManager.getSavePicPath()+File.separator+imgName;
				SavePicTask savePicTask = new SavePicTask(cacheManager, savePicPath);
				savePicTask.execute(new String[]{chat.dataname,savePicPath});
				if (chatActivity.mPopPicAction.isShowing()) {
					chatActivity.mPopPicAction.dismiss();
				}
			}
		});
	}
	/**
	 * Runs saveImageToGallery off the UI thread, then shows a toast on the UI thread in
	 * onPostExecute.
	 */
	private final class SavePicTask extends AsyncTask<String, Void, Void>{
		
		private ChatFileCacheManager cacheManager;
		
		public SavePicTask(ChatFileCacheManager cacheManager, String savePicPath) {
			this.cacheManager = cacheManager;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(String... params) {
			// params[0] is the source and params[1] is the target path, in the order the save
			// click handler passes them.
			cacheManager.saveImageToGallery(context,
					params[0],// imgurl
					params[1]);// newimgfile 保存后的地址
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			TelviVelUtils.showToast(context, "保存图片成功，请查看相册 ");
		}
	}
}
