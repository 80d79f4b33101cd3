/*
 * Collects a user's city, real name, ID number, area and front and back ID-card photos, and
 * submits them as an individual qualification request. onCreate picks the user record, then
 * initData either loads an already submitted record read-only through GetIndividualAsy or seeds
 * both photo grids with an "upload" placeholder. Tapping a grid cell opens choosePicDialog. Its
 * camera or gallery result is downscaled and recompressed in onActivityResult, queued in infos and
 * sent by UploadTask, and the returned URL replaces the entry in the list for the side held in
 * uploadType. Submitting validates the form, maps each photo URL to its side and posts the whole
 * form as JSON through PersonAuthTask.
 */
package com.pelmetro.KFSCloud.activity;

import android.app.AlertDialog;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.AuthResultEntity;
import com.pelmetro.KFSCloud.entity.ImageInfo;
import com.pelmetro.KFSCloud.entity.PersonalAuthEntity;
import com.pelmetro.KFSCloud.entity.PersonalIndividualInfo;
import com.pelmetro.KFSCloud.entity.Userinfo;
import com.pelmetro.KFSCloud.net.Apn;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.pelmetro.KFSCloud.utils.AlbumAndComera;
import com.pelmetro.KFSCloud.utils.ImageCutUtils;
import com.pelmetro.KFSCloud.utils.ImageUtils;
import com.pelmetro.KFSCloud.utils.LoaderImageExpandUtil;
import com.pelmetro.KFSCloud.utils.ShareUtils;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.Utils;
import com.pelmetro.KFSCloud.utils.UtilsLog;
import com.pelmetro.KFSCloud.view.BottomPopWindowLogin;
import com.google.gson.Gson;
import com.calderel.telvivel.utils.IntentUtils;
import com.calderel.telvivel.widget.MyGridView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalAuthActivity extends MainActivity {
    private EditText et_city, et_real_name, et_id;
    private String city;
    private String name;
    private String id;
    private TextView tv_submit, tv_select_pic1, tv_select_pic2, tv_area;
    private Intent gIntent;
    public BottomPopWindowLogin bottomPopWindow;
    private ImageView iv_login_top;
    private Userinfo tempUserInfo;
    private String from;
    private MyGridView gv_select_pic1, gv_select_pic2;
    private UploadAdapter mAdapter1;
    private UploadAdapter mAdapter2;
    /**
     * Maps each photo URL to its side (1 or 2). It is rebuilt on every submit and serialized as
     * the entity's identityCardUrl field.
     */
    public HashMap<String, Integer> identityCardUrlMap;
    /**
     * Written whenever a grid cell is tapped, even when that grid is not clickable.
     * UploadTask.onPostExecute reads it to choose which list receives the uploaded URL.
     */
    public int uploadType;// 1 正面 2 反面

    /**
     * These are the same list instances handed to the adapters, so edits made here or in the
     * delete handler show up in the grids. The literal "upload" is a placeholder entry, not a URL,
     * and submit rejects a list that holds only it.
     */
    private List<String> imgUrl1 = new ArrayList<String>();
    private List<String> imgUrl2 = new ArrayList<String>();

    private Dialog dialog;
    private Bitmap bitmap;
    /**
     * Holds the OutOfMemoryError from the latest decode attempt. While it is non-null, the decode
     * loops in onActivityResult run again with a larger sample size.
     */
    private Error error;
    /**
     * Shared by both decode paths. inSampleSize is copied from size on each attempt.
     */
    private BitmapFactory.Options options = new BitmapFactory.Options();
    /**
     * Sample size for decoding. It is set to ceil(bytes / 1 MiB) for files over 1 MiB, raised by
     * one after each OutOfMemoryError, and reset to 1 after a successful decode so the next image
     * starts fresh.
     */
    private int size = 1;
    /**
     * Local image paths waiting to be uploaded. UploadTask clears it when it finishes or is
     * cancelled, so each upload sends only the newly picked image.
     */
    private ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>();
    /**
     * The file the camera writes to, set in choosePicDialog. After a gallery pick it points to the
     * recompressed copy instead.
     */
    private File tempFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmersionView(R.layout.activity_personal_auth);
        // An empty "from" means the caller passed a user record in the "tempInfo" extra; otherwise
        // the application's current user is used.
        from = getIntent().getStringExtra("from");
        gIntent = getIntent();
        if (StringUtils.isNullOrEmpty(from))
            tempUserInfo = (Userinfo) getIntent().getSerializableExtra("tempInfo");
        else
            tempUserInfo = mApp.getUserInfo();
        // Views must be bound first, because the listeners and initData both dereference them.
        initView();
        registerListener();
        initData();
    }

    private void initData() {
        if (StringUtils.isNullOrEmpty(from)) {
            initUpload();
        } else {
            // When BStatus is 3 the form is shown read-only: the stored record is fetched, submit
            // is hidden, the text fields cannot take focus and the area picker is removed.
            if (tempUserInfo.BStatus == 3) {
                new GetIndividualAsy().execute();
                tv_submit.setVisibility(View.GONE);
                et_city.setFocusable(false);
                et_city.setFocusableInTouchMode(false);
                et_real_name.setFocusable(false);
                et_real_name.setFocusableInTouchMode(false);
                et_id.setFocusable(false);
                et_id.setFocusableInTouchMode(false);
                tv_area.setOnClickListener(null);

                // GetIndividualAsy does not fill the city, so the city comes from the
                // application's user info, or is left blank when that value is empty.
                if (!StringUtils.isNullOrEmpty(mApp.getUserInfo().BCity)) {
                    et_city.setText(mApp.getUserInfo().BCity);
                } else {
                    et_city.setText("");
                }
            } else {
                initUpload();
            }
        }
    }

    /**
     * Each list starts with one placeholder entry, and its adapter is clickable so tapping opens
     * the picker. The adapter type (1 or 2) becomes uploadType on tap.
     */
    public void initUpload() {
        imgUrl1.add("upload");
        mAdapter1 = new UploadAdapter(1, imgUrl1, true);
        gv_select_pic1.setAdapter(mAdapter1);

        imgUrl2.add("upload");
        mAdapter2 = new UploadAdapter(2, imgUrl2, true);
        gv_select_pic2.setAdapter(mAdapter2);
    }

    private void registerListener() {
        tv_submit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fields are checked in order, and the first missing one produces a toast and
                // stops the submit.
                city = et_city.getText().toString();
                if (StringUtils.isNullOrEmpty(city)) {
                    Utils.toast(mContext, "请填写所在城市");
                    return;
                }
                name = et_real_name.getText().toString();
                if (StringUtils.isNullOrEmpty(name)) {
                    Utils.toast(mContext, "请填写真实姓名");
                    return;
                }

                id = et_id.getText().toString();
                if (StringUtils.isNullOrEmpty(id)) {
                    Utils.toast(mContext, "请填写并确认证件号");
                    return;
                }

                // A side counts as missing when its list is empty or holds only the placeholder.
                // For example, ["upload"] is rejected, while a list whose single entry is an
                // uploaded URL passes.
                if (imgUrl1.size() < 1 || (imgUrl1.size() == 1 && imgUrl1.get(0).equals("upload"))) {
                    Utils.toast(mContext, "请上传身份证照片（正面）");
                    return;
                }

                if (imgUrl2.size() < 1 || (imgUrl2.size() == 1 && imgUrl2.get(0).equals("upload"))) {
                    Utils.toast(mContext, "请上传身份证照片（反面）");
                    return;
                }

                // If both sides hold the same URL, the second put overwrites the first, leaving a
                // single entry mapped to 2.
                identityCardUrlMap = new HashMap<String, Integer>();
                identityCardUrlMap.put(imgUrl1.get(0), 1);
                identityCardUrlMap.put(imgUrl2.get(0), 2);
                // PersonAuthTask reads city, name, id and identityCardUrlMap from fields, so these
                // must be assigned before execute.
                new PersonAuthTask().execute();
            }
        });

        iv_login_top.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_area.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Positions 0 to 2 match the three labels passed below. Any other position only
                // dismisses the popup and leaves the area text unchanged.
                bottomPopWindow = new BottomPopWindowLogin(mContext, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        bottomPopWindow.dismiss();
                        switch (position) {
                            case 0:
                                tv_area.setText("中国大陆");
                                break;
                            case 1:
                                tv_area.setText("中国香港");
                                break;
                            case 2:
                                tv_area.setText("中国澳门");
                                break;
                        }
                    }
                }, "中国大陆", "中国香港", "中国澳门");
                bottomPopWindow.showAtLocation(((PersonalAuthActivity) mContext)
                        .getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    private void initView() {
        et_city = (EditText) findViewById(R.id.et_city);
        et_real_name = (EditText) findViewById(R.id.et_real_name);
        et_id = (EditText) findViewById(R.id.et_id);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        iv_login_top = (ImageView) findViewById(R.id.iv_login_top);

        tv_select_pic1 = (TextView) findViewById(R.id.tv_select_pic1);
        // Both photo labels start visible, and GetIndividualAsy may hide them when the stored
        // record lacks a picture.
        tv_select_pic1.setVisibility(View.VISIBLE);
        gv_select_pic1 = (MyGridView) findViewById(R.id.gv_select_pic1);
        gv_select_pic1.setFocusable(false);

        tv_select_pic2 = (TextView) findViewById(R.id.tv_select_pic2);
        tv_select_pic2.setVisibility(View.VISIBLE);
        gv_select_pic2 = (MyGridView) findViewById(R.id.gv_select_pic2);
        gv_select_pic2.setFocusable(false);

        tv_area = (TextView) findViewById(R.id.tv_area);
    }


    private class GetIndividualAsy extends AsyncTask<String, Void, PersonalIndividualInfo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created only if none exists and is kept in a field, so onPostExecute
            // and onDestroy can dismiss it.
            if (dialog == null) {
                dialog = Utils.showProcessDialog(mContext, "正在获取数据，请稍后...");
            }
        }

        @Override
        protected PersonalIndividualInfo doInBackground(String... params) {
            PersonalIndividualInfo personalIndividualInfo = null;
            // Sends test=0 along with the sfyt and sfut headers taken from the application's
            // current user.
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("test", "0");
            Map<String, String> heads = Apn.getHeads();
            heads.put("sfyt", mApp.getUserInfo().getSfyt());
            heads.put("sfut", mApp.getUserInfo().getSfutCookie());
            try {
                personalIndividualInfo = HttpApi.HttpGet("qual/individual", hashMap, heads, PersonalIndividualInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return personalIndividualInfo;
        }

        @Override
        protected void onPostExecute(PersonalIndividualInfo result) {
            super.onPostExecute(result);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                // Clearing the field lets a later fetch create a fresh dialog.
                dialog = null;
            }
            if (result != null) {
                UtilsLog.d("url", result.toString());
                // Only code "1" with non-null data fills the form; any other response shows the
                // server's message.
                if (!StringUtils.isNullOrEmpty(result.code) && "1".equals(result.code) && result.data != null) {
                    if (!StringUtils.isNullOrEmpty(result.data.realName)) {
                        et_real_name.setText(result.data.realName);
                    } else {
                        et_real_name.setText("");
                    }

                    // An empty area falls back to mainland China, the first picker option.
                    if (!StringUtils.isNullOrEmpty(result.data.belongArea)) {
                        tv_area.setText(result.data.belongArea);
                    } else {
                        tv_area.setText("中国大陆");
                    }

                    if (!StringUtils.isNullOrEmpty(result.data.identityNumber)) {
                        et_id.setText(result.data.identityNumber);
                    } else {
                        et_id.setText("");
                    }

                    // Both lists are emptied before refilling, so the placeholder or earlier URLs
                    // do not remain next to the stored pictures.
                    if (imgUrl1 != null) {
                        imgUrl1.clear();
                    }
                    if (imgUrl2 != null) {
                        imgUrl2.clear();
                    }

                    // Each picture with a URL is appended to the list for its type ("1" or "2"),
                    // and that grid gets a new non-clickable adapter. A picture with an empty URL
                    // hides its side's label, and a missing or empty picture list hides both
                    // labels.
                    if (result.data.qualIndivdualPictures != null && result.data.qualIndivdualPictures.size() > 0) {
                        for (int i = 0; i < result.data.qualIndivdualPictures.size(); i++) {
                            if (!StringUtils.isNullOrEmpty(result.data.qualIndivdualPictures.get(i).url)) {
                                if ("1".equals(result.data.qualIndivdualPictures.get(i).type)) {
                                    tv_select_pic1.setVisibility(View.VISIBLE);
                                    imgUrl1.add(result.data.qualIndivdualPictures.get(i).url);
                                    mAdapter1 = new UploadAdapter(1, imgUrl1, false);
                                    gv_select_pic1.setAdapter(mAdapter1);
                                }
                                if ("2".equals(result.data.qualIndivdualPictures.get(i).type)) {
                                    tv_select_pic2.setVisibility(View.VISIBLE);
                                    imgUrl2.add(result.data.qualIndivdualPictures.get(i).url);
                                    mAdapter2 = new UploadAdapter(2, imgUrl2, false);
                                    gv_select_pic2.setAdapter(mAdapter2);
                                }
                            } else {
                                if ("1".equals(result.data.qualIndivdualPictures.get(i).type)) {
                                    tv_select_pic1.setVisibility(View.GONE);
                                }
                                if ("2".equals(result.data.qualIndivdualPictures.get(i).type)) {
                                    tv_select_pic2.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        tv_select_pic1.setVisibility(View.GONE);
                        tv_select_pic2.setVisibility(View.GONE);
                    }

                } else {
                    Utils.toast(PersonalAuthActivity.this, result.message);
                }
            } else {
                Utils.toast(PersonalAuthActivity.this, "网络连接异常，请稍后重试");
            }
        }
    }

    /**
     * Shows one cell per entry of a shared URL list. type is the side it belongs to, and isClick
     * decides whether tapping a cell opens the photo picker.
     */
    private class UploadAdapter extends BaseAdapter {
        private List<String> imgUrls;
        private ViewHolder holder;
        public int type;
        private boolean isClick;

        public UploadAdapter(int type, List<String> imgs, boolean isClick) {
            this.type = type;
            this.imgUrls = imgs;
            this.isClick = isClick;
        }

        @Override
        public int getCount() {
            return imgUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return imgUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflated cells keep their views in a ViewHolder set as the tag, so recycled cells
            // skip the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.pic_upload_item, null);
                holder.iv_item = (ImageView) convertView.findViewById(R.id.iv_item);
                holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            LoaderImageExpandUtil.displayImage(imgUrls.get(position), holder.iv_item, R.drawable.pic_upload);

            // The delete icon is hidden on the trailing placeholder cell and in read-only mode.
            // For example, ["upload"] at position 0 shows no delete icon.
            if ((imgUrls.contains("upload") && position == imgUrls.size() - 1) || tempUserInfo.BStatus == 3) {
                holder.iv_delete.setVisibility(View.GONE);
            }

            // uploadType is recorded on every tap, but the picker opens only for clickable
            // adapters.
            holder.iv_item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadType = type;
                    if (isClick)
                        choosePicDialog();
                }
            });

            holder.iv_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The placeholder is appended before the removal so the index stays valid. For
                    // example, ["u"] with position 0 becomes ["u", "upload"] and then ["upload"].
                    imgUrls.add("upload");
                    imgUrls.remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        private class ViewHolder {
            ImageView iv_item;
            ImageView iv_delete;
        }
    }


    //---------------------------------------上传图片---------------------
    public void choosePicDialog() {
        // Item 0 (camera) starts request code 0 and item 1 (gallery) starts request code 1. These
        // codes select the branch in onActivityResult.
        String[] items = {"拍照", "相册"};
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle("请选择")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // tempFile is set for both choices. The gallery branch later aborts with
                        // the SD-card toast if it is null.
                        File tempPath = AlbumAndComera.getTempPath();
                        tempFile = tempPath;
                        switch (which) {
                            case 0:
                                if (tempPath == null)
                                    Utils.toast(mContext, "sd卡不可用");
                                else {
                                    // Starts the capture intent built by IntentUtils for the temp
                                    // file.
                                    startActivityForResult(IntentUtils.createShotIntent(tempPath),
                                            0);
                                }
                                break;
                            case 1:
                                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                                i.setType("image/*");
                                Intent wrapperIntent = Intent.createChooser(i, null);
                                startActivityForResult(wrapperIntent, 1);
                                break;
                        }
                    }
                });
        builder.create();
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // Camera branch. A resultCode of 0 is RESULT_CANCELED, so a cancelled capture skips it.
        if (requestCode == 0 && resultCode != 0) {
            // Called from onActivityResult on the UI thread, runOnUiThread runs this body
            // immediately. That way AlbumAndComera.imagePath is updated before the ImageInfo below
            // reads it.
            runOnUiThread(new Runnable() {
                private String photourl;

                @Override
                public void run() {
                    bitmap = null;
                    if (tempFile == null) {
                        // When tempFile is null, the path is read from ShareUtils under the
                        // "tempfilepath" key.
                        photourl = new ShareUtils(mContext).getStringForShare("tempfilepath", "tempFiepath");
                        tempFile = new File(photourl);
                    }
                    // An empty or missing file skips decoding and rewriting entirely.
                    if (tempFile.length() > 0) {
                        if (tempFile.length() > 1024 * 1024) {
                            // Example: a 2.5 MiB file gives ceil(2.5) = 3 as the sample size. A
                            // file of 1 MiB or less keeps the current size.
                            size = (int) Math.ceil(1f * tempFile.length() / (1024 * 1024));
                        }
                        // RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888,
                        // which halves the decoded bitmap's memory.
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        do {
                            try {
                                options.inSampleSize = size;
                                try {
                                    AlbumAndComera.rotate90(tempFile.getAbsolutePath());
                                } catch (FileNotFoundException e1) {
                                    e1.printStackTrace();
                                } catch (IOException e1) {
                                    e1.printStackTrace();
                                }
                                bitmap = ImageUtils.fitSizeImg(tempFile.getAbsolutePath());
                                bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
                                error = null;
                                size = 1;
                            } catch (OutOfMemoryError e) {
                                error = e;
                                size++;
                            }
                        } while (error != null);
                        try {
                            if (bitmap != null) {
                                // Overwrites the captured file with a JPEG at quality 80 and
                                // records its path for the ImageInfo below.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(tempFile));
                                AlbumAndComera.imagePath = tempFile.getAbsolutePath();
                            }
                        } catch (FileNotFoundException e2) {
                            e2.printStackTrace();
                            Utils.toast(mContext, "未获取到拍摄照片");
                        }
                    }
                }
            });

            // Queues the image for UploadTask, which is started at the end of this method.
            ImageInfo info = new ImageInfo();
            info.imagePath = AlbumAndComera.imagePath;
            infos.add(info);
        } else if (data != null && requestCode == 1) {
            Uri originalUri = data.getData();
            if (originalUri != null) {
                // URIs containing "/document" are resolved to a file path and rebuilt as file
                // URIs. If the path cannot be resolved, the original URI is kept.
                if (originalUri.toString().contains("/document")) {
                    String path = ImageCutUtils.getPath(mContext, originalUri);
                    if (path != null) {
                        originalUri = Uri.fromFile(new File(path));
                    }
                }
            }

            // The image check is made on the URI string. A rejected or null URI shows a toast and
            // leaves without queueing anything.
            if (originalUri == null || !AlbumAndComera.isImage(originalUri.toString())) {
                Utils.toast(mContext, "图片格式不正确!");
                return;
            }
            if (tempFile == null) {
                Utils.toast(mContext, "sd卡不可用");
                return;
            }
            bitmap = null;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            do {
                try {
                    error = null;
                    ContentResolver cr = mContext.getContentResolver();

                    // The content stream is copied into a local file, and the sample size is
                    // derived from the copy's length, as in the camera branch.
                    InputStream in = cr.openInputStream(originalUri);
                    String filePath = AlbumAndComera.convertStream2File(in);
                    UtilsLog.i("zhm", "filepath====" + filePath);
                    if (new File(filePath).length() > 1024 * 1024) {
                        size = (int) Math.ceil(1f * new File(filePath).length() / (1024 * 1024));
                    }
                    options.inSampleSize = size;
                    // Rotation is applied only below API 24.
                    if (Build.VERSION.SDK_INT < 24) {
                        AlbumAndComera.rotate90(filePath);
                    }
                    bitmap = ImageUtils.fitSizeImg(filePath);
                    bitmap = BitmapFactory.decodeFile(filePath, options);
                    if (bitmap != null) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(filePath));
                    }
                    // After a successful decode, both imagePath and tempFile point to the
                    // recompressed copy.
                    AlbumAndComera.imagePath = filePath;
                    tempFile = new File(filePath);
                    error = null;
                    size = 1;
                } catch (OutOfMemoryError e) {
                    error = e;
                    size++;
                } catch (FileNotFoundException e2) {
                    e2.printStackTrace();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } while (error != null);
            ImageInfo info = new ImageInfo();
            info.imagePath = AlbumAndComera.imagePath;
            infos.add(info);
        }
        // An upload starts whenever the queue holds at least one path.
        if (infos != null && infos.size() > 0) {
            new UploadTask().execute();
        }
    }

    /**
     * Returns the queued paths in the order they were added, or an empty list when nothing is
     * queued.
     */
    private ArrayList<String> getUrls() {
        ArrayList<String> arr = new ArrayList<String>();
        if (infos != null)
            for (ImageInfo info : infos) {
                arr.add(info.imagePath);
            }
        return arr;
    }

    private class UploadTask extends AsyncTask<String, Void, ArrayList<String>> {

        private Dialog mProcessDialog;
        private boolean isCancel;

        @Override
        protected ArrayList<String> doInBackground(String... params) {

            ArrayList<String> result = null;
            // Skips the network call once onCancelled has set isCancel, returning null.
            if (!isCancel) {
                try {
                    HashMap<String, String> valuesMap = new HashMap<String, String>();
                    valuesMap.put("city", tempUserInfo.BCity);
                    valuesMap.put("agentid", tempUserInfo.getPassportID());
                    // Sends every queued path through HttpApi.uploadFiles with the name "pic". Any
                    // exception leaves the result null.
                    result = HttpApi.uploadFiles(getUrls(), "pic");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Dismissing the progress dialog calls cancel(true) on this task.
            mProcessDialog = Utils.showProcessDialog(mContext, "正在上传图片...");
            mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            super.onPostExecute(result);
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
            }

            // Nothing is applied after cancellation or while the activity is finishing.
            if (isCancel || isFinishing())
                return;

            // A null or empty result list is reported as a failed upload.
            if (result == null || result.equals("") || result.size() == 0) {
                mProcessDialog.dismiss();
                Utils.toast(mContext, "上传图片失败");
            } else {
                UtilsLog.i("zhm", "url===" + result.get(0));
                // With one returned URL, the list's single entry (the placeholder or an earlier
                // URL) is removed and the URL appended. For example, ["upload"] becomes [url].
                if (uploadType == 1) {
                    for (int i = 0; i < result.size(); i++) {
                        if (imgUrl1.size() != 0)
                            imgUrl1.remove(0);
                        imgUrl1.add(result.get(0));
                    }
                    // The adapter is recreated as clickable, so the side can be replaced by
                    // tapping it again.
                    mAdapter1 = new UploadAdapter(1, imgUrl1, true);
                    gv_select_pic1.setAdapter(mAdapter1);
                } else if (uploadType == 2) {
                    for (int i = 0; i < result.size(); i++) {
                        if (imgUrl2.size() != 0)
                            imgUrl2.remove(0);
                        imgUrl2.add(result.get(0));
                    }
                    mAdapter2 = new UploadAdapter(2, imgUrl2, true);
                    gv_select_pic2.setAdapter(mAdapter2);
                }
            }
            // Emptying the queue keeps already uploaded paths out of the next upload.
            infos.clear();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            cancel(true);
            // Marks the task cancelled for doInBackground and onPostExecute, and drops the queued
            // paths.
            isCancel = true;
            infos.clear();
        }
    }

    //~~~~~~~~~~~~~~~~~~~~~~~~~~~ 发布～～～～～～～～～
    class PersonAuthTask extends AsyncTask<String, Void, AuthResultEntity> {

        private Dialog mProcessDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProcessDialog = Utils.showProcessDialog(mContext, "正在获取数据,请稍后...");
            mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cancel(true);
                }
            });
        }

        @Override
        protected AuthResultEntity doInBackground(String... params) {

            // Headers come from tempUserInfo, which is the record passed in "tempInfo" when the
            // activity was opened without "from".
            Map<String, String> valuesMap = new HashMap<String, String>();
            valuesMap.put("test", "0");
            Map<String, String> heads = Apn.getHeads();
            heads.put("sfut", tempUserInfo.SfutCookie);
            heads.put("sfyt", tempUserInfo.sfyt);

            //序列化为json字符串
            Gson gson = new Gson();
            PersonalAuthEntity entity = new PersonalAuthEntity();
            entity.city = city;
            entity.realName = name;
            entity.identityCard = id;
            entity.belongArea = tv_area.getText().toString();
            // Only the exact mainland-China label sends "1". The Hong Kong and Macau options send
            // "0".
            if ("中国大陆".equals(entity.belongArea)) {
                entity.isNeedVerify = "1";
            } else {
                entity.isNeedVerify = "0";
            }
            entity.identityCardUrl = identityCardUrlMap;
            // The entity, including the URL-to-side map, is serialized by Gson and passed as the
            // request body.
            String gsonStr = gson.toJson(entity);

            AuthResultEntity authResultEntity = null;
            try {
                authResultEntity = HttpApi.HttpGet(UtilsLog.HTTP_HOST_XF,
                        "qual/individual/authe", true, valuesMap, heads, gsonStr,
                        AuthResultEntity.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return authResultEntity;
        }

        @Override
        protected void onPostExecute(AuthResultEntity result) {
            super.onPostExecute(result);
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
            }
            // Only a non-null result from a task that has not been cancelled is acted on.
            if (result != null) {
                if (isCancelled())
                    return;
                if (result != null) {
                    // On success the record takes the submitted name and city and BStatus 3, the
                    // value initData checks for read-only mode. It is then stored in the
                    // application, the chat service is started, the main tab screen opens and this
                    // screen finishes.
                    if ("1".equals(result.code)) {
                        tempUserInfo.displayName = name;
                        tempUserInfo.customerType = 1;
                        tempUserInfo.BCity = city;
                        tempUserInfo.BStatus = 3;
                        mApp.setUserInfo(tempUserInfo);
                        mApp.startChatService(mContext);
                        Intent intent = new Intent(PersonalAuthActivity.this, MainTabActivity.class);
                        startActivity(intent);
                        Utils.toast(PersonalAuthActivity.this, "认证成功");
                        finish();
                    } else {
                        Utils.toast(PersonalAuthActivity.this, result.message);
                    }
                } else {
                    try {
                        Utils.toast(PersonalAuthActivity.this, "网络连接异常，请重试");
                    } catch (Exception e) {
                    }
                }
            }
            super.onPostExecute(result);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the fetch dialog so it does not outlive the destroyed activity's window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
