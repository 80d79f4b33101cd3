package com.calderel.telvivel.service;

import com.calderel.telvivel.chatmanager.tools.Tools;
import com.calderel.telvivel.comment.ChatInit;
import com.calderel.telvivel.comment.manage.ChatManager;
import com.calderel.telvivel.comment.manage.TelviVelUtilsLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 聊天服务器的长连接。
 * <p>
 * 协议：TCP 上的 UTF-8 文本，一行一条消息。连上后先发登录消息（command=login 的 json），
 * 服务器回 command=login_ret 后即为已连接；之后每行是一条 json 消息，或是一行 "messagekey=消息key"（发出消息的回执）。
 * 断开后隔一段时间重连，直到 {@link #close()}。
 */
public class ChatSocketClient {

    public static final String HOST = "chat.client.example";
    public static final int PORT = 8010;
    private static final int CONNECT_TIMEOUT = 10000;
    private static final long RECONNECT_DELAY = 5000;

    private final ZXPreChat_ChatService service;
    private final Object lock = new Object();
    private volatile boolean running = true;
    private volatile boolean connected;
    private boolean wakeUp;
    private volatile String loginUser;
    private Socket socket;
    private Writer writer;
    private Thread receiveThread;
    private Thread sendThread;

    ChatSocketClient(ZXPreChat_ChatService service) {
        this.service = service;
    }

    /**
     * 是否连着聊天服务器（已登录）
     */
    public boolean getConnectState() {
        return connected;
    }

    /**
     * 连接使用的聊天用户名
     */
    String getLoginUser() {
        return loginUser;
    }

    void start() {
        loginUser = ChatInit.getImusername();
        receiveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                receiveLoop();
            }
        }, "chat-socket-receive");
        sendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                sendLoop();
            }
        }, "chat-socket-send");
        receiveThread.setDaemon(true);
        sendThread.setDaemon(true);
        receiveThread.start();
        sendThread.start();
    }

    /**
     * 没连着时立即重连
     */
    void reconnectNow() {
        synchronized (lock) {
            wakeUp = true;
            lock.notifyAll();
        }
    }

    /**
     * 断开当前连接，随即以当前用户重新连接
     */
    void relogin() {
        closeSocket();
        reconnectNow();
    }

    /**
     * 断开并不再重连
     */
    void close() {
        running = false;
        closeSocket();
        synchronized (lock) {
            lock.notifyAll();
        }
        if (receiveThread != null) {
            receiveThread.interrupt();
        }
        if (sendThread != null) {
            sendThread.interrupt();
        }
    }

    private void receiveLoop() {
        while (running) {
            Socket s = new Socket();
            try {
                synchronized (lock) {
                    if (!running) {
                        return;
                    }
                    socket = s;
                }
                s.connect(new InetSocketAddress(HOST, PORT), CONNECT_TIMEOUT);
                BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                Writer w = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
                synchronized (lock) {
                    writer = w;
                }
                loginUser = ChatInit.getImusername();
                write(w, loginMessage());
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!connected) {
                        if (isLoginReturn(line)) {
                            synchronized (lock) {
                                connected = true;
                                lock.notifyAll();
                            }
                            TelviVelUtilsLog.log("TelviVelLogInfo", "聊天服务器已连接: " + loginUser);
                            service.onConnectState(true);
                        }
                        continue;
                    }
                    service.receive(line);
                }
            } catch (Exception e) {
                TelviVelUtilsLog.log("TelviVelLogInfo", "聊天连接断开: " + e);
            } finally {
                boolean wasConnected;
                synchronized (lock) {
                    wasConnected = connected;
                    connected = false;
                    writer = null;
                }
                closeQuietly(s);
                if (wasConnected) {
                    service.onConnectState(false);
                }
            }
            synchronized (lock) {
                if (running && !wakeUp) {
                    try {
                        lock.wait(RECONNECT_DELAY);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                wakeUp = false;
            }
        }
    }

    private void sendLoop() {
        String pending = null;
        while (running) {
            try {
                synchronized (lock) {
                    while (running && !connected) {
                        lock.wait();
                    }
                }
                if (pending == null) {
                    pending = ChatManager.getInstance().takeSocketMessage();
                }
                Writer w;
                synchronized (lock) {
                    w = writer;
                }
                if (w == null) {
                    TelviVelUtilsLog.log("TelviVelLogInfo", "未连接，消息未发出: " + pending);
                    continue;
                }
                try {
                    write(w, pending);
                    pending = null;
                } catch (IOException e) {
                    TelviVelUtilsLog.log("TelviVelLogInfo", "消息未发出: " + pending + " " + e);
                    closeSocket();
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void write(Writer w, String line) throws IOException {
        synchronized (w) {
            w.write(line);
            w.write('\n');
            w.flush();
        }
    }

    /**
     * 登录消息：当前用户和他的资料
     */
    private static String loginMessage() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("command", "login");
        map.put("form", ChatInit.getImusername());
        map.put("sendto", "");
        map.put("clienttype", "phone");
        map.put("type", ChatInit.getUserType());
        map.put("message", "");
        map.put("agentname", text(ChatInit.getNickname()));
        map.put("agentId", text(ChatInit.getUserInfo().soufunid));
        map.put("agentcity", text(ChatInit.getUserInfo().cityname));
        map.put("photourl", text(ChatInit.getUserInfo().photourl));
        map.put("messagekey", UUID.randomUUID().toString());
        return Tools.getJsonForMap(map);
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static boolean isLoginReturn(String line) {
        try {
            return "login_ret".equals(new JSONObject(line).optString("command"));
        } catch (Exception e) {
            return false;
        }
    }

    private void closeSocket() {
        Socket s;
        synchronized (lock) {
            s = socket;
        }
        closeQuietly(s);
    }

    private static void closeQuietly(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                // closing anyway
            }
        }
    }
}
