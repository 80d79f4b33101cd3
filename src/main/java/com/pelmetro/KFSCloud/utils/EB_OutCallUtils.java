/*
 * Requests an outbound call between a customer and an advisor through an HTTP API and reports the
 * outcome through a callback. OutCall normalises the optional IDs and starts an AsyncTask.
 * doInBackground builds the request map, adds a JSON "Other" field from the logged-in user's
 * NewCode and parses the XML reply. onPostExecute maps the reply's ResultCode to onResponse or
 * onError on the UI thread. The single shared instance keeps only the latest callback, so a task
 * that finishes after a newer OutCall reports to the newer callback.
 */
package com.pelmetro.KFSCloud.utils;

import android.os.AsyncTask;

import com.pelmetro.KFSCloud.SouFunApplication;
import com.pelmetro.KFSCloud.entity.EB_OutCallInfo;
import com.pelmetro.KFSCloud.entity.OutCallEntity;
import com.pelmetro.KFSCloud.net.HttpApi;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class EB_OutCallUtils {
    private static EB_OutCallUtils EBOutCallUtils = new EB_OutCallUtils();
    /**
     * Host and path are both chosen once, from UtilsLog.isTest, when the shared instance is
     * created at class load.
     */
    private String host = UtilsLog.isTest ? "apitest.example" : "api.example";
    private String path = UtilsLog.isTest ? "439.aspx" : "xfdsapp/439.aspx";
    private ResultCallback resultCallback;

    private EB_OutCallUtils() {
    }

    public static EB_OutCallUtils getEBOutCallUtils() {
        return EBOutCallUtils;
    }

    public void OutCall(
            String CustomerPhone, // 客户电话号码或虚拟号码
            String AdvisorPhone, // 置业顾问电话或虚拟号码
            String CityName, // 城市名称
            String CustomerID, // 客户ID，可传空
            String TaskID, // 任务ID，可传空
            String EncryptKey, // 加密串，可传空
            String IntendId, // 意向ID，可传空
            String CallType, // 呼叫类型
            String SellerId, // 置业顾问ID
            ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
        // Null or empty optional values are replaced, so these four keys are sent with an empty
        // value rather than null.
        CustomerID = StringUtils.isNullOrEmpty(CustomerID) ? "" : CustomerID;
        TaskID = StringUtils.isNullOrEmpty(TaskID) ? "" : TaskID;
        EncryptKey = StringUtils.isNullOrEmpty(EncryptKey) ? "" : EncryptKey;
        IntendId = StringUtils.isNullOrEmpty(IntendId) ? "" : IntendId;
        // The order of these arguments must match the params indexes read in doInBackground.
        new OutCallAsy().execute(CustomerPhone, AdvisorPhone, CityName, CustomerID, TaskID, EncryptKey, IntendId, CallType, SellerId);
    }

    private class OutCallAsy extends AsyncTask<String, Void, EB_OutCallInfo> {
        @Override
        protected EB_OutCallInfo doInBackground(String... params) {
            Map<String, String> pairs = new HashMap<>();
            pairs.put("CustomerPhone", params[0]);
            pairs.put("AdvisorPhone", params[1]);
            pairs.put("CityName", params[2]);
            pairs.put("CustomerID", params[3]);
            pairs.put("TaskID", params[4]);
            pairs.put("EncryptKey", params[5]);
            pairs.put("IntendId", params[6]);
            pairs.put("CallType", params[7]);
            pairs.put("SellerId", params[8]);

            Gson gson = new Gson();
            OutCallEntity other = new OutCallEntity();
            // NewCode must parse as a long; this runs outside the try, so a bad value is not
            // caught below.
            other.Newcode = Long.parseLong(SouFunApplication.getSelf().getUserInfo().NewCode);
            other.EC_CustomerID = 0;
            other.IsECCustomer = 0;
            String gsonStr = gson.toJson(other);
            pairs.put("Other", gsonStr);

            EB_OutCallInfo baseResult = null;
            try {
                // Any exception is swallowed and leaves null, which onPostExecute reports as a
                // network error.
                baseResult = HttpApi.getBeanByPullXml(host, path, false, pairs, EB_OutCallInfo.class);
            } catch (Exception e) {
            }
            return baseResult;
        }

        @Override
        protected void onPostExecute(EB_OutCallInfo info) {
            super.onPostExecute(info);
            // Codes 100 and 200 count as success. Codes 101-103 and 201-203 pass the server's
            // message to onError. Any other code calls neither method.
            if (info != null && resultCallback != null) {
                switch (info.ResultCode) {
                    case "100":
                        resultCallback.onResponse(info);
                        break;
                    case "101":
                        resultCallback.onError(info.ResultMsg);
                        break;
                    case "102":
                        resultCallback.onError(info.ResultMsg);
                        break;
                    case "103":
                        resultCallback.onError(info.ResultMsg);
                        break;
                    case "200":
                        resultCallback.onResponse(info);
                        break;
                    case "201":
                        resultCallback.onError(info.ResultMsg);
                        break;
                    case "202":
                        resultCallback.onError(info.ResultMsg);
                        break;
                    case "203":
                        resultCallback.onError(info.ResultMsg);
                        break;
                }
            } else if (resultCallback != null) {
                // Reached when the request failed or returned nothing; with no callback set,
                // nothing is reported.
                resultCallback.onError("网络异常");
            }
        }
    }


    public interface ResultCallback {
        void onResponse(EB_OutCallInfo info);

        void onError(String msg);
    }
}
