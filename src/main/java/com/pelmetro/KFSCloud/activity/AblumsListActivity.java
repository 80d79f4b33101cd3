/*
 * Lists the phone's photo albums in a grid and passes the user's picks back to the screen that
 * opened it. initdata reads the selection limits and already-picked images from the launching
 * Intent, loads the albums through getAblumListHelper, and either fills the grid or shows the
 * empty-state text. Tapping an album opens SelectPicturesActivity with that album's images and the
 * same limits. When that screen returns result code 101, onActivityResult copies its "imageinfo"
 * list into a new Intent and finishes with result 2 or 10. The choice depends on the "isreselect"
 * and "from" extras. initViews must run first, since initdata uses the views it finds.
 */
package com.pelmetro.KFSCloud.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.BaseActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.adapter.GetAblumAdapter;
import com.pelmetro.KFSCloud.entity.AblumInfo;
import com.pelmetro.KFSCloud.entity.ImageInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册列表
 */
public class AblumsListActivity extends BaseActivity {
    private int from;
    private GridView gridview;
    private TextView tv_no;
    private getAblumListHelper helper;
    List<AblumInfo> dataList = new ArrayList<AblumInfo>();

    /**
     * Count of images already chosen, read from the "picnum" extra and passed on unchanged to
     * SelectPicturesActivity.
     */
    private int havePicNum = 0;//已选择的图片数
    private int maxpic;//最多可选择的图片数
    private ArrayList<ImageInfo> picturelists = new ArrayList<ImageInfo>();//已选择的图片数组列表
    /**
     * 0 or 1 chooses which result code is sent back; with any other value, a 101 result is ignored
     * and the screen stays open.
     */
    private int isReselect = 0;//是否是重新选择图片
    private int speech = 0;
    private int max_pic = 9;//最大9图

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xfb_ablums_list);
        initViews();
        initdata();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, not requestCode, so any child result with code 101 is
        // forwarded.
        if (resultCode == 101) { // 照片
            if ((isReselect == 0)) {
                // Example: isreselect 0 with from 2 returns code 2, isreselect 0 with from 0
                // returns 10, and isreselect 1 always returns 2.
                if (from == 2) {
                    Intent intent = new Intent();
                    intent.putExtra("imageinfo", (ArrayList<ImageInfo>) data
                            .getSerializableExtra("imageinfo"));
                    setResult(2, intent);
                    finish();
                } else {

                    Intent intent = new Intent();
                    intent.putExtra("imageinfo", (ArrayList<ImageInfo>) data
                            .getSerializableExtra("imageinfo"));
                    setResult(10, intent);
                    finish();
                }
            } else if (isReselect == 1) {

                Intent intent = new Intent();
                intent.putExtra("imageinfo", (ArrayList<ImageInfo>) data
                        .getSerializableExtra("imageinfo"));
                setResult(2, intent);
                finish();
            }

        }

    }

    private void initdata() {
        isReselect = getIntent().getIntExtra("isreselect", 0);
        from = getIntent().getIntExtra("from", 0);
        havePicNum = getIntent().getIntExtra("picnum", 0);//取已选择的图片数
        // If the caller gives no "maxpic", the limit defaults to 4.
        maxpic = getIntent().getIntExtra("maxpic", 4);//取最大可选择的照片数
        speech = getIntent().getIntExtra("speech", 0);
        picturelists = (ArrayList<ImageInfo>) getIntent().getSerializableExtra("picturelist");
        helper = new getAblumListHelper();
        helper.init(getApplicationContext());
        dataList = helper.getImagesBucketList(false);

        if (dataList != null && dataList.size() != 0) {
            gridview.setVisibility(View.VISIBLE);
            tv_no.setVisibility(View.GONE);
            // A ColorDrawable with color 0 is fully transparent, so tapped grid cells show no
            // selector highlight.
            gridview.setSelector(new ColorDrawable(0));

            GetAblumAdapter getAblumAdapter = new GetAblumAdapter(this,
                    dataList, getApplicationContext());
            gridview.setAdapter(getAblumAdapter);
        } else {
            gridview.setVisibility(View.GONE);
            tv_no.setVisibility(View.VISIBLE);
        }

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                Intent intent = new Intent(AblumsListActivity.this,
                        SelectPicturesActivity.class);
                // Sends only the tapped album's image list and name; the limits and current picks
                // go along so the picker can enforce the maximum.
                intent.putExtra("imagelist", (Serializable) dataList
                        .get(position).imageList);
                intent.putExtra("ablumname", dataList.get(position).bucketName);
                intent.putExtra("picnum", havePicNum);//取已选择的图片数
                intent.putExtra("picturelist", picturelists);//取已选择的图片数组列表
                intent.putExtra("maxpic", maxpic);//取最大可选择的照片数
                intent.putExtra("speech", speech);
                // Request code 100 starts the picker; its reply comes back through
                // onActivityResult above.
                AblumsListActivity.this.startActivityForResult(intent, 100);
            }
        });

    }

    private void initViews() {
        gridview = (GridView) this.findViewById(R.id.gridview);
        tv_no = (TextView) findViewById(R.id.tv_no);
        LinearLayout ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);

        ll_header_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The header's right button closes the screen without calling setResult, so the
                // caller receives no image list.
                finish();
            }
        });
    }

}
