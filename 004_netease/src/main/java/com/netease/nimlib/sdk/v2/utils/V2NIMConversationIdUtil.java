/*
 * Builds and parses conversation IDs of the form "account|typeValue|targetId", where the first
 * segment is the account from NimConfig and the middle is the numeric value of a
 * V2NIMConversationType. The builders return null when the target, the type or the current account
 * is missing. The parsers split on the literal pipe and need exactly three segments with non-empty
 * first and last parts. isConversationIdValid and parseConversationId also reject an ID whose
 * first segment differs from the current account, while conversationType and conversationTargetId
 * do not check the account. The rest converts between V2NIMConversationType and the older
 * SessionTypeEnum, mapping P2P, team and super team both ways and anything else to None or
 * UNKNOWN.
 */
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
 * 会话工具类
 */
public final class V2NIMConversationIdUtil {

  private V2NIMConversationIdUtil() {
  }

  private static final String TAG = "V2NIMConversationIdUtil";

  // 会话格式 : 自己的accountId | 会话类型 | 对方的accountId/群id
  private static final String CONVERSATION_ID_FORMAT = "%s|%d|%s";

  /**
   * This is a regex because String.split takes a pattern and a bare pipe would match the empty
   * string. split also drops trailing empty segments, so "alice|1|" yields two parts and fails the
   * length-3 checks below.
   */
  private static final String CONVERSATION_ID_SPLIT = "\\|";

  /**
   * 获取会话ID
   *
   * @param id               目标ID
   * @param conversationType 会话类型
   * @return 会话 ID
   */
  public static String conversationId(String id, V2NIMConversationType conversationType) {
    // A null or empty target, or a null type, gives null rather than an ID with an empty segment.
    if (TextUtils.isEmpty(id) || conversationType == null) {
      return null;
    }
    // The ID starts with the current account, so while no account is set there is no ID to build
    // and null is returned.
    String currentAccount = NimConfig.getAccount();
    if (TextUtils.isEmpty(currentAccount)) {
      return null;
    }
    // Locale.ENGLISH keeps %d in ASCII digits whatever the device locale, so Integer.parseInt in
    // the parsers can read it back. For example, account "alice" and target "bob" give "alice|<P2P
    // value>|bob".
    return String.format(Locale.ENGLISH, CONVERSATION_ID_FORMAT, currentAccount, conversationType.getValue(), id);
  }

  /**
   * 获取会话 ID
   *
   * @param id          目标ID
   * @param sessionType 会话类型
   * @return 会话 ID
   */
  public static String conversationId(String id, SessionTypeEnum sessionType) {
    String conversationId = null;
    // Only P2P, Team and SUPER_TEAM produce an ID; every other session type falls to default and
    // returns null.
    switch (sessionType) {
      case P2P:
        conversationId = p2pConversationId(id);
        break;
      case Team:
        conversationId = teamConversationId(id);
        break;
      case SUPER_TEAM:
        conversationId = superTeamConversationId(id);
        break;
      default:
        break;
    }
    return conversationId;
  }

  /**
   * 获取 P2P 会话 ID
   *
   * @param accountId 目标 accountId
   * @return P2P 会话 ID
   */
  public static String p2pConversationId(String accountId) {
    return conversationId(accountId, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_P2P);
  }

  /**
   * 获取普通群会话 ID
   *
   * @param teamId 群 ID
   * @return 普通群会话 ID
   */
  public static String teamConversationId(String teamId) {
    return conversationId(teamId, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_TEAM);
  }

  /**
   * 获取高级群会话 ID
   *
   * @param superTeamId 高级群 ID
   * @return 高级群会话 ID
   */
  public static String superTeamConversationId(String superTeamId) {
    return conversationId(superTeamId, V2NIMConversationType.V2NIM_CONVERSATION_TYPE_SUPER_TEAM);
  }

  /**
   * 获取会话类型
   *
   * @param conversationId 会话ID
   * @return 会话类型
   */
  public static V2NIMConversationType conversationType(String conversationId) {
    if (TextUtils.isEmpty(conversationId)) {
      return V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN;
    }

    // A target that itself contains a pipe yields more than three segments, as in "alice|1|a|b",
    // and is reported as UNKNOWN.
    String[] idSplit = conversationId.split(CONVERSATION_ID_SPLIT);
    if (idSplit.length != 3) {
      return V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN;
    }
    if ((TextUtils.isEmpty(idSplit[0]) || TextUtils.isEmpty(idSplit[2]))) {
      return V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN;
    }
    try {
      // Any failure here, such as the empty middle segment of "alice||bob", is logged and mapped
      // to UNKNOWN instead of being thrown.
      int conversationTypeInt = Integer.parseInt(idSplit[1]);
      return V2NIMConversationType.typeOfValue(conversationTypeInt);
    } catch (Throwable e) {
      NimLog.f(TAG, "conversationType error, conversationId=" + conversationId + ", e=" + e.getMessage());
      return V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN;
    }
  }

