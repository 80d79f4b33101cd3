/*
 * Shows a swipeable album of chat images, opened on the image message passed in the intent.
 * onCreate reads that message, and initView starts QueryImgTask, which asks ChatDbManager off the
 * main thread for the messages matching its command and user_key. When the query finishes it
 * builds AlbumPagerAdapter, selects the page whose _id matches the opened message and sets the
 * "n/total" counter, or closes the activity if nothing came back. The page listener keeps
 * currentpage in step with the pager. The popup menu's save and forward actions read the image at
 * currentpage from mImgPathList, and saving runs OpPicTask in the background, then shows a
 * confirmation dialog.
 */
package com.calderel.telvivel.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soufun.chat.comment.R;
import com.calderel.telvivel.chatmanager.tools.ChatFileCacheManager;
import com.calderel.telvivel.chatmanager.tools.TelviVel;
import com.calderel.telvivel.manager.ChatDbManager;
import com.calderel.telvivel.manager.image.ImageUtils;
import com.calderel.telvivel.utils.TelviVelStringUtils;
import com.calderel.telvivel.utils.TelviVelUtils;
import com.calderel.telvivel.widget.ForumViewPager;
import com.calderel.telvivel.widget.ImageViewAttacher;
import com.calderel.telvivel.widget.LazyZoomImageView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatPictureAlbumActivity extends Activity{

	BitmapFactory.Options options = new BitmapFactory.Options();
	private List<TelviVel> mList = new ArrayList<TelviVel>();
	/**
	 * Number of pages, set when the query finishes and used as the total in the counter text.
	 */
	int mPages = 0;
	private ForumViewPager vp_album;
	private TextView tv_count;
	private Context mContext;
	/**
	 * Holds one view per pager position, sized to the result list by the adapter's constructor and
	 * filled lazily in instantiateItem.
	 */
	private LazyZoomImageView[] imageViews;
	private ProgressBar[] pbs;
	/**
	 * Root layout for each pager position, parallel to imageViews, kept after destroyItem so a
	 * page is inflated at most once.
	 */
	private RelativeLayout[] views;
	private PopupWindow opPicPopupWindow = null;
	private ImageView mOpPicImageView;
	private LinearLayout mOpPicLayout;
	/**
	 * The query result, which save and forward index with currentpage; it is null until the query
	 * finishes and set to null when the query returns nothing.
	 */
	private List<TelviVel> mImgPathList;
	/**
	 * Zero-based index of the shown page, first taken from the matching _id and then updated by
	 * onPageSelected.
	 */
	private int currentpage;
	private long currentId;
	
	private TelviVel mChat;
	private ChatDbManager chatDbManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.telvivel_picture_album);
		mContext = this;
		// The intent must carry a Serializable TelviVel under "chat"; if it is missing, reading
		// _id on the next line throws NullPointerException.
		mChat = (TelviVel)getIntent().getSerializableExtra("chat");
		currentId = mChat._id;
		initView();
		
	}
    
	private void initView() {
		QueryImgTask queryImg = new QueryImgTask();
		// The task starts before the views below are looked up, but its onPostExecute runs later
		// on the main thread, after onCreate returns, so vp_album and tv_count are assigned by
		// then.
		queryImg.execute(mChat.command);
		vp_album = (ForumViewPager) findViewById(R.id.vp_album);
		tv_count = (TextView) findViewById(R.id.tv_chat_pic_count);
		vp_album.setOnPageChangeListener(listener);
		
		mOpPicImageView = (ImageView)findViewById(R.id.iv_chat_op_pic_menu);
		mOpPicLayout = (LinearLayout)findViewById(R.id.ll_chat_op_pic_menu);
        
		mOpPicImageView.setClickable(true);
		mOpPicImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The icon toggles the menu: a second tap closes the open popup instead of
				// stacking a new one.
				if(opPicPopupWindow != null && opPicPopupWindow.isShowing()){
					opPicPopupWindow.dismiss();
				}else{
					showPopupWindowForOpPic(v);
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void showPopupWindowForOpPic(View view) {
		View popupLayoutView = LayoutInflater.from(this).inflate(R.layout.telvivel_pop_pic_operation, null);
		if(popupLayoutView != null){
			opPicPopupWindow = new PopupWindow(popupLayoutView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		opPicPopupWindow.setTouchable(true);
		opPicPopupWindow.setOutsideTouchable(true);
		opPicPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		int[] location = new int[2];
		int[] lable = new int[2];
		mOpPicLayout.getLocationOnScreen(location);
		lable[0] = location[0] + mOpPicLayout.getWidth() / 2;
		lable[1] = location[1];
		// The popup is anchored bottom-center of the root layout and raised by the menu bar's
		// height plus 15 pixels, so it sits just above that bar.
		opPicPopupWindow.showAtLocation((View) findViewById(R.id.ll_popup_chat_pic_main),
				Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, mOpPicLayout.getHeight()
						+ 15);
		// dim the activity while the menu is shown
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window alpha is lowered here and set back to 1 only in the dismiss listener
		// registered below.
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		TextView savePicTextView = (TextView)popupLayoutView.findViewById(R.id.tv_pop_pic_op_save);
		savePicTextView.setClickable(true);
		TextView forwardTextView = (TextView)popupLayoutView.findViewById(R.id.tv_pop_pic_op_forward);
		forwardTextView.setClickable(true);
		TextView cancelPicTextView = (TextView)popupLayoutView.findViewById(R.id.tv_pop_pic_op_cancel);
		cancelPicTextView.setClickable(true);
		savePicTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mImgPathList != null && mImgPathList.size() >= currentpage){
					ChatFileCacheManager cacheManager = ChatFileCacheManager.getInstance();
					// The destination is the cache manager's save folder plus a freshly created
					// file name, and the task gets the shown message's dataname as source and that
					// path as target.
					String imgName = cacheManager.createImgFile();
					String savePicPath = cacheManager.getSavePicPath() + File.separator + imgName;
					OpPicTask savePicTask = new OpPicTask(cacheManager,savePicPath);
					savePicTask.execute(new String[]{mImgPathList.get(currentpage).dataname,savePicPath});
				}else{
					TelviVelUtils.showToast(ChatPictureAlbumActivity.this, "保存图片失败，请稍后重试");
				}
				// The menu closes in both branches, whether or not a save was started.
				if(opPicPopupWindow.isShowing()){
					opPicPopupWindow.dismiss();
				}
			}
		});
		forwardTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(opPicPopupWindow.isShowing()){
					opPicPopupWindow.dismiss();
				}
				// Falls back to the opening message when the list has not loaded yet or
				// currentpage is out of range.
				TelviVel shown = (mImgPathList != null && currentpage < mImgPathList.size()) ? mImgPathList.get(currentpage) : mChat;
				Intent it = new Intent(ChatPictureAlbumActivity.this, RecentContactActivity.class);
				it.putExtra("imgPath", shown.dataname);
				
				// The message fields go in a HashMap, which is Serializable, under the "map"
				// extra, next to the separate "imgPath" extra.
				Map<String,String> map = new HashMap<String,String>();
				map.put("command", shown.command);
				map.put("dataname", shown.dataname);
				map.put("msgContent", shown.msgContent);
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("map", (Serializable) map);
				it.putExtras(bundle);
				startActivity(it);
			}
		});
		cancelPicTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(opPicPopupWindow.isShowing()){
					opPicPopupWindow.dismiss();
				}
			}
		});
		// Runs however the popup closes, whether from a menu button, the toggle icon or an outside
		// touch, so the dimming never stays behind.
		opPicPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = ChatPictureAlbumActivity.this.getWindow().getAttributes();
				lp.alpha = 1f;
				ChatPictureAlbumActivity.this.getWindow().setAttributes(lp);
			}
		});
	}
	
	/**
	 * Builds a confirmation dialog at 4/5 of the display width using integer arithmetic: a
	 * 1080-pixel display gives 1080*4/5 = 864. The custom layout is set after show(), replacing
	 * the dialog's default content.
	 */
	public void showSaveSuccessPop(){
		View dialogView = LayoutInflater.from(ChatPictureAlbumActivity.this).inflate(R.layout.telvivel_dialog_pic_save_sucess, null);
		Button btn_comfirm = (Button) dialogView.findViewById(R.id.dialog_pic_comfirm_btn);
		final Dialog save_dialog = new AlertDialog.Builder(ChatPictureAlbumActivity.this).create();
		save_dialog.show();
		WindowManager.LayoutParams attributes = save_dialog.getWindow().getAttributes();
		attributes.width = (int) (getWindowManager().getDefaultDisplay().getWidth()* 4/5);
		save_dialog.getWindow().setAttributes(attributes);
		save_dialog.getWindow().setContentView(dialogView);
		btn_comfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != save_dialog && save_dialog.isShowing()) {
					save_dialog.dismiss();
				}
			}
		});
	}
	
    /**
     * Copies one image on a background thread and reports completion on the main thread.
     */
    private final class OpPicTask extends AsyncTask<String, Void, Void>{

        private ChatFileCacheManager cacheManager;
        private String savePicPath;
       
		public OpPicTask(ChatFileCacheManager cacheManager, String savePicPath) {
			this.cacheManager = cacheManager;
			this.savePicPath = savePicPath;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Void doInBackground(String... params) {
			// params[0] is the source dataname and params[1] is the destination path built in the
			// save click handler.
			cacheManager.saveImageToGallery(ChatPictureAlbumActivity.this,params[0],params[1]);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the main thread after doInBackground, so it can show the dialog; no result
			// from the save is checked first.
			showSaveSuccessPop();
		}
    }
	private class QueryImgTask extends AsyncTask<String, Void, List<TelviVel>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<TelviVel> doInBackground(String... params) {
			// The database manager is created lazily, on the background thread, the first time a
			// query runs.
			if(chatDbManager == null){
				chatDbManager = new ChatDbManager(mContext);
			}
			return chatDbManager.getCommandChatMessage(params[0],mChat.user_key);
		}

		@Override
		protected void onPostExecute(List<TelviVel> result) {
			// Scans every result, so the last _id match wins, and currentpage keeps its prior
			// value (0 at first) if none matches. For example, ids [5, 9, 12] with currentId 9
			// give currentpage 1 and the counter "2/3".
			if (result != null && result.size() > 0 ) {
				for(int i = 0; i < result.size(); i++){
					if(currentId == result.get(i)._id){
						currentpage = i;
					}
				}
				
				mImgPathList = result;
				AlbumPagerAdapter adapter = new AlbumPagerAdapter(
						getApplicationContext(), result);
				vp_album.setAdapter(adapter);
				vp_album.setCurrentItem(currentpage);
				mPages = result.size();
				tv_count.setText((currentpage + 1) + "/" + mPages);
			}else{
				// A null or empty result leaves nothing to page through, so the album closes.
				mImgPathList = null;
				finish();
			}
			super.onPostExecute(result);
		}
	}

	View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ll_header_left) {
				finish();
			} 
		}
	};

	class AlbumPagerAdapter extends PagerAdapter {
		private Context context;
		private List<TelviVel> list;

		public AlbumPagerAdapter(Context context, List<TelviVel> list) {
			this.context = context;
			this.list = list;
			// These allocations replace the activity's shared arrays, so they always match the
			// size of the list this adapter shows.
			imageViews = new LazyZoomImageView[list.size()];
			views = new RelativeLayout[list.size()];
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// The layout is inflated only the first time a position is shown; later calls re-add
			// the cached view that destroyItem removed.
			if (views[position] == null) {
				views[position] = (RelativeLayout) LayoutInflater.from(context).inflate(
						R.layout.telvivel_picture_album_viewpager_item, null);
				imageViews[position] = (LazyZoomImageView) views[position].findViewById(R.id.lz_img);
			}
			container.addView(views[position]);
			if(list != null){
				if(list.get(position).isComMsg == 0){
					ImageUtils.displayImage("file://"+list.get(position).dataname, imageViews[position], R.drawable.telvivel_chat_not_load_or_upload);
				}else if(1 == list.get(position).isComMsg){
					if ("fail".equals(list.get(position).message)) {
						imageViews[position].setImageResource(R.drawable.telvivel_chat_not_load_or_upload);
					} else if (!TelviVelStringUtils.isNullOrEmpty(list.get(position).message)) {
						ImageUtils.displayImage(list.get(position).message,imageViews[position],R.drawable.telvivel_chat_not_load_or_upload);
					} else {
						imageViews[position].setImageResource(R.drawable.telvivel_chat_not_load_or_upload);
					}
				}else{
					imageViews[position].setImageResource(R.drawable.telvivel_chat_not_load_or_upload);
				}
			}
			
			// A single tap on the image closes the album.
			imageViews[position].setOnViewTapListener(new ImageViewAttacher.OnViewTapListener() {
				
				@Override
				public void onViewTap(View view, float x, float y) {
					Log.i("", "tagclick");
					finish();
				}
			});
			// A long press opens the same save, forward and cancel menu as the menu icon.
			imageViews[position].setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					showPopupWindowForOpPic(v);
					return false;
				}
			});
			return views[position];
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is only detached from the container; it stays in views for reuse by
			// instantiateItem.
			container.removeView(views[position]);
		}
	}

	private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			currentpage = position;
			// The counter shows one-based page numbers over mPages, so position 0 of 3 reads
			// "1/3".
			tv_count.setText(String.valueOf(position + 1) + "/" + mPages);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
}
