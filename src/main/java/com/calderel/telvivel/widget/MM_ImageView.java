/*
 * Chat image bubble that shows a picture and, depending on the message, starts its upload or
 * download. For a local message it shows the file named by dataname. When falg is still empty, it
 * marks the message "100" in the chat database and passes the device id and path to
 * FilePostUpload. For a remote message it loads the URL through Universal Image Loader into the
 * BackObject view and reports the loader's disk-cache path through FileBackDataI. The history
 * variant builds a fixed cache file name from the message and downloads with FilePostDown only
 * when that file is missing. Every entry point hides the progress view first and shows it only
 * while work is pending.
 */
package com.calderel.telvivel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.soufun.chat.comment.R;
import com.calderel.telvivel.chatmanager.tools.ChatFileCacheManager;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.fileoption.FilePostDown;
import com.calderel.telvivel.fileoption.FilePostUpload;
import com.calderel.telvivel.interfaces.FileBackDataI;
import com.calderel.telvivel.manager.ChatDbManager;
import com.calderel.telvivel.manager.image.ImageUtils;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.telvivel.utils.TelviVelUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MM_ImageView extends ImageView {
	private Context mContext;
	/**
	 * Listener from the latest setImage call; the failure and cancel callbacks read this field, so
	 * a later call on the same view redirects those callbacks of a load that is still running.
	 */
	private FileBackDataI mBackData;
	private String strcity;
	/**
	 * Created lazily on the first upload and reused by later uploads from this view.
	 */
	private ChatDbManager chatDbManager;
	public MM_ImageView(Context context) {
		super(context);
		mContext = context;
	}
	public MM_ImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	public MM_ImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	/**
	 * Refilled from TelephonyManager each time an upload starts and passed as the first argument
	 * to FilePostUpload.
	 */
	private String imei = "";
	private final String TAGS = "MM_ImageView";


	/**
	 * set图像
	 * 
	 * @param mTelviVel
	 *            参考ZxChat
	 * @param ll_chat_img_pb
	 *            进度条
	 * @param BackObject
	 *            回传obj(方便外部使用)
	 * @param city
	 *            图片上传所需要的city
	 * @param mFileDataBack
	 *            回传数据借口
	 */
	public void setImage(TelviVel mTelviVel, final boolean islocal, final View ll_chat_img_pb, final Object BackObject, String city, final FileBackDataI mFileDataBack) {
		// Both fields are overwritten on every call, so the view only remembers the message bound
		// most recently.
		this.mBackData = mFileDataBack;
		this.strcity = city;
		// Hidden first so a recycled view does not keep the spinner of a previous message; only
		// the branches below that start or await work turn it back on.
		ll_chat_img_pb.setVisibility(View.GONE);
		if (islocal) {//dataname就是本地的图片路径
			// 自己发送的图片在底部加载时使用此加载方式
			if (!TelviVelStringUtils.isNullOrEmpty(mTelviVel.dataname)) {
				File f = new File(mTelviVel.dataname);
				// Files shorter than 10 bytes count as absent: they are deleted and nothing is
				// shown or uploaded for them.
				if (f.exists()&&f.length()>=10) {//判断图片是否存在
					ImageUtils.displayImage("file://"+mTelviVel.dataname, this, R.drawable.telvivel_chat_not_load_or_upload);
					if (!TelviVelStringUtils.isNullOrEmpty(mTelviVel.falg)) {
						// A flag of "0" or "100", or any other non-empty value, starts no upload
						// here; only an empty flag leads to sending.
						if ("0".equals(mTelviVel.falg) || "100".equals(mTelviVel.falg)) {
						} else {
							ll_chat_img_pb.setVisibility(View.GONE);
						}
					} else {// 为空时直接发送
						ll_chat_img_pb.setVisibility(View.VISIBLE);
						// Writing "100" to the object and to the database before starting the task
						// means a rebind of the same message sees a non-empty flag and does not
						// upload it twice.
						mTelviVel.falg = "100";
						TelephonyManager tManager = (TelephonyManager) mContext.getSystemService(mContext.TELEPHONY_SERVICE);
						imei = tManager.getDeviceId();
						if (chatDbManager==null) {
							chatDbManager = new ChatDbManager(mContext);
						}
						chatDbManager.updateColum(mTelviVel.messagekey,"falg",mTelviVel.falg);// 将状态设置为正在发送等待回调
						// The task type argument is 1 here, while the video view passes 2.
						new FilePostUpload(mBackData, ChatManager.getInstance().getChatConfigs().getHttpHeaders(), ll_chat_img_pb, BackObject, strcity, 1).execute(new String[] { imei, mTelviVel.dataname });
					}
				}else{
					f.delete();
				}
			}
		} else {// （该功能接收方不需上传，只下载）
			// 服务器返回的图片在底部加载时使用此加载方式
			if ("Loading".equals(mTelviVel.dataname)){
				ll_chat_img_pb.setVisibility(View.VISIBLE);
				return;
			}
			if (TelviVelUtils.checkSDCardPresent()) {
				if (!TelviVelStringUtils.isNullOrEmpty(mTelviVel.message)) {
					String save_path = ChatFileCacheManager.getInstance().getSmallImgPath() + File.separator + ChatFileCacheManager.getInstance().createImgFile();
					DisplayImageOptions options = null;
					if (options == null) {
						options = new DisplayImageOptions.Builder()
								.showImageOnLoading(R.drawable.telvivel_chat_not_load_or_upload).showImageForEmptyUri(R.drawable.telvivel_chat_not_load_or_upload).showImageOnFail(R.drawable.telvivel_chat_not_load_or_upload)
								.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
					}
					// The cache path is taken before loading, so onLoadingComplete can report
					// where the loader keeps the file for this URL.
					final String diskCache = ImageLoader.getInstance().getDiskCache().get(mTelviVel.message).getAbsolutePath();
					// The image goes into BackObject cast to MM_ImageView rather than into this
					// view; any other BackObject type throws ClassCastException.
					ImageLoader.getInstance().displayImage(mTelviVel.message, (MM_ImageView) BackObject, options, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							ll_chat_img_pb.setVisibility(View.VISIBLE);
						}
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							ll_chat_img_pb.setVisibility(View.GONE);
							// Failure and cancel report through the mBackData field, while
							// completion uses the captured mFileDataBack parameter.
							mBackData.onPostBack(null, false, BackObject);
						}
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							ll_chat_img_pb.setVisibility(View.GONE);
							mFileDataBack.onPostBack(diskCache, true, BackObject);
						}
						//图片下载被取消
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							ll_chat_img_pb.setVisibility(View.GONE);
							mBackData.onPostBack(null, false, BackObject);
						}
					});
				}
			} else {
				TelviVelUtils.showToast(mContext, "手机无SD卡,该功能无法使用");
			}
		}
	}
	
	/**
	 * Works like the overload above, except that the remote URL comes from the "pic" key of
	 * msgContent JSON, and only when isWhat is true; otherwise message stays null and no download
	 * starts.
	 */
	public void setImage(TelviVel mTelviVel, final boolean islocal, final View ll_chat_img_pb, final Object BackObject, String city, boolean isWhat, final FileBackDataI mFileDataBack) {
		this.mBackData = mFileDataBack;
		this.strcity = city;
		ll_chat_img_pb.setVisibility(View.GONE);
		if (islocal) {//dataname就是本地的图片路径
			// 自己发送的图片在底部加载时使用此加载方式
			if (!TelviVelStringUtils.isNullOrEmpty(mTelviVel.dataname)) {
				File f = new File(mTelviVel.dataname);
				if (f.exists()&&f.length()>=10) {//判断图片是否存在
					ImageUtils.displayImage("file://"+mTelviVel.dataname, this, R.drawable.telvivel_chat_not_load_or_upload);
					if (!TelviVelStringUtils.isNullOrEmpty(mTelviVel.falg)) {
						if ("0".equals(mTelviVel.falg) || "100".equals(mTelviVel.falg)) {
						} else {
							ll_chat_img_pb.setVisibility(View.GONE);
						}
					} else {// 为空时直接发送
						ll_chat_img_pb.setVisibility(View.VISIBLE);
						mTelviVel.falg = "100";
						TelephonyManager tManager = (TelephonyManager) mContext.getSystemService(mContext.TELEPHONY_SERVICE);
						imei = tManager.getDeviceId();
						if (chatDbManager==null) {
							chatDbManager = new ChatDbManager(mContext);
						}
						chatDbManager.updateColum(mTelviVel.messagekey,"falg",mTelviVel.falg);// 将状态设置为正在发送等待回调
						new FilePostUpload(mBackData, ChatManager.getInstance().getChatConfigs().getHttpHeaders(), ll_chat_img_pb, BackObject, strcity, 1).execute(new String[] { imei, mTelviVel.dataname });
					}
				}else{
					f.delete();
				}
			}
		} else {// （该功能接收方不需上传，只下载）
			// 服务器返回的图片在底部加载时使用此加载方式
			if ("Loading".equals(mTelviVel.dataname)){
				ll_chat_img_pb.setVisibility(View.VISIBLE);
				return;
			}
			if (TelviVelUtils.checkSDCardPresent()) {
				String message = null;
				if(isWhat){
					try {
						JSONObject jsonObject = new JSONObject(mTelviVel.msgContent);
						// Malformed JSON or a missing "pic" key throws JSONException, which is
						// caught and only printed, leaving message null so the load is skipped.
						message = jsonObject.getString("pic");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (!TelviVelStringUtils.isNullOrEmpty(message)) {
					String save_path = ChatFileCacheManager.getInstance().getSmallImgPath() + File.separator + ChatFileCacheManager.getInstance().createImgFile();
					DisplayImageOptions options = null;
					if (options == null) {
						options = new DisplayImageOptions.Builder()
								.showImageOnLoading(R.drawable.telvivel_chat_not_load_or_upload).showImageForEmptyUri(R.drawable.telvivel_chat_not_load_or_upload).showImageOnFail(R.drawable.telvivel_chat_not_load_or_upload)
								.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
					}
					final String diskCache = ImageLoader.getInstance().getDiskCache().get(message).getAbsolutePath();
					ImageLoader.getInstance().displayImage(message, (MM_ImageView) BackObject, options, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							ll_chat_img_pb.setVisibility(View.VISIBLE);
						}
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							ll_chat_img_pb.setVisibility(View.GONE);
							mBackData.onPostBack(null, false, BackObject);
						}
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							ll_chat_img_pb.setVisibility(View.GONE);
							mFileDataBack.onPostBack(diskCache, true, BackObject);
						}
						//图片下载被取消
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							ll_chat_img_pb.setVisibility(View.GONE);
							mBackData.onPostBack(null, false, BackObject);
						}
					});
				}
			} else {
				TelviVelUtils.showToast(mContext, "手机无SD卡,该功能无法使用");
			}
		}
	}

	//历史记录数据加载方式
	public void setImageHistory(TelviVel mTelviVel, final boolean islocal, final View ll_chat_img_pb, final Object BackObject, String city, FileBackDataI mFileDataBack) {
		// Used for history messages: instead of a random cache name, the local file is derived
		// from the message itself.
		this.mBackData = mFileDataBack;
		this.strcity = city;
		ll_chat_img_pb.setVisibility(View.GONE);
		if (TelviVelUtils.checkSDCardPresent()) {
			// For example, user_key "u1" and messageid "42" give smallImgPath/img_u142.jpg; the
			// same message always maps to the same file, so a finished download is found again on
			// the next bind.
			String save_path = ChatFileCacheManager.getInstance().getSmallImgPath()+ File.separator + "img_"+mTelviVel.user_key+mTelviVel.messageid +".jpg";
			// dataname is overwritten with the cache path, so FilePostDown and later reads of this
			// message see where the file lives.
			mTelviVel.dataname = save_path;
			File f  = new File(save_path);
			if(f.exists()&&f.length()>=10){
				ImageUtils.displayImage("file://"+mTelviVel.dataname, this, R.drawable.telvivel_chat_not_load_or_upload);
				if (!TelviVelStringUtils.isNullOrEmpty(mTelviVel.dataname)) {
					//注意：在加载数据的时候就要判断是否下载失败，若下载失败后需设置成失败状态。
					ll_chat_img_pb.setVisibility(View.GONE);
					if("fail".equals(mTelviVel.dataname)){
						this.setImageResource(R.drawable.telvivel_chat_not_load_or_upload);
						return;
					}
				}
			}else{
				// A missing or too-short file is removed before downloading again to the same
				// path.
				f.delete();
				if (!TelviVelStringUtils.isNullOrEmpty(mTelviVel.message)) {
					ll_chat_img_pb.setVisibility(View.VISIBLE);
					// The spinner stays visible until FilePostDown, which gets the URL and the
					// target path, finishes and reports through mFileDataBack.
					new FilePostDown(mFileDataBack, ll_chat_img_pb, BackObject, mTelviVel).execute(new String[] { mTelviVel.message,save_path });
				}
			}
		}else {
			// With no SD card, only a toast is shown and the spinner stays hidden.
			TelviVelUtils.showToast(mContext, "手机无SD卡,该功能无法使用");
		}
	}
}
