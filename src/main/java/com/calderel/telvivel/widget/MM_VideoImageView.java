/*
 * Video bubble thumbnail that shows a frame of a local video through Glide and the duration read
 * from videoInfo. For an own video with an empty falg, it marks the message "100" in the chat
 * database and starts FilePostUpload. For a received video, it displays an already downloaded
 * file. If none exists, it sets dataname to "Loading" and starts FilePostDown into a new video
 * file. The passed holder provides the progress view and duration text, and is handed on to the
 * transfer task.
 */
package com.calderel.telvivel.widget;

import android.content.Context;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.soufun.chat.comment.R;
import com.calderel.telvivel.chatitembaseview.ChatItemVideoImpl;
import com.calderel.telvivel.chatmanager.tools.ChatFileCacheManager;
import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.fileoption.FilePostDown;
import com.calderel.telvivel.fileoption.FilePostUpload;
import com.calderel.telvivel.interfaces.FileBackDataI;
import com.calderel.telvivel.manager.ChatDbManager;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.telvivel.utils.TelviVelUtils;

import java.io.File;

public class MM_VideoImageView extends ImageView {
	private Context mContext;
	public MM_VideoImageView(Context context) {
		super(context);
		mContext = context;
	}
	public MM_VideoImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	private ChatDbManager chatDbManager;
	private String imei = "";
	private String Strcity = "";
	private final String TAGS = "MM_VideoImageView";
	public void setImage(final TelviVel mTelviVel,boolean isLocalVideo,Object mObject,String storeId,FileBackDataI mFileBackData){
		Strcity = storeId;
		// mObject must be a ChatItemVideoImpl.ViewHolder; a different type throws
		// ClassCastException here.
		ChatItemVideoImpl.ViewHolder holder = (ChatItemVideoImpl.ViewHolder)mObject;
		holder.ll_chat_video_pb.setVisibility(View.GONE);
		if (isLocalVideo) {//dataname就是本地的视频路径
			String videoPath;
			// A bare file name is resolved against the video cache directory; for example, "a.mp4"
			// becomes videoPath/a.mp4.
			if(mTelviVel.dataname.contains(File.separator)){
				videoPath = mTelviVel.dataname;
			}else{
				videoPath = ChatFileCacheManager.getInstance().getVideoPath()+File.separator+mTelviVel.dataname;
			}
			File f = new File(videoPath);
			if (!f.exists()) {
				f.delete();
			}else{
				Glide.with(mContext).load(Uri.fromFile(f)).placeholder(R.drawable.telvivel_chat_not_load_or_upload).error(R.drawable.telvivel_chat_not_load_or_upload).into(this);
				if(!TelviVelStringUtils.isNullOrEmpty(mTelviVel.videoInfo)&&mTelviVel.videoInfo.contains(";")){
					// videoInfo is split on ';' and its second field is the duration; "x;65" gives
					// time 65. A non-numeric field leaves time at 0, which still passes the check
					// below and is formatted. The remote branch requires more than three fields.
					String tempVideoInfo[] = mTelviVel.videoInfo.split(";");
					if(tempVideoInfo.length>1){
						int time = 0;
						try {
							time = Integer.valueOf(tempVideoInfo[1]);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(time>=0){
							holder.tv_video_time.setText(TelviVelUtils.convertDuration(time));
						}else{
							holder.tv_video_time.setText("");
						}
					}
				}
				// 自己发送的视频在底部加载时使用此加载方式
				if (!TelviVelStringUtils.isNullOrEmpty(mTelviVel.falg)) {
					if ("0".equals(mTelviVel.falg) || "100".equals(mTelviVel.falg)) {
					} else {
						holder.ll_chat_video_pb.setVisibility(View.GONE);
					}
				} else {// 为空时直接发送
					holder.ll_chat_video_pb.setVisibility(View.VISIBLE);
					// The same "100" guard as the image view keeps a rebind from uploading the
					// video twice.
					mTelviVel.falg = "100";
					TelephonyManager tManager = (TelephonyManager) mContext.getSystemService(mContext.TELEPHONY_SERVICE);
					imei = tManager.getDeviceId();
					if (chatDbManager==null) {
						chatDbManager = new ChatDbManager(mContext);
					}
					chatDbManager.updateColum(mTelviVel.messagekey,"falg",mTelviVel.falg);// 将状态设置为正在发送等待回调
					holder.ll_chat_video_pb.setVisibility(View.VISIBLE);
					// Unlike the image upload, the task type is 2 and Strcity is also passed as a
					// third execute argument.
					new FilePostUpload(mFileBackData, ChatManager.getInstance().getChatConfigs().getHttpHeaders(), 
							holder.ll_chat_video_pb, mObject, Strcity,2).execute(new String[] { imei, videoPath ,Strcity});
				}
			}
		} else {
			if ("Loading".equals(mTelviVel.dataname)){
				holder.ll_chat_video_pb.setVisibility(View.VISIBLE);
				return;
			}
			if (Tools.hasSdcard()) {
				if (!TelviVelStringUtils.isNullOrEmpty(mTelviVel.dataname)) {
					holder.ll_chat_video_pb.setVisibility(View.GONE);
					// A "fail" marker shows the placeholder and hides the parent of the duration
					// text.
					if("fail".equals(mTelviVel.dataname)){
						this.setImageResource(R.drawable.telvivel_chat_not_load_or_upload);
						((View) holder.tv_video_time.getParent()).setVisibility(View.GONE);
					} else {
						Glide.with(mContext).load(Uri.fromFile(new File(mTelviVel.dataname))).placeholder(R.drawable.telvivel_chat_not_load_or_upload).error(R.drawable.telvivel_chat_not_load_or_upload).into(this);
						if(!TelviVelStringUtils.isNullOrEmpty(mTelviVel.videoInfo)&&mTelviVel.videoInfo.contains(";")){
							String tempVideoInfo[] = mTelviVel.videoInfo.split(";");
							if(tempVideoInfo.length>3){
								int time = 0;
								try {
									time = Integer.valueOf(tempVideoInfo[1]);
								} catch (Exception e) {
									e.printStackTrace();
								}
								if(time>=0){
									holder.tv_video_time.setText(TelviVelUtils.convertDuration(time));
								}else{
									holder.tv_video_time.setText("");
								}
							}
						}
					}
				}else{
					if (!TelviVelStringUtils.isNullOrEmpty(mTelviVel.message)) {
						// Setting "Loading" before starting the download makes rebinds take the
						// early return above instead of starting a second download.
						mTelviVel.dataname = "Loading";
						String videoname = ChatFileCacheManager.getInstance().getVideoPath()+File.separator+ChatFileCacheManager.getInstance().createVideoFile();
						new FilePostDown(mFileBackData, holder.ll_chat_video_pb, mObject, mTelviVel).execute(new String[] { mTelviVel.message,videoname });
					}
				} 
			} else {
				TelviVelUtils.showToast(mContext, "手机无SD卡,该功能无法使用");
			}
		}
	}
	

}
