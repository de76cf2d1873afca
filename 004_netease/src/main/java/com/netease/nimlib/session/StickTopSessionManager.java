/*
 * Keeps an in-memory map of pinned sessions, keyed by the conversation id that
 * V2NIMConversationIdUtil builds from a session id and type. The map is filled once by initWith,
 * called directly or through loadFromDatabase reading MsgDBHelper. It is then edited by
 * addStickTop, addStickTopAll and removeStickTop, while the lookup methods read it. An initialized
 * flag turns every later initWith into a no-op until reset clears both the map and the flag. All
 * entry points are static and go through the single lazily created instance.
 */
package com.netease.nimlib.session;

import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.StickTopSessionInfo;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 置顶会话管理器
 */
public class StickTopSessionManager {

    /**
     * 静态内部类单例持有者
     */
    public static class InstanceHolder {
        /**
         * Created on the first getInstance call, when the JVM initializes this holder class.
         */
        private static final StickTopSessionManager INSTANCE = new StickTopSessionManager();
    }

    /**
     * 获取单例实例
     */
    public static StickTopSessionManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // 置顶会话存储（key 为 conversationId，value 为 StickTopSessionInfo 对象）
    private final Map<String, StickTopSessionInfo> stickTopSessions = new HashMap<>();
    /**
     * Set by initWith and cleared only by reset; it decides whether a second initWith does
     * anything.
     */
    private boolean initialized = false;

    /**
     * 检查管理器是否已初始化
     *
     * @return 是否已初始化
     */
    public static boolean isInitialized() {
        return getInstance().initialized;
    }

    /**
     * 从本地数据库加载所有会话类型的置顶会话到内存缓存
     * 用于初始化管理器
     */
    public static void loadFromDatabase() {
        List<StickTopSessionInfo> sessions = MsgDBHelper.queryStickTopSession();
        initWith(sessions);
    }

    /**
     * 初始化管理器
     * 清空现有数据并加载提供的会话列表
     *
     * @param sessions 要加载的置顶会话列表
     */
    public static void initWith(List<StickTopSessionInfo> sessions) {
        // Once initialized, a new list is ignored even if it differs from what is loaded; call
        // reset first to reload.
        if (isInitialized()) {
            return;
        }
        // Clear existing cache before initialization
        getInstance().stickTopSessions.clear();
        // The flag is set before the empty check, so a null or empty list still counts as
        // initialization and leaves the map empty.
        getInstance().initialized = true;
        if (sessions == null || sessions.isEmpty()) {
            return;
        }

        for (StickTopSessionInfo sessionInfo : sessions) {
            String sessionId = sessionInfo.getSessionId();
            SessionTypeEnum sessionType = sessionInfo.getSessionType();
            // Entries lacking an id or a type are skipped; if two entries build the same
            // conversation id, the later one replaces the earlier.
            if (sessionId != null && sessionType != null) {
                String conversationId = buildConversationId(sessionId, sessionType);
                getInstance().stickTopSessions.put(conversationId, sessionInfo);
            }
        }
    }

    /**
     * 检查会话是否被置顶
     */
    public static boolean isStickTop(String sessionId, SessionTypeEnum sessionType) {
        String conversationId = buildConversationId(sessionId, sessionType);
        return getInstance().stickTopSessions.containsKey(conversationId);
    }

    /**
     * 检查指定 conversationId 的置顶状态
     *
     * @param conversationId 会话 ID
     * @return 如果已置顶返回 true，否则返回 false
     */
    public static boolean isStickTopByKey(String conversationId) {
        return getInstance().stickTopSessions.containsKey(conversationId);
    }

    /**
     * 获取所有置顶会话的信息
     *
     * @return 所有置顶会话信息列表
     */
    public static List<StickTopSessionInfo> getStickTopSessions() {
        // Returns a new list, so callers can change it without touching the map; the info objects
        // themselves are shared.
        return new ArrayList<>(getInstance().stickTopSessions.values());
    }

    public static Map<String, StickTopSessionInfo> getStickTopSessionMap() {
        return new HashMap<>(getInstance().stickTopSessions);
    }

    /**
     * 添加置顶会话信息
     */
    public static void addStickTop(StickTopSessionInfo sessionInfo) {
        if (sessionInfo == null) {
            return;
        }
        String conversationId = buildConversationId(sessionInfo.getSessionId(), sessionInfo.getSessionType());
        // buildConversationId returns an empty string when the util gives null, so such sessions
        // are not stored.
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        getInstance().stickTopSessions.put(conversationId, sessionInfo);
    }

    /**
     * 批量添加置顶会话信息
     *
     * @param sessionInfos 要添加的置顶会话信息列表
     */
    public static void addStickTopAll(List<StickTopSessionInfo> sessionInfos) {
        if (CollectionUtils.isNullOrEmpty(sessionInfos)) {
            return;
        }
        for (StickTopSessionInfo sessionInfo : sessionInfos) {
            addStickTop(sessionInfo);
        }
    }

    /**
     * 从内存缓存中移除置顶会话
     */
    public static void removeStickTop(String sessionId, SessionTypeEnum sessionType) {
        if (TextUtils.isEmpty(sessionId) || sessionType == null) {
            return;
        }

        String conversationId = buildConversationId(sessionId, sessionType);
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        getInstance().stickTopSessions.remove(conversationId);
    }

    /**
     * 清理所有会话类型的置顶会话缓存
     */
    public static void clearStickTopSessions() {
        // The initialized flag stays set, so initWith will not refill the map after this call.
        getInstance().stickTopSessions.clear();
    }

    /**
     * 重置管理器到未初始化状态
     * 清空所有数据并允许重新初始化
     */
    public static void reset() {
        clearStickTopSessions();
        getInstance().initialized = false;
    }

    /**
     * 构建会话的 conversationId
     *
     * @param sessionId   会话 ID
     * @param sessionType 会话类型
     * @return conversationId，无法构建时返回空字符串
     */
    private static String buildConversationId(String sessionId, SessionTypeEnum sessionType) {
        // Null is turned into an empty string, so callers only need to test one case with
        // TextUtils.isEmpty.
        String id = V2NIMConversationIdUtil.conversationId(sessionId, sessionType);
        return id == null ? "" : id;
    }

}
