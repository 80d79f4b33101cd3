/*
 * Shows the signed-in user's profile and lets them log out or replace their avatar. On creation,
 * views are bound, filled from the app's cached user info and from a MineInfoEntity passed in the
 * launching intent under "info", and then click handlers are attached. Tapping the photo opens a
 * bottom menu that starts either the camera (request 101) or an album picker (request 102).
 * onActivityResult shrinks and recompresses the chosen picture into a file and hands it to
 * AlbumAndComera's clip step. When the clip returns successfully, UploadImgAsy runs and then
 * ChangePersonImg; imagePath, tempFile, url, size and options are shared state across these steps.
 */
package com.pelmetro.KFSCloud.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmetro.KFSCloud.BaseActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.LoginResultEntity;
import com.pelmetro.KFSCloud.entity.MineInfoEntity;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.AlbumAndComera;
import com.pelmetro.KFSCloud.utils.ImageCutUtils;
import com.pelmetro.KFSCloud.utils.ImageUtils;
import com.pelmetro.KFSCloud.utils.IntentUtils;
import com.pelmetro.KFSCloud.utils.ShareUtils;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.view.BottomPopWindowLogin;
import com.pelmetro.KFSCloud.view.RemoteImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MineInfoActivity extends BaseActivity {
    /**
     * Menu labels for the photo pop-up: take a picture, choose from the phone album, cancel. Only
     * the first two are passed to the pop-up, and item position 0 or 1 selects the camera or the
     * album in showSelectDialog.
     */
    public static final String[] ITEM = {"拍照",
            "从手机相册选择",
            "取消"
    };
    /**
     * Profile sent by the caller in the "info" extra; when it is null, most rows keep whatever the
     * layout defines.
     */
    MineInfoEntity data;
    /**
     * Project status from user info; "2" is the only value for which a non-personal account shows
     * its first project name.
     */
    String status;
    /**
     * Path of the image last prepared for upload; set after decoding and again from tempFile when
     * the clip returns, then read by UploadImgAsy on its worker thread.
     */
    private String imagePath;
    /**
     * Address returned by the upload, read by ChangePersonImg as the new avatar value.
     */
    private String url = "";
    Bitmap bitmap;
    /**
     * A single Options object is reused by every decode: inPreferredConfig is set to RGB_565
     * before each loop, and inSampleSize is copied from size on each attempt.
     */
    BitmapFactory.Options options = new BitmapFactory.Options();
    /**
     * File the camera writes into and that the clip step and upload read; it is replaced by
     * getTempPath on every menu choice and by the copied file in the album flow.
     */
    private File tempFile;
    /**
     * Non-null only right after an OutOfMemoryError; the decode loops use it to choose between
     * retrying and stopping.
     */
    private Error error = null;
    /**
     * Raised by one on each OutOfMemoryError and reset to 1 once a decode returns, so the next
     * picture starts from the original scale again.
     */
    private int size = 1;//bitmap缩放比例 1表示原始比例
    /**
     * Compared as text through type + "", so a null value becomes "null" and is handled like any
     * type other than "1".
     */
    Long type;
    /**
     * Views must be found before initData writes into them and before listeners are attached,
     * which fixes the order of these three calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_mine_info);
        initView();
        initData();
        registerListener();
    }

    /**
     * Binds the view fields declared further down; every id must exist in activity_new_mine_info,
     * or the later setText and setVisibility calls throw NullPointerException.
     */
    private void initView() {
        iv_photo = (RemoteImageView) findViewById(R.id.iv_photo);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_name_user = (TextView) findViewById(R.id.tv_name_user);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_num_person = (TextView) findViewById(R.id.tv_num_person);
        tv_floor = (TextView) findViewById(R.id.tv_floor);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_exit = (TextView) findViewById(R.id.tv_exit);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_register_city = (TextView) findViewById(R.id.tv_register_city);
        title_tv_left = (TextView) findViewById(R.id.title_tv_left);

        tv_company_name = (TextView) findViewById(R.id.tv_company_name);

        rl_company_name = (RelativeLayout) findViewById(R.id.rl_company_name);
        rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
        rl_num_person = (RelativeLayout) findViewById(R.id.rl_num_person);
        rl_floor = (RelativeLayout) findViewById(R.id.rl_floor);
        rl_city = (RelativeLayout) findViewById(R.id.rl_city);

        rl_name = (RelativeLayout) findViewById(R.id.rl_name);

    }

    /**
     * Type "1" shows the personal name row, and every other type shows the company name row
     * instead.
     */
    private void initData() {

        type = mApp.getUserInfo().customerType;
        status=mApp.getUserInfo().ProjectStatus;

        if ("1".equals(type + "")) {
        	rl_name.setVisibility(View.VISIBLE);
        	rl_company_name.setVisibility(View.GONE);
        	tv_title.setText("我的资料");
        }else{
        	rl_name.setVisibility(View.GONE);
        	rl_company_name.setVisibility(View.VISIBLE);
        	tv_title.setText("我的资料");
        }
        // These two values come from cached user info and are set even when no profile was passed
        // in.
        tv_num_person.setText(mApp.getUserInfo().customerId);
        tv_register_city.setText(mApp.getUserInfo().BCity);

        data = (MineInfoEntity) getIntent().getSerializableExtra("info");
        if (data != null) {
            // Each absent or empty string shows a placeholder: "--" for the user name and an empty
            // text for the other rows.
            if (!StringUtils.isNullOrEmpty(data.passportUserName)) {
                tv_name_user.setText(data.passportUserName);
            } else {
                tv_name_user.setText("--");
            }
            if (!StringUtils.isNullOrEmpty(data.registerTime)) {
                tv_time.setText(data.registerTime);
            } else {
                tv_time.setText("");
            }
            // Avatar precedence: the profile's address first, then the cached PassportAvartar,
            // then the bundled welcome_icon_person drawable.
            if (!StringUtils.isNullOrEmpty(data.profileUrl)) {
                String url = data.profileUrl;
                iv_photo.setImage(url, R.drawable.welcome_icon_person, true);
            } else if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().PassportAvartar)) {
                String url = mApp.getUserInfo().PassportAvartar;
                 iv_photo.setImage(url, R.drawable.welcome_icon_person, true);
            } else {
                int r = R.drawable.welcome_icon_person;
                iv_photo.setImageResource(r);
            }
            if (!StringUtils.isNullOrEmpty(data.city)) {
                tv_city.setText(data.city);
            } else {
                tv_city.setText("");
            }
            if (!StringUtils.isNullOrEmpty(data.passportMobile)) {
                tv_phone.setText(data.passportMobile);
            } else {
                tv_phone.setText("");
            }
            if (!StringUtils.isNullOrEmpty(data.name)) {
                tv_name.setText(data.name);
            } else {
                tv_name.setText("");
            }
            // The company row reuses data.name; only one of the name rows is visible, depending on
            // the type chosen above.
            if (!StringUtils.isNullOrEmpty(data.name)) {
                tv_company_name.setText(data.name);
            } else {
                tv_company_name.setText("");
            }

            // Personal accounts take the project name from cached user info; other accounts show
            // the profile's first project only when status is "2" and the list is non-empty, and a
            // blank text otherwise.
            if("1".equals(type+"")){
            	tv_floor.setText(mApp.getUserInfo().ProjName);
            }else{
            	 if ("2".equals(status)&&data.projects!=null&& data.projects.size() > 0) {
                     if (!StringUtils.isNullOrEmpty(data.projects.get(0).projName)) {
                         tv_floor.setText(data.projects.get(0).projName);
                     } else {
                         tv_floor.setText("");
                     }
                 } else {
                     tv_floor.setText("");
                 }
            }
           
        }

    }

    /**
     * The activity itself is the listener, so all three clicks arrive in onClick below.
     */
    private void registerListener() {
        tv_exit.setOnClickListener(this);
        title_tv_left.setOnClickListener(this);
        iv_photo.setOnClickListener(this);
    }

    /**
     * Masks part of a string: when phone has exactly length characters, the characters from begin
     * up to end are replaced by xing; any other length is returned unchanged. Example:
     * ("13812345678", 11, 3, 7, "****") returns "138****5678". begin and end must satisfy 0 <=
     * begin <= end <= length.
     */
    private String setSide(String phone,int length,int begin,int end,String xing){

        if (phone.toString().length() == length) {
            phone =phone.toString().substring(0,begin)+xing+phone.toString().substring(end, length);
        }
        return phone;
    }


    TextView tv_name, tv_phone, tv_name_user, tv_num_person, tv_floor, tv_city, tv_exit, tv_time, tv_register_city, title_tv_left,tv_title,tv_company_name;
    RemoteImageView iv_photo;

    RelativeLayout rl_company_name,rl_name,rl_phone,rl_num_person,rl_floor,rl_city;

    @Override
    public void onClick(View v) {
        // Created before the switch so that the exit dialog's positive-button listener can capture
        // it.
        Intent intent = new Intent();
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_tv_left:
                finish();
                break;
            case R.id.tv_exit:           //退出登录
                new AlertDialog.Builder(this)
                        .setTitle("确定要退出吗？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // After mApp.exitApp, the login screen is started with NEW_TASK
                                // and CLEAR_TASK, which removes every activity in the task so Back
                                // cannot return here.
                                mApp.exitApp();
                                intent.setClass(mContext, LoginNewActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            }
                        }).show();
                break;
            case R.id.iv_photo:
                showSelectDialog();
                break;
        }
    }

    private void showSelectDialog() {
        bottomPopWindow = new BottomPopWindowLogin(mContext, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                bottomPopWindow.dismiss();
                // A fresh temp file is requested for each choice, including the album one, where
                // its non-null value later serves as the check that storage is available.
                tempFile = AlbumAndComera.getTempPath();
                switch (position) {
                    case 0:
                        if (tempFile == null) {
                            Utils.toast(mContext, "sd卡不可用");
                        } else {
                            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            Uri uri = Uri.fromFile(tempFile);
                            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            // The camera writes the full picture to tempFile through EXTRA_OUTPUT,
                            // which is why branch 101 never reads the returned intent.
                            startActivityForResult(captureIntent, 101);
                        }
                        break;
                    case 1:
                        startActivityForResult(IntentUtils.createAlbumIntent(), 102);
                        break;
                }
            }
        }, ITEM[0], ITEM[1]);
        // The cast requires mContext to be this activity.
        bottomPopWindow.showAtLocation(((MineInfoActivity) mContext).getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }

    public BottomPopWindowLogin bottomPopWindow;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        getWindow().getDecorView().invalidate();

        if (requestCode == 101 && resultCode == RESULT_OK) {
            // onActivityResult already runs on the UI thread, so runOnUiThread executes this
            // Runnable immediately, and the decoding and compression block the UI.
            runOnUiThread(new Runnable() {
                private String photourl;

                @Override
                public void run() {

                    bitmap = null;
                    // tempFile is null when the activity was recreated while the camera app was
                    // open; the path is then read back through ShareUtils.
                    if (!(tempFile != null)) {
                        photourl = new ShareUtils(mContext).getStringForShare("tempfilepath", "tempFiepath");
                        tempFile = new File(photourl);
                    }
                    // An empty or missing file skips all processing and goes straight to the clip
                    // step.
                    if (tempFile.length() > 0) {
                        // 大于1M处理压缩
                        if (tempFile.length() > 1024 * 1024) {
                            // Sample size is the file size in megabytes, rounded up: a 2.5 MB file
                            // (2621440 bytes) gives ceil(2.5) = 3.
                            size = (int) Math.ceil((float) tempFile.length() / (1024 * 1024));
                        }
                        // android默认ARGB_8888，RGB_565每像素占用更少，可降低内存占用
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        // An OutOfMemoryError sets error and raises size, and the loop decodes
                        // again with the larger sample; success, or any other exception, falls
                        // through to compression and leaves the loop.
                        while (true) {
                            try {
                                error = null;
                                options.inSampleSize = size;
                                // AlbumAndComera.rotate90 is applied to the file only below API
                                // level 24, and it is applied again on every retry.
                                if (Build.VERSION.SDK_INT < 24) {
                                    AlbumAndComera.rotate90(tempFile.getAbsolutePath());
                                }
                                bitmap = ImageUtils.fitSizeImg(tempFile.getAbsolutePath());

                                bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
                                error = null;
                                size = 1;
                            } catch (OutOfMemoryError e) {
                                error = e;
                                ++size;
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            if (error != null) continue;
                            else try {
                                if (bitmap != null) {
                                    // Rewrites the decoded bitmap into the same file as JPEG at
                                    // quality 80, so the clip step and the upload read the reduced
                                    // image.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(tempFile));
                                    imagePath = tempFile.getAbsolutePath();
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                    // The clip step is launched whether or not the processing above produced a
                    // bitmap.
                    AlbumAndComera.getImageClipIntentBySystem1(Uri.fromFile(tempFile), MineInfoActivity.this, 1, 1, 400, 400, false);
                }
            });
        } else if (requestCode == 102) {
            // This branch does not check resultCode; a picker that returns no data is simply
            // skipped.
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    // Document-provider addresses are resolved to a file path through
                    // ImageCutUtils.getPath; if that returns null, the original address is kept
                    // and opened through the ContentResolver.
                    if (uri.toString().contains("/document")) {
                        String path = ImageCutUtils.getPath(mContext, uri);
                        if (path != null) {
                            uri = Uri.fromFile(new File(path));
                        }
                    }
                }
                // isImage is given the address text, not the file contents.
                if (AlbumAndComera.isImage(uri.toString())) {
                    // A non-null tempFile stands for usable storage, as set in showSelectDialog;
                    // otherwise the storage toast is shown and nothing is processed.
                    if (tempFile != null) {
                        bitmap = null;
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        while (true) {
                            try {
                                error = null;
                                // Each attempt copies the picked stream into a new file via
                                // convertStream2File, sizes the sample from that copy and
                                // overwrites it with a quality-80 JPEG; tempFile is then pointed
                                // at the copy so the clip step and upload use it.
                                ContentResolver cr = mContext.getContentResolver();
                                InputStream input = cr.openInputStream(uri);
                                String path = AlbumAndComera.convertStream2File(input);
                                if (new File(path).length() > 1024 * 1024) {
                                    size = (int) Math.ceil((float) new File(path).length() / (1024 * 1024));
                                }
                                options.inSampleSize = size;

                                if (Build.VERSION.SDK_INT < 24) {
                                    AlbumAndComera.rotate90(path);
                                }
                                bitmap = ImageUtils.fitSizeImg(path);
                                bitmap = BitmapFactory.decodeFile(path, options);
                                if (bitmap != null) {
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(path));
                                }
                                imagePath = path;
                                tempFile = new File(path);
                                error = null;
                                size = 1;
                                break;
                            } catch (OutOfMemoryError e) {
                                error = e;
                                ++size;
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (error == null) {
                                break;
                            }
                        }
                        AlbumAndComera.getImageClipIntentBySystem1(Uri.fromFile(tempFile), MineInfoActivity.this, 1, 1, 400, 400, false);
                    } else {
                        Utils.toast(mContext, "sd卡不可用");
                    }
                } else {
                    Utils.toast(mContext, "图片格式不正确!");
                }
            }
        } else if (requestCode == AlbumAndComera.REQUEST_CLIP) {
            // A resultCode of 0 is RESULT_CANCELED, which only shows the cancelled-upload toast.
            if (resultCode == 0) {
                Utils.toast(mContext, "取消上传");
            } else {
                // Uploads tempFile from whichever branch prepared it; a path that isImage rejects
                // ends without any message.
                imagePath = (tempFile).getAbsolutePath();
                if (AlbumAndComera.isImage(imagePath)) {
                    new UploadImgAsy().execute();
                }
            }
        }

    }

    /**
     * Sends the single file at imagePath through HttpApi.uploadFiles under the field name "pic",
     * off the UI thread, and on success chains to ChangePersonImg.
     */
    class UploadImgAsy extends AsyncTask<Void, Void, ArrayList<String>> {
        private Dialog mDialog;

        @Override
        protected ArrayList<String> doInBackground(Void... params) {
            HashMap<String, String> hashMap = new HashMap<String, String>();


            hashMap.put("city", mApp.getUserInfo().BCity);
            hashMap.put("agentid", mApp.getUserInfo().getPassportID());
            ArrayList<String> url = new ArrayList<String>();
            url.add(imagePath);
            return HttpApi.uploadFiles(url, "pic");
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog is shown before the background work and dismissed in
            // onPostExecute, whatever the outcome.
            mDialog = Utils.showProcessPicDialog(MineInfoActivity.this, "正在上传...", 100);
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            mDialog.dismiss();
            if (!isCancelled()) {
                // A null list or an empty first address counts as failure; otherwise the first
                // address is stored in url before ChangePersonImg starts.
                if (result != null && !result.get(0).equals("")) {
                    url = result.get(0);
                    new ChangePersonImg().execute(result.get(0));
                } else {
                    Utils.toast(mContext, "上传头像失败，请稍后再试!");
                }
            }
        }

    }

    /**
     * Sends the user's passport name and the url field to the profile-edit interface and parses
     * the reply as LoginResultEntity. The string passed to execute is not read here, because url
     * is set before this task starts.
     */
    class ChangePersonImg extends AsyncTask<String, Void, LoginResultEntity> {
        private Dialog mDialog;

        @Override
        protected void onPreExecute() {
            mDialog = Utils.showProcessPicDialog(MineInfoActivity.this, "修改头像...", 100);
            super.onPreExecute();
        }

        @Override
        protected LoginResultEntity doInBackground(String... urls) {
            LoginResultEntity resultEntity = null;
            Map<String, String> map = new HashMap<>();
            map.put("username", mApp.getUserInfo().getPassportUserName());
            map.put("avatar", url);
            try {
                resultEntity = HttpApi.getBeanByPullXml("/interface/interface_userinfo_mod_forbusiness_2015.aspx", map,
                        LoginResultEntity.class);
            } catch (Exception e) {
                // Any exception becomes a null result, which onPostExecute reports as a network
                // error.
                resultEntity = null;
                e.printStackTrace();
            }
            return resultEntity;
        }

        @Override
        protected void onPostExecute(LoginResultEntity result) {
            mDialog.dismiss();
            super.onPostExecute(result);
            if (result != null) {
                // "100" is the only code treated as success; the avatar address in the response,
                // not the uploaded one, is shown and written into the cached user info.
                if ("100".equals(result.return_result)) {
                    iv_photo.setImage(result.avatar, R.drawable.welcome_icon_person, true);
                    mApp.getUserInfo().PassportAvartar = result.avatar;
                } else {
                    Utils.toast(mContext, "修改头像失败,请稍后再试");
                }
            } else {
                Utils.toast(mContext, "网络连接异常，请稍后再试");
            }

            super.onPostExecute(result);
        }

    }
}
