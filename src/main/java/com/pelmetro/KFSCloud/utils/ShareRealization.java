/*
 * Shows a share popup at the bottom of the Activity and sends each tapped share target to
 * IntentUtils or the clipboard, using the Share given to setShareInfo. When the share's image URL
 * is remote, shareDetail starts a background download that caches the image as a local JPEG, and
 * the next tap swaps that path into shareinfo.imageurl. Each tap stores a channel code and label
 * in fields. onResume and onActivityResult later read them, together with static isShared flags,
 * to stamp today's date into time and reset the flag.
 */
package com.pelmetro.KFSCloud.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;

import com.pelmetro.KFSCloud.R;
import com.pelmetro.KFSCloud.entity.Share;
import com.pelmetro.KFSCloud.manager.image.BitmapManager;
import com.pelmetro.KFSCloud.popupwindow.SharePopupWindowNew;
import com.soufun.xinfang.xfkfs.wxapi.WXEntryActivity;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 分享实现相关
 */
public class ShareRealization {
    private SimpleDateFormat formatter;
    private SharePopupWindowNew popupWindow;
    Activity context;
    /**
     * Local path of the downloaded image, set by ShareAsycnTask.onPostExecute and used at most
     * once by the next tap.
     */
    private String shareImgUrl;
    String isFrom;
    String housetype;
    int currentFalg;
    private boolean share;
    /**
     * Written by each tap and read later by onResume and onActivityResult to tell which share
     * target the user returned from.
     */
    private String time, qrChanel;
    private String groupid;
    /**
     * 分享渠道编号
     */
    public String channel = "", sharetype = "";

    public ShareRealization(Activity context) {
        this.context = context;
    }

    public ShareRealization(Activity context, String housetype, int currentFalg, String sharetype) {
        this.context = context;
        this.housetype = housetype;
        this.currentFalg = currentFalg;
        this.sharetype = sharetype;
    }

    public ShareRealization(Activity context, String housetype, int currentFalg, String sharetype, String groupid) {
        this.context = context;
        this.housetype = housetype;
        this.currentFalg = currentFalg;
        this.sharetype = sharetype;
        this.groupid = groupid;
    }

    public ShareRealization(Activity context, String newcode, String sharetype) {
        this.context = context;
        this.newcode = newcode;
        this.sharetype = sharetype;
    }

    /**
     * Must be called before shareDetail, which reads shareinfo on its first line.
     */
    public void setShareInfo(Share mInfo) {
        this.shareinfo = mInfo;
    }

    public void shareDetail(final String isFrom) {
        this.isFrom = isFrom;
        // Only URLs containing "http" are fetched. The task runs asynchronously, so a tap before
        // it finishes still shares the original URL.
        if (!StringUtils.isNullOrEmpty(shareinfo.imageurl) && shareinfo.imageurl.contains("http")) {
            new ShareAsycnTask().execute(shareinfo.imageurl);
        }
        popupWindow = new SharePopupWindowNew(context, new View.OnClickListener() {
            public void onClick(View v) {
                share = true;
                // Swap in the cached local path once, then clear it so a later tap does not
                // reapply it.
                if (!StringUtils.isNullOrEmpty(shareImgUrl)) {
                    shareinfo.imageurl = shareImgUrl;
                    shareImgUrl = null;
                }
                switch (v.getId()) {
                    case R.id.iv_wxhy://微信
                        channel = "2";
                        qrChanel = "微信好友";
                        formatter = new SimpleDateFormat("yyyy-MM-dd");
                        time = formatter.format(new Date());
                        IntentUtils.shareUtil(context, packageNames[3] + ";3", shareinfo.subject, shareinfo.content.split("http")[0], shareinfo.imageurl, shareinfo.shareurl);
                        popupWindow.dismiss();
                        break;
                    case R.id.iv_pyquan://朋友圈
                        channel = "1";
                        qrChanel = "微信朋友圈";
                        // Here the trimmed content goes in the subject slot and the body is empty.
                        // The same package is selected as above but with the ";4" suffix.
                        IntentUtils.shareUtil(context, packageNames[4] + ";4", shareinfo.content.split("http")[0], "", shareinfo.imageurl, shareinfo.shareurl);
                        popupWindow.dismiss();
                        break;
                    case R.id.iv_txwb://腾讯微博
                        popupWindow.dismiss();
                        break;
                    case R.id.iv_share_sms: //短信
                        channel = "6";
                        qrChanel = "短信";
                        if (!StringUtils.isNullOrEmpty(isFrom)) {
                            formatter = new SimpleDateFormat("yyyy-MM-dd");
                            time = formatter.format(new Date());
                        }
                        // SMS sends content1 only, with no subject, image or link.
                        IntentUtils.shareUtil(context, packageNames[5], "", shareinfo.content1, "", "");
                        popupWindow.dismiss();
                        break;
                    case R.id.iv_qqhy:
                        channel = "4";
                        qrChanel = "QQ好友";
                        IntentUtils.shareToQQ(context, shareinfo.subject, shareinfo.content, shareinfo.imageurl, shareinfo.shareurl);
                        popupWindow.dismiss();
                        break;
                    case R.id.iv_qzone:
                        channel = "5";
                        qrChanel = "QQ空间";

                        formatter = new SimpleDateFormat("yyyy-MM-dd");
                        time = formatter.format(new Date());

                        IntentUtils.shareToQZ(context, shareinfo.subject, shareinfo.content, shareinfo.imageurl, shareinfo.shareurl);
                        popupWindow.dismiss();
                        break;
                    case R.id.iv_copylink://复制链接
                        channel = "7";
                        qrChanel = "复制链接";
                        if (!StringUtils.isNullOrEmpty(isFrom)) {
                            formatter = new SimpleDateFormat("yyyy-MM-dd");
                            time = formatter.format(new Date());
                        }
                        // Copying depends on shareurl being present, while the clipboard receives
                        // content1.
                        if (!StringUtils.isNullOrEmpty(shareinfo.shareurl)) {
                            ClipboardManager cbm = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
                            cbm.setText(shareinfo.content1);
                            Utils.toast(context, "已复制链接");
                        } else {
                            Utils.toast(context, "无房源链接");
                        }
                        popupWindow.dismiss();
                        break;
                    case R.id.btn_cancel:
                        popupWindow.dismiss();
                        break;
                    default:
                        break;
                }

            }
        });
        // Anchored to the decor view, so the popup sits at the bottom centre of the whole window.
        popupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.update();
    }

