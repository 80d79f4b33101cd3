/*
 * Handles image chat messages. It picks the row views for this message type and shows a bottom
 * menu to take a photo or choose from the album. When the activity returns, it downsamples the
 * chosen file, rotates it if the EXIF orientation is 6, writes it as a JPEG into the small-image
 * cache and passes that path to ChatActivity.sendMessage. The flow runs in order:
 * beforeChatActivityGridViewOnActivityResult starts the camera or album with CAPTURE or PICTURE,
 * and afterChatActivityGridViewOnActivityResult must then be called with the same request code.
 * pictureWidth and pictureHeight are shared state: the result handler writes them and
 * getChatFromSend reads them.
 */
package com.calderel.zxchatz.command;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.activity.ChatActivity;
import com.calderel.telvivel.activity.ChatSelectAlbumActivity;
import com.calderel.telvivel.chatmanager.tools.ChatFileCacheManager;
import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.telvivel.utils.TelviVelUtils;
import com.calderel.telvivel.widget.BottomPopWindow;
import com.calderel.zxchatz.command.basechatgridview.BaseChatGridItemViewImg;
import com.calderel.zxchatz.command.basechatitem.BaseChatItemViewImgLeft;
import com.calderel.zxchatz.command.basechatitem.BaseChatItemViewImgRight;
import com.calderel.zxchatz.command.basechatlistitem.BaseChatListItemViewImg;
import com.calderel.zxchatz.command.basechatmessageitem.BaseChatMessageItemViewImg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * img消息command 存放所有img所需对象
 */
public class CommandZImg extends Command {

	/**
	 * Replaced each time the menu is shown; the click listener dismisses it before doing anything
	 * else.
	 */
	public BottomPopWindow bottomPopWindow;
	/**
	 * Set to IV_CHAT_PIC just before the menu appears; both menu buttons act only while it holds
	 * that value.
	 */
	private int flags;

	public static final int IV_CHAT_PIC = 0x1;
	public static final int IV_CHAT_RECORD_VIDEO = 0x2;
	/**
	 * Request codes passed to startActivityForResult and matched by the switch in
	 * afterChatActivityGridViewOnActivityResult.
	 */
	final int CAPTURE = 200;// 本地拍照
	final int PICTURE = 201;// 本地选取图片

	/**
	 * Relative to the external storage root; every capture goes to the same TempImg.jpg, so each
	 * new photo overwrites the last.
	 */
	private final String localTempImgDir = "/Soufun_imsdk/cache/pic_cache";
	private final String localTempImgFileName = "TempImg.jpg";
	/**
	 * Size of the last bitmap after downsampling and rotation, not of the source file.
	 */
	private int pictureWidth;
	private int pictureHeight;

	/**
	 * img Command 所拥有的构造方法 将对应的View加入对应的集合
	 * 
	 */
	public CommandZImg() {
		baseChatListItemView = BaseChatListItemViewImg.class;
		baseChatMessageListItemView = BaseChatMessageItemViewImg.class;
		baseChatItemViewLeft = BaseChatItemViewImgLeft.class;
		baseChatItemViewRight = BaseChatItemViewImgRight.class;
		// Holds one class, so getChatActivityGridViewItem only accepts position 0.
		baseChatGridItemViews = new ArrayList<Class>();
		baseChatGridItemViews.add(BaseChatGridItemViewImg.class);
	}

	@Override
	public Class getchatMessageListActivityItem() {
		return baseChatMessageListItemView;
	}

	@Override
	public Class getListActivityItem() {
		return baseChatListItemView;
	}

	@Override
	public Class getChatActivityItem(TelviVel telviVel) {
		// isComMsg 0 marks an outgoing message (getChatTransmit sets it) and uses the right-side
		// view; any other value uses the left.
		return telviVel.isComMsg == 0 ? baseChatItemViewRight : baseChatItemViewLeft;
	}

	@Override
	public Class getChatActivityGridViewItem(int position) {
		// Any position other than 0 throws IndexOutOfBoundsException.
		return baseChatGridItemViews.get(position);
	}

	@Override
	public TelviVel getChatFromService(TelviVel c) {
		this.c = c;
		return this.c;
	}

