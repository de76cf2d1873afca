package com.netease.nimlib.sdk.v2.utils;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.conversation.enums.V2NIMConversationType;

import java.util.Locale;

/**
 * 会话 ID 工具类
 */
public final class V2NIMConversationIdUtil {
    private static final String TAG = "V2NIMConversationIdUtil";

    private V2NIMConversationIdUtil() {
    }

    /**
     * Layout is sender|type|target. For example, sender "at12345", type value 1 and target
     * "xchat12345" give "at12345|1|xchat12345".
     */
    private static final String CONVERSATION_ID_FORMAT = "%s|%d|%s";
    /**
     * This is a regex for split. A bare "|" is an empty alternation and would split between every
     * character, so it is escaped.
     */
    private static final String CONVERSATION_ID_SPLIT = "\\|";

    /**
     * 生成会话 ID<br/>
     * id 为 targetId，生成规则为 accountId|conversationType|targetId<br/>
     * sample: at12345|1|xchat12345
     *
     * @param id       会话对象 ID（具体如下）：
     *                 {@link V2NIMConversationType#V2NIM_CONVERSATION_TYPE_P2P} 对方的 accountId<br/>
     *                 {@link V2NIMConversationType#V2NIM_CONVERSATION_TYPE_TEAM} 群的 id<br/>
     *                 {@link V2NIMConversationType#V2NIM_CONVERSATION_TYPE_SUPER_TEAM} 超大群的 id<br/>
     * @param type 会话类型，参考 {@link V2NIMConversationType}
     * @return 会话 ID
     */
    @Nullable
    public static String conversationId(String id, @Nullable V2NIMConversationType type) {
        // Returns null rather than a partial ID when the target or the type is missing.
        if (TextUtils.isEmpty(id) || type == null) {
            return null;
        }
        // The sender part comes from NimConfig.getAccount(); if that is empty no ID can be formed and null is
        // returned.
        String senderId = NimConfig.getAccount();
        if (TextUtils.isEmpty(senderId)) {
            return null;
        }
        // Locale.ENGLISH keeps the type value in ASCII digits whatever the device locale, so
        // Integer.parseInt can read it back when parsing.
        return String.format(Locale.ENGLISH, CONVERSATION_ID_FORMAT, senderId, type.getValue(), id);
    }

    /**
     * 生成会话 ID<br/>
     * id 为 targetId，生成规则为 accountId|conversationType|targetId<br/>
     * sample: at12345|1|xchat12345
     *
     * @param id 会话对象 ID（具体如下）：
     *           {@link V2NIMConversationType#V2NIM_CONVERSATION_TYPE_P2P} 对方的 accountId<br/>
     *           {@link V2NIMConversationType#V2NIM_CONVERSATION_TYPE_TEAM} 群的 id<br/>
     *           {@link V2NIMConversationType#V2NIM_CONVERSATION_TYPE_SUPER_TEAM} 超大群的 id<br/>
     * @param type 会话类型，参考 {@link SessionTypeEnum}
     * @return 会话 ID
     *
     * @see V2NIMConversationIdUtil#conversationId(String, V2NIMConversationType)
     */
    @Nullable
    public static String conversationId(String id, SessionTypeEnum type) {
        switch (type) {
            case P2P:
                // Each case delegates to the V2 overload, so that overload's null rules apply to
                // the result.
                return p2pConversationId(id);
            case Team:
                return teamConversationId(id);
            case SUPER_TEAM:
                return superTeamConversationId(id);
            default:
                return null;
        }
    }

    /**
     * 生成单聊会话 ID
     *
     * @param accountId 对方 accountId
     * @return 会话 ID
     *
     * @see #conversationId(String, V2NIMConversationType)
     */
    @Nullable
    public static String p2pConversationId(String accountId) {
        return conversationId(accountId, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P);
    }

    /**
     * 生成群聊会话 ID
     *
     * @param teamId 群组 ID
     * @return 会话 ID
     *
     * @see #conversationId(String, V2NIMConversationType)
     */
    @Nullable
    public static String teamConversationId(String teamId) {
        return conversationId(teamId, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM);
    }

    /**
     * 生成超大群聊会话 ID
     *
     * @param superTeamId 超大群 ID
     * @return 会话 ID
     *
     * @see #conversationId(String, V2NIMConversationType)
     */
    @Nullable
    public static String superTeamConversationId(String superTeamId) {
        return conversationId(superTeamId, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM);
    }

