/*
 * Static helpers that send requests through NetManager and turn the response body into objects.
 * The getString overloads pick a NetManager request variant (params only, method based, POST with
 * headers, raw URL, host plus path) and read the body as a string. The ByPullXml methods feed that
 * string to XmlParserManager and let exceptions reach the caller, while HttpGet and HttpPost
 * decode it with Gson and return null on any failure. The multi-root methods hand list parsing to
 * a thread pool of GetList tasks and gather the lists into a map keyed by root tag; uploadFiles
 * sends local files through UploadPicUtil one at a time.
 */
package com.pelmetro.KFSCloud.net;

import android.util.Xml;

import com.pelmetro.KFSCloud.entity.CQueryResult;
import com.pelmetro.KFSCloud.entity.ListBean;
import com.pelmetro.KFSCloud.entity.ListBeanResult;
import com.pelmetro.KFSCloud.entity.MyCustomerInfo;
import com.pelmetro.KFSCloud.entity.QueryResult;
import com.pelmetro.KFSCloud.entity.QueryResultCKRecord;
import com.pelmetro.KFSCloud.entity.QueryResultCapitalPool;
import com.pelmetro.KFSCloud.entity.QueryResultChannelEBusiness;
import com.pelmetro.KFSCloud.entity.QueryResultComit;
import com.pelmetro.KFSCloud.entity.QueryResultCustomerDetails;
import com.pelmetro.KFSCloud.entity.QueryResultYiErShouContact;
import com.pelmetro.KFSCloud.entity.XFB_ListBeanResult;
import com.pelmetro.KFSCloud.entity.XmlBean;
import com.pelmetro.KFSCloud.manager.XmlParserManager;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.UtilsLog;
import com.pelmetro.KFSCloud.utils.uploadpic.UploadPicUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import org.xmlpull.v1.XmlPullParser;

@SuppressWarnings({"unchecked", "rawtypes"})
public class HttpApi {
    // Sends params through NetManager's params-only request and returns the body as a string; each
    // call builds its own NetManager.
    public static String getString(Map<String, String> params) throws Exception {
        NetManager webserver = new NetManager();
        return webserver.getContentByString(webserver.HandlerRequest(params));
    }

    // Method-based request through HandlerRequest_XF; most of the method-based ByPullXml helpers
    // and the JSON HttpGet fetch through this overload.
    public static String getString(String method, Map<String, String> params) throws Exception {
        NetManager webserver = new NetManager();
        return webserver.getContentByString(webserver.HandlerRequest_XF(method, params));
    }

    // Same method-based request with extra request headers; HttpGet with headle reaches it.
    public static String getString(String method, Map<String, String> params, Map<String, String> headers) throws Exception {
        NetManager webserver = new NetManager();
        return webserver.getContentByString(webserver.HandlerRequest_XF(method, params, headers));
    }

    // POST variant with headers, reached from HttpPost through postObject.
    public static String getStringPost(String method, Map<String, String> params, Map<String, String> headers) throws Exception {
        NetManager webserver = new NetManager();
        return webserver.getContentByString(webserver.HandlerRequest_Post(method, params, headers));
    }

    // The URL is percent-decoded before the request, so "q=a%2Bb+c" is sent as "q=a+b c".
    public static String getString(String url) throws Exception {
        NetManager webserver = new NetManager();
        url = URLDecoder.decode(url);
        return webserver.getContentByString(webserver.getRequest(url));
    }

    // Uses HandlerRequest_XF1 instead of HandlerRequest_XF; in this class only
    // getQueryResultByPullXmllSource fetches through it.
    public static String getStringSource(String method, Map<String, String> params) throws Exception {
        NetManager webserver = new NetManager();
        return webserver.getContentByString(webserver.HandlerRequest_XF1(method, params));
    }

    // Returns the stream unread, so reading and closing it is left to the caller.
    public static InputStream getInputStream(Map<String, String> params) {
        NetManager webserver = new NetManager();
        return webserver.HandlerRequest(params);
    }

