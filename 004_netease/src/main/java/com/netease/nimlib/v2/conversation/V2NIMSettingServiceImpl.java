/*
 * Implements the setting service: team and one-to-one mute modes, the switch for pushing to mobile
 * while a desktop is online, do-not-disturb config and listener registration. Getters read local
 * state (conversation cache, team and user databases, migration prefs) and return at once. Setters
 * first pass checkV2ModeAndLogin, then validate their arguments, then build a request and send it
 * through RequestDispatcher. The team, push and DND setters attach the current transaction to the
 * request so the reply completes the caller's callbacks. The P2P setter keeps the transaction
 * itself and, on success, updates the local mute tag and tells listeners through
 * SettingNotificationCenter, which addSettingListener and removeSettingListener also feed.
 */
package com.netease.nimlib.v2.conversation;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.biz.PushNoDisturbSetting;
import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.MigrationPrefs;
import com.netease.nimlib.biz.request.superteam.SuperTeamMemberBitsRequest;
import com.netease.nimlib.biz.request.team.TeamMemberBitsRequest;
import com.netease.nimlib.biz.request.settings.SetNoDisturbRequest;
import com.netease.nimlib.biz.request.setting.P2PMuteRequest;
import com.netease.nimlib.biz.request.setting.PushMobileOnDesktopRequest;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.task.RequestTask;
import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.setting.V2NIMDndConfig;
import com.netease.nimlib.sdk.v2.setting.V2NIMSettingListener;
import com.netease.nimlib.sdk.v2.setting.V2NIMSettingService;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMP2PMessageMuteMode;
import com.netease.nimlib.sdk.v2.setting.enums.V2NIMTeamMessageMuteMode;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.superteam.SuperTeamDBHelper;
import com.netease.nimlib.team.TeamDBHelper;
import com.netease.nimlib.team.TeamMemberBits;
import com.netease.nimlib.user.UserDBHelper;
import com.netease.nimlib.user.UserHelper;
import com.netease.nimlib.v2.conversation.cache.ConversationCacheHelper;
import com.netease.nimlib.v2.dispatch.SettingNotificationCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Extends BaseV2Service, which supplies checkV2ModeAndLogin, currentTransaction, failWithCode and
 * succeedWith used by every asynchronous method here.
 */
public class V2NIMSettingServiceImpl extends BaseV2Service implements V2NIMSettingService {

  @Override
  public boolean getConversationMuteStatus(String conversationId) {
    // Looks only in the in-memory conversation cache, not the database or server.
    V2NIMConversation conversation = ConversationCacheHelper.getInstance().getConversation(conversationId);
    if (conversation == null) {
      // 会话列表存在对应的V2NIMConversation时才允许调用
      NimLog.warn("V2NIMSettingService", "getConversationMuteStatus v2NIMConversation is null");
      // An id with no cached conversation reads as not muted, so false can mean either unmuted or
      // unknown.
      return false;
    }
    return conversation.isMute();
  }

