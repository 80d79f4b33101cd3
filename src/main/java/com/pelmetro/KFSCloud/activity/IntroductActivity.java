/*
 * Runs a one-time guide of five welcome images in a swipeable PhotoGallery, then hands off to the
 * login screen. GalleryAdapter supplies the pages and records in endIndex how far the built pages
 * reach. The gallery calls back into handleLogic and cancelLogic, which use endIndex and the ok
 * flag to decide whether a delayed Runnable should leave the guide. Tapping the last image also
 * leaves the guide. Each exit goes through jumpIntent, which saves the current version, opens
 * LoginNewActivity and finishes this screen, while the back key is swallowed so the guide cannot
 * be dismissed that way.
 */
package com.pelmetro.KFSCloud.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.BaseActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.net.Apn;
import com.pelmetro.KFSCloud.utils.ShareUtils;
import com.pelmetro.KFSCloud.view.PhotoGallery;

public class IntroductActivity extends BaseActivity implements PhotoGallery.IPhotoGalleryListener {
    public static final int INITFILE_END_MSG = 2;
    private PhotoGallery pg_introduct;
    private LinearLayout ll_introduct_index;
    private BaseAdapter adapter;

    /**
     * One past the position of the page view the adapter built most recently; it equals
     * adapter.getCount() (5) once position 4 has been built.
     */
    private int endIndex;
    private String shequid;
    /**
     * Set by the runnable when the last page was reached, so a later run of the runnable at the
     * last page leaves the guide; cleared by cancelLogic and by handleLogic away from the end.
     */
    private boolean ok;
    private Button showlogin;
    String url;
    private final Handler handler = new Handler();
    /**
     * Two-step exit: the first run only arms ok if the last page is built, and a second run with
     * ok still set calls jumpIntent.
     */
    private final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if(ok){
                    jumpIntent();
                }
                // Re-arms or disarms ok from the current endIndex, so a run after the user has
                // moved back from the end does not leave ok set.
                if(endIndex == adapter.getCount()){
                    ok = true;
                }else{
                    ok = false;
                }
            }
        };

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.introduct);

        pg_introduct = (PhotoGallery)findViewById(R.id.pg_introduct);
        ll_introduct_index = (LinearLayout)findViewById(R.id.ll_introduct_index);
        showlogin=(Button) findViewById(R.id.showlogin);


        adapter = new GalleryAdapter();
        pg_introduct.setAdapter(adapter);
        pg_introduct.setPhotoGalleryListener(this);
        pg_introduct.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) { 
            // Returning true consumes the back key, so the user cannot back out of the guide;
            // every other key goes to the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Serves the fixed welcome drawables as gallery pages and updates endIndex each time a page
     * view is built.
     */
    public class GalleryAdapter extends BaseAdapter {
        int[] resIds = {
                R.drawable.welcome1,
                R.drawable.welcome2,
                R.drawable.welcome3,
                R.drawable.welcome4,
                R.drawable.welcome5
        };
        
        @Override
        public int getCount() {
            return resIds.length;
        }

        @Override
        public Object getItem(int position) {
            return resIds[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int resId = resIds[position];
            HoldeView holdeView;
            if(convertView == null){
                // A new item view is inflated only when no recycled view is offered; its image
                // views are cached in a HoldeView tag so recycled views skip the lookups.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.introduct_item,null);
                holdeView = new HoldeView();
                holdeView.iv_image = (ImageView)convertView.findViewById(R.id.iv_image);
                holdeView.iv_glide = (ImageView)convertView.findViewById(R.id.iv_glide);
                convertView.setTag(holdeView);
            }else{
                holdeView = (HoldeView)convertView.getTag();
            }
            if(holdeView.iv_image !=null){
                // Only the final image gets a click handler that leaves the guide, so on a
                // five-image list a tap on image 5 calls jumpIntent.
                if(position == resIds.length-1){
                    holdeView.iv_image.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            jumpIntent();
                        }
                    });
                }
                holdeView.iv_image.setImageResource(resId);
            }
            // The second image view in the item layout is hidden on every page.
            holdeView.iv_glide.setVisibility(View.GONE);
            // With five images, building position 4 sets endIndex to 5, which matches getCount()
            // and lets handleLogic schedule the exit.
            endIndex = position+1;
            return convertView;
        }
        private class HoldeView {
            ImageView iv_image = null;
            ImageView iv_glide = null;
        }
    }
    

    /**
     * Rebuilds the page indicator for indices 0 and 1: each index gets a dot ImageView, and the
     * index equal to page also gets a bold white numbered label placed before it.
     */
    public void setCurPage(int page) {
        ll_introduct_index.removeAllViews();
        for (int i = 0; i < 2; i++) {
            ImageView imgCur = new ImageView(mContext);
            imgCur.setBackgroundResource(R.drawable.index_num);
            imgCur.setId(i);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 0, 10, 0);
            imgCur.setLayoutParams(layoutParams);
            // For page 1, index 1 gets a label showing "2" on the selected background, and its dot
            // is added but hidden.
            if (imgCur.getId() == page) {
                String source = "<b><i><font color='white'>"+ (i+1) + "</font></i></b>";
                TextView tv = new TextView(IntroductActivity.this);
                imgCur.setVisibility(View.GONE);
                tv.setLayoutParams(layoutParams);
                tv.setBackgroundResource(R.drawable.index_num_select);
                tv.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
                tv.setTextSize(11);
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(0, 0, 3, 0);
                tv.setText(Html.fromHtml(source));
                SpannableStringBuilder sb = new SpannableStringBuilder(""+ (i+1));
                StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD_ITALIC);
                sb.setSpan(bss, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ll_introduct_index.addView(tv);
            }
            ll_introduct_index.addView(imgCur);
        }
    }

    @Override
    public void handleAnim() {
    }

    @Override
    public void handleLogic() {
        // At the last page, the runnable is posted after 100 ms; elsewhere ok is cleared so no
        // exit is pending.
        if(endIndex == adapter.getCount()){
            handler.postDelayed(runnable, 100);
        }else{
            ok = false;
        }
    }

    @Override
    public void cancelLogic() {
        // Clearing ok and removing the pending runnable together stop any scheduled exit from
        // firing.
        ok = false;
        handler.removeCallbacks(runnable);
    }


    /**
     * Stores Apn.version under "appversion" before opening LoginNewActivity with new_install set
     * to true, then finishes so the guide is not left on the back stack.
     */
    private void jumpIntent() {
        ShareUtils share=new ShareUtils(mContext);
        share.setStringForShare("appversion", "appversion", Apn.version);//记录当前版本号
        Intent newIntent = new Intent();
        newIntent.putExtra("new_install", true);
        newIntent.setClass(mContext, LoginNewActivity.class);
        startActivityForAnima(newIntent);
        finish();
    }

}
