/*
 * Typed front end for ChatHttp: each request method sends a parameter map and converts the
 * response into an entity object. Most replies are read as JSON with Gson. setGroupFlag goes
 * through getBean, which fills public fields from XML tags, and getImUsers goes through
 * XmlParserManager. The request methods catch their exceptions, so callers see null rather than an
 * exception.
 */
package com.calderel.telvivel.comment.manage.net;

import android.util.Xml;

import com.google.gson.Gson;
import com.calderel.telvivel.chatmanager.tools.ChatMessage;
import com.calderel.telvivel.comment.ChatConstants;
import com.calderel.telvivel.entity.ChatGroupNameCardInfo;
import com.calderel.telvivel.entity.ChatMsgHistoryInfo;
import com.calderel.telvivel.entity.ChatUsersInfo;
import com.calderel.telvivel.entity.GroupFlag;
import com.calderel.telvivel.entity.RemarksNameInfo;
import com.calderel.telvivel.entity.SubmitLogResultInfo;
import com.calderel.telvivel.entity.TemCustomerInfos;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

@SuppressWarnings({"unchecked", "rawtypes"})
public class ChatHttpApi implements ChatConstants {

    // GET to the non-chat base address, with the JSON reply parsed into clazz.
    public static Object HttpGet(Map<String, String> map, Class clazz) {
        Object bean = null;
        try {
            bean = getObject(map, clazz, false);

        } catch (Exception e) {
        }
        return bean;
    }

    // POST counterpart of HttpGet; ChatHttp.doPost encodes the map's values in place.
    public static Object HttpPost(Map<String, String> map, Class clazz) {
        Object bean = null;
        try {
            bean = getObject(map, clazz, true);
        } catch (Exception e) {
        }
        return bean;
    }

    // A non-200 POST yields null and a non-200 GET an empty string; Gson returns null for both, so
    // those cases also end in null.
    private static Object getObject(Map<String, String> map, Class clazz, boolean isPost) {
        Object bean = null;
        try {
            String req = "";
            if (isPost) {
                req = ChatHttp.doPost(map);
            } else {
                req = ChatHttp.doGet(map);
            }
            bean = new Gson().fromJson(req, clazz);
        } catch (Exception e1) {
            e1.printStackTrace();
            bean = null;
        }
        return bean;
    }

    // Posts the map as a JSON body to the chat HttpConnection endpoint.
    public static ChatMessage getChatMessage(Map<String, String> map) {
        try {
            String req = ChatHttp.doPost(map, true);
            return new Gson().fromJson(req, ChatMessage.class);
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }
    }

    public static ChatMsgHistoryInfo getChatMsgHistory(Map<String, String> map) {
        try {
            String req = ChatHttp.doGet(map, true);
            return new Gson().fromJson(req, ChatMsgHistoryInfo.class);
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }
    }

    public static TemCustomerInfos getTemCustomer(Map<String, String> map) {
        try {
            String req = ChatHttp.doGet(map, true);
            return new Gson().fromJson(req, TemCustomerInfos.class);
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }
    }

    // doGetGroupFlag gives an empty string, not null, on a non-200 status, so that case reaches
    // getBean.
    public static GroupFlag setGroupFlag(Map<String, String> map) {
        try {
            String req = ChatHttp.doGetGroupFlag(map);
            if (req == null)
                return null;
            return getBean(req, GroupFlag.class);
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }
    }

    // Creates the instance at the document start with clazz's no-argument constructor. Each start
    // tag named like a public field then sets that field to the tag's text as a String, and other
    // tags are ignored. nodecount counts the matches, and a document with none gives null. E.g.
    // with a public String field code, "<r><code>0</code></r>" skips r and sets code to "0".
    public static <T> T getBean(String xml, Class<T> clazz) throws Exception {
        T bean = null;
        int nodecount = 0;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            String tagName = "";
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        bean = clazz.newInstance();
                        break;
                    case XmlPullParser.START_TAG:
                        tagName = parser.getName();
                        if (bean != null)
                            try {
                                Field field = bean.getClass().getField(tagName);
                                if (field != null) {
                                    nodecount++;
                                    try {
                                        // nextText reads the text and moves to the end tag; if
                                        // that fails, the current event's text is used.
                                        field.set(bean, parser.nextText());
                                    } catch (Exception e) {
                                        field.set(bean, parser.getText());
                                    }

                                }
                            } catch (Exception e) {
                                // tags without a matching public field are skipped
                            }
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A parse error stops the walk but keeps fields already set, so a partial bean can come
        // back.
        return nodecount == 0 ? null : bean;
    }

    public static RemarksNameInfo getRemarksUpdateInfo(Map<String, String> map) {
        try {
            String req = ChatHttp.doGet(map, true);
            return new Gson().fromJson(req, RemarksNameInfo.class);
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }
    }

    // Hands the XML reply to XmlParserManager.getBeanList with the element name "user".
    public static ArrayList<ChatUsersInfo> getImUsers(Map<String, String> map) {
        ArrayList<ChatUsersInfo> imUsers = null;
        try {
            String req = ChatHttp.doGet(map, "/GetUserInfoByUsername.api");
            if (req != null) {
                imUsers = XmlParserManager.getBeanList(req, "user",
                        ChatUsersInfo.class);
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return imUsers;
    }

    public static ChatGroupNameCardInfo getGroupNameCard(Map<String, String> map) {
        try {
            String req = ChatHttp.doGet(map, true);
            return new Gson().fromJson(req, ChatGroupNameCardInfo.class);
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }
    }

    // buildSubGetUrl sends the request itself and returns the body, which is parsed here as JSON.
    public static SubmitLogResultInfo getChatDataResult(Map map) {
        try {
            String req = ChatHttp.buildSubGetUrl(map);
            return new Gson().fromJson(req, SubmitLogResultInfo.class);
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }
    }


}
