/*
 * Dispatcher that keeps one child UnitDispatcher per session id and passes each QChatSession unit
 * to the child for its id, creating and initializing that child on first use. findConfig,
 * canHandle and handle ask the children in turn and stop at the first one that answers. startAll,
 * pauseAll and releaseAll apply the same call to every child present at that moment. The map is
 * created lazily, and it is created and changed while holding the lock on this.
 */
package com.netease.nimlib.qchat.session;

import com.netease.nimlib.dispatch.config.UnitConfig;
import com.netease.nimlib.dispatch.request.DispatchRequest;
import com.netease.nimlib.dispatch.unit.DispatchUnit;
import com.netease.nimlib.dispatch.unit.UnitDispatcher;

import java.util.HashMap;
import java.util.Map;

/**
 * 圈组下的会话集合，按会话 id 各自持有一个调度器
 */

public class QChatSessionGroup extends UnitDispatcher {

    /**
     * Stays null until the first submit; a release clears it but leaves it in place, so later
     * submits create fresh children.
     */
    private volatile Map<String, UnitDispatcher> sessions;


    @Override
    public void init() {

    }

    @Override
    public void release() {
        if (sessions != null) {
            synchronized (this) {
                // 遍历各会话调度器并释放
                for (UnitDispatcher s :sessions.values()) {
                    s.release();
                }
                sessions.clear();
            }
        }
    }

    @Override
    public UnitConfig findConfig(DispatchRequest cmd) {
        // 根据请求对象，获取对应的配置项
        if (sessions != null) {
            // HashMap iteration order is not defined, so when two children could give a config,
            // which one wins is not fixed.
            for (UnitDispatcher session :sessions.values()) {
                UnitConfig config = session.findConfig(cmd);
                if (config != null) {
                    return config;
                }
            }
        }
        return null;
    }

    @Override
    public boolean submit(DispatchUnit packet) {
        // Units that are not QChatSession are refused with false and reach no child.
        if (packet instanceof QChatSession) {
            return getOrCreateSession(((QChatSession) packet).getSessionId()).submit(packet);
        }

        return false;
    }

    @Override
    public boolean canHandle(DispatchRequest cmd) {
        if (sessions != null) {
            for (UnitDispatcher session :sessions.values()) {
                if (session.canHandle(cmd)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean handle(DispatchRequest cmd) {
        if (sessions != null) {
            synchronized (this) {
                for (UnitDispatcher session :sessions.values()) {
                    if (session.handle(cmd)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only starts children that exist now; a child made later by getOrCreateSession is initialized
     * but not started.
     */
    public synchronized void startAll() {
        if (sessions == null) {
            return;
        }

        // 逐个启动会话调度器
        for (UnitDispatcher session : sessions.values()) {
            session.start();
        }
    }

    public synchronized void pauseAll() {
        if (sessions == null) {
            return;
        }

        // 逐个暂停会话调度器
        for (UnitDispatcher session : sessions.values()) {
            session.pause();
        }
    }

    public synchronized void releaseAll() {
        if (sessions == null) {
            return;
        }
        // 逐个释放会话调度器
        for (UnitDispatcher s :sessions.values()) {
            s.release();
        }
        sessions.clear();
    }

    private Map<String, UnitDispatcher> getSessions() {
        if (sessions == null) {
            // Double-checked creation: the volatile field lets readers see the map once it is set,
            // and the second check under the lock keeps two threads from each making one.
            synchronized (this) {
                if (sessions == null) {
                    // 初始化map
                    sessions = new HashMap<>(1);
                }
            }
        }
        return sessions;
    }

    private UnitDispatcher getOrCreateSession(String sessionId) {
        // 按会话 id 查找对应的调度器
        Map<String, UnitDispatcher> map = getSessions();
        UnitDispatcher session = null;
        if (map != null) {
            synchronized (this) {
                session = sessions.get(sessionId);
                if (session == null) {
                    // 不存在则新建并初始化
                    session = new UnitDispatcher();
                    session.init();
                    sessions.put(sessionId, session);
                }
            }
        }

        return session;
    }
}
