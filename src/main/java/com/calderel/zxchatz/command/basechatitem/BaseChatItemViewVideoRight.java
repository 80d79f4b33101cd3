/*
 * Binds an outgoing-side video chat row. It inflates the layout, caches the child views in a
 * ViewHolder stored as the view's tag, and passes the chat record to MM_VideoImageView.setImage
 * with a callback. For an own message, the callback either rewrites the message and sends it
 * through chatActivity or marks the message failed. For a received video, it stores the local
 * path, a thumbnail and the duration. Each outcome is written to the chat database under
 * chat.messagekey. A tap plays the stored file, and a long press opens a popup above the video
 * that can forward the message to a contact list or save the file through a background task.
 */
package com.calderel.zxchatz.command.basechatitem;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.activity.ChatVideoPlayActivityForChat;
import com.calderel.telvivel.activity.RecentContactActivity;
import com.calderel.telvivel.chatitembaseview.ChatItemVideoImpl;
import com.calderel.telvivel.chatmanager.tools.ChatFileCacheManager;
import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.interfaces.FileBackDataI;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.telvivel.utils.TelviVelUtils;
import com.calderel.telvivel.widget.MM_VideoImageView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class BaseChatItemViewVideoRight extends ChatItemVideoImpl {

	/**
	 * Kept as a field because showPicActionPop reads the video view's measured size from it.
	 */
	private ViewHolder holder;

	public BaseChatItemViewVideoRight(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		getLayoutInflater().inflate(R.layout.telvivel_discut_video_right, this, true);
		super.initCommenView();
	}

	@Override
	public void initData(final TelviVel chat, final int position, final List<TelviVel> mValues) {
		super.initCommenData(chat, position, mValues, false);
		// A reused row already carries its ViewHolder as the tag, so the findViewById lookups run
		// only the first time this view is bound.
		holder = (ViewHolder) getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.mm_viv_video = (MM_VideoImageView) findViewById(R.id.mm_viv_video);
			holder.tv_video_time = (TextView) findViewById(R.id.tv_video_time);
			holder.rl_mm_video = (RelativeLayout) findViewById(R.id.rl_mm_video);
			holder.ll_chat_video_pb = (LinearLayout) findViewById(R.id.ll_chat_video_pb);
			holder.mm_viv_video = (MM_VideoImageView) findViewById(R.id.mm_viv_video);

			setTag(holder);
		}
		dealVideo(chat, position, holder);
	}

	private void dealVideo(final TelviVel chat, final int position, final ViewHolder holder) {

		// The callback reads chat, position and holder as captured at bind time, so a result
		// reaches the record it was started for.
		holder.mm_viv_video.setImage(chat, true, holder, ChatInit.getUserInfo().cityname, new FileBackDataI() {

			@Override
			public void onPostBack(String data, boolean isSuccess, Object object) {
				// 0: upload of an own message finished, 1: download of a received video finished
				switch (chat.isComMsg) {
				case 0:
					if (isSuccess) {
						// The sent message carries the returned data and the video info joined by
						// ";"; for example, data "u" with videoInfo "v" gives "u;v".
						chat.message = data + ";" + chat.videoInfo;
						chatActivity.forGroupChat(chat);
						chat.agentname = ChatInit.getNickname();
						chatActivity.sendMessage(chat, position);
					} else {
						chat.falg = "2";
						chatActivity.handler.sendEmptyMessage(7);
						ChatManager.getInstance().getChatDbManager().updateColum(chat.messagekey, "falg", chat.falg);
						chat.message = "fail";
					}
					ChatManager.getInstance().getChatDbManager().updateColum(chat.messagekey, "message", chat.message);
					break;
				case 1:
					if (isSuccess) {
						chat.dataname = data;
						// Kind 1 is MediaStore's MINI_KIND thumbnail size; if no frame can be
						// extracted, a placeholder drawable is shown instead.
						Bitmap thumbnailImg = ThumbnailUtils.createVideoThumbnail(data, 1);
						if (thumbnailImg != null) {
							holder.mm_viv_video.setImageBitmap(thumbnailImg);
						} else {
							holder.mm_viv_video.setImageResource(R.drawable.telvivel_chat_not_load_or_upload);
						}
						// The duration is taken only when videoInfo has more than three
						// ";"-separated fields, read from the second field; for example,
						// "x;15;y;z" gives convertDuration(15). A non-numeric second field makes
						// Integer.valueOf throw.
						if (!TelviVelStringUtils.isNullOrEmpty(chat.videoInfo) && chat.videoInfo.contains(";")) {
							String[] tempVideoInfo = chat.videoInfo.split(";");
							if (tempVideoInfo.length > 3) {
								holder.tv_video_time.setText(TelviVelUtils.convertDuration(Integer.valueOf(tempVideoInfo[1])));
							}
						}
					} else {
						// "fail" is the marker that the tap handler checks before it starts
						// playback.
						chat.dataname = "fail";
					}
					ChatManager.getInstance().getChatDbManager().updateColum(chat.messagekey, "dataname", chat.dataname);
					break;
				default:
					break;
				}
			}
		});

		holder.mm_viv_video.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Playback needs external storage. Without it, a toast is shown and nothing else
				// happens.
				if (Tools.hasSdcard()) {
					Intent videoIntent = new Intent(context, ChatVideoPlayActivityForChat.class);
					// Only a downloaded file path is passed on, so an empty dataname or the "fail"
					// marker leaves the tap without effect.
					if (!TelviVelStringUtils.isNullOrEmpty(chat.dataname) && !chat.dataname.equals("fail")) {
						videoIntent.putExtra("videoFileName", chat.dataname);
						videoIntent.putExtra("videoInfo", chat.videoInfo);
						context.startActivity(videoIntent);
					}
				} else {
					TelviVelUtils.showToast(context, "手机无SD卡,该功能无法使用");
				}
			}
		});
		holder.mm_viv_video.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				showPicActionPop(chat);
				return true;
			}
		});
	}

	private void showPicActionPop(TelviVel chat) {
		// Converts dp to pixels with rounding; at density 2.0, 120 becomes 240 and 50 becomes 100.
		final float scale = getResources().getDisplayMetrics().density;
		int width = (int) (120 * scale + 0.5f);
		int height = (int) (50 * scale + 0.5f);
		// The popup content view belongs to the activity and is shared by all rows, so the click
		// listeners below are reattached on every long press and capture the current chat.
		chatActivity.mPopPicAction = new PopupWindow(chatActivity.pop_pic_action, width, height, true);
		// Half the width difference centres the popup over the video; a 240 px popup over a 200 px
		// video gives xPos 20, which shifts it 20 px left.
		int xPos = (chatActivity.mPopPicAction.getWidth() - holder.mm_viv_video.getWidth()) / 2;
		Log.e("qyz", "chatActivity.mPopPicAction.getWidth()--" + chatActivity.mPopPicAction.getWidth() + "rl_mm_img.getWidth()--" + holder.mm_viv_video.getWidth());
		// A negative offset of the video height plus the popup height moves the popup from below
		// the anchor to directly above it.
		int yPos = holder.mm_viv_video.getHeight() + chatActivity.mPopPicAction.getHeight();
		// A transparent background is set so that outside touches can dismiss the popup.
		chatActivity.mPopPicAction.setBackgroundDrawable(new ColorDrawable(0));
		chatActivity.mPopPicAction.setOutsideTouchable(true);
		chatActivity.mPopPicAction.showAsDropDown(holder.mm_viv_video, -xPos, -yPos);
		chatActivity.mPopPicAction.update();

		ImageView reverseLayout = (ImageView) chatActivity.pop_pic_action.findViewById(R.id.telvivel_chat_pop_pic_reverse);
		reverseLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				chatActivity.mPopPicAction.dismiss();
				Intent intent = new Intent(context, RecentContactActivity.class);
				// The forward screen receives command, dataname and msgContent as one serializable
				// map under the key "map".
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("command", chat.command);
				map.put("dataname", chat.dataname);
				map.put("msgContent", chat.msgContent);
				Bundle bundle = new Bundle();
				bundle.putSerializable("map", map);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		ImageView saveLayout = (ImageView) chatActivity.pop_pic_action.findViewById(R.id.telvivel_chat_pop_pic_save);
		saveLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChatFileCacheManager cacheManager = ChatFileCacheManager.getInstance();
				String imgName = cacheManager.createImgFile();
				// The destination is a newly named file inside the cache manager's save directory.
				String savePicPath = cacheManager.getSavePicPath() + File.separator + imgName;
				SavePicTask savePicTask = new SavePicTask(cacheManager, savePicPath);
				// The source path and the destination path are passed as params[0] and params[1]
				// of doInBackground.
				savePicTask.execute(chat.dataname, savePicPath);
				if (chatActivity.mPopPicAction.isShowing()) {
					chatActivity.mPopPicAction.dismiss();
				}
			}
		});
	}

	/**
	 * Copies the file off the main thread, then shows a toast on the main thread when the copy
	 * returns.
	 */
	private final class SavePicTask extends AsyncTask<String, Void, Void> {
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
			cacheManager.saveImageToGallery(context, params[0], params[1]);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			TelviVelUtils.showToast(context, "保存视频成功，请查看相册 ");
		}

	}
}
