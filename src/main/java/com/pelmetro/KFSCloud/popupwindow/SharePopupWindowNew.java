/*
 * Builds a full-width share panel that slides in from the bottom, with targets for several social
 * apps, SMS and link copying. The constructor inflates the layout, looks up every view once,
 * configures the popup and wires the clickable views to the single listener the caller supplies,
 * so that listener must tell views apart by id. The window is not shown here; the caller positions
 * and shows it. Public fields expose the SMS and copy-link rows and the red-dot badges so the
 * caller can hide or update them after construction.
 */
package com.pelmetro.KFSCloud.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.R;

public class SharePopupWindowNew extends PopupWindow 
{
	/**
	 * Root of the inflated layout; every view field below is found inside it.
	 */
	private final View detail_share;
	public RelativeLayout rl;
	public LinearLayout ll_share_sms;
	public LinearLayout ll_copylink;
	
	private final ImageView iv_sina;
	private final TextView tv_sina;
	private final ImageView iv_qzone;
	private final TextView tv_qzone;
	private final ImageView iv_wxhy;
	private final TextView tv_wxhy;
	private final ImageView iv_pyquan;
	private final TextView tv_pyquan;
	private final ImageView iv_share_sms;
	private final TextView tv_share_sms;
	private final ImageView iv_copylink;
	private final TextView tv_copylink;
	private final ImageView iv_qqhy;
	private final TextView tv_qqhy;
	
	private final Button btn_cancel;
	
	/**
	 * The badge views are public so the caller can toggle each one for its share target.
	 */
	public TextView tv_point_pyquan;//朋友圈红点
	public TextView tv_point_hy;//好友红点
	public TextView tv_point_qzone;//qq空间红点
	public TextView tv_point_qqhy;//qq好友红点
	public TextView tv_point_sina;//新浪微博红点
	public TextView tv_point_sms;//短信红点
	public TextView tv_point_copy; //复制链接红点
	
	public SharePopupWindowNew(Activity context, View.OnClickListener itemsOnClick) 
	{
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// With a null parent, the root's own layout width and height attributes are dropped; size
		// comes from setWidth and setHeight below.
		detail_share = inflater.inflate(R.layout.detail_share_new, null);
		rl = (RelativeLayout) detail_share.findViewById(R.id.rl);
		ll_share_sms = (LinearLayout) detail_share.findViewById(R.id.ll_share_sms);
		ll_copylink = (LinearLayout) detail_share.findViewById(R.id.ll_copylink);
		
		iv_sina = (ImageView) detail_share.findViewById(R.id.iv_sina);
		tv_sina = (TextView) detail_share.findViewById(R.id.tv_sina);
		iv_qzone = (ImageView) detail_share.findViewById(R.id.iv_qzone);
		tv_qzone = (TextView) detail_share.findViewById(R.id.tv_qzone);
		iv_wxhy = (ImageView) detail_share.findViewById(R.id.iv_wxhy);
		tv_wxhy = (TextView) detail_share.findViewById(R.id.tv_wxhy);
		iv_pyquan = (ImageView) detail_share.findViewById(R.id.iv_pyquan);
		tv_pyquan = (TextView) detail_share.findViewById(R.id.tv_pyquan);
		iv_share_sms = (ImageView) detail_share.findViewById(R.id.iv_share_sms);
		tv_share_sms = (TextView) detail_share.findViewById(R.id.tv_share_sms);
		iv_copylink = (ImageView) detail_share.findViewById(R.id.iv_copylink);
		tv_copylink = (TextView) detail_share.findViewById(R.id.tv_copylink);
		iv_qqhy = (ImageView) detail_share.findViewById(R.id.iv_qqhy);
		tv_qqhy = (TextView) detail_share.findViewById(R.id.tv_qqhy);
		
		btn_cancel = (Button) detail_share.findViewById(R.id.btn_cancel);
		
		tv_point_pyquan = (TextView) detail_share.findViewById(R.id.tv_point_pyquan);
		tv_point_hy = (TextView) detail_share.findViewById(R.id.tv_point_hy);
		tv_point_qzone = (TextView) detail_share.findViewById(R.id.tv_point_qzone);
		tv_point_qqhy = (TextView) detail_share.findViewById(R.id.tv_point_qqhy);
		tv_point_sina = (TextView) detail_share.findViewById(R.id.tv_point_sina);
		tv_point_sms = (TextView) detail_share.findViewById(R.id.tv_point_sms);
		tv_point_copy = (TextView) detail_share.findViewById(R.id.tv_point_copy);
		
		
		this.setContentView(detail_share);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup receive key events such as Back while it is open.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// An alpha of 0xB0 is 176 out of 255, about 69% opaque black.
		ColorDrawable drawable = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(drawable);
		
		// rl goes to the same listener, so a tap on it reaches the caller just like a share
		// button.
		rl.setOnClickListener(itemsOnClick);
		iv_sina.setOnClickListener(itemsOnClick);
		iv_qzone.setOnClickListener(itemsOnClick);
		iv_wxhy.setOnClickListener(itemsOnClick);
		iv_pyquan.setOnClickListener(itemsOnClick);
		iv_share_sms.setOnClickListener(itemsOnClick);
		btn_cancel.setOnClickListener(itemsOnClick);
		
		// The QQ friend and copy-link icons join the same listener; the label TextViews are given
		// no listener.
		iv_qqhy.setOnClickListener(itemsOnClick);
		iv_copylink.setOnClickListener(itemsOnClick);
		
	}
}
