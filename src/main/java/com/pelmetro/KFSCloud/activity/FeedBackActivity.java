/*
 * Collects a complaint or help request with optional pictures and posts it to the server. Tapping
 * a grid cell opens a camera-or-gallery chooser. onActivityResult downsamples the chosen image,
 * rewrites it as JPEG and records its path in infos, then starts UploadTask. UploadTask sends the
 * files and writes the returned URLs into imgUrls, which the grid adapter shows; imgUrls starts
 * with the "upload" placeholder that draws the add cell. On submit, FeedBackAsynTask sends the
 * text, phone, device fields and imgUrls without the placeholder, and closes the screen when the
 * server answers with code 100.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelmetro.KFSCloud.MainActivity;
import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.ImageInfo;
import com.pelmetro.KFSCloud.entity.Result;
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

/**
 * 投诉与帮助界面
 */

public class FeedBackActivity extends MainActivity {

    Button bt_submit;
    EditText et_sugesion;
    EditText et_tel;
    String sugestion;
    String tel;
    MyGridView gv_select_pic;

    /**
     * Local paths of images picked since the last upload. UploadTask reads them through getUrls,
     * and they are cleared after each upload result or cancel.
     */
    private ArrayList<ImageInfo> infos = new ArrayList<ImageInfo>();
    /**
     * Grid data source holding uploaded image URLs and the "upload" placeholder. It starts as just
     * the placeholder, so the grid first shows a single add cell.
     */
    private List<String> imgUrls = new ArrayList<String>();
    public UploadAdapter mAdapter;
    private StringBuilder urlsBuilder;
    /**
     * Set to imgUrls.size() - 1 whenever a cell is tapped, which is the number of real images
     * while one placeholder is present.
     */
    private int picNum = 0;
    /**
     * Shared by both decode paths; inSampleSize is copied from size before every decode attempt.
     */
    private BitmapFactory.Options options = new BitmapFactory.Options();
    /**
     * Output file for the camera shot, set whenever a chooser item is picked. After a gallery pick
     * it is repointed at the copied file.
     */
    private File tempFile;
    /**
     * Decode sample size, normally 1. For files over 1 MiB it becomes the size in MiB rounded up,
     * so a 2.5 MiB file gives 3. It rises by one after each OutOfMemoryError and is reset to 1
     * after a successful decode.
     */
    private int size = 1;
    /**
     * Last OutOfMemoryError from a decode attempt, or null; both retry loops repeat while it is
     * non-null.
     */
    private Error error;
    private Bitmap bitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_feed_back, true);
        setTitle("投诉与帮助");
        // initView must run before initData, because initData attaches the adapter to the grid
        // view found in initView.
        initView();
        initData();
        registerListener();
    }

    private void initData() {
        // The placeholder is added before the adapter is attached, so the first layout already has
        // the add-picture cell.
        imgUrls.add("upload");
        mAdapter = new UploadAdapter();
        gv_select_pic.setAdapter(mAdapter);
    }

    private void initView() {
        bt_submit = (Button) findViewById(R.id.bt_submit);
        gv_select_pic = (MyGridView) findViewById(R.id.gv_select_pic);
        et_sugesion = (EditText) findViewById(R.id.et_sugesion);
        et_tel = (EditText) findViewById(R.id.et_tel);
        // Prefills the phone from the logged-in user. Otherwise only a hint is set, and the submit
        // check rejects the empty field.
        if (mApp.getUserInfo()!=null&&!StringUtils.isNullOrEmpty(mApp.getUserInfo().PassportPhone)) {
            et_tel.setText(mApp.getUserInfo().PassportPhone);
        } else {
            et_tel.setHint("请输入您的手机号");
        }
    }

    private void registerListener() {
        // Only the submit button goes through onClick; grid cell clicks are wired inside the
        // adapter.
        bt_submit.setOnClickListener(this);
    }

    /**
     * 选择拍照或者相册来获取图片
     */
    public void choosePicDialog() {
        String[] items = new String[]{"拍照", "相册"};
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("请选择")
                .setItems(items, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Fetched for both choices: the camera writes its photo here, and the
                        // gallery branch of onActivityResult stops when it is null.
                        tempFile = AlbumAndComera.getTempPath();
                        switch (which) {
                            case 0:
                                if (tempFile == null) {
                                    Utils.toast(mContext, "sd卡不可用");
                                    return;
                                }
                                // Request code 0 is handled by the camera branch of
                                // onActivityResult.
                                startActivityForResult(IntentUtils.createShotIntent(tempFile), 0);
                                break;
                            case 1:
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.setType("image/*");
                                // Request code 1 is handled by the gallery branch of
                                // onActivityResult.
                                startActivityForResult(Intent.createChooser(intent, null), 1);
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
        // Any non-cancelled result for request 0 counts as a shot. Everything else reaches the
        // else branch, where only a gallery result carrying data does anything.
        if (requestCode == 0 && resultCode != RESULT_CANCELED) {
            // onActivityResult runs on the UI thread, so runOnUiThread runs this Runnable at once.
            // AlbumAndComera.imagePath is therefore set before it is read after the block.
            runOnUiThread(new Runnable() {
                private String photourl;

                public void run() {
                    bitmap = null;
                    // When tempFile is null, its path is read back through ShareUtils instead.
                    if (tempFile == null) {
                        photourl = new ShareUtils(mContext)
                                .getStringForShare("tempfilepath", "tempFiepath");
                        tempFile = new File(photourl);
                    }
                    // An empty or missing file changes nothing, so the ImageInfo added below takes
                    // whatever AlbumAndComera.imagePath already held.
                    if (tempFile.length() <= 0) {

                    } else {
                        if (tempFile.length() > 1024 * 1024) {
                            size = (int) Math
                                    .ceil(1.0f * tempFile.length()
                                            / (1024 * 1024));

                        }
                        // RGB_565 uses two bytes per pixel instead of four, halving the decoded
                        // bitmap's memory.
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        // Each OutOfMemoryError raises size by one and decodes again at a coarser
                        // sample; the loop ends at the first attempt that does not throw.
                        do {
                            try {
                                options.inSampleSize = size;
                                try {
                                    // Rotates the file on disk before it is decoded; I/O failures
                                    // here are only logged, and decoding goes ahead.
                                    AlbumAndComera.rotate90(tempFile
                                            .getAbsolutePath());
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                bitmap = ImageUtils.fitSizeImg(tempFile
                                        .getAbsolutePath());
                                // Replaces the fitSizeImg result, so the bitmap kept is the
                                // sampled decode of the file.
                                bitmap = BitmapFactory.decodeFile(
                                        tempFile.getAbsolutePath(), options);
                                error = null;
                                // Reset so the next picked image starts again from full
                                // resolution.
                                size = 1;
                            } catch (OutOfMemoryError e) {

                                error = e;
                                size++;
                            } finally {
                                // Breaks out of the loop from the finally block once an attempt
                                // has succeeded.
                                if (error == null) {
                                    break;
                                }
                            }

                        } while (error != null);
                        try {
                            if (bitmap != null) {
                                // Overwrites the shot with an 80-quality JPEG of the decoded
                                // bitmap, then records its path for the ImageInfo below.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
                                        new FileOutputStream(tempFile));
                                AlbumAndComera.imagePath = tempFile
                                        .getAbsolutePath();
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            // A failed write shows a toast and ends only the Runnable.
                            Utils.toast(mContext, "未获取到拍摄照片");
                            return;
                        }
                    }
                }
            });
            ImageInfo info = new ImageInfo();
            info.imagePath = AlbumAndComera.imagePath;
            infos.add(info);

        } else {
            if (data != null && data.getData() != null && requestCode == 1) {
                Uri uri = data.getData();
                if (uri != null) {
                    // Document-provider URIs become file URIs when ImageCutUtils resolves a path.
                    // Other URIs are kept and read through the ContentResolver.
                    if (uri.toString().contains("/document")) {
                        String realPath = ImageCutUtils.getPath(mContext, uri);
                        if (realPath != null) {
                            uri = Uri.fromFile(new File(realPath));
                        }
                    }
                }

                // The picked URI's string must pass AlbumAndComera.isImage, or a format toast is
                // shown and nothing is added.
                if (!AlbumAndComera.isImage(uri.toString())) {
                    Utils.toast(mContext, "图片格式不正确!");
                    return;
                }
                // tempFile was set when the chooser item was picked; without it the gallery image
                // is not processed.
                if (tempFile == null) {
                    Utils.toast(mContext, "sd卡不可用");
                    return;
                }
                bitmap = null;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                // The same retry scheme as the camera path, but the stream is reopened and copied
                // on each pass. Any failure other than OutOfMemoryError returns from the method,
                // so no image is added and no upload starts.
                do {
                    try {
                        error = null;
                        ContentResolver cr = mContext.getContentResolver();
                        InputStream in = cr.openInputStream(uri);
                        // Copies the content into a local file so it can be rotated, decoded and
                        // overwritten in place.
                        String filepath = AlbumAndComera.convertStream2File(in);
                        UtilsLog.i("zhm", "filepath====" + filepath);
                        if (new File(filepath).length() > 1024 * 1024) {
                            size = (int) Math.ceil(1.0f
                                    * new File(filepath).length()
                                    / (1024 * 1024));
                        }
                        options.inSampleSize = size;
                        // The rotation is applied only on API levels below 24.
                        if (Build.VERSION.SDK_INT < 24) {
                            AlbumAndComera.rotate90(filepath);
                        }
                        bitmap = ImageUtils.fitSizeImg(filepath);
                        bitmap = BitmapFactory.decodeFile(filepath, options);
                        if (bitmap != null) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(filepath));
                        }
                        AlbumAndComera.imagePath = filepath;
                        // tempFile now points at the local copy rather than the camera target.
                        tempFile = new File(filepath);
                        error = null;
                        size = 1;
                        // Leaves the loop after the first successful pass.
                        break;
                    } catch (OutOfMemoryError e) {
                        error = e;
                        size++;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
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

        }

        // Starts an upload after each pick. Because infos is cleared when an upload ends or is
        // cancelled, it holds only images picked since then.
        if (infos != null && infos.size() > 0) {
            new UploadTask().execute();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_submit:
                // Both values are stored in fields because FeedBackAsynTask reads them on its
                // background thread.
                sugestion = et_sugesion.getText().toString();
                tel = et_tel.getText().toString();
                UtilsLog.i("zhm", "sugestion==" + sugestion);
                UtilsLog.i("zhm", "tel==" + tel);
                UtilsLog.i("zhm", "subImageUrls===" + imgUrls.toString().replace(", upload", ""));
                // The description is checked before the phone, so only one missing-field toast
                // appears at a time.
                if (StringUtils.isNullOrEmpty(sugestion)) {
                    Utils.toast(mContext, "请输入问题和意见描述");
                } else if (StringUtils.isNullOrEmpty(tel)) {
                    Utils.toast(mContext, "请输入您的手机号");
                } else {
                    //提交反馈信息
                    new FeedBackAsynTask().execute();
                }

                break;
        }
    }


    /**
     * Sends the feedback form off the UI thread. A null result, from an exception or an empty
     * parse, is reported as a network failure.
     */
    class FeedBackAsynTask extends AsyncTask<Void, Void, Result> {

        @Override
        protected Result doInBackground(Void... params) {
            Result result = null;
            HashMap<String, String> map = new HashMap<String, String>();
            // Every entry in this map is sent as a request parameter to storebugs.aspx, including
            // the fixed page value and the empty email, address and ostype.
            map.put("page", "1102");
            if (mApp.getUserInfo() != null) {
                map.put("city", mApp.getUserInfo().BCity);
                map.put("username", mApp.getUserInfo().PassportNickname);
            } else {
                // Fallback city and an empty username when no user is logged in.
                map.put("city", "北京");
                map.put("username", "");
            }
            map.put("comment", sugestion);
            map.put("email", "");
            map.put("tel", tel);
            map.put("address", "");
            map.put("mobilemodel", Apn.model);
            map.put("mobilesystem", Apn.osVersion);
            map.put("mobileversion", Apn.version);
            map.put("mobileproduct", Build.MANUFACTURER);
            map.put("mobilenetwork", Apn.conn_mode);
            map.put("imei", Apn.imei);
            map.put("ostype", "");
            // Strips the placeholder from the list's string form: [a, b, upload] becomes "[a, b]"
            // and [upload] alone becomes "[]".
            map.put("imageurl", imgUrls.toString().replace(", upload", "").replace("[upload]", "[]"));//去掉上传占位项
            try {
                // Requests the interface and maps the XML reply onto Result; any exception leaves
                // result null.
                result = HttpApi.getBeanByPullXml("interface/storebugs.aspx", map, Result.class);
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Result result) {
            super.onPostExecute(result);
            if (result != null) {
                // Only code "100" counts as success and closes the screen; otherwise the server
                // message is shown and the form stays open.
                if ("100".equals(result.result)) {
                    Utils.toast(mContext, result.message);
                    finish();
                } else {
                    Utils.toast(mContext, result.message);
                }
            } else {
                Utils.toast(mContext, "网络不给力");
            }
        }
    }

    /**
     * Builds the upload list from infos in pick order, passing each imagePath as it stands.
     */
    private ArrayList<String> getUrls() {

        ArrayList<String> urlsList = new ArrayList<String>();
        if (infos != null) {
            for (ImageInfo info : infos) {
                String path = info.imagePath;
                urlsList.add(path);
            }
        }
        UtilsLog.i("zhm", "urlsList===" + urlsList);
        return urlsList;
    }

    /**
     * Uploads the files listed in infos behind a progress dialog and, on success, puts the
     * returned URLs into imgUrls and rebuilds the grid.
     */
    private class UploadTask extends
            AsyncTask<String, Void, ArrayList<String>> {

        private Dialog mProcessDialog;
        /**
         * Set in onCancelled; doInBackground and onPostExecute skip their work when it is true.
         */
        private boolean isCancel;

        @Override
        protected ArrayList<String> doInBackground(String... params) {
            ArrayList<String> url = null;
            if (!isCancel) {
                try {
                    // Any exception leaves url null, which onPostExecute reports as an upload
                    // failure.
                    url = HttpApi.uploadFiles(getUrls(), "pic");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return url;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProcessDialog = Utils.showProcessDialog(mContext, "正在上传图片...");
            // Dismissing the dialog, for example with the back key, cancels the task.
            mProcessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    UploadTask.this.cancel(true);
                }
            });
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            super.onPostExecute(result);
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
            }
            // No UI work is done once the activity is finishing or the task was cancelled.
            if (isCancel || isFinishing()) {
                return;
            }
            if (result == null
                    || result.equals("")
                    || result.size() == 0) {
                mProcessDialog.dismiss();
                Utils.toast(mContext, "上传图片失败");
            } else {
                UtilsLog.i("zhm", "url===" + result.get(0));
                urlsBuilder = new StringBuilder();
                // Each pass removes the head of imgUrls and appends result.get(0). With one
                // returned URL, [upload] becomes [url].
                for (int i = 0; i < result.size(); i++) {
                    if (imgUrls.size() != 0) {
                        imgUrls.remove(0);
                    }
                    imgUrls.add(result.get(0));
                    UtilsLog.i("zhm", "imgUrls===" + imgUrls + "");
                }
                // A fresh adapter is set so the grid redraws from the updated imgUrls.
                mAdapter = new UploadAdapter();
                gv_select_pic.setAdapter(mAdapter);
            }
            // Cleared on both success and failure, so the next pick uploads only new images.
            infos.clear();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Flags the task and drops the pending paths so a later upload does not resend them.
            cancel(true);
            isCancel = true;
            infos.clear();
        }
    }

    /**
     * Shows one cell per imgUrls entry. Tapping a cell's image opens the chooser, and its delete
     * icon removes that entry from the list.
     */
    private class UploadAdapter extends BaseAdapter {
        /**
         * Shared across getView calls and reassigned at the start of each call; the listeners
         * capture position, not the holder.
         */
        private ViewHolder holder;

        private class ViewHolder {
            ImageView iv_item;
            ImageView iv_delete;

        }

        @Override
        public int getCount() {
            UtilsLog.i("zhm", "count===" + imgUrls.size());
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
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.pic_upload_item, null);
                holder.iv_item = (ImageView) convertView.findViewById(R.id.iv_item);
                holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Each entry, placeholder included, is passed to the loader as a string together with
            // R.drawable.pic_upload.
            LoaderImageExpandUtil.displayImage(imgUrls.get(position), holder.iv_item, R.drawable.pic_upload);
            UtilsLog.i("zhm", "imgurls===" + imgUrls.toString());
            // Hides the delete icon on the last cell while the placeholder is in the list.
            if (imgUrls.contains("upload") && position == imgUrls.size() - 1) {
                holder.iv_delete.setVisibility(View.GONE);
            }

            holder.iv_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Records how many entries precede the last one before the chooser opens.
                    picNum = imgUrls.size() - 1;
                    UtilsLog.i("zhm", "adapter中picNum====" + picNum);
                    choosePicDialog();
                }
            });

            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Appends a placeholder before removing the tapped entry, so the count stays
                    // the same and the grid keeps an add cell; deleting position 0 of [a, b] gives
                    // [b, upload].
                    imgUrls.add("upload");
                    imgUrls.remove(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

    }
}