  @Override
  public void setTeamMessageMuteMode(String teamId, V2NIMTeamType teamType, V2NIMTeamMessageMuteMode muteMode, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
    // Passed to validateTeamParams and the warnings so log lines name the calling method.
    final String methodName = "setTeamMessageMuteMode";
    if (!checkV2ModeAndLogin(methodName)) {
      return;
    }
    boolean check = validateTeamParams(teamId, teamType, methodName);
    if (!check) {
      // The caller only gets the generic invalid-parameter code; which check failed is written
      // only to the log by validateTeamParams.
      failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
      return;
    }
    if (muteMode == null) {
      NimLog.warn("V2NIMSettingService", methodName + " muteMode is null");
      failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getDescription());
      return;
    }
    // 给服务器设置的memberBits值
    long domainMemberBits = teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER ? SuperTeamDBHelper.getMemberBits(teamId) : TeamDBHelper.getMemberBits(teamId);
    // The new value starts from the bits stored locally for this team, and each mode then writes
    // both mute flags so at most one is set. Example: NORMAL_ON turns full mute off and normal
    // mute on, OFF turns both off.
    if (muteMode == V2NIMTeamMessageMuteMode.V2NIM_TEAM_MESSAGE_MUTE_MODE_OFF) {
      domainMemberBits = TeamMemberBits.setFullMute(domainMemberBits, false);
      domainMemberBits = TeamMemberBits.setNormalMute(domainMemberBits, false);
    } else if (muteMode == V2NIMTeamMessageMuteMode.V2NIM_TEAM_MESSAGE_MUTE_MODE_NORMAL_ON) {
      domainMemberBits = TeamMemberBits.setFullMute(domainMemberBits, false);
      domainMemberBits = TeamMemberBits.setNormalMute(domainMemberBits, true);
    } else if (muteMode == V2NIMTeamMessageMuteMode.V2NIM_TEAM_MESSAGE_MUTE_MODE_ON) {
      domainMemberBits = TeamMemberBits.setFullMute(domainMemberBits, true);
      domainMemberBits = TeamMemberBits.setNormalMute(domainMemberBits, false);
    }
    // Both team types use the same keys, 1 for the team id and 7 for the member bits; only the
    // request class differs.
    SparseValueMap request = new SparseValueMap();
    TeamMemberBitsRequest teamMemberBitsRequest;
    if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER) {
      request.put(1, teamId);
      request.put(7, domainMemberBits);
      teamMemberBitsRequest = new SuperTeamMemberBitsRequest(request, null);
    } else {
      request.put(1, teamId);
      request.put(7, domainMemberBits);
      teamMemberBitsRequest = new TeamMemberBitsRequest(request, null);
    }
    // Nothing local is written here; the database keeps its old bits and the caller learns the
    // outcome only through the transaction on the request.
    teamMemberBitsRequest.setV2(true);
    teamMemberBitsRequest.setTransaction(currentTransaction());
    RequestDispatcher.getInstance().send(teamMemberBitsRequest);
  }

  /**
   * No login or argument checks; a null teamType is not SUPER, so it reads the normal team table.
   */
  @Override
  public V2NIMTeamMessageMuteMode getTeamMessageMuteMode(String teamId, V2NIMTeamType teamType) {
    // 本地获取，从数据库获取
    long memberBits = teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER ? SuperTeamDBHelper.getMemberBits(teamId) : TeamDBHelper.getMemberBits(teamId);
    V2NIMTeamMessageMuteMode v2NIMTeamMessageMuteMode;
    // Full mute is tested first, so bits with both flags set report ON.
    if (TeamMemberBits.isFullMute(memberBits)) {
      v2NIMTeamMessageMuteMode = V2NIMTeamMessageMuteMode.V2NIM_TEAM_MESSAGE_MUTE_MODE_ON;
    } else if (TeamMemberBits.isNormalMute(memberBits)) {
      v2NIMTeamMessageMuteMode = V2NIMTeamMessageMuteMode.V2NIM_TEAM_MESSAGE_MUTE_MODE_NORMAL_ON;
    } else {
      v2NIMTeamMessageMuteMode = V2NIMTeamMessageMuteMode.V2NIM_TEAM_MESSAGE_MUTE_MODE_OFF;
    }
    return v2NIMTeamMessageMuteMode;
  }

  /**
   * 获取自己（当前用户）所有群的禁言状态
   */
  @Override
  public void getAllTeamMessageMuteMode(V2NIMTeamType teamType, V2NIMSuccessCallback<Map<String, V2NIMTeamMessageMuteMode>> successCallback, V2NIMFailureCallback failureCallback) {
    // Unlike the single-team getter, this one checks login and rejects a null or INVALID type
    // before touching the database.
    if (!checkV2ModeAndLogin("getAllTeamMessageMuteMode")) {
      return;
    }
    if (teamType == null) {
      failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "teamType is null");
      return;
    }
    if (teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_INVALID) {
      failWithCode(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "teamType is invalid");
      return;
    }
    // 本地获取，从数据库获取
    succeedWith(teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER ? SuperTeamDBHelper.getAllMyMemberBits() : TeamDBHelper.getAllMyMemberBits());
  }

  @Override
  public void setP2PMessageMuteMode(String accountId, V2NIMP2PMessageMuteMode muteMode, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
    if (!checkV2ModeAndLogin("setP2PMessageMuteMode")) {
      return;
    }
    if (TextUtils.isEmpty(accountId)) {
      currentTransaction().withCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "accountId isEmpty: " + accountId).dispatch();
      return;
    }
    if (muteMode == null) {
      currentTransaction().withCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "muteMode is null").dispatch();
      return;
    }
    // Muting oneself is rejected before any request is built.
    if (TextUtils.equals(accountId, NimConfig.getAccount())) {
      currentTransaction().withCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "set mute mode on self:" + accountId).dispatch();
      return;
    }
    // Only the ON mode asks to mute. Every other mode value sends an unmute request. Once the
    // server took it, the account's tag and conversations follow and the listeners are told.
    final boolean mute = muteMode == V2NIMP2PMessageMuteMode.V2NIM_P2P_MESSAGE_MUTE_MODE_ON;
    // Kept in a final local so the anonymous task's onResponse, which runs when the reply arrives,
    // can complete this call's transaction.
    final TransactionImpl transaction = currentTransaction();
    RequestDispatcher.getInstance().send(new RequestTask(new P2PMuteRequest(mute, accountId)) {
      @Override
      public void onResponse(Response response) {
        // On failure the local mute tag and listeners are left alone, but the transaction is still
        // dispatched with the server's result code.
        if (response.isSuccess()) {
          UserHelper.setMute(accountId, mute);
          SettingNotificationCenter.notifyP2PMessageMuteModeChanged(accountId, muteMode);
        }
        transaction.withCode(response.getResCode()).dispatch();
      }
    });
  }

  @Override
  public V2NIMP2PMessageMuteMode getP2PMessageMuteMode(String accountId) {
    // Mirrors the setter: an account whose messages are allowed is OFF, anything else is ON. Reads
    // local user data with no login check.
    boolean isNotMuted = UserHelper.isMessageAllowed(accountId);
    if (isNotMuted) {
      return V2NIMP2PMessageMuteMode.V2NIM_P2P_MESSAGE_MUTE_MODE_OFF;
    } else {
      return V2NIMP2PMessageMuteMode.V2NIM_P2P_MESSAGE_MUTE_MODE_ON;
    }
  }

  @Override
  public void getP2PMessageMuteList(V2NIMSuccessCallback<List<String>> successCallback, V2NIMFailureCallback failureCallback) {
    if (!checkV2ModeAndLogin("getP2PMessageMuteList")) {
      return;
    }
    // Taken from the local user table; no server round trip.
    ArrayList<String> muteList = UserDBHelper.getMuteList();
    currentTransaction().withSuccessReply(muteList).dispatch();
  }

  @Override
  public void setPushMobileOnDesktopOnline(boolean push, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
    if (!checkV2ModeAndLogin("setPushMobileOnDesktopOnline")) {
      return;
    }
    SparseValueMap packetReader = new SparseValueMap();
    // Key 1 carries 2 when pushing to mobile is wanted and 1 when it is not, e.g. push=false sends
    // 1.
    packetReader.put(1, push ? 2 : 1);
    PushMobileOnDesktopRequest request = new PushMobileOnDesktopRequest(packetReader);
    request.setTransaction(currentTransaction());
    request.setV2(true);
    RequestDispatcher.getInstance().send(request);
  }

  @Override
  public boolean getPushMobileOnDesktopOnline() {
    // Read from the local prefs flag and negated, so it reflects the last stored value, not a
    // fresh server query.
    return !MigrationPrefs.isPushMobileOnDesktopDisabled();
  }

  @Override
  public void setDndConfig(V2NIMDndConfig config, V2NIMSuccessCallback<Void> successCallback, V2NIMFailureCallback failureCallback) {
    if (!checkV2ModeAndLogin("setDndConfig")) {
      return;
    }
    if (config == null) {
      // Null and invalid configs fail with the invalid-parameter code before any request is built.
      currentTransaction().withCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "config is null: " + config).dispatch();
      return;
    }
    if (!config.isValid()) {
      currentTransaction().withCodeAndMessage(V2NIMErrorCode.V2NIM_ERROR_CODE_INVALID_PARAMETER.getCode(), "config is valid: " + config).dispatch();
      return;
    }
    // The V2 config is converted to the older PushNoDisturbSetting form, which is what
    // SetNoDisturbRequest takes.
    PushNoDisturbSetting settings = PushNoDisturbSetting.fromV2(config);
    SetNoDisturbRequest request = new SetNoDisturbRequest(settings);
    request.setTransaction(currentTransaction());
    request.setV2(true);
    RequestDispatcher.getInstance().send(request);
  }

  @Override
  public V2NIMDndConfig getDndConfig() {
    // Returns null when no DND settings are stored in the prefs; otherwise the stored form
    // converted back to V2NIMDndConfig.
    PushNoDisturbSetting settings = MigrationPrefs.getDndSettings();
    return settings == null ? null : settings.toV2();
  }

  @Override
  public void addSettingListener(V2NIMSettingListener listener) {
    SettingNotificationCenter.addListener(listener);
  }

  @Override
  public void removeSettingListener(V2NIMSettingListener listener) {
    SettingNotificationCenter.removeListener(listener);
  }

  /**
   * Valid only when teamId parses as a positive long and teamType is neither null nor INVALID.
   * Examples: "12" passes, "0" and "-3" fail the sign check, "abc" and "99999999999999999999"
   * throw in parseLong and fail through the catch.
   */
  private boolean validateTeamParams(String teamId, V2NIMTeamType teamType, String methodName) {
    if (TextUtils.isEmpty(teamId)) {
      NimLog.warn("V2NIMSettingService", methodName + " teamId is null or empty");
      return false;
    } else {
      try {
        long id = Long.parseLong(teamId);
        if (id <= 0) {
          NimLog.warn("V2NIMSettingService", methodName + " teamId <= 0");
          return false;
        }
      } catch (Exception e) {
        NimLog.warn("V2NIMSettingService", methodName + " teamId is not long");
        return false;
      }
    }
    if (teamType == null || teamType == V2NIMTeamType.V2NIM_TEAM_TYPE_INVALID) {
      NimLog.warn("V2NIMSettingService", methodName + " teamType is null or invalid");
      return false;
    }
    return true;
  }
}
