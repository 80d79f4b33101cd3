/*
 * Holds one process-wide SocketMsgObservable, created eagerly with the class, so every caller of
 * getInstance().getObservable() registers observers on, and posts socket messages to, the same
 * instance.
 */
package com.calderel.telvivel.module;

/**
 * 使用单例模式,创建一个Observable,统一对Socket消息进行分发
 */
public class SocketMsgObervableManager {

    private static final  SocketMsgObervableManager ourInstance = new SocketMsgObervableManager();

    private SocketMsgObservable observable = new SocketMsgObservable();

    public static SocketMsgObervableManager getInstance() {
        return ourInstance;
    }

    private SocketMsgObervableManager() {
    }

    /**
     * 通过单例获取一个SocketMsgObservable
     */
    public SocketMsgObservable getObservable(){
        return observable;
    }
}