    // Fetches through the method-based getString and parses one bean; a null body yields null and
    // parser exceptions reach the caller.
    public static <T> T getFieldByPullXml(String method,
                                          Map<String, String> params, Class<T> clazz) throws Exception {
        NetManager webserver = null;
        T sg = null;
        try {
            webserver = new NetManager();
            String jsonString = getString(method, params);
            if (jsonString == null)
                return sg;
            sg = (T) XmlParserManager.getBean(jsonString, clazz);
        } finally {
            webserver.close();
            webserver = null;
        }
        return sg;
    }

    // Params-only request parsed into one bean of clazz; a null body gives null.
    public static <T> T getBeanByPullXml(Map<String, String> params, Class<T> clazz) throws Exception {
        NetManager webserver = null;
        T sg = null;
        try {
            webserver = new NetManager();
            String jsonString = getString(params);
            if (jsonString == null)
                return sg;
            sg = (T) XmlParserManager.getBean(jsonString, clazz);
        } finally {
            webserver.close();
            webserver = null;
        }
        return sg;
    }

    // Like the params-only overload but method based, and logs the method with the raw response at
    // debug level before parsing.
    public static <T> T getBeanByPullXml(String method,
                                         Map<String, String> params, Class<T> clazz) throws Exception {
        NetManager webserver = null;
        T sg = null;
        try {
            webserver = new NetManager();
            String jsonString = getString(method, params);
            UtilsLog.d("TTTTT", "method = " + method + "xml = " + jsonString);
            if (jsonString == null)
                return sg;
            sg = (T) XmlParserManager.getBean(jsonString, clazz);
        } finally {
            webserver.close();
            webserver = null;
        }
        return sg;
    }


    // Uses NetManager's update request instead of the normal one, then parses the body as a single
    // bean.
    public static <T> T getUpdateBeanByPullXml(Map<String, String> params, Class<T> clazz) throws Exception {
        NetManager webserver = null;
        T sg = null;
        try {
            webserver = new NetManager();
            String jsonString = webserver.getContentByString(webserver.HandlerUpdateRequest(params));
            if (jsonString == null)
                return sg;
            sg = (T) XmlParserManager.getBean(jsonString, clazz);
        } finally {
            webserver.close();
            webserver = null;
        }
        return sg;
    }

    // JSON counterpart of the method-based fetch: Gson decodes the body into clazz, and any
    // failure yields null instead of an exception.
    public static <T> T HttpGet(String mothed, Map<String, String> map, Class<T> clazz) {
        return (T) getObject(mothed, map, clazz);
    }


    // Adds request headers to the method-based fetch; failures return null.
    public static <T> T HttpGet(String mothed, Map<String, String> map, Map<String, String> headle, Class<T> clazz) {
        return (T) getObject(mothed, map, headle, clazz);
    }

    // POST with headers, decoded by Gson; a failed request or a body that does not decode returns
    // null.
    public static <T> T HttpPost(String mothed, Map<String, String> map, Map<String, String> headle, Class<T> clazz) {
        return (T) postObject(mothed, map, headle, clazz);
    }

    public static <T> T HttpGet(String host, Class<T> clazz) {
        Object obj = null;
        try {
            if (host.endsWith("/")) {
                host = host.substring(0, host.length() - 1);
                obj = getObject(host, clazz);
            } else {
                obj = getObject(host, clazz);
            }
        } catch (Exception e) {
        }
        return (T) obj;
    }

    // Same slash trimming for a host and path pair; isPost is passed through to NetManager and
    // errors give null.
    public static <T> T HttpGet(String host, String path, boolean isPost, Map<String, String> params, Class<T> clazz) {
        Object obj = null;
        try {
            if (host.endsWith("/")) {
                host = host.substring(0, host.length() - 1);
                obj = getObject(host, path, params, clazz, isPost);
            } else {
                obj = getObject(host, path, params, clazz, isPost);
            }
        } catch (Exception e) {
        }
        return (T) obj;
    }

    // Full form with params, headers and body. The host is trimmed here because the six-argument
    // getString it reaches passes host on as given.
    public static <T> T HttpGet(String host, String path, boolean isPost, Map<String, String> params,
                                 Map<String, String> headers,
                                 String body, Class<T> clazz) {
        Object obj = null;
        try {
            if (host.endsWith("/")) {
                host = host.substring(0, host.length() - 1);
                obj = getObject(host, path, params, headers, body, clazz, isPost);
            } else {
                obj = getObject(host, path, params, headers, body, clazz, isPost);
            }
        } catch (Exception e) {
        }
        return (T) obj;
    }