    /**
     * 解析会话 ID，获取类型<br/>
     * id 为 targetId，生成规则为 accountId|conversationType|targetId<br/>
     * sample: at12345|1|xchat12345
     *
     * @param conversationId 会话 ID
     * @return 会话类型，解析失败时为 {@link V2NIMConversationType#V2NIM_CONVERSATION_TYPE_UNKNOWN}<br/>
     * 具体取值如下：<br/>
     * {@link V2NIMConversationType#V2NIM_CONVERSATION_TYPE_P2P} 单聊<br/>
     * {@link V2NIMConversationType#V2NIM_CONVERSATION_TYPE_TEAM} 群聊<br/>
     * {@link V2NIMConversationType#V2NIM_CONVERSATION_TYPE_SUPER_TEAM} 超大群聊<br/>
     * {@link V2NIMConversationType#V2NIM_CONVERSATION_TYPE_UNKNOWN} 未知<br/>
     *
     * @see V2NIMConversationIdUtil#conversationId(String, V2NIMConversationType)
     */
    public static V2NIMConversationType conversationType(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN;
        }

        // split drops trailing empty strings, so "a|1|" yields two parts and "a|1|b|c" yields
        // four; both fail the three-part check below.
        String[] components = conversationId.split(CONVERSATION_ID_SPLIT);
        if (components.length != 3) {
            return V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN;
        }
        // Both end parts must be non-empty; the middle type part is checked only by parsing it.
        if (TextUtils.isEmpty(components[0]) || TextUtils.isEmpty(components[2])) {
            return V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN;
        }
        // Catching Throwable turns any failure, including a non-numeric type part such as "x",
        // into UNKNOWN. Unlike isConversationIdValid, the sender part is not compared with NimConfig.getAccount()
        // here.
        try {
            return V2NIMConversationType.typeOfValue(Integer.parseInt(components[1]));
        } catch (Throwable e) {
            NimLog.error(TAG, "conversationType error, conversationId=" + conversationId + ", e=" + e.getMessage());
            return V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN;
        }
    }

    /**
     * 解析会话 ID，获取会话对象 ID<br/>
     * id 为 targetId，生成规则为 accountId|conversationType|targetId<br/>
     * sample: at12345|1|xchat12345
     *
     * @param conversationId 会话 ID
     * @return 会话对象 ID，可以为空，为空时代表解析失败
     *
     * @see V2NIMConversationIdUtil#conversationId(String, V2NIMConversationType)
     */
    public static String conversationTargetId(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return null;
        }
        // Same three-part rules as conversationType, but the type part is never parsed, so "a|x|b"
        // still yields "b".
        String[] components = conversationId.split(CONVERSATION_ID_SPLIT);
        if (components.length != 3) {
            return null;
        }
        if (TextUtils.isEmpty(components[0]) || TextUtils.isEmpty(components[2])) {
            return null;
        }
        return components[2];
    }

    /**
     * 解析会话 ID，获取 SenderId<br/>
     * id 为 targetId，生成规则为 accountId|conversationType|targetId<br/>
     * sample: at12345|1|xchat12345
     *
     * @param conversationId 会话 ID
     * @return SenderId，可以为空，为空时代表解析失败
     *
     * @see V2NIMConversationIdUtil#conversationId(String, V2NIMConversationType)
     */
    public static String conversationSenderId(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return null;
        }
        // Same checks as conversationTargetId; the first part is returned without comparing it to
        // NimConfig.getAccount().
        String[] components = conversationId.split(CONVERSATION_ID_SPLIT);
        if (components.length != 3) {
            return null;
        }
        if (TextUtils.isEmpty(components[0]) || TextUtils.isEmpty(components[2])) {
            return null;
        }
        return components[0];
    }

    /**
     * 判断 conversationId 是否合法
     * @param conversationId 会话 ID
     * @return bool
     *
     * @see V2NIMConversationIdUtil#conversationId(String, V2NIMConversationType)
     */
    public static boolean isConversationIdValid(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return false;
        }
        String[] components = conversationId.split(CONVERSATION_ID_SPLIT);
        if (components.length != 3) {
            return false;
        }
        // When NimConfig.getAccount() returns null the sender part is accepted as is; otherwise it must equal that
        // value exactly.
        String senderId = NimConfig.getAccount();
        if (senderId != null && !senderId.equals(components[0])) {
            return false;
        }
        if (TextUtils.isEmpty(components[0])) {
            return false;
        }
        V2NIMConversationType type;
        try {
            type = V2NIMConversationType.typeOfValue(Integer.parseInt(components[1]));
        } catch (NumberFormatException e) {
            return false;
        }
        // A number that parses but maps to no known type is also rejected.
        if (type == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN) {
            return false;
        }
        if (TextUtils.isEmpty(components[2])) {
            return false;
        }
        return true;
    }

    /**
     * V2会话类型转换 V1 消息类型
     *
     * @param v2NIMConversationType 会话类型
     * @return 消息类型
     */
    @Nullable
    public static SessionTypeEnum sessionTypeV1(@Nullable V2NIMConversationType v2NIMConversationType) {
        if (v2NIMConversationType == null) {
            return null;
        }
        switch (v2NIMConversationType) {
            case V2NIM_CONVERSATION_TYPE_P2P:
                return SessionTypeEnum.P2P;
            case V2NIM_CONVERSATION_TYPE_TEAM:
                return SessionTypeEnum.Team;
            case V2NIM_CONVERSATION_TYPE_SUPER_TEAM:
                return SessionTypeEnum.SUPER_TEAM;
            default:
                // Any other value, including UNKNOWN, maps to None rather than null; null is
                // returned only for null input.
                return SessionTypeEnum.None;
        }
    }

    /**
     * 消息会话类型转换成 V2 会话类型
     *
     * @param sessionTypeEnum 消息类型
     * @return 会话类型
     */
    public static V2NIMConversationType conversationType(SessionTypeEnum sessionTypeEnum) {
        if (sessionTypeEnum == null) {
            return V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN;
        }
        switch (sessionTypeEnum) {
            case P2P:
                return V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P;
            case Team:
                return V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM;
            case SUPER_TEAM:
                return V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM;
            default:
                return V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN;
        }
    }

    /**
     * 验证两个单聊会话ID是否一致
     * @param c1 会话1
     * @param c2 会话2
     * @return 是否一致
     */
    public static boolean isSameP2PConversation(String c1, String c2) {
        // Identical non-empty strings match without parsing, whatever their type.
        if (TextUtils.isEmpty(c1) || TextUtils.isEmpty(c2)) {
            // 不合法
            return false;
        } else {
            // 相同C2C
            if (c1.equals(c2)) {
                return true;
            } else {
                // 检查C2C
                if (V2NIMConversationIdUtil.conversationType(c1) == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P
                        && V2NIMConversationIdUtil.conversationType(c2) == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P) {
                    String sc1 = V2NIMConversationIdUtil.conversationSenderId(c1);
                    String tc1 = V2NIMConversationIdUtil.conversationTargetId(c1);
                    String sc2 = V2NIMConversationIdUtil.conversationSenderId(c2);
                    String tc2 = V2NIMConversationIdUtil.conversationTargetId(c2);
                    if (TextUtils.isEmpty(sc1) || TextUtils.isEmpty(tc1) ||
                            TextUtils.isEmpty(sc2) || TextUtils.isEmpty(tc2)) {
                        //非法
                        return false;
                    } else {
                        return sc1 != null
                                && sc1.equals(tc2)
                                && tc1 != null
                                && tc1.equals(sc2);
                    }
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * 获取会话参数
     * 拿不到参数会返回null
     * @param id 会话ID
     * @return 会话参数
     */
    public static Pair<String, SessionTypeEnum> parseConversationId(String id) {
        // Applies the same checks as isConversationIdValid, in a different order. It returns the
        // target part with its V1 type, or null when any check fails.
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        String[] components = id.split(CONVERSATION_ID_SPLIT);
        if (components.length != 3) {
            return null;
        }
        String senderId = NimConfig.getAccount();
        if (senderId != null && !senderId.equals(components[0])) {
            return null;
        }
        if (TextUtils.isEmpty(components[0])) {
            return null;
        }
        if (TextUtils.isEmpty(components[2])) {
            return null;
        }
        V2NIMConversationType type;
        try {
            type = V2NIMConversationType.typeOfValue(Integer.parseInt(components[1]));
        } catch (NumberFormatException e) {
            return null;
        }
        if (type == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN) {
            return null;
        }
        SessionTypeEnum sessionType = sessionTypeV1(type);
        // sessionTypeV1 maps every type other than P2P, team and super team to None, so those
        // types are rejected here.
        if (sessionType != null && sessionType != SessionTypeEnum.None) {
            return new Pair<>(components[2], sessionType);
        } else {
            return null;
        }
    }
}
