/*
 * Shows a grid of images handed in through the intent, lets the user tick or untick each one up to
 * a limit, and returns the ticked ImageInfo objects to the caller with result code 101. Selection
 * state lives in each ImageInfo's isSelected flag. getSelectedInfos rebuilds the infoss list and
 * totalCount from those flags, and the adapter reads infoss to pick each cell's tick icon.
 * onCreate must run initView before initdata, and initdata before the adapter is attached, so that
 * tv_picnum, mInflater and infoss exist when they are first used. onActivityResult handles request
 * 100, either refreshing the grid or passing a 101 result straight on to this screen's caller.
 */
package com.pelmetro.KFSCloud.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.BaseActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.ImageInfo;
import com.pelmetro.KFSCloud.utils.Utils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 选择图片
 */

public class SelectPicturesActivity extends BaseActivity{
    private GridView gv_piclist;
    private GridAdapter gridAdapter;
    private ArrayList<ImageInfo> imageInfos=new ArrayList<>();
    private ArrayList<ImageInfo> picturelists=new ArrayList<>();
    BitmapCache cache;
    private LayoutInflater mInflater;
    private DisplayMetrics metrics;
    float density = 1f;
    BitmapFactory.Options options = new BitmapFactory.Options();
    Bitmap myBitmap = null;
    SoftReference<Bitmap> softReference = new SoftReference<Bitmap> (myBitmap);
    private TextView tv_picnum;
    private String ablumname;
    private Button btn_complete;
    private int from=1;
    private int havePicNum=0;//已添加张数
    public static  Bitmap bimap;//未选中状态图片
    /**
     * Selected images in grid order, rebuilt as a new list by each getSelectedInfos call; getView
     * tests membership here to draw the tick.
     */
    private  ArrayList<ImageInfo> infoss;
    private  ArrayList<ImageInfo> infos=new ArrayList<>();
    /**
     * Number of selected images; the click handler adjusts it, and getSelectedInfos then
     * recomputes it from the flags.
     */
    private int totalCount=0;
    /**
     * Default cap of 4, replaced by the "maxpic" extra in onCreate.
     */
    private int maxPic=4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.xfb_select_pictures);
        havePicNum=getIntent().getIntExtra("picnum",0);
        picturelists=(ArrayList<ImageInfo>)getIntent().getSerializableExtra("picturelist");
        bimap = BitmapFactory.decodeResource(getResources(), R.drawable.xfb_unselected);
        imageInfos = (ArrayList<ImageInfo>) getIntent().getSerializableExtra("imagelist");
        // Reverses the list in place, so the last entry supplied by the caller becomes the first
        // grid cell.
        Collections.reverse(imageInfos);//倒序排列
        maxPic=getIntent().getIntExtra("maxpic",4);
        initView();

        // Must come after initView because it writes to tv_picnum, and before the adapter is built
        // because getView needs mInflater and infoss.
        initdata();

        setTitle(ablumname);
        setRight1("取消");

        registerListener();
        gridAdapter = new GridAdapter();
        // A fully transparent selector, so tapping a cell shows no highlight.
        gv_piclist.setSelector(new ColorDrawable(0));
        gv_piclist.setAdapter(gridAdapter);
    }

    private void initdata() {
        ablumname=getIntent().getStringExtra("ablumname");
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        getSelectedInfos();
        // The count badge is shown only when something is ticked; with 2 selected it reads "2".
        if(totalCount!=0){
            tv_picnum.setVisibility(View.VISIBLE);
            tv_picnum.setText(totalCount+"");
        }else{
            tv_picnum.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 with a data intent is handled. A non-null "allpic" extra replaces the
        // whole image list before either result branch runs.
        if(data!=null&&requestCode==100){
            if(data.getSerializableExtra("allpic")!=null){
                imageInfos.clear();
                imageInfos=(ArrayList<ImageInfo>)data.getSerializableExtra("allpic");
            }
            if (resultCode== 100) {
                initdata();
                gridAdapter.notifyDataSetChanged();
            }else if(resultCode == 101){
                Intent intent=new Intent();
                intent.putExtra("imageinfo",(ArrayList<ImageInfo>)data.getSerializableExtra("imageinfo"));
                setResult(101,intent);
                finish();
            }
        }
    }

    private void registerListener() {
        btn_complete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_complete:
                if(totalCount==0){
                    Utils.toast(mContext,"请选择图片");
                }else {
                    Intent intent=new Intent();
                    // Recomputes infoss so that it matches the current isSelected flags before it
                    // is returned.
                    getSelectedInfos();
                    // When the caller passed an existing list, the new picks are appended to it;
                    // for example, 1 existing plus 2 picked returns 3 entries.
                    if(picturelists!=null){
                        for (int i=0;i<infoss.size();i++){
                            picturelists.add(infoss.get(i));
                        }
                        intent.putExtra("imageinfo",picturelists);
                    }else{
                        intent.putExtra("imageinfo",infoss);
                    }
                    setResult(101,intent);
                    finish();
                }
                break;
        }
        super.onClick(v);
    }


    @Override
    protected void handleHeaderEventRight1(View view) {
        finish();
    }

    private void initView() {
        gv_piclist = (GridView) findViewById(R.id.gv_piclist);
        tv_picnum = (TextView) findViewById(R.id.tv_picnum);
        btn_complete = (Button) findViewById(R.id.btn_complete);
    }

    private void getSelectedInfos() {
        infoss = new ArrayList<>();
        for (ImageInfo info : imageInfos) {
            if (info.isSelected) {
                infoss.add(info);
            }
        }
        totalCount = infoss.size();
    }

    /**
     * Binds one square cell per entry of imageInfos, and creates the shared BitmapCache held in
     * the field cache.
     */
    class GridAdapter extends BaseAdapter {

        public GridAdapter() {
            cache = new BitmapCache();
        }

        @Override
        public int getCount() {
            return imageInfos == null ? 0 : imageInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return imageInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.xfb_image_item, null);
                viewHolder.img_view=(ImageView) convertView.findViewById(R.id.img_view);
                viewHolder.iv_select=(ImageView) convertView.findViewById(R.id.iv_select);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final ImageInfo imageInfo = imageInfos.get(position);
            // The path is stored as a tag so that the load callback can tell whether a recycled
            // cell still shows this image.
            viewHolder.img_view.setTag(imageInfo.imagePath);

            metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            density = metrics.density;
            // The cell side is a quarter of the screen width after 60dp is reserved for spacing;
            // at 1080px wide and density 3 this gives (1080 - 180) / 4 = 225px.
            int wandh = (int) ((metrics.widthPixels-(60*density))/4);
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(wandh,wandh);
            viewHolder.img_view.setLayoutParams(params);

            cache.displyImage(viewHolder.img_view,imageInfo.thumbnailPath,
                    imageInfo.imagePath,callback);
           // The icon follows membership in infoss, which initdata rebuilds after every toggle.
           if(infoss.contains(imageInfo)){
               if(!infoss.contains(imageInfo)){
                   infoss.add(imageInfo);
               }
               viewHolder.iv_select.setBackgroundResource(R.drawable.xfb_selected);
           }else{
               viewHolder.iv_select.setBackgroundResource(R.drawable.xfb_unselected);
           }

            viewHolder.iv_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Already-added pictures count toward the cap. With havePicNum 1, maxPic 4 and
                    // totalCount 3, 4 >= 4 blocks a new tick, but unticking is still allowed.
                    if (totalCount+havePicNum>=maxPic&&!imageInfo.isSelected) {
                        Utils.toast(mContext,"一次最多只能上传"+maxPic+"张图片");

                    } else {
                        if(imageInfo.isSelected){
                            imageInfo.isSelected = !imageInfo.isSelected;
                            infos.remove(imageInfo);
                            totalCount--;
                        }else{
                            imageInfo.isSelected = !imageInfo.isSelected;
                            infos.add(imageInfo);
                            totalCount++;
                        }
                        // Rebuilds infoss and the badge from the flags, then redraws every cell so
                        // the icons match.
                        initdata();
                        gridAdapter.notifyDataSetChanged();
                    }
                }
            });

            return convertView;
        }


        /**
         * Sets the bitmap only when params[0] equals the view's current tag, so a result that
         * arrives after the cell was reused for another image is dropped.
         */
        BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback(){

            @Override
            public void imageLoad(ImageView imageView, Bitmap bitmap,
                                  Object... params) {
                if (imageView != null && bitmap != null) {
                    String url = (String)params[0];
                    if (url != null
                            && url.equals((String) imageView.getTag())) {
                        imageView.setImageBitmap(bitmap);
                    }
                }

            }};

        public class ViewHolder {
            public ImageView img_view;
            public ImageView iv_select;
        }

    }

}
