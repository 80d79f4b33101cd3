/*
 * Sends an outbound call request for a customer and seller via a single shared instance. OutCall
 * records the context and callback, replaces four optional IDs with "" when null, and launches an
 * AsyncTask. The task displays a progress dialog on the UI thread and submits the call fields plus
 * a JSON "Other" block to a host and path selected by UtilsLog.isTest. It parses the XML reply
 * into ZYGW_OutCallInfo, then dismisses the dialog on the UI thread and dispatches the reply's
 * ResultCode to onResponse or onError. Because context and callback are instance fields, a running
 * task uses whatever the latest OutCall stored.
 */
package com.pelmetro.KFSCloud.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.entity.OutCallEntity;
import com.pelmetro.KFSCloud.entity.ZYGW_OutCallInfo;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * ZYGW 外呼统一管理类
 */
public class ZYGW_OutCallUtils {
    /**
     * Created once at class load; every caller shares its mContext and resultCallback fields.
     */
    private static ZYGW_OutCallUtils outCallUtils = new ZYGW_OutCallUtils();
    private Context mContext;
    private ResultCallback resultCallback;

    private ZYGW_OutCallUtils() {
    }

    public static ZYGW_OutCallUtils getOutCallUtils() {
        return outCallUtils;
    }

    /**
     * These values are set when the singleton is built, so a later change to UtilsLog.isTest does
     * not switch this instance's endpoints.
     */
    private String host = UtilsLog.isTest ? "outcall-test.example" : "outcall.example";
    private String path = UtilsLog.isTest ? "439.aspx" : "xfdsapp/439.aspx";

    /**
     * Only customer ID, task ID, encrypt key and intent ID get a "" default; the other strings are
     * forwarded as given. doInBackground reads the arguments by index, so their order here must
     * match its keys.
     */
    public void OutCall(Context mContext, String ZYGW_CustomerPhone,
                        String ZYGW_SellerPhone, String ZYGW_CityName,
                        String ZYGW_CustomerID, String ZYGW_TaskID,
                        String ZYGW_EncryptKey, String ZYGW_IntendId, String ZYGW_CallType, String ZYGW_SellerId, ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
        this.mContext = mContext;
        ZYGW_CustomerID = ZYGW_CustomerID == null ? "" : ZYGW_CustomerID;
        ZYGW_TaskID = ZYGW_TaskID == null ? "" : ZYGW_TaskID;
        ZYGW_EncryptKey = ZYGW_EncryptKey == null ? "" : ZYGW_EncryptKey;
        ZYGW_IntendId = ZYGW_IntendId == null ? "" : ZYGW_IntendId;
        new OutCallAsy().execute(ZYGW_CustomerPhone, ZYGW_SellerPhone, ZYGW_CityName,
                ZYGW_CustomerID, ZYGW_TaskID, ZYGW_EncryptKey, ZYGW_IntendId, ZYGW_CallType, ZYGW_SellerId);
    }

    /**
     * A fresh task per OutCall, each holding its own progress dialog.
     */
    private class OutCallAsy extends AsyncTask<String, Void, ZYGW_OutCallInfo> {
        private Dialog mProcessDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProcessDialog == null) {
                // Runs on the UI thread ahead of the request, with the context saved by the most
                // recent OutCall.
                mProcessDialog = Utils.showProcessDialog(mContext, "正在呼叫，请稍等！");
            }
        }

        @Override
        protected ZYGW_OutCallInfo doInBackground(String... params) {
            // Indexes 0 to 8 of the execute arguments fill these keys; the seller phone goes out
            // as AdvisorPhone.
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("CustomerPhone", params[0]);
            paramsMap.put("AdvisorPhone", params[1]);
            paramsMap.put("CityName", params[2]);
            paramsMap.put("CustomerID", params[3]);
            paramsMap.put("TaskID", params[4]);
            paramsMap.put("EncryptKey", params[5]);
            paramsMap.put("IntendId", params[6]);
            paramsMap.put("CallType", params[7]);
            paramsMap.put("SellerId", params[8]);
            Gson gson = new Gson();
            OutCallEntity outCallEntity = new OutCallEntity();
            // The current user's NewCode must parse as a long; the EC fields are always 0, and the
            // entity travels as one JSON string under "Other".
            outCallEntity.Newcode = Long.parseLong(SouFunApplication.getSelf().getUserInfo().NewCode);
            outCallEntity.EC_CustomerID = 0;
            outCallEntity.IsECCustomer = 0;
            String OtherParams = gson.toJson(outCallEntity);
            paramsMap.put("Other", OtherParams);
            ZYGW_OutCallInfo result = null;
            try {
                // An exception here leaves result null, which onPostExecute turns into the network
                // error message.
                result = HttpApi.getBeanByPullXml(host, path, false, paramsMap, ZYGW_OutCallInfo.class);
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(ZYGW_OutCallInfo result) {
            super.onPostExecute(result);
            // Closing the dialog happens first, so it is gone before either callback runs.
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
                mProcessDialog = null;
            }
            if (result != null && resultCallback != null) {
                // 100 and 200 go to onResponse; 101 to 103 and 201 to 203 pass ResultMsg to
                // onError; an unlisted code triggers no callback at all.
                switch (result.ResultCode) {
                    case "100":
                        resultCallback.onResponse(result);
                        break;
                    case "101":
                        resultCallback.onError(result.ResultMsg);
                        break;
                    case "102":
                        resultCallback.onError(result.ResultMsg);
                        break;
                    case "103":
                        resultCallback.onError(result.ResultMsg);
                        break;
                    case "200":
                        resultCallback.onResponse(result);
                        break;
                    case "201":
                        resultCallback.onError(result.ResultMsg);
                        break;
                    case "202":
                        resultCallback.onError(result.ResultMsg);
                        break;
                    case "203":
                        resultCallback.onError(result.ResultMsg);
                        break;
                }
            } else {
                // Reached for a null result; when no callback is set, the failure is not reported.
                if (resultCallback != null)
                    resultCallback.onError("网络异常");
            }
        }
    }

    /**
     * Called on the UI thread from onPostExecute, with at most one method invoked per task.
     */
    public interface ResultCallback {
        void onResponse(ZYGW_OutCallInfo object);

        void onError(String error);
    }
}
