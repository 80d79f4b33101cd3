/*
 * Places an outbound call request for a customer and seller through one shared instance. OutCall
 * stores the context and callback, turns four optional IDs from null into "", and starts an
 * AsyncTask. The task shows a progress dialog on the UI thread and posts the call fields plus a
 * JSON "Other" block to a host and path chosen by UtilsLog.isTest. It parses the XML reply into
 * TXY_OutCallInfo, then, back on the UI thread, closes the dialog and routes the reply's
 * ResultCode to onResponse or onError. The context and callback sit in fields of the single
 * instance, so a task reports to whatever the latest OutCall stored.
 */
package com.pelmetro.KFSCloud.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.entity.OutCallEntity;
import com.pelmetro.KFSCloud.entity.TXY_OutCallInfo;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * TXY 外呼统一管理类
 */
public class TXY_OutCallUtils {
    /**
     * Built once when the class loads; every caller shares its mContext and resultCallback fields.
     */
    private static TXY_OutCallUtils outCallUtils = new TXY_OutCallUtils();
    private Context mContext;
    private ResultCallback resultCallback;

    private TXY_OutCallUtils() {
    }

    public static TXY_OutCallUtils getOutCallUtils() {
        return outCallUtils;
    }

    /**
     * Both endpoint strings are fixed when the singleton is constructed, so changing
     * UtilsLog.isTest afterwards does not switch this instance's endpoints.
     */
    private String host = UtilsLog.isTest ? "outcall-test.example" : "outcall.example";
    private String path = UtilsLog.isTest ? "439.aspx" : "xfdsapp/439.aspx";

    /**
     * Only customer ID, task ID, encrypt key and intent ID are defaulted to ""; phones, city, call
     * type and seller ID pass through unchanged. The task reads the arguments by position, so
     * their order in execute must match the keys in doInBackground.
     */
    public void OutCall(Context mContext, String TXY_CustomerPhone,
                        String TXY_SellerPhone, String TXY_CityName,
                        String TXY_CustomerID, String TXY_TaskID,
                        String TXY_EncryptKey, String TXY_IntendId, String TXY_CallType, String TXY_SellerId, ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
        this.mContext = mContext;
        TXY_CustomerID = TXY_CustomerID == null ? "" : TXY_CustomerID;
        TXY_TaskID = TXY_TaskID == null ? "" : TXY_TaskID;
        TXY_EncryptKey = TXY_EncryptKey == null ? "" : TXY_EncryptKey;
        TXY_IntendId = TXY_IntendId == null ? "" : TXY_IntendId;
        new OutCallAsy().execute(TXY_CustomerPhone, TXY_SellerPhone, TXY_CityName,
                TXY_CustomerID, TXY_TaskID, TXY_EncryptKey, TXY_IntendId, TXY_CallType, TXY_SellerId);
    }

    /**
     * A new task is created per OutCall, so each has its own dialog field.
     */
    private class OutCallAsy extends AsyncTask<String, Void, TXY_OutCallInfo> {
        private Dialog mProcessDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mProcessDialog == null) {
                // Runs on the UI thread before the request, using the context saved by the most
                // recent OutCall.
                mProcessDialog = Utils.showProcessDialog(mContext, "正在呼叫，请稍等！");
            }
        }

        @Override
        protected TXY_OutCallInfo doInBackground(String... params) {
            // Positions 0 to 8 of the execute arguments map to these keys; the seller phone is
            // sent under AdvisorPhone.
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
            // NewCode from the current user info must parse as a long; both EC fields are fixed at
            // 0 and the whole entity is sent as one JSON string under "Other".
            outCallEntity.Newcode = Long.parseLong(SouFunApplication.getSelf().getUserInfo().NewCode);
            outCallEntity.EC_CustomerID = 0;
            outCallEntity.IsECCustomer = 0;
            String OtherParams = gson.toJson(outCallEntity);
            paramsMap.put("Other", OtherParams);
            TXY_OutCallInfo result = null;
            try {
                // Any exception from the request leaves result null, which onPostExecute reports
                // as a network error.
                result = HttpApi.getBeanByPullXml(host, path, false, paramsMap, TXY_OutCallInfo.class);
            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(TXY_OutCallInfo result) {
            super.onPostExecute(result);
            // The dialog is closed before any callback runs, whatever the outcome.
            if (mProcessDialog != null && mProcessDialog.isShowing()) {
                mProcessDialog.dismiss();
                mProcessDialog = null;
            }
            if (result != null && resultCallback != null) {
                // Codes 100 and 200 count as success; 101 to 103 and 201 to 203 hand the server's
                // ResultMsg to onError; any other code calls neither method.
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
                // Reached when the result is null; with no callback set, nothing is reported.
                if (resultCallback != null)
                    resultCallback.onError("网络异常");
            }
        }
    }

    /**
     * Both methods are called on the UI thread from onPostExecute, at most once per task.
     */
    public interface ResultCallback {
        void onResponse(TXY_OutCallInfo object);

        void onError(String error);
    }
}