	@Override
	public void beforeChatActivityGridViewOnActivityResult(final Context context, final TelviVel c, int position) {

		View.OnClickListener itemsOnClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs first so the menu closes for every button, including cancel.
				bottomPopWindow.dismiss();
				if (v.getId() == R.id.btn_take_video) {

					// 此处用flag来判定是否是拍照
					if (flags == IV_CHAT_PIC) {
						// The camera path checks the mounted state directly, while the album path
						// uses Tools.hasSdcard.
						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
							try {
								File dir = new File(Environment.getExternalStorageDirectory() + "/" + localTempImgDir);
								if (!dir.exists()) {
									dir.mkdirs();
								}
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								File f = new File(dir, localTempImgFileName);
								// EXTRA_OUTPUT makes the camera write the full image to this file,
								// which the CAPTURE branch reads back from the same path.
								Uri u = Uri.fromFile(f);

								intent.putExtra("orientation", 0);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
								((ChatActivity)context).startActivityForResult(intent, CAPTURE);
							} catch (ActivityNotFoundException e) {
								// Thrown when no app handles ACTION_IMAGE_CAPTURE; the same
								// no-SD-card toast is shown.
								TelviVelUtils.showToast(context, "手机无SD卡,该功能无法使用");
							}
						} else
							TelviVelUtils.showToast(context, "手机无SD卡,该功能无法使用");
					}
				} else if (v.getId() == R.id.btn_pick_video) {
					if (flags == IV_CHAT_PIC) {

						if (Tools.hasSdcard()) {
							Intent picture = new Intent(context, ChatSelectAlbumActivity.class);
							((ChatActivity)context).startActivityForResult(picture, PICTURE);
							((ChatActivity)context).rl_message_type_more.setVisibility(View.GONE);
						} else
							TelviVelUtils.showToast(context, "手机无SD卡,该功能无法使用");
					}
				}
			}
		};
		flags = IV_CHAT_PIC;
		if (Tools.hasSdcard()) {
			bottomPopWindow = new BottomPopWindow((ChatActivity)context, itemsOnClick, "拍照", "从相册选择",
					"取消");
			// 弹出式菜单的弹出位置
			bottomPopWindow.showAtLocation(((ChatActivity)context).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else
			TelviVelUtils.showToast(context, "手机无SD卡,该功能无法使用");
	}

	@Override
	public TelviVel getChatTransmit(TelviVel toChat, String IsGroup) {
		// IsGroup "0" means one-to-one chat; any other value gives group_img. A null IsGroup
		// throws here.
		if (IsGroup.equals("0"))
			toChat.command = "img";
		else
			toChat.command = "group_img";

		toChat.form = ChatInit.getImusername();
		toChat.username = ChatInit.getImusername();
		toChat.message = "";
		toChat.type = ChatManager.getInstance().getChatConfigs().getImUserType();
		toChat.clienttype = "phone";
		toChat.sendtime = Tools.getDate();
		toChat.messagetime = Tools.getDate();
		toChat.datetime = Tools.getDateTime(Tools.getDate());
		toChat.state = "0";
		toChat.newcount = 0;
		toChat.isComMsg = 0;
		toChat.agentname = ChatInit.getNickname();
		toChat.agentId = ChatInit.getUserInfo().soufunid;
		toChat.agentcity = ChatInit.getUserInfo().cityname;
		// A random UUID gives each outgoing message a distinct key.
		toChat.messagekey = UUID.randomUUID().toString();
		toChat.falg = "0";
		toChat.messagetype = "imgMessage";
		toChat.falg = "";
		toChat.isdraft = 0;
		return toChat;
	}

	@Override
	public void afterChatActivityGridViewOnActivityResult(final Context context, final TelviVel c, int requestCode,
			Intent data) {
		Bitmap bitmap = null;
		String path = "";
		Matrix matrix = null;
		switch (requestCode) {
		case CAPTURE:
			File file = new File(Environment.getExternalStorageDirectory() + "/" + localTempImgDir + "/" + localTempImgFileName);
			path = Environment.getExternalStorageDirectory() + "/" + localTempImgDir + "/" + localTempImgFileName;

			try {
				try {
					ExifInterface exifInterface = new ExifInterface(Environment.getExternalStorageDirectory() + "/" + localTempImgDir + "/" + localTempImgFileName);
					String orientation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
					// Only orientation 6 is corrected, with a 90 degree rotation; other
					// orientation values are decoded as stored.
					if ("6".equals(orientation)) {
						matrix = new Matrix();
						matrix.setRotate(90);
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A bounds-only decode fills outWidth and outHeight without allocating pixels, so
				// the sample size can be chosen before the real decode.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				// The bounds found above are passed with -1 and 480*640 = 307,200 to compute the
				// downsampling factor.
				options.inSampleSize = ChatFileCacheManager.getInstance().computeSampleSize(options, -1, 480*640);
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(path, options);
				if(matrix != null && bitmap != null){
					// Rotating by 90 swaps the sides, so 640x480 becomes 480x640. createBitmap may
					// return the same instance, so the original is recycled only when a new one
					// was made.
					Bitmap bitmapTemp = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
					if(bitmap != bitmapTemp){
						bitmap.recycle();
						bitmap = bitmapTemp;
					}
				}
				// If decoding returned null this throws; the outer catch logs it and nothing is
				// sent.
				pictureWidth = bitmap.getWidth();
				pictureHeight = bitmap.getHeight();
				// A null or empty name from createImgFile skips the write and the send.
				String path_temp = ChatFileCacheManager.getInstance().createImgFile();
				
				String imgFilePath = ChatFileCacheManager.getInstance().getSmallImgPath() + File.separator + path_temp;
				if (!TelviVelStringUtils.isNullOrEmpty(path_temp)) {
					try {
						FileOutputStream out = new FileOutputStream(imgFilePath);
						if (bitmap != null) {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
						}
						out.flush();
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
						// A write failure leaves the switch after finally recycles the bitmap, so
						// no message is sent.
						break;
					}finally{
						// Only the saved file is needed from here on, so the bitmap is freed on
						// success and on failure.
						if (bitmap != null) {
							bitmap.recycle();
						}
					}
					
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("command", "img");
					map.put("message", "");
					// Points to the re-encoded cache copy, not to TempImg.jpg.
					map.put("dataname", imgFilePath);
	 				((ChatActivity)context).sendMessage(c, map);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case PICTURE:
			// data must be non-null and carry "imagePaths" from the album activity, or this
			// throws.
			ArrayList<String> pathList = data.getStringArrayListExtra("imagePaths");
			for (String string : pathList) {
				// Reset for each image so one photo's rotation does not carry over to the next.
				matrix = null;
				try {
					File file1 = new File(string);
					// A missing file or one under 10 bytes is deleted, and break ends the whole
					// loop, so later images are not sent. A failed decode below uses continue and
					// only skips that image.
					if(!file1.exists() || file1.length() < 10){
						file1.delete();
						break;
					}
				} catch (Exception e1) {
					break;
				}
				try {
					ExifInterface exifInterface = new ExifInterface(string);
					String orientation = exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION);
					if ("6".equals(orientation)) {
						matrix = new Matrix();
						matrix.setRotate(90);
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				BitmapFactory.Options optionsCapture = new BitmapFactory.Options();
				optionsCapture.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(string, optionsCapture);
				optionsCapture.inSampleSize = ChatFileCacheManager.getInstance().computeSampleSize(optionsCapture, -1, 480*640);
				optionsCapture.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(string, optionsCapture);
				if (bitmap == null) {
					continue;
				}
				if(matrix != null && bitmap != null){
					Bitmap bitmapTemp = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);
					if(bitmap != bitmapTemp){
						bitmap.recycle();
						bitmap = bitmapTemp;
					}
				}
				// Overwritten for each image, so after the loop these hold the last image's size.
				pictureWidth = bitmap.getWidth();
				pictureHeight = bitmap.getHeight();
				String path_temp = ChatFileCacheManager.getInstance().createImgFile();
				String imgFilePath = ChatFileCacheManager.getInstance().getSmallImgPath() + File.separator + path_temp;
				if (!TelviVelStringUtils.isNullOrEmpty(path_temp)) {
					try {
						FileOutputStream out = new FileOutputStream(imgFilePath);
						if (bitmap != null) {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
						}
						out.flush();
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
						// A failed write stops the loop, and the remaining paths are not
						// processed.
						break;
					}finally{
						if (bitmap != null) {
							bitmap.recycle();
						}
					}
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("command", "img");
					map.put("message", "");
					map.put("dataname", imgFilePath);
					((ChatActivity)context).sendMessage(c, map);
				}
			}

			break;
		}
	}

	@Override
	public String getUserkey(TelviVel c) {
		// Stays null for any command other than img and group_img.
		String user_key = null;
		if ("img".equals(c.command)) {
			// One-to-one keys join sender and receiver: username "a" and tousername "b" give
			// "a_bchat_". Group keys use the own IM name and houseid.
			user_key = c.username + "_" + c.tousername + "chat_";
		} else if ("group_img".equals(c.command)) {
			user_key = ChatInit.getImusername() + "_" + c.houseid + "chat_";
		}
		return user_key;
	}

	@Override
	public void jumpChatListActivityItem(Context context, TelviVel c) {
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("chat", c);
		context.startActivity(intent);
	}

	@Override
	public Command isCommand(TelviVel c) {
		// Claims both the single and the group image command, so one instance serves both.
		return "img".equals(c.command) || "group_img".equals(c.command) ? this : null;
	}

	@Override
	public Intent getNotificationIntent(TelviVel chat) {
		Intent openintent = new Intent();
		openintent.setAction("com.soufun.intent.chat.refreshs.kfs");
		openintent.putExtra("chat", chat);
		openintent.putExtra("flag", "message");
		openintent.putExtra("fromwhere", "notify");
		return openintent;
	}

	@Override
	public boolean isGroupCommand(String command) {
		return "group_img".equals(command);
	}

	@Override
	public String getNotificationContent(TelviVel chat) {
		return notificationUtils.getName()+"发来一张图片";
	}

	@Override
	public void createChat(HashMap<String, String> map) {
		return;
	}

	@Override
	public TelviVel getChatFromSend(TelviVel chat, HashMap<String, String> extra, String contactId) {
		TelviVel telviVel = dealChat(chat, extra);
		telviVel.messagetype = "imgMessage";
		telviVel.falg = "";
		// Builds JSON such as {"size":"480*640"} from the last decoded image; before any image is
		// processed both fields are 0, giving "0*0".
		telviVel.msgContent = "{\"size\":\"" + pictureWidth+"*"+pictureHeight+ "\"}";
		/** 再此判断是否为群聊 */
		forGroupChat(telviVel, contactId);
		return telviVel;
	}

	@Override
	public boolean isSendByView() {
		return true;
	}

	@Override
	public boolean isInsert() {
		return true;
	}

}
