/*
 * Caches pinned sessions in memory, keyed by the conversation id built from each session id and
 * type. The cache is filled once, from the database or from a given list, and later loads are
 * ignored until reset clears the loaded flag. Add and remove change single entries. The list and
 * map getters return new collections, so callers cannot change the cache through them.
 */
package com.netease.nimlib.coexist.session;

import android.text.TextUtils;

import com.netease.nimlib.coexist.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.coexist.sdk.msg.model.StickTopSessionInfo;
import com.netease.nimlib.coexist.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.coexist.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 置顶会话管理类
 */
public class StickTopSessionManager {

    private final Map<String, StickTopSessionInfo> stickTopSessions = new HashMap<>();

    /**
     * Stays true after a load, even one that found nothing, until reset sets it back to false.
     */
    private boolean loaded = false;

    public static class Holder {
        private static final StickTopSessionManager INSTANCE = new StickTopSessionManager();
    }

    public static StickTopSessionManager getInstance() {
        return Holder.INSTANCE;
    }

    public static boolean isLoaded() {
        return getInstance().loaded;
    }

    public static void loadFromDatabase() {
        List<StickTopSessionInfo> stickTopSessionInfoList = MsgDBHelper.queryStickTopSession();
        loadSessions(stickTopSessionInfoList);
    }

    public static void loadSessions(List<StickTopSessionInfo> infos) {
        // A second load is dropped, so fresh data only takes effect after reset.
        if (isLoaded()) {
            return;
        }
        getInstance().stickTopSessions.clear();
        // The flag is set before the empty check, so a null or empty list still counts as loaded.
        getInstance().loaded = true;
        if (infos == null || infos.isEmpty()) {
            return;
        }

        for (StickTopSessionInfo info : infos) {
            final String sessionId = info.getSessionId();
            final SessionTypeEnum sessionType = info.getSessionType();
            // Entries missing an id or a type are skipped rather than stored.
            if (sessionId != null && sessionType != null) {
                getInstance().stickTopSessions.put(buildSessionKey(sessionId, sessionType), info);
            }
        }
    }

    public static boolean isStickTop(String sessionId, SessionTypeEnum sessionType) {
        return getInstance().stickTopSessions.containsKey(buildSessionKey(sessionId, sessionType));
    }

    /**
     * sessionId跟sessiontype已拼接
     */
    public static boolean containsSessionId(String compositeSessionId) {
        return getInstance().stickTopSessions.containsKey(compositeSessionId);
    }

    public static List<StickTopSessionInfo> getStickTopSessionList() {
        // Copies only the collection; the info objects are shared with the cache.
        return new ArrayList<>(getInstance().stickTopSessions.values());
    }

    public static Map<String, StickTopSessionInfo> getStickTopSessionMap() {
        return new HashMap<>(getInstance().stickTopSessions);
    }

    public static void addStickTopSession(StickTopSessionInfo info) {
        if (info == null) {
            return;
        }
        String key = buildSessionKey(info.getSessionId(), info.getSessionType());
        // buildSessionKey turns a null id into "", and the empty key is never stored.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        getInstance().stickTopSessions.put(key, info);
    }

    public static void addStickTopSessions(List<StickTopSessionInfo> infos) {
        if (CollectionUtils.isEmpty(infos)) {
            return;
        }
        for (StickTopSessionInfo info : infos) {
            addStickTopSession(info);
        }
    }

    public static void removeStickTopSession(String sessionId, SessionTypeEnum sessionType) {
        if (TextUtils.isEmpty(sessionId) || sessionType == null) {
            return;
        }
        String key = buildSessionKey(sessionId, sessionType);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        getInstance().stickTopSessions.remove(key);
    }

    /**
     * Leaves loaded true, so a later loadSessions call still returns early; use reset to allow
     * reloading.
     */
    public static void clearSessions() {
        getInstance().stickTopSessions.clear();
    }

    public static void reset() {
        clearSessions();
        getInstance().loaded = false;
    }

    /**
     * Maps a null conversation id to "" so the callers' isEmpty checks catch it.
     */
    private static String buildSessionKey(String sessionId, SessionTypeEnum sessionType) {
        String result = V2NIMConversationIdUtil.conversationId(sessionId, sessionType);
        return result != null ? result : "";
    }
}
