/*
 * Static HTTP helpers that turn a parameter map into a request, send it through HttpURLConnection
 * and return the response body as one string. The GET builders sort entries by key, drop empty
 * values, URL-encode the rest and join them as key=value pairs after a '?'. POST requests carry
 * either a JSON string or a sorted form-style body. getConnection applies ten-second timeouts and
 * the given headers, and StreamToString reads the body as UTF-8. The GET senders return an empty
 * string when the status is not 200, while doPost returns null in that case.
 */
package com.calderel.telvivel.comment.manage.net;

import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.comment.ChatConstants;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.utils.TelviVelStringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.conn.ConnectTimeoutException;

public class ChatHttp implements ChatConstants {
    /**
     * Returned by doPost in place of a body when the request fails with ConnectTimeoutException.
     */
    public static String TIME_OUT = "操作超时";
    public static int time_out = 10000;

    /**
     * Sends to the non-chat base address; see doGet(Map, boolean).
     */
    public static String doGet(Map<String, String> map) throws Exception {
        return doGet(map, false);
    }

    /**
     * Builds the URL with buildGetUrl, attaches the headers from ChatManager's configuration, and
     * returns the body on status 200 or an empty string on any other status. The null-or-empty
     * check cannot fire, since buildGetUrl always starts from a fixed base address.
     */
    public static String doGet(Map<String, String> map, boolean isChat) throws Exception {
        String url = buildGetUrl(map, isChat);
        if (TelviVelStringUtils.isNullOrEmpty(url))
            return null;
        String req = "";
        Map<String, String> headers = ChatManager.getInstance().getChatConfigs().getHttpHeaders();
        HttpURLConnection conn = getConnection(url, headers);
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            // StreamToString gives null if reading fails, so a 200 response can still yield null.
            req = StreamToString(conn.getInputStream());
        }
        return req;
    }

    /**
     * Same flow as doGet(Map, boolean), but the URL is the chat host plus the given path, e.g.
     * "/GetUserInfoByUsername.api" as ChatHttpApi.getImUsers passes it.
     */
    public static String doGet(Map<String, String> map, String path) throws Exception {
        String url = buildGetUrl(map, path);
        if (url == null || "".equals(url))
            return null;

        String req = "";
        Map<String, String> headers = ChatManager.getInstance().getChatConfigs().getHttpHeaders();
        HttpURLConnection conn = getConnection(url, headers);
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            req = StreamToString(conn.getInputStream());
        }
        return req;
    }

    /**
     * Calls the OpenInterface endpoint with a command and a second URL passed as a query value,
     * without the configured headers. The command is appended as given, while the URL is UTF-8
     * encoded so its own '?' and '=' do not split the outer query; e.g. "a?b=1" becomes
     * "a%3Fb%3D1".
     */
    public static String doGetParsedURL(String paramCommand, String paramUrl) throws Exception {
        StringBuilder sb = new StringBuilder();
        sb.append("http://chat.client.example/OpenInterface");
        sb.append("?");
        sb.append("command=");
        sb.append(paramCommand);
        sb.append("&");
        sb.append("url=");
        String encodeParamUrl = paramUrl;
        try {
            encodeParamUrl = URLEncoder.encode(paramUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        sb.append(encodeParamUrl);

        String url = sb.toString();
        if (url == null || "".equals(url))
            return null;

        String req = "";
        HttpURLConnection conn = getConnection(url, null);
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            req = StreamToString(conn.getInputStream());
        }
        return req;
    }

    /**
     * Queries ClientInterface with the entries in the map's own iteration order, with no sorting,
     * skipping or encoding; a null value is appended as the text "null". Any exception, including
     * a failed connection, is printed and leaves the empty-string result.
     */
    public static String doGetNotify(Map<String, String> map) throws Exception {

        StringBuilder sb = new StringBuilder();
        String req = "";
        sb.append("http://chat.client.example/ClientInterface");
        try {
            if (map != null && map.size() > 0) {
                sb.append("?");
                List<Map.Entry<String, String>> mapList = new ArrayList<Map.Entry<String, String>>(
                        map.entrySet());

                String value = null;
                for (Map.Entry<String, String> entry : mapList) {
                    value = entry.getValue();
                    sb.append(entry.getKey()).append("=").append(value).append("&");
                }

                // Removes the '&' left after the last pair.
                sb.deleteCharAt(sb.length() - 1);
            }
            String url = sb.toString();
            if (url == null || "".equals(url))
                return null;
            HttpURLConnection conn = getConnection(url, null);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                req = StreamToString(conn.getInputStream());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return req;
    }

    /**
     * Same query rules as buildGetUrl(Map, boolean), but against the /Interface path; an encoding
     * exception here reaches the caller.
     */
    public static String doGetGroupFlag(Map<String, String> map) throws Exception {
        StringBuilder sb = new StringBuilder();
        sb.append("https://chatclient.example");
        sb.append("/Interface");
        if (map != null && map.size() > 0) {
            sb.append("?");
            List<Map.Entry<String, String>> mapList = new ArrayList<Map.Entry<String, String>>(
                    map.entrySet());
            Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
                public int compare(Map.Entry<String, String> mapping1,
                                   Map.Entry<String, String> mapping2) {
                    return mapping1.getKey().compareTo(mapping2.getKey());
                }
            });
            String value = null;
            for (Map.Entry<String, String> entry : mapList) {
                value = entry.getValue();
                if (TelviVelStringUtils.isNullOrEmpty(value))
                    continue;
                if ("NULL".equals(value)) {
                    value = URLEncoder.encode("", "UTF-8");
                } else {
                    value = URLEncoder.encode(value, "UTF-8");
                }

                sb.append(entry.getKey()).append("=").append(value).append("&");
            }

            // Same trailing-character removal as in buildGetUrl(Map, boolean).
            sb.deleteCharAt(sb.length() - 1);
        }
        String url = sb.toString();

        if (url == null || "".equals(url))
            return null;
        String req = "";
        Map<String, String> headers = ChatManager.getInstance().getChatConfigs().getHttpHeaders();
        HttpURLConnection conn = getConnection(url, headers);
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            req = StreamToString(conn.getInputStream());
        }

        return req;
    }

    /**
     * Picks the chat ClientInterface address or the other base address, then appends the query.
     * Keys go in unencoded. Example: {b="x y", a="NULL", c=""} sorts to a, b, c. The value for c
     * is skipped, a's marker becomes an empty value, and the space in b's value is encoded as '+',
     * giving "?a=&b=x+y".
     */
    private static String buildGetUrl(Map<String, String> map, boolean isChat) {
        StringBuilder sb = new StringBuilder();
        if (isChat) {
            sb.append("https://chatclient.example");
            sb.append("/ClientInterface");
        } else {
            sb.append("http://trains.home.example/zxbapp/");
        }

        try {
            if (map != null && map.size() > 0) {
                sb.append("?");
                List<Map.Entry<String, String>> mapList = new ArrayList<Map.Entry<String, String>>(
                        map.entrySet());
                // Sorting with String.compareTo fixes the parameter order whatever the map's
                // iteration order, e.g. uppercase keys before lowercase ones.
                Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
                    public int compare(Map.Entry<String, String> mapping1,
                                       Map.Entry<String, String> mapping2) {
                        return mapping1.getKey().compareTo(mapping2.getKey());
                    }
                });
                String value = null;
                for (Map.Entry<String, String> entry : mapList) {
                    value = entry.getValue();
                    if (TelviVelStringUtils.isNullOrEmpty(value))
                        continue;
                    // The literal "NULL" sends the key with an empty value, whereas a null or
                    // empty value drops the key entirely.
                    if ("NULL".equals(value)) {
                        value = URLEncoder.encode("", "UTF-8");
                    } else {
                        value = URLEncoder.encode(value, "UTF-8");
                    }

                    sb.append(entry.getKey()).append("=").append(value).append("&");
                }

                // Drops the trailing '&'. If every value was skipped, the last character is the
                // '?', so a map like {a=""} yields just the base URL.
                sb.deleteCharAt(sb.length() - 1);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * The chat host is followed by the caller's path verbatim, so the path must carry its own
     * leading '/'; the query rules match buildGetUrl(Map, boolean).
     */
    private static String buildGetUrl(Map<String, String> map, String path) {
        StringBuilder sb = new StringBuilder();

        sb.append("https://chatclient.example");
        sb.append(path);


        try {
            if (map != null && map.size() > 0) {
                sb.append("?");
                List<Map.Entry<String, String>> mapList = new ArrayList<Map.Entry<String, String>>(
                        map.entrySet());
                Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
                    public int compare(Map.Entry<String, String> mapping1,
                                       Map.Entry<String, String> mapping2) {
                        return mapping1.getKey().compareTo(mapping2.getKey());
                    }
                });
                String value = null;
                for (Map.Entry<String, String> entry : mapList) {
                    value = entry.getValue();
                    if (TelviVelStringUtils.isNullOrEmpty(value))
                        continue;
                    if ("NULL".equals(value)) {
                        value = URLEncoder.encode("", "UTF-8");
                    } else {
                        value = URLEncoder.encode(value, "UTF-8");
                    }

                    sb.append(entry.getKey()).append("=").append(value).append("&");
                }

                sb.deleteCharAt(sb.length() - 1);
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * The map is not read here; isChat alone picks the HttpConnection endpoint or the other base
     * address, and the parameters travel in the body written by setPost.
     */
    private static String buildPostUrl(Map<String, String> map, boolean isChat) {
        StringBuilder sb = new StringBuilder();
        if (isChat) {
            sb.append("https://chatclient.example");
            sb.append("/HttpConnection");
        } else {
            sb.append("http://trains.home.example/zxbapp/");
        }
        return sb.toString();
    }

    public static String doPost(Map<String, String> map) throws Exception {
        return doPost(map, false);
    }

    /**
     * Opens the connection with the configured headers and writes the body before asking for the
     * status. It returns the body on 200, null on other statuses, or TIME_OUT on a connect
     * timeout. For chat requests the map is sent as the string from Tools.getJsonStr; otherwise
     * setPost(HttpURLConnection, Map) form-encodes it.
     */
    public static String doPost(Map<String, String> map, boolean isChat) throws Exception {
        String url = buildPostUrl(map, isChat);
        if (url == null || "".equals(url))
            return null;
        String req = null;
        Map<String, String> headers = ChatManager.getInstance().getChatConfigs().getHttpHeaders();
        HttpURLConnection conn = getConnection(url, headers);
        if (isChat) {
            String json = Tools.getJsonStr(map);
            setPost(conn, json);
        } else {
            setPost(conn, map);
        }
        try {
            // getResponseCode sends the request and reads the status, so the body must already be
            // written at this point.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                req = StreamToString(conn.getInputStream());
            }
        } catch (ConnectTimeoutException e) {
            req = TIME_OUT;
        }
        return req;
    }

    /**
     * Encodes every value in place in the caller's map, then returns its entries sorted by key; a
     * null map gives an empty list. Because the map itself changes, passing the same map again
     * encodes it twice, e.g. "a b" becomes "a+b" and then "a%2Bb". A value that fails to encode is
     * printed and kept unchanged.
     */
    private static List<Map.Entry<String, String>> fillPostParams(final Map<String, String> params) {
        List<Map.Entry<String, String>> mapList;
        if (params == null) {
            mapList = new ArrayList<Map.Entry<String, String>>();
        } else {
            Set<Map.Entry<String, String>> entrySet = params.entrySet();
            for (Map.Entry<String, String> stringStringEntry : entrySet) {
                try {
                    params.put(stringStringEntry.getKey(), URLEncoder.encode(stringStringEntry.getValue(), "UTF-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mapList = new ArrayList<Map.Entry<String, String>>(params.entrySet());
            Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
                public int compare(Map.Entry<String, String> mapping1,
                                   Map.Entry<String, String> mapping2) {
                    return mapping1.getKey().compareTo(mapping2.getKey());
                }
            });
        }
        return mapList;
    }

    /**
     * Applies 10-second read and connect timeouts plus each header; the method stays the default
     * GET unless setPost changes it. On a malformed URL or a failed open, the exception is printed
     * and null is returned.
     */
    private static HttpURLConnection getConnection(String url, Map<String, String> headers) {
        HttpURLConnection connection = null;
        try {
            // HTTPS connections use the platform's default certificate validation
            connection = (HttpURLConnection) (new URL(url).openConnection());
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            if (connection != null && headers != null) {
                Set<Map.Entry<String, String>> entries = headers.entrySet();
                for (Map.Entry<String, String> entry : entries) {
                    connection
                            .addRequestProperty(entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connection;
    }


    /**
     * Switches the connection to POST and writes the string as the body in the platform's default
     * charset. setRequestMethod and setDoOutput must come before getOutputStream. The finally
     * block flushes and closes the stream, and failures are only printed.
     */
    private static void setPost(HttpURLConnection conn, String requestBody) {
        if (conn != null) {
            try {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream outputStream = conn.getOutputStream();
                outputStream.write(requestBody.getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    try {
                        conn.getOutputStream().flush();
                        conn.getOutputStream().close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Writes the entries from fillPostParams as key=value pairs, each followed by '&', e.g.
     * {b="2", a="1"} gives "a=1&b=2&". The caller's map is left holding the encoded values.
     */
    private static void setPost(HttpURLConnection conn, Map<String, String> requestBody) {

        if (conn != null) {
            try {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                List<Map.Entry<String, String>> entries = fillPostParams(requestBody);
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> entry : entries) {
                    sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
                }
                OutputStream outputStream = conn.getOutputStream();
                outputStream.write(sb.toString().getBytes());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    try {
                        conn.getOutputStream().flush();
                        conn.getOutputStream().close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Reads UTF-8 line by line and joins the lines without separators, so "a\nb" comes back as
     * "ab". Returns null if reading fails, and closes both the stream and its reader.
     */
    private static String StreamToString(InputStream in) {
        BufferedReader inStream = null;
        String str = null;
        StringBuilder temp = new StringBuilder();
        try {
            inStream = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            while ((str = inStream.readLine()) != null) {
                temp.append(str);
            }
            return temp.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inStream != null) {
                try {
                    in.close();
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Sends the GET to ClientInterface with the configured headers and returns the body on 200 or
     * an empty string otherwise; a null or empty map, or an IOException, gives null. Entries are
     * sorted, filtered and encoded as in buildGetUrl. The '&' is left out only when the count of
     * kept entries equals the map's size, so {a="1", b=""} gives "?a=1&": a is counted as 1 of 2,
     * and b is then skipped.
     */
    public static String buildSubGetUrl(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        sb.append("http://chat.client.example/ClientInterface");
        sb.append("?");
        try {

            if (map != null && map.size() > 0) {
                List<Map.Entry<String, String>> mapList = new ArrayList<Map.Entry<String, String>>(
                        map.entrySet());
                Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
                    public int compare(Map.Entry<String, String> mapping1,
                                       Map.Entry<String, String> mapping2) {
                        return mapping1.getKey().compareTo(mapping2.getKey());
                    }
                });
                String value = null;
                int i = 0;
                for (Map.Entry<String, String> entry : mapList) {
                    value = entry.getValue();
                    if (TelviVelStringUtils.isNullOrEmpty(value))
                        continue;
                    if ("NULL".equals(value)) {
                        value = URLEncoder.encode("", "UTF-8");
                    } else {
                        value = URLEncoder.encode(value, "UTF-8");
                    }
                    i++;
                    if (i != mapList.size()) {
                        sb.append(entry.getKey()).append("=").append(value).append("&");
                    } else {
                        sb.append(entry.getKey()).append("=").append(value);
                    }
                }
                String req = "";
                Map<String, String> headers = ChatManager.getInstance().getChatConfigs().getHttpHeaders();
                HttpURLConnection conn = getConnection(sb.toString(), headers);
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    req = StreamToString(conn.getInputStream());
                }
                return req;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