    // Shared Gson path for HttpGet(mothed, map, clazz): the exception is logged under tag TTTTT
    // and null returned, so callers see null both for a failed request and for a body that does
    // not decode.
    private static Object getObject(String mothed, Map<String, String> map, Class clazz) {
        Object oj = null;
        try {
            String json = getString(mothed, map);
            Gson gson = new Gson();

            oj = gson.fromJson(json, clazz);

        } catch (Exception e) {
            UtilsLog.d("TTTTT", "error == " + e.toString());
        }
        return oj;
    }


    private static Object getObject(String mothed, Map<String, String> map, Map<String, String> header, Class clazz) {
        Object oj = null;
        try {
            String json = getString(mothed, map, header);
            Gson gson = new Gson();
            oj = gson.fromJson(json, clazz);
        } catch (Exception e) {
            UtilsLog.d("TTTTT", "error == " + e.toString());
        }
        return oj;
    }

    private static Object postObject(String mothed, Map<String, String> map, Map<String, String> headler, Class clazz) {
        Object oj = null;
        try {
            String json = getStringPost(mothed, map, headler);
            Gson gson = new Gson();
            oj = gson.fromJson(json, clazz);
        } catch (Exception e) {
            UtilsLog.d("TTTTT", "error == " + e.toString());
        }
        return oj;
    }