    /**
     * Read by position: indexes 3 and 4 serve the two share targets above and 5 is the SMS marker.
     * The other entries are not read in this class.
     */
    String[] packageNames = new String[]{"com.sina.weibo", "com.tencent.WBlog", "com.qzone", "com.tencent.mm", "com.tencent.mm", "sms", ".email", "com.tencent.mobileqq"};


    /**
     * Runs getImage off the UI thread and stores the resulting local path, or null on failure, on
     * the UI thread.
     */
    public class ShareAsycnTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return getImage(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            shareImgUrl = result;
        }
    }

    /**
     * Returns a cached file path keyed by the URL's hash, downloading the file first when it is
     * absent. A non-200 response or any exception deletes the partial file and returns null. The
     * whole body is buffered in memory before it is written to disk.
     */
    public String getImage(String urlpath) {
        UtilsLog.i("tt", "----------------" + urlpath);
        BitmapManager bitmapManager = new BitmapManager(context);
        // The same URL always maps to the same name, e.g. a URL whose hashCode is -12345 becomes
        // "-12345.jpg", and an empty URL gives ".jpg".
        String filename = getUrlHashCodeName(urlpath) + ".jpg";
        String qrcode_url = bitmapManager.getRootPath(false) + File.separator + filename;
        File dir = new File(bitmapManager.getRootPath(false));
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(bitmapManager.getRootPath(false), filename);

        // An existing file is returned as is, without checking its contents.
        if (file.exists()) {
            UtilsLog.i("tt", "---------exists------");
            return qrcode_url;
        } else {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                int size = 0;
                URL url = new URL(urlpath);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // The 5000 ms limit applies to connecting only.
                conn.setConnectTimeout(5000);
                if (conn.getResponseCode() == 200) {
                    // 创建输入流
                    InputStream is = conn.getInputStream();
                    ByteArrayOutputStream outStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    while ((len = is.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len);
                        size += len;
                    }
                    fos.write(outStream.toByteArray());
                    outStream.close();
                    is.close();
                    fos.close();
                } else {
                    fos.close();
                    file.delete();
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                UtilsLog.i("tt", "-----------" + e);
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception ignored) {
                    }
                }
                file.delete();
                return null;
            }
        }

        return qrcode_url;
    }

    /**
     * String.hashCode is the same on every run, so cached names stay stable between launches. Null
     * or empty input yields "".
     */
    public static String getUrlHashCodeName(String filePath) {
        if (StringUtils.isNullOrEmpty(filePath)) {
            return "";
        }
        return String.valueOf(filePath.hashCode());
    }

    public void onResume() {
        // Matches on either the code or the label. The static WXEntryActivity.isShared flag is
        // reset after use, so one completed share stamps time only once.
        if (("1".equals(channel) || "2".equals(channel) || "微信朋友圈".equals(qrChanel) || "微信好友".equals(qrChanel)) && WXEntryActivity.isShared) {
            formatter = new SimpleDateFormat("yyyy-MM-dd");
            time = formatter.format(new Date());
            WXEntryActivity.isShared = false;
        }
    }

    String newcode;
    Share shareinfo;


    /**
     * 处理分享
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with data and RESULT_OK go to the Tencent SDK with a BaseUIListener. The
        // date stamp also needs isFrom to be set and a Tencent channel (4 or 5) to have been
        // tapped.
        if (data != null) {
            if (resultCode == Activity.RESULT_OK) {
                BaseUIListener listener = new BaseUIListener(context);
                Tencent.onActivityResultData(requestCode, resultCode, data, listener);
                if (!StringUtils.isNullOrEmpty(isFrom) && ("4".equals(channel) || "5".equals(channel) || "QQ空间".equals(qrChanel) || "QQ好友".equals(qrChanel))) {//QQ空间 QQ好友
                    if (BaseUIListener.isShared) {
                        formatter = new SimpleDateFormat("yyyy-MM-dd");
                        time = formatter.format(new Date());
                        BaseUIListener.isShared = false;
                    }
                }
            }
        }
    }

}
