/*
 * Parses one XML string on a worker thread: the constructor stores the text, a root tag, an object
 * whose runtime class is the target type, and a mode flag, and call() picks the XmlParserManager
 * parser from that flag. A static helper fetches a response stream and parses it into one bean.
 */
package com.pelmetro.KFSCloud.net;

import com.pelmetro.KFSCloud.manager.XmlParserManager;
import com.pelmetro.KFSCloud.utils.StringUtils;
import com.pelmetro.KFSCloud.utils.UtilsLog;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.Callable;

class GetList implements Callable {

    private String xml;
    private String root;
    private Object obj;
    /**
     * Mode: 1 parses a list, 2 a query result, any other value one bean.
     */
    private int falg;

    public GetList(String xml, String root, Object obj, int falg) {
        this.xml = xml;
        this.root = root;
        this.obj = obj;
        this.falg = falg;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Object call() throws Exception {
        if (falg == 1)
            return XmlParserManager.getBeanList(xml, root, obj.getClass());
        else if (falg == 2)
            return XmlParserManager.getQueryResult(xml, root, obj.getClass());
        else
            return XmlParserManager.getBean(xml, root, obj.getClass());
    }

    /**
     * Returns null when NetManager gives no stream; otherwise the body is logged at error level
     * and parsed with clazz.
     */
    public static <T> T getBeanPostByPullXml(String method, Map<String, String> params, Class<T> clazz) throws Exception {
        NetManager webserver = null;
        T sg = null;
        try {
            webserver = new NetManager();
            InputStream in = webserver.HandlerRequest(method, params);
            if (in == null) return sg;
            String jsonString = StringUtils.getStringByStream(in);
            UtilsLog.e("msg", jsonString);
            sg = (T) XmlParserManager.getBean(jsonString, clazz);
        } finally {
            webserver.close();
            webserver = null;
        }
        return sg;
    }


}