    // Raw-URL variant; errors print a stack trace instead of going to UtilsLog.
    private static Object getObject(String path, Class clazz) {
        Object obj = null;
        try {
            String json;
            json = getString(path);
            Gson gson = new Gson();
            obj = gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }


    // Goes through the four-argument getString, which also calls Apn.init() before the request.
    private static Object getObject(String host, String path, Map<String, String> map, Class clazz, boolean isPost) {
        Object obj = null;
        try {
            String json = getString(host, path, isPost, map);
            Gson gson = new Gson();
            obj = gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    // Passes headers and body on to NetManager unchanged.
    private static Object getObject(String host, String path,
                                    Map<String, String> params,
                                    Map<String, String> headers,
                                    String body, Class clazz, boolean isPost) {
        Object obj = null;
        try {
            String json = getString(host, path, isPost, params, headers, body);
            Gson gson = new Gson();
            obj = gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }


    // Params-only request parsed into a list of clazz found under the root tag.
    public static <T> ArrayList<T> getListByPullXml(Map<String, String> params, String root,
                                                    Class<T> clazz) throws Exception {
        NetManager webserver = null;
        ArrayList<T> list = null;
        try {
            webserver = new NetManager();
            String jsonString = getString(params);
            if (jsonString == null)
                return list;
            list = (ArrayList<T>) XmlParserManager.getBeanList(jsonString, root,
                    clazz);
        } finally {
            webserver.close();
            webserver = null;
        }
        return list;
    }

    // Method-based list fetch; returns null for a null body.
    public static <T> ArrayList<T> getListByPullXml(String method,
                                                    Map<String, String> params, String root, Class<T> clazz)
            throws Exception {
        NetManager webserver = null;
        ArrayList<T> list = null;
        try {

            webserver = new NetManager();
            String jsonString = getString(method, params);
            if (jsonString == null)
                return list;
            list = (ArrayList<T>) XmlParserManager.getBeanList(jsonString, root,
                    clazz);
        } finally {
            webserver.close();
            webserver = null;
        }
        return list;
    }

    // Fetches one XML document and builds a ListBeanResult from it in three steps: its public
    // fields are filled from matching tags, one list per root tag is parsed in parallel, and a
    // ListBean header is parsed on the calling thread meanwhile. root and obj are parallel arrays;
    // obj[i] only supplies the element class for root[i], so obj must be at least as long as root.
    public static <T> ListBeanResult<T> getTByPullXml(String method,
                                                      Map<String, String> params, String[] root, Object[] obj) throws Exception {
        NetManager webserver = new NetManager();

        HashMap<String, ArrayList<T>> map = new HashMap<String, ArrayList<T>>();

        String xml = StringUtils.getStringByStream(webserver.HandlerRequest_XF(method, params));
        ListBeanResult<T> mList = null;
        if (xml == null) {
            return mList;
        }
        {

            // The same string feeds this parser and every GetList task below, each parsing it on
            // its own.
            XmlPullParser parser = Xml.newPullParser();
            mList = new ListBeanResult<T>();
            StringReader reader = new StringReader(xml);
            parser.setInput(reader);
            int eventType = parser.getEventType();
            // Walks the whole document once; for each start tag, a public field of ListBeanResult
            // with the same name receives the tag's text. A tag without such a field, or whose
            // text can't be read or assigned, throws inside the try and is skipped so the walk
            // continues.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:

                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        try {
                            Field field = mList.getClass().getField(name);
                            if (field != null) {
                                String values = parser.nextText();
                                field.set(mList, values);
                            } else {
                                String values = parser.getText();
                                field.set(mList, values);
                            }
                        } catch (Exception e) {
                        }
                }
                eventType = parser.next();
            }
            // One thread per root tag: two roots give a pool of two threads running two GetList
            // tasks in mode 1 (list). An empty root array makes newFixedThreadPool throw
            // IllegalArgumentException.
            final int length = root.length;

            List<FutureTask<ArrayList<T>>> list = new ArrayList<FutureTask<ArrayList<T>>>();
            ExecutorService exec = Executors.newFixedThreadPool(length);
            for (int i = 0; i < length; i++) {

                FutureTask<ArrayList<T>> ft = new FutureTask<ArrayList<T>>(new GetList(xml,
                        root[i], obj[i], 1));
                list.add(ft);
                exec.submit(ft);
            }
            // Parsed on this thread while the tasks run on the pool.
            ListBean bean = XmlParserManager.getBean(xml, ListBean.class);
            // Results are collected in root order; get() blocks until each task finishes. A failed
            // task is printed and its root left out of the map, and a repeated root name keeps
            // only the last list. Example: root {"a","b"} with obj {new X(), new Y()} yields {"a":
            // list of X, "b": list of Y}.
            for (int i = 0; i < length; i++) {
                try {
                    FutureTask<ArrayList<T>> tempFt = list.get(i);
                    map.put(root[i], tempFt.get());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mList.setBean(bean);
            mList.setMap(map);
            // Reached after every get() has returned, so no task is still running when the pool
            // shuts down.
            exec.shutdown();

        }

        return mList;
    }

    //查询资金池借还款明细
    public static <T> ListBeanResult<T> getTByPullXmlCapitalPool(String method,
                                                                 Map<String, String> params, String[] root, Object[] obj) throws Exception {
        // Same fan-out as getTByPullXml but without filling ListBeanResult's own fields from tags;
        // the raw XML is logged at error level first.
        NetManager webserver = new NetManager();

        HashMap<String, ArrayList<T>> map = new HashMap<String, ArrayList<T>>();

        String xml = StringUtils.getStringByStream(webserver.HandlerRequest_XF(method, params));
        ListBeanResult<T> mList = null;
        if (xml == null) {
            return mList;
        }
        {

                UtilsLog.e("HTTPAPI=====", xml);
            final int length = root.length;

            mList = new ListBeanResult<T>();

            List<FutureTask<ArrayList<T>>> list = new ArrayList<FutureTask<ArrayList<T>>>();
            // Pool size equals root.length, so an empty root array throws here as well.
            ExecutorService exec = Executors.newFixedThreadPool(length);
            for (int i = 0; i < length; i++) {

                FutureTask<ArrayList<T>> ft = new FutureTask<ArrayList<T>>(new GetList(xml,
                        root[i], obj[i], 1));
                list.add(ft);
                exec.submit(ft);
            }
            ListBean bean = XmlParserManager.getBean(xml, ListBean.class);
            for (int i = 0; i < length; i++) {
                try {
                    FutureTask<ArrayList<T>> tempFt = list.get(i);
                    map.put(root[i], tempFt.get());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mList.setBean(bean);
            mList.setMap(map);
            exec.shutdown();

        }

        return mList;
    }


    // Params-only request parsed by getQueryResult under root.
    public static <T> QueryResult<T> getQueryResultByPullXml(Map<String, String> params, String root,
                                                             Class<T> clazz) throws Exception {
        NetManager webserver = null;
        QueryResult<T> queryResult = null;
        try {
            webserver = new NetManager();
            String jsonString = getString(params);
            if (jsonString == null)
                return queryResult;
            queryResult = (QueryResult<T>) XmlParserManager.getQueryResult(jsonString,
                    root, clazz);
        } finally {
            webserver.close();
            webserver = null;
        }
        return queryResult;
    }

    // Uses the same request and the same getQueryResult parser as the overload above, so it
    // returns a plain QueryResult.
    public static <T> QueryResult<T> getCQueryResultByPullXml(Map<String, String> params, String root,
                                                              Class<T> clazz) throws Exception {
        NetManager webserver = null;
        QueryResult<T> queryResult = null;
        try {
            webserver = new NetManager();
            String jsonString = getString(params);
            if (jsonString == null)
                return queryResult;
            queryResult = (QueryResult<T>) XmlParserManager.getQueryResult(jsonString,
                    root, clazz);
        } finally {
            webserver.close();
            webserver = null;
        }
        return queryResult;
    }

    // Method-based request parsed by the customer-details parser into QueryResultCustomerDetails.
    public static <T> QueryResultCustomerDetails<T> getQueryResultCustomerDetailsByPullXml(String method, Map<String, String> params, String root,
                                                                                           Class<T> clazz) throws Exception {
        NetManager webserver = null;
        QueryResultCustomerDetails<T> queryResult = null;
        try {
            webserver = new NetManager();
            String jsonString = getString(method, params);
            if (jsonString == null)
                return queryResult;
            queryResult = (QueryResultCustomerDetails<T>) XmlParserManager.getQueryResultCustomerDetails(jsonString,
                    root, clazz);
        } finally {
            webserver.close();
            webserver = null;
        }
        return queryResult;
    }

    // Method-based request parsed by getQueryResultContact into QueryResultYiErShouContact.
    public static <T> QueryResultYiErShouContact<T> getQueryResultContactByPullXml(String method, Map<String, String> params, String root,
                                                                                   Class<T> clazz) throws Exception {
        NetManager webserver = null;
        QueryResultYiErShouContact<T> queryResult = null;
        try {
            webserver = new NetManager();
            String jsonString = getString(method, params);
            if (jsonString == null)
                return queryResult;
            queryResult = (QueryResultYiErShouContact<T>) XmlParserManager.getQueryResultContact(jsonString,
                    root, clazz);
        } finally {
            webserver.close();
            webserver = null;
        }
        return queryResult;
    }

    // Method-based request parsed by getQueryResultChannelEBusiness.
    public static <T> QueryResultChannelEBusiness<T> getQueryResultChannelEBusinessByPullXml(String method, Map<String, String> params, String root,
                                                                                   Class<T> clazz) throws Exception {
        NetManager webserver = null;
        QueryResultChannelEBusiness<T> queryResult = null;
        try {
            webserver = new NetManager();
            String jsonString = getString(method, params);
            if (jsonString == null)
                return queryResult;
            queryResult = (QueryResultChannelEBusiness<T>) XmlParserManager.getQueryResultChannelEBusiness(jsonString,
                    root, clazz);
        } finally {
            webserver.close();
            webserver = null;
        }
        return queryResult;
    }

    // Method-based QueryResult; logs the method and raw XML at debug level before the null check,
    // so a null body is logged as "null".
    public static <T> QueryResult<T> getQueryResultByPullXml(String method,
                                                             Map<String, String> params, String root, Class<T> clazz)
            throws Exception {
        NetManager webserver = null;
        QueryResult<T> queryResult = null;
        try {
            webserver = new NetManager();
            String jsonString = getString(method, params);
            UtilsLog.d("TTTTT", "mothod2  =" + method + ", xml = " + jsonString);
            if (jsonString == null)
                return queryResult;
            queryResult = (QueryResult<T>) XmlParserManager.getQueryResult(jsonString,
                    root, clazz);
        } finally {
            webserver.close();
            webserver = null;
        }
        return queryResult;
    }

    // Parsed with getQueryResultl into a QueryResultComit.
    public static <T> QueryResultComit<T> getQueryResultByPullXmll(String method,
                                                                   Map<String, String> params, String root, Class<T> clazz)
            throws Exception {
        NetManager webserver = null;
        QueryResultComit<T> queryResult = null;
        try {
            webserver = new NetManager();
            String jsonString = getString(method, params);
            if (jsonString == null)
                return queryResult;
            queryResult = (QueryResultComit<T>) XmlParserManager.getQueryResultl(jsonString,
                    root, clazz);
        } finally {
            webserver.close();
            webserver = null;
        }
        return queryResult;
    }

    // Same parsing as getQueryResultByPullXmll, but the body comes from HandlerRequest_XF1 through
    // getStringSource.
    public static <T> QueryResultComit<T> getQueryResultByPullXmllSource(String method,
                                                                         Map<String, String> params, String root, Class<T> clazz)
            throws Exception {
        NetManager webserver = null;
        QueryResultComit<T> queryResult = null;
        try {
            webserver = new NetManager();
            String jsonString = getStringSource(method, params);
            if (jsonString == null)
                return queryResult;
            queryResult = (QueryResultComit<T>) XmlParserManager.getQueryResultl(jsonString,
                    root, clazz);
        } finally {
            webserver.close();
            webserver = null;
        }
        return queryResult;
    }

    // Method-based request parsed by getCQueryResult into a CQueryResult.
    public static <T> CQueryResult<T> getCQueryResultByPullXml(String method,
                                                               Map<String, String> params, String root, Class<T> clazz)
            throws Exception {
        NetManager webserver = null;
        CQueryResult<T> queryResult = null;
        try {
            webserver = new NetManager();
            String jsonString = getString(method, params);
            if (jsonString == null)
                return queryResult;
            queryResult = (CQueryResult<T>) XmlParserManager.getCQueryResult(jsonString,
                    root, clazz);
        } finally {
            webserver.close();
            webserver = null;
        }
        return queryResult;
    }

    // Method-based request parsed by getQueryResultCKRecord.
    public static <T> QueryResultCKRecord<T> getQueryResultCKRecordByPullXml(String method,
                                                                             Map<String, String> params, String root, Class<T> clazz)
            throws Exception {
        NetManager webserver = null;
        QueryResultCKRecord<T> queryResult = null;
        try {
            webserver = new NetManager();
            String jsonString = getString(method, params);
            if (jsonString == null)
                return queryResult;
            queryResult = (QueryResultCKRecord<T>) XmlParserManager.getQueryResultCKRecord(jsonString,
                    root, clazz);
        } finally {
            webserver.close();
            webserver = null;
        }
        return queryResult;
    }

    // Method-based request parsed by getQueryResultCapitalPool.
    public static <T> QueryResultCapitalPool<T> getQueryResultCapitalPoolByPullXml(String method,
                                                                                   Map<String, String> params, String root, Class<T> clazz)
            throws Exception {
        NetManager webserver = null;
        QueryResultCapitalPool<T> queryResult = null;
        try {
            webserver = new NetManager();
            String jsonString = getString(method, params);
            if (jsonString == null)
                return queryResult;
            queryResult = (QueryResultCapitalPool<T>) XmlParserManager.getQueryResultCapitalPool(jsonString,
                    root, clazz);
        } finally {
            webserver.close();
            webserver = null;
        }
        return queryResult;
    }

    // Builds an XmlBean from the body and the tag names; any exception is printed and null
    // returned.
    public static XmlBean getXmlBean(String host, String path, boolean isPost, Map<String, String> params, String[] tag) {
        String json = null;
        XmlBean xmlBean = null;
        try {
            json = getString(host, path, isPost, params);
            xmlBean = new XmlBean(json, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return xmlBean;
    }

    // Removes one trailing slash from host, then calls Apn.init() before building the NetManager;
    // once host is settled both branches send the same request.
    public static String getString(String host, String path, boolean isPost, Map<String, String> params) throws Exception {

        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);

            Apn.init();
            NetManager webserver = new NetManager();
            return webserver.getContentByString(webserver.HandlerRequest(host, path, isPost, params));

        } else {
            Apn.init();
            NetManager webserver = new NetManager();
            return webserver.getContentByString(webserver.HandlerRequest(host, path, isPost, params));

        }

    }

    // Calls Apn.init() first like the four-argument form, but passes host as given without
    // trimming.
    public static String getString(String host, String path, boolean isPost, Map<String, String> params,
                                   Map<String, String> headers, String body) throws Exception {

        Apn.init();
        NetManager webserver = new NetManager();
        return webserver.getContentByString(webserver.HandlerRequest(host, path, isPost, params, headers, body));
    }

    // Host and path fetch parsed into one bean; exceptions from the request or the parser reach
    // the caller.
    public static <T> T getBeanByPullXml(String host, String path, boolean isPost, Map<String, String> params, Class<T> clazz) throws Exception {
        NetManager webserver = null;
        T sg = null;
        try {
            webserver = new NetManager();
            String jsonString = getString(host, path, isPost, params);
            if (jsonString == null)
                return sg;
            sg = (T) XmlParserManager.getBean(jsonString, clazz);
        } finally {
            webserver.close();
            webserver = null;
        }
        return sg;
    }

    // Host and path fetch parsed into a QueryResult under root; params must be a HashMap here.
    public static <T> QueryResult<T> getQueryResultByPullXml(String host, String path, boolean isPost, HashMap<String, String> params, String root, Class<T> clazz) throws Exception {
        NetManager webserver = null;
        QueryResult<T> queryResult = null;
        try {
            webserver = new NetManager();
            String jsonString = getString(host, path, isPost, params);
            if (jsonString == null)
                return queryResult;
            queryResult = (QueryResult<T>) XmlParserManager.getQueryResult(jsonString,
                    root, clazz);
        } finally {
            webserver.close();
            webserver = null;
        }
        return queryResult;
    }


    // Same fan-out as getTByPullXml, but the request goes through HandlerRequest_EBXF, the header
    // is parsed as MyCustomerInfo and the result is an XFB_ListBeanResult. root and obj are
    // parallel arrays, and obj must be at least as long as root.
    public static <T> XFB_ListBeanResult<T> getCustomerPullXml(String method,
                                                               Map<String, String> params, String[] root, Object[] obj) throws Exception {
        NetManager webserver = new NetManager();

        HashMap<String, ArrayList<T>> map = new HashMap<String, ArrayList<T>>();

        String xml = StringUtils.getStringByStream(webserver.HandlerRequest_EBXF(method, params));
        XFB_ListBeanResult<T> mList = null;
        if (xml == null) {
            return mList;
        }
        {

            final int length = root.length;

            mList = new XFB_ListBeanResult<T>();

            List<FutureTask<ArrayList<T>>> list = new ArrayList<FutureTask<ArrayList<T>>>();
            // One thread per root tag; an empty root array throws IllegalArgumentException.
            ExecutorService exec = Executors.newFixedThreadPool(length);
            for (int i = 0; i < length; i++) {
                FutureTask<ArrayList<T>> ft = new FutureTask<ArrayList<T>>(new GetList(xml,
                        root[i], obj[i], 1));
                list.add(ft);
                exec.submit(ft);
            }
            // Parsed on this thread while the list tasks run.
            MyCustomerInfo bean = XmlParserManager.getBean(xml, MyCustomerInfo.class);
            for (int i = 0; i < length; i++) {
                try {
                    FutureTask<ArrayList<T>> tempFt = list.get(i);
                    map.put(root[i], tempFt.get());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mList.setMyCusomter(bean);
            mList.setMap(map);
            exec.shutdown();
        }
        return mList;
    }

    // Uploads each non-empty path with UploadPicUtil.upload(path, 0) and keeps only non-null
    // results. A null or empty list gives an empty list; empty paths and uploads failing with
    // IOException are skipped, so the output can be shorter than the input and its indices need
    // not match. Example: ["a.jpg", "", "b.jpg"] with b failing gives one result, for a.jpg. Only
    // IOException is caught; other exceptions reach the caller.
    public static ArrayList<String> uploadFiles(ArrayList<String> filePaths, String type) {
        String result = null;
        ArrayList<String> resultList = new ArrayList<String>();
        if (filePaths == null || filePaths.size() == 0) {
            return resultList;
        }
        for (int i = 0; i < filePaths.size(); i++) {
            String filePath = filePaths.get(i);
            if (!StringUtils.isNullOrEmpty(filePath)) {
                // a failed upload must not re-add the previous file's result
                result = null;
                try {
                    result = UploadPicUtil.upload(filePath, 0);
                } catch (IOException e) {
                    UtilsLog.e("上传图片发生错误", e.getMessage());
                }
                if (result != null) {
                    resultList.add(result);
                }
            }

        }

        return resultList;
    }

}