  /**
   * 获取会话目标ID
   *
   * @param conversationId 会话ID
   * @return 目标ID
   */
  public static String conversationTargetId(String conversationId) {
    if (TextUtils.isEmpty(conversationId)) {
      return null;
    }
    String[] idSplit = conversationId.split(CONVERSATION_ID_SPLIT);
    if (idSplit.length != 3) {
      return null;
    }
    if ((TextUtils.isEmpty(idSplit[0]) || TextUtils.isEmpty(idSplit[2]))) {
      return null;
    }
    // Only the shape is checked here. The type segment and the owning account are not validated,
    // so "x|abc|bob" still returns "bob".
    return idSplit[2];
  }

  /**
   * 会话ID是否合法
   *
   * @param conversationId 会话ID
   * @return 是否合法
   */
  public static boolean isConversationIdValid(String conversationId) {
    if (TextUtils.isEmpty(conversationId)) {
      return false;
    }

    String[] idSplit = conversationId.split(CONVERSATION_ID_SPLIT);
    // 非三段式直接返回即可
    if (idSplit.length != 3) {
      return false;
    }

    // 如果已经登录用户，直接比较一下accountId
    String currAccount = NimConfig.getAccount();
    // The account comparison is skipped while no account is set, so at that point any non-empty
    // first segment passes.
    if (currAccount != null && !currAccount.equals(idSplit[0])) {
      return false;
    }

    // 首段account不为空
    if (TextUtils.isEmpty(idSplit[0])) {
      return false;
    }

    // 中间conversationType解析
    V2NIMConversationType conversationType;
    try {
      // Only NumberFormatException is caught here. A numeric but unrecognised value is rejected
      // just below only if typeOfValue returns UNKNOWN for it.
      conversationType = V2NIMConversationType.typeOfValue(Integer.parseInt(idSplit[1]));
    } catch (NumberFormatException ex) {
      return false;
    }
    if (conversationType == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN) {
      return false;
    }

    // accountId/groupId不为空即可
    if (TextUtils.isEmpty(idSplit[2])) {
      return false;
    }

    return true;
  }


  /**
   * 获取 SessionTypeEnum 旧版本会话类型
   *
   * @param conversationType 新版本会话类型
   * @return 旧版本会话类型
   */
  @Nullable
  public static SessionTypeEnum sessionTypeV1(@Nullable V2NIMConversationType conversationType) {
    if (conversationType == null) {
      return null;
    }
    switch (conversationType) {
      case V2NIM_CONVERSATION_TYPE_P2P:
        return SessionTypeEnum.P2P;
      case V2NIM_CONVERSATION_TYPE_TEAM:
        return SessionTypeEnum.Team;
      case V2NIM_CONVERSATION_TYPE_SUPER_TEAM:
        return SessionTypeEnum.SUPER_TEAM;
      default:
        // Any type other than the three mapped ones, including UNKNOWN, becomes None; null is
        // returned only for a null input.
        return SessionTypeEnum.None;
    }
  }

  /**
   * 获取 V2NIMConversationType 新版本会话类型
   *
   * @param sessionType 旧版本会话类型
   * @return 新版本会话类型
   */
  public static V2NIMConversationType conversationType(SessionTypeEnum sessionType) {
    if (sessionType == null) {
      return V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN;
    }
    switch (sessionType) {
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
   * 解析会话 ID，获取会话目标 ID 和会话类型
   *
   * @param conversationId 会话 ID
   * @return 第一个是会话目标的 ID，第二个是会话类型
   */
  public static Pair<String, SessionTypeEnum> parseConversationId(String conversationId) {
    if (TextUtils.isEmpty(conversationId)) {
      return null;
    }

    String[] idSplit = conversationId.split(CONVERSATION_ID_SPLIT);
    // 非三段式拦截
    if (idSplit.length != 3) {
      return null;
    }

    // 认证过用户可以进行身份校验
    String currAccount = NimConfig.getAccount();
    if (currAccount != null && !currAccount.equals(idSplit[0])) {
      return null;
    }

    // account不为空
    if (TextUtils.isEmpty(idSplit[0])) {
      return null;
    }
    // who不为空
    if (TextUtils.isEmpty(idSplit[2])) {
      return null;
    }

    // 解析sessionType
    V2NIMConversationType conversationType;
    try {
      conversationType = V2NIMConversationType.typeOfValue(Integer.parseInt(idSplit[1]));
    } catch (NumberFormatException ex) {
      return null;
    }
    if (conversationType == V2NIMConversationType.V2NIM_CONVERSATION_TYPE_UNKNOWN) {
      return null;
    }
    // A type that parses to a known V2 value but has no V1 counterpart maps to None and is
    // rejected. As a result, the pair only carries P2P, Team or SUPER_TEAM.
    SessionTypeEnum sessionType = sessionTypeV1(conversationType);
    if (sessionType == null || sessionType == SessionTypeEnum.None) {
      return null;
    }

    // The first element is the target ID from the third segment and the second is the V1 session
    // type; the account segment is dropped.
    return new Pair(idSplit[2], sessionType);
  }
}
