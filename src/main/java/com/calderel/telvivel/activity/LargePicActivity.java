/*
 * Shows one chat image full screen, keeping a copy on external storage under a name derived from
 * the image URL. initData reuses that copy when it already exists, and otherwise downloads it and
 * displays it when the download calls back. Tapping the background closes the screen, while the
 * more icon toggles a popup offering save, forward or cancel. While the popup is open the window
 * is dimmed to 70% opacity, and its dismiss listener restores full opacity however it closes.
 * Saving copies the local file to the gallery on a worker thread, and forwarding passes the file
 * path and chat fields to the contact picker.
 */
package com.calderel.telvivel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.chatmanager.tools.ChatFileCacheManager;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.fileoption.FilePostDown;
import com.calderel.telvivel.interfaces.FileBackDataI;
import com.calderel.telvivel.manager.image.ImageUtils;
import com.calderel.telvivel.utils.TelviVelUtils;

import java.io.File;
import java.util.HashMap;

public class LargePicActivity extends Activity implements View.OnClickListener{
	private PopupWindow opPicPopupWindow;
	private View bgView;
	private ImageView moreIV, largePicIV;
	/**
	 * img_sd_path is assigned only when external storage is present; otherwise it stays null, and
	 * save and forward would use that null path.
	 */
	private String img_url, img_sd_path;
	/**
	 * The chat message from the intent extras; forwarding reads its command and msgContent, so it
	 * must be present when forward is tapped.
	 */
	private TelviVel chat;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.telvivel_large_picture);
		initView();
		initData();
	}
	
	private void initView() {
		bgView = findViewById(R.id.telvivel_large_picture_rl);
		largePicIV = (ImageView) findViewById(R.id.large_pic_iv);
		moreIV = (ImageView) findViewById(R.id.large_pic_more_iv);
		
		moreIV.setOnClickListener(this);
		bgView.setOnClickListener(this);
	}
	
	private void initData() {
		chat = (TelviVel) getIntent().getSerializableExtra("chat");
		img_url = getIntent().getStringExtra("img_url");
		if (TelviVelUtils.checkSDCardPresent()) {
			
			// The img_url extra must be present. The same URL always maps to the same file name,
			// e.g. a hash of -123 gives "img-123.jpg", so a second visit finds the cached copy.
			img_sd_path = ChatFileCacheManager.getInstance().getVideoPath() + File.separator + "img" + img_url.hashCode() + ".jpg";
			File imgFile = new File(img_sd_path);
			if (imgFile.exists()) {
				ImageUtils.displayImage("file://"+ img_sd_path, largePicIV, R.drawable.telvivel_chat_not_load_or_upload);
			} else {
				// The download writes img_url to img_sd_path; the callback then displays from that
				// path whatever success value it receives, using the same placeholder as the
				// cached branch.
				new FilePostDown(new FileBackDataI() {

					@Override
					public void onPostBack(String resultStr, boolean success, Object obj) {
						ImageUtils.displayImage("file://"+ img_sd_path, largePicIV, R.drawable.telvivel_chat_not_load_or_upload);
					}
					
				}, null, largePicIV,chat).execute(img_url,img_sd_path);
			}
		} else {
			TelviVelUtils.showToast(this, "手机无SD卡,该功能无法使用");
		}
	}

 
	
	private void showPopupWindowForOpPic() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.telvivel_pop_pic_operation, null);
		opPicPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The anchor menu is looked up in the activity layout, not in the popup content, and only
		// its height is used to position the popup.
		LinearLayout ll_chat_op_pic_menu = (LinearLayout) findViewById(R.id.ll_chat_op_pic_menu);
		opPicPopupWindow.setTouchable(true);
		opPicPopupWindow.setOutsideTouchable(true);
		opPicPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves touches to the popup's normal handling, so outside taps
				// still dismiss it.
				return false;

			}
		});
		int[] location = new int[2];
		int[] location1 = new int[2];
		ll_chat_op_pic_menu.getLocationOnScreen(location);
		location1[0] = location[0] + ll_chat_op_pic_menu.getWidth() / 2;
		location1[1] = location[1];
		Log.e("qwe", "" + ll_chat_op_pic_menu.getHeight());
		// The popup sits centred at the bottom, raised by the menu height plus 15 pixels; a
		// 120-pixel menu puts it 135 pixels above the bottom edge.
		opPicPopupWindow.showAtLocation((View) findViewById(R.id.telvivel_large_picture_rl), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				ll_chat_op_pic_menu.getHeight() + 15);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the activity window while the popup is open; onDismiss resets alpha to 1.
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);

		//保存图片
		TextView savePicTextView = (TextView) contentView.findViewById(R.id.tv_pop_pic_op_save);
		savePicTextView.setClickable(true);
		//转发图片
		TextView forwardTextView = (TextView) contentView.findViewById(R.id.tv_pop_pic_op_forward);
		forwardTextView.setClickable(true);
		//取消
		TextView cancelPicTextView = (TextView) contentView.findViewById(R.id.tv_pop_pic_op_cancel);
		cancelPicTextView.setClickable(true);

		savePicTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final ChatFileCacheManager cacheManager = ChatFileCacheManager.getInstance();
				String imgName = cacheManager.createImgFile();
				final String savePicPath = cacheManager.getSavePicPath() + File.separator + imgName;

					// 启动线程将图片保存到相册
					new Thread(new Runnable() {
						@Override
						public void run() {
							cacheManager.saveImageToGallery(LargePicActivity.this, img_sd_path, savePicPath);
						}
					}).start();

				showSaveSuccessPop();
				if (opPicPopupWindow.isShowing()) {
					opPicPopupWindow.dismiss();
				}
			}
		});

		forwardTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LargePicActivity.this, RecentContactActivity.class);
				intent.putExtra("imgPath", img_sd_path);
				// The contact picker receives the local path twice: as the imgPath extra and as
				// "dataname" inside the serialized map.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("command", chat.command);
				map.put("dataname", img_sd_path);
				map.put("msgContent", chat.msgContent);
				Bundle bundle = new Bundle();
				bundle.putSerializable("map", map);
				intent.putExtras(bundle);
				startActivity(intent);
				if (opPicPopupWindow.isShowing()) {
					opPicPopupWindow.dismiss();
				}
			}
		});

		cancelPicTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel only dismisses; the dismiss listener restores the window's opacity.
				if (opPicPopupWindow.isShowing()) {
					opPicPopupWindow.dismiss();
				}
			}
		});
		opPicPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

	}
	
	/**
	 * 保存图片后的弹出框
	 */
	public void showSaveSuccessPop() {
		// The dialog is shown before its width and content are set, so its window exists for
		// getWindow; the width is 4/5 of the screen, e.g. 864 pixels on a 1080-pixel display.
		View view2 = LayoutInflater.from(this).inflate(R.layout.telvivel_dialog_pic_save_sucess, null);
		Button btn_comfirm = (Button) view2.findViewById(R.id.dialog_pic_comfirm_btn);
		final Dialog save_dialog = new AlertDialog.Builder(LargePicActivity.this).create();
		save_dialog.show();
		WindowManager.LayoutParams attributes = save_dialog.getWindow().getAttributes();
		attributes.width =getWindowManager().getDefaultDisplay().getWidth()*4/5;
		save_dialog.getWindow().setAttributes(attributes);
		save_dialog.getWindow().setContentView(view2);
		// 设置确定按钮的Listener，关闭对话框
		btn_comfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (save_dialog != null && save_dialog.isShowing()) {
					save_dialog.dismiss();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.large_pic_more_iv) {
			// The more icon toggles: a second tap closes a visible popup instead of stacking a new
			// one.
			if (opPicPopupWindow != null && opPicPopupWindow.isShowing()) {
				opPicPopupWindow.dismiss();
			} else {
				showPopupWindowForOpPic();
			}
		} else if (v.getId() == R.id.telvivel_large_picture_rl) {
			// A tap on the background anywhere outside the icon closes the viewer.
			finish();
		}
	}
}
