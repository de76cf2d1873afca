/*
 * Models one team join action (an application or invitation, or its acceptance or rejection) and
 * builds it from either a SystemMessage or a tagged SparseValueMap packet. fromSystemMessage uses
 * a NimConfig flag to pick one of two conversions. Both conversions map the message type to an
 * action type and team type, decide who sent and who is targeted relative to the current account,
 * and wrap any message content as a one-entry postscript history. fromPacket reads each field by
 * integer tag and derives both action type and status from one combined code. The current
 * postscript, the history list and the history's JSON text are kept in step by the two history
 * setters, which use the private JSON helpers to convert between list and string.
 */
package com.netease.nimlib.v2.team.join;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.v2.common.V2NIMPostscript;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinActionStatus;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamJoinActionType;
import com.netease.nimlib.sdk.v2.team.enums.V2NIMTeamType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMTeamJoinActionInfo;
import com.netease.nimlib.util.TextMasker;
import com.netease.nimlib.v2.teamjoin.V2TeamHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mutable value object that the static factories fill through its setters; setPostscript changes
 * only the current postscript, while the two history setters also rebuild the list and its JSON
 * text.
 */
public class TeamJoinActionInfo implements V2NIMTeamJoinActionInfo {

    /**
     * Holds the system message's server id in the system-message paths; fromPacket never sets it,
     * so it stays null there.
     */
    private String notificationId;

    /**
     * Fixed by the message type or the tag-4 code; it also decides whether getTargetAccountId
     * hides the stored target.
     */
    private V2NIMTeamJoinActionType actionType;

    private String teamId;

    private V2NIMTeamType teamType;

    /**
     * The system message sender, replaced by the current account in the status-aware path once the
     * action has been answered; packet tag 3 otherwise.
     */
    private String operatorAccountId;

    /**
     * Current postscript text; the history setters overwrite it with the content of the last
     * history entry, or with null when the history is empty.
     */
    private String postscript;

    /**
     * Creation time: the system message time, or packet tag 5.
     */
    private long timestamp;

    /**
     * Comes from the system message status via V2TeamHelper, where INIT may be promoted to
     * REJECTED, or from the tag-4 code, where INIT may become EXPIRED.
     */
    private V2NIMTeamJoinActionStatus actionStatus;

    /**
     * The system message's custom info or packet tag 12; masked in the non-debug toString.
     */
    private String serverExtension;

    private boolean read;

    /**
     * Local id of the source system message; stays 0 for actions built by fromPacket.
     */
    private long msgId;

    /**
     * Equals timestamp for actions built from a system message, since no separate update time is
     * read there; packet tag 6 otherwise.
     */
    private long updateTimestamp;

    /**
     * Null for actions built from a system message; packet tag 8 otherwise.
     */
    private String serverId;

    /**
     * The row id in the join-action table, 0 for an action not stored.
     */
    private long localId;

    /**
     * 发起者accountId
     */
    private String fromAccountId;

    /**
     * 目标accountId
     * 可空
     */
    private String targetAccountId = "";

    /**
     * Owned postscript entries, whose last entry is treated as the current postscript; final, so
     * it is only cleared and refilled, never replaced.
     */
    private final List<V2NIMPostscript> postscriptHistory = new ArrayList<>();

    /**
     * JSON array text for the history; setPostscriptHistory derives it from the entries, while
     * setJsonPostscriptHistory stores its argument as given even if parsing yields nothing.
     */
    private String jsonPostscriptHistory = null;;

    @Override
    public V2NIMTeamJoinActionType getActionType() {
        return actionType;
    }

    @Override
    public String getTeamId() {
        return teamId;
    }

    @Override
    public V2NIMTeamType getTeamType() {
        return teamType;
    }

    @Override
    public String getOperatorAccountId() {
        return operatorAccountId;
    }

    @Override
    public String getPostscript() {
        return postscript;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public V2NIMTeamJoinActionStatus getActionStatus() {
        return actionStatus;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public boolean isRead() {
        return read;
    }

    public void setActionType(V2NIMTeamJoinActionType actionType) {
        this.actionType = actionType;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setTeamType(V2NIMTeamType teamType) {
        this.teamType = teamType;
    }

    public void setOperatorAccountId(String operatorAccountId) {
        this.operatorAccountId = operatorAccountId;
    }

    /**
     * Changes only the current postscript; the history list and its JSON text are left as they
     * are.
     */
    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setActionStatus(V2NIMTeamJoinActionStatus actionStatus) {
        this.actionStatus = actionStatus;
    }

    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    @Override
    public String getFromAccountId() {
        return fromAccountId;
    }

    public void setFromAccountId(String fromAccountId) {
        this.fromAccountId = fromAccountId;
    }

    @Override
    public String getTargetAccountId() {
        // Application-type actions always report an empty target, whatever was stored, though
        // toString still prints the stored field.
        if (actionType == V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_APPLICATION
                || actionType == V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_REJECT_APPLICATION
                || actionType == V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_ACCEPT_APPLICATION) {
            return "";
        }

        return this.targetAccountId;
    }

    public void setTargetAccountId(String targetAccountId) {
        // Null is normalised to an empty string, so the field is never null and callers compare
        // against "" rather than null.
        if (targetAccountId == null) {
            this.targetAccountId = "";
        } else {
            this.targetAccountId = targetAccountId;
        }
    }

    /**
     * get json pure text
     */
    public String getJsonPostscriptHistory() {
        // Returns the stored text, not a fresh serialization of getPostscriptHistory.
        return jsonPostscriptHistory;
    }

    /**
     * parse json to list and keep them
     */
    public void setJsonPostscriptHistory(String jsonPostscriptHistory) {

        // The raw text is kept even when parsing fails, so the getter may return text whose parsed
        // history is empty.
        this.jsonPostscriptHistory = jsonPostscriptHistory;
        // Clearing first means a parse failure or empty input leaves no stale entries from an
        // earlier call.
        this.postscriptHistory.clear();
        if (!TextUtils.isEmpty(jsonPostscriptHistory)) {

            // Example: an array of two objects with msg "hi" then "ok" gives a two-entry history
            // and postscript "ok"; malformed text gives an empty list, so postscript becomes null.
            final List<V2NIMPostscript> postscripts = deserializePostscriptHistory(jsonPostscriptHistory);
            if (postscripts.isEmpty()) {
                this.postscript = null;
            } else {
                this.postscript = postscripts.get(postscripts.size() - 1).getContent();
                this.postscriptHistory.addAll(postscripts);
            }
        } else {
            // Empty or null input also resets postscript, so it never outlives the history it came
            // from.
            this.postscript = null;
        }
    }

    /**
     * set postscript history list and keep them
     */
    public void setPostscriptHistory(List<V2NIMPostscript> postscriptHistory) {
        // Null and empty input behave the same: history, JSON text and postscript are all cleared.
        this.postscriptHistory.clear();
        if (postscriptHistory == null) {
            jsonPostscriptHistory = null;
            postscript = null;
            return;
        }

        if (postscriptHistory.isEmpty()) {
            jsonPostscriptHistory = null;
            postscript = null;
            return;
        }

        // The caller's entries are copied into the owned list, so later changes to the caller's
        // list do not reach this object.
        this.postscriptHistory.addAll(postscriptHistory);
        // Serialized from the owned copy, so the JSON text is derived from the same entries that
        // getPostscriptHistory returns.
        this.jsonPostscriptHistory = serializePostscriptHistory(this.postscriptHistory);
        // The last entry supplies the current postscript; with three entries, the content at index
        // 2 is used.
        this.postscript = postscriptHistory.get(postscriptHistory.size() - 1).getContent();
    }

    /**
     * get postscript history list
     */
    @Override
    public List<V2NIMPostscript> getPostscriptHistory() {

        // A new list on each call, so callers can add or remove entries without touching this
        // object's history.
        return new ArrayList<>(this.postscriptHistory);
    }

    @Override
    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    @Override
    public long getUpdateTimestamp() {
        return updateTimestamp;
    }

    public void setUpdateTimestamp(long updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
    }

    /**
     * No factory here sets it, so actions built by fromSystemMessage or fromPacket report 0 until
     * setLocalId is called.
     */
    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    @Override
    public String toString() {

        // With debug logging on, every text field is printed raw and serverId is included;
        // otherwise postscript, serverExtension and the JSON history pass through TextMasker.mask
        // and serverId is left out. Neither form prints localId or the history list itself.
        if (NimLog.isDebugEnabled()) {

            final StringBuilder sb = new StringBuilder("V2NIMTeamJoinActionInfo{");
            sb.append("notificationId='").append(notificationId).append('\'');
            sb.append(", actionType=").append(actionType);
            sb.append(", teamId='").append(teamId).append('\'');
            sb.append(", teamType=").append(teamType);
            sb.append(", operatorAccountId='").append(operatorAccountId).append('\'');
            sb.append(", postscript='").append(postscript).append('\'');
            sb.append(", timestamp=").append(timestamp);
            sb.append(", actionStatus=").append(actionStatus);
            sb.append(", serverExtension='").append(serverExtension).append('\'');
            sb.append(", read=").append(read);
            sb.append(", msgId=").append(msgId);
            sb.append(", updateTimestamp=").append(updateTimestamp);
            sb.append(", serverId=").append(serverId);
            sb.append(", fromAccountId='").append(fromAccountId).append('\'');
            sb.append(", targetAccountId='").append(targetAccountId).append('\'');
            sb.append(", jsonPostscriptHistory='").append(jsonPostscriptHistory).append('\'');
            sb.append('}');
            return sb.toString();

        } else {
            final StringBuilder sb = new StringBuilder("V2NIMTeamJoinActionInfo{");
            sb.append("notificationId='").append(notificationId).append('\'');
            sb.append(", actionType=").append(actionType);
            sb.append(", teamId='").append(teamId).append('\'');
            sb.append(", teamType=").append(teamType);
            sb.append(", operatorAccountId='").append(operatorAccountId).append('\'');
            sb.append(", postscript='").append(TextMasker.mask(postscript)).append('\'');
            sb.append(", timestamp=").append(timestamp);
            sb.append(", actionStatus=").append(actionStatus);
            sb.append(", serverExtension='").append(TextMasker.mask(serverExtension)).append('\'');
            sb.append(", read=").append(read);
            sb.append(", msgId=").append(msgId);
            sb.append(", updateTimestamp=").append(updateTimestamp);
            sb.append(", fromAccountId='").append(fromAccountId).append('\'');
            sb.append(", targetAccountId='").append(targetAccountId).append('\'');
            sb.append(", jsonPostscriptHistory='").append(TextMasker.mask(jsonPostscriptHistory)).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * The NimConfig flag chooses the status-aware conversion, which derives accept and reject
     * action types from the message status, or the plain one, which keeps the type fixed by the
     * message type. Both return null for a null message, an unmapped status or an unhandled
     * message type.
     */
    public static TeamJoinActionInfo fromSystemMessage(SystemMessage message) {

        if (NimConfig.shouldConvertJoinActionByStatus()) {
            return convertSystemMessageWithStatus(message);
        } else {
            return convertSystemMessage(message);
        }
    }

    private static TeamJoinActionInfo convertSystemMessage(SystemMessage message) {

        if (message == null) {
            return null;
        }

        // An unmappable status drops the whole message before the type is even examined.
        final V2NIMTeamJoinActionStatus status = V2TeamHelper.toJoinActionStatus(message.getStatus());
        if (status == null) {
            return null;
        }

        V2NIMTeamJoinActionType actionType = null;
        V2NIMTeamType teamType = null;
        String fromAccountId = null;
        String targetAccountId = null;

        // The message sender is always the operator here; whether it also becomes fromAccountId or
        // targetAccountId depends on the case below.
        final String operatorAccountId = message.getFromAccount();
        final String currentAccountId = NimConfig.getAccount();

        // Each case fixes the action type, the team type and the direction. Applications come from
        // the sender with no target. Rejected applications come from the current account.
        // Invitations go from the sender to the current account. Declined invitations go from the
        // current account back to the inviter. Super-team cases mirror the normal ones with
        // V2NIM_TEAM_TYPE_SUPER.
        switch (message.getType()) {

            case ApplyJoinTeam: {
                actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_APPLICATION;
                teamType = V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL;
                // 其他人申请入群
                fromAccountId = operatorAccountId;
                targetAccountId = "";
            }
            break;

            case RejectTeamApply: {
                actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_REJECT_APPLICATION;
                teamType = V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL;
                // 自己拒绝了别人的入群申请
                fromAccountId = currentAccountId;
                targetAccountId = "";
            }
            break;

            case TeamInvite: {
                actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_INVITATION;
                teamType = V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL;
                // 自己被人邀请入群
                fromAccountId = operatorAccountId;
                targetAccountId = currentAccountId;
            }
            break;

            case DeclineTeamInvite: {
                actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_REJECT_INVITATION;
                teamType = V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL;
                // 自己拒绝了入群邀请
                fromAccountId = currentAccountId;
                // 谁邀请的自己
                targetAccountId = operatorAccountId;
            }
            break;

            case SuperTeamApply: {
                actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_APPLICATION;
                teamType = V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER;
                // 其他人申请入群
                fromAccountId = operatorAccountId;
                targetAccountId = "";
            }
            break;

            case SuperTeamApplyReject: {
                actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_REJECT_APPLICATION;
                teamType = V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER;
                // 自己拒绝了别人的入群申请
                fromAccountId = currentAccountId;
                targetAccountId = "";
            }
            break;

            case SuperTeamInvite: {
                actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_INVITATION;
                teamType = V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER;
                // 自己被人邀请入群
                fromAccountId = operatorAccountId;
                targetAccountId = currentAccountId;
            }
            break;

            case SuperTeamInviteReject: {
                actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_REJECT_INVITATION;
                teamType = V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER;
                // 自己拒绝了入群邀请
                fromAccountId = currentAccountId;
                // 谁邀请的自己
                targetAccountId = operatorAccountId;
            }
            break;

            default:
                break;
        }

        // Message types not listed above leave actionType null and produce no action.
        if (actionType == null) {
            return null;
        }

        final TeamJoinActionInfo info = new TeamJoinActionInfo();
        
        // The message server id becomes the notification id; further down, serverId is set to null
        // and updateTimestamp copies the message time.
        info.setNotificationId(message.getMessageServerId());
        info.setActionType(actionType);
        info.setTeamId(message.getTargetId());
        info.setTeamType(teamType);
        info.setOperatorAccountId(operatorAccountId);
        info.setTimestamp(message.getTime());
        info.setMsgId(message.getMessageId());
        info.setActionStatus(status);
        info.setServerExtension(message.getCustomInfo());
        // A message still marked unread maps to read == false.
        info.setRead(!message.isUnread());
        info.setFromAccountId(fromAccountId);
        info.setTargetAccountId(targetAccountId);
        
        info.setServerId(null);
        info.setUpdateTimestamp(message.getTime());

        final String postScriptRaw = message.getContent();

        // Non-empty content becomes a one-entry history authored by the operator at the message
        // time, which also fills the JSON text and postscript. Empty or null content is stored as
        // the postscript directly, leaving the history empty and its JSON text null.
        if (!TextUtils.isEmpty(postScriptRaw)) {
            final List<V2NIMPostscript> postscripts = new ArrayList<>();
            final V2NIMPostscript p = new V2NIMPostscript(operatorAccountId, message.getTime(), postScriptRaw);
            postscripts.add(p);
            info.setPostscriptHistory(postscripts);
        } else {
            info.setPostscript(postScriptRaw);
        }

        return info;
    }
    
    /**
     * Same mapping as convertSystemMessage, except that the status can refine the action. An
     * application or invitation already AGREED or REJECTED becomes its accept or reject action
     * with the current account as operator, and reject-type messages still at INIT are reported as
     * REJECTED.
     */
    private static TeamJoinActionInfo convertSystemMessageWithStatus(SystemMessage message) {

        if (message == null) {
            return null;
        }

        // Not final, because the reject cases below may rewrite INIT to REJECTED.
        V2NIMTeamJoinActionStatus status = V2TeamHelper.toJoinActionStatus(message.getStatus());
        if (status == null) {
            return null;
        }

        V2NIMTeamJoinActionType actionType = null;
        V2NIMTeamType teamType = null;
        String fromAccountId = null;
        String targetAccountId = null;

        // Not final, because answered applications and invitations reassign it to the current
        // account, and that value also reaches the postscript entry built at the end.
        String operatorAccountId = message.getFromAccount();
        String currentAccountId = NimConfig.getAccount();

        switch (message.getType()) {

            case ApplyJoinTeam: {
                actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_APPLICATION;
                teamType = V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL;
                // 其他人申请入群
                fromAccountId = operatorAccountId;
                targetAccountId = "";
                
                // 自己同意了其他人申请入群
                if (status == V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_AGREED) {
                    
                    // Example: an ApplyJoinTeam message with status AGREED yields
                    // ACCEPT_APPLICATION with the current account as operator, while fromAccountId
                    // stays the applicant.
                    actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_ACCEPT_APPLICATION;
                    operatorAccountId = currentAccountId;
                } 
                // 自己拒绝了别人的入群申请
                else if (status == V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_REJECTED) {
                    actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_REJECT_APPLICATION;
                    operatorAccountId = currentAccountId;
                }
            }
            break;

            case RejectTeamApply: {
                actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_REJECT_APPLICATION;
                // A rejection message whose status still reads INIT is reported as REJECTED, so
                // the status agrees with the action type.
                if (status == V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_INIT) {
                    status = V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_REJECTED;
                }
                teamType = V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL;
                // 自己拒绝了别人的入群申请
                fromAccountId = currentAccountId;
                targetAccountId = "";
            }
            break;

            case TeamInvite: {
                actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_INVITATION;
                teamType = V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL;
                // 自己被人邀请入群
                fromAccountId = operatorAccountId;
                // The target is the current account; when the invitation has already been
                // answered, the operator also becomes the current account while fromAccountId
                // stays the inviter.
                targetAccountId = currentAccountId;
                
                // 自己同意了别人的邀请
                if (status == V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_AGREED) {

                    actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_ACCEPT_INVITATION;
                    operatorAccountId = currentAccountId;
                }
                // 自己拒绝了别人的邀请
                else if (status == V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_REJECTED) {

                    actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_REJECT_INVITATION;
                    operatorAccountId = currentAccountId;
                }
            }
            break;

            case DeclineTeamInvite: {
                actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_REJECT_INVITATION;
                // Same INIT-to-REJECTED promotion as for a rejected application.
                if (status == V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_INIT) {
                    status = V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_REJECTED;
                }
                teamType = V2NIMTeamType.V2NIM_TEAM_TYPE_NORMAL;
                // 自己拒绝了入群邀请
                fromAccountId = currentAccountId;
                // The sender of a decline message is recorded as the target, and the current
                // account as the one who declined.
                targetAccountId = operatorAccountId;
            }
            break;

            case SuperTeamApply: {
                actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_APPLICATION;
                teamType = V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER;
                // 其他人申请入群
                fromAccountId = operatorAccountId;
                targetAccountId = "";

                // 自己同意了别人申请入群
                if (status == V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_AGREED) {
                    // Example: SuperTeamApply with status REJECTED yields REJECT_APPLICATION on a
                    // super team, with the current account as operator.
                    actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_ACCEPT_APPLICATION;
                    operatorAccountId = currentAccountId;
                }
                // 自己拒绝了别人的入群申请
                else if (status == V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_REJECTED) {
                    actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_REJECT_APPLICATION;
                    operatorAccountId = currentAccountId;
                }
            }
            break;

            case SuperTeamApplyReject: {
                actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_REJECT_APPLICATION;
                if (status == V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_INIT) {
                    status = V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_REJECTED;
                }
                teamType = V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER;
                //自己拒绝了别人的入群申请
                fromAccountId = currentAccountId;
                targetAccountId = "";
            }
            break;

            case SuperTeamInvite: {
                actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_INVITATION;
                teamType = V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER;
                // 自己被人邀请入群
                fromAccountId = operatorAccountId;
                targetAccountId = currentAccountId;
                
                // 自己同意了别人的邀请
                if (status == V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_AGREED) {

                    actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_ACCEPT_INVITATION;
                    operatorAccountId = currentAccountId;
                }
                // 自己拒绝了别人的邀请
                else if (status == V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_REJECTED) {

                    actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_REJECT_INVITATION;
                    operatorAccountId = currentAccountId;
                }
            }
            break;

            case SuperTeamInviteReject: {
                actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_REJECT_INVITATION;
                if (status == V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_INIT) {
                    status = V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_REJECTED;
                }
                teamType = V2NIMTeamType.V2NIM_TEAM_TYPE_SUPER;

                // 自己拒绝了入群邀请
                fromAccountId = currentAccountId;
                targetAccountId = operatorAccountId;
            }
            break;

            default:
                break;
        }

        // Unlisted message types are dropped here, after any status rewrite has already happened.
        if (actionType == null) {
            return null;
        }

        TeamJoinActionInfo teamJoinActionInfo = new TeamJoinActionInfo();
        teamJoinActionInfo.setNotificationId(message.getMessageServerId());
        teamJoinActionInfo.setActionType(actionType);
        teamJoinActionInfo.setTeamId(message.getTargetId());
        teamJoinActionInfo.setTeamType(teamType);
        // Uses the possibly reassigned operator, not necessarily the message sender.
        teamJoinActionInfo.setOperatorAccountId(operatorAccountId);
        teamJoinActionInfo.setTimestamp(message.getTime());
        teamJoinActionInfo.setMsgId(message.getMessageId());
        teamJoinActionInfo.setActionStatus(status);
        teamJoinActionInfo.setServerExtension(message.getCustomInfo());
        teamJoinActionInfo.setRead(!message.isUnread());
        teamJoinActionInfo.setFromAccountId(fromAccountId);
        teamJoinActionInfo.setTargetAccountId(targetAccountId);
        
        teamJoinActionInfo.setServerId(null);
        teamJoinActionInfo.setUpdateTimestamp(message.getTime());

        final String postScriptRaw = message.getContent();

        if (!TextUtils.isEmpty(postScriptRaw)) {

            List<V2NIMPostscript> postscriptHistory = new ArrayList<>();
            // The entry's author is the operator after reassignment, so for an answered
            // application the postscript is attributed to the current account rather than the
            // applicant.
            final V2NIMPostscript p = new V2NIMPostscript(operatorAccountId, message.getTime(), postScriptRaw);
            postscriptHistory.add(p);

            teamJoinActionInfo.setPostscriptHistory(postscriptHistory);

        } else {
            // Same empty-content handling as in the other conversion.
            teamJoinActionInfo.setPostscript(postScriptRaw);
        }

        return teamJoinActionInfo;
    }

    /**
     * parse packet to actionType & actionStatus
     * <p>
     * INVITATION&INIT = 1,
     * ACCEPT_INVITATION&AGREED = 2,
     * REJECT_INVITATION&REJECTED = 3,
     * APPLICATION&INIT = 4,
     * ACCEPT_APPLICATION&AGREED = 5,
     * REJECT_APPLICATION&REJECTED = 6
     */
    public static TeamJoinActionInfo fromPacket(SparseValueMap reader) {

        // Returns null for a null reader or for a tag-4 code outside 1 to 6.
        if (reader == null) {
            return null;
        }

        V2NIMTeamJoinActionStatus actionStatus = null;
        V2NIMTeamJoinActionType actionType = null;

        // Tag 4 carries one combined code that fixes both the action type and the status, as
        // listed in the method comment; no separate status tag is read.
        switch (reader.getInt(4)) {

            case 1: {
                actionStatus = V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_INIT;
                actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_INVITATION;
            }
            break;

            case 2: {
                actionStatus = V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_AGREED;
                actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_ACCEPT_INVITATION;
            }
            break;

            case 3: {
                actionStatus = V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_REJECTED;
                actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_REJECT_INVITATION;
            }
            break;

            case 4: {
                actionStatus = V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_INIT;
                actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_APPLICATION;
            }
            break;

            case 5: {
                actionStatus = V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_AGREED;
                actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_ACCEPT_APPLICATION;
            }
            break;

            case 6: {
                actionStatus = V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_REJECTED;
                actionType = V2NIMTeamJoinActionType.V2NIM_TEAM_JOIN_ACTION_TYPE_REJECT_APPLICATION;
            }
            break;

            default:
                break;
        }

        if (actionType == null) {
          return null;
        }

        // 11 == 1: 未处理的请求已过期
        if (reader.getInt(11) == 1 && actionStatus == V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_INIT) {
            // Example: code 1 with tag 11 == 1 gives INVITATION with status EXPIRED, while code 2
            // with tag 11 == 1 stays AGREED, because only INIT can expire.
            actionStatus = V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_EXPIRED;
        }

        // Every field below comes from a numbered tag; notificationId and msgId are never set here
        // and keep their defaults.
        TeamJoinActionInfo teamJoinActionInfo = new TeamJoinActionInfo();

        
        // 1: fromAccountId,
        String fromAccountId1 = reader.getString(1);
        teamJoinActionInfo.setFromAccountId(fromAccountId1);
        // 2: targetAccountId,
        teamJoinActionInfo.setTargetAccountId(reader.getString(2));
        // 3: operatorAccountId,
        teamJoinActionInfo.setOperatorAccountId(reader.getString(3));
        // 4 action_type
        teamJoinActionInfo.setActionType(actionType);
        // 4: action_status,
        teamJoinActionInfo.setActionStatus(actionStatus);
        // 5: create_timestamp,
        teamJoinActionInfo.setTimestamp(reader.getLong(5));
        // 6: update_timestamp,
        teamJoinActionInfo.setUpdateTimestamp(reader.getLong(6));
        // 7: postscript_json,
        teamJoinActionInfo.setJsonPostscriptHistory(reader.getString(7));
        // 8: server_id
        teamJoinActionInfo.setServerId(reader.getString(8));

        // 9 team_id
        teamJoinActionInfo.setTeamId(reader.getString(9));
        // 10 team_type
        teamJoinActionInfo.setTeamType(V2NIMTeamType.typeOfValue(reader.getInt(10)));

        // 12 server_extension
        teamJoinActionInfo.setServerExtension(reader.getString(12));

        // Objects.equals accepts a null sender or account and treats two nulls as equal.
        boolean isCurrentAccountId = Objects.equals(fromAccountId1, NimConfig.getAccount());
        // read is true only for a pending action that the current account started. For example, an
        // INIT application from this account is read, while the same application from anyone else,
        // or any AGREED, REJECTED or EXPIRED action, is unread.
        teamJoinActionInfo.setRead(isCurrentAccountId && actionStatus == V2NIMTeamJoinActionStatus.V2NIM_TEAM_JOIN_ACTION_STATUS_INIT);
        
        return teamJoinActionInfo;
    }
    
    /**
     * 将 V2NIMPostscript 转换为 JSONObject
     *
     * @param postscript 附言
     * @return 转换后的 JSONObject，转换失败时返回 null
     */
    private static JSONObject postscriptToJson(V2NIMPostscript postscript) {
        // putOpt omits a key whose value is null, so a null account or content produces an object
        // without accid or msg; time is always written.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt("accid", postscript.getFromAccount());
            jsonObject.putOpt("time", postscript.getTime());
            jsonObject.putOpt("msg", postscript.getContent());
            return jsonObject;
        } catch (Throwable t) {
            NimLog.e("V2NIMTeamJoinActionInfo", "v2NIMPostscriptToJson exception", t);
            return null;
        }
    }

    /**
     * 将 JSONObject 解析为 V2NIMPostscript
     *
     * @param json 包含附言信息的 JSONObject
     * @return 解析后的 V2NIMPostscript 对象，解析失败时返回 null
     */
    private static V2NIMPostscript postscriptFromJson(JSONObject json) {
        // Missing keys fall back to the empty string from optString and 0 from optLong, so an
        // object without accid reads back with an empty account rather than null.
        if (json == null) {
            return null;
        }

        try {
            String accid = json.optString("accid"); // fromAccount
            long time = json.optLong("time");       // 时间戳
            String msg = json.optString("msg");     // 附言内容
            return new V2NIMPostscript(accid, time, msg);
        } catch (Throwable t) {
            NimLog.e("V2NIMTeamJoinActionInfo", "fromJsonObjectToV2NIMPostscript exception", t);
            return null;
        }
    }

    /**
     * 将JSON数组字符串解析为V2NIMPostscript集合
     * @param json JSON字符串
     * @return 解析后的List<V2NIMPostscript>集合，解析失败时返回空List
     */
    private static List<V2NIMPostscript> deserializePostscriptHistory(String json) {
        // Blank or null text short-circuits to an empty list without logging.
        if (json == null || json.trim().isEmpty()) {
            return new ArrayList<>();
        }
        try {
            // 解析为JSONArray
            JSONArray jsonArray = new JSONArray(json);
            List<V2NIMPostscript> result = new ArrayList<>(jsonArray.length());

            // 遍历每个元素，解析为V2NIMPostscript对象
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws for an element that is not an object, and the catch below
                // then returns an empty list, so one such element discards every entry parsed so
                // far.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                V2NIMPostscript postscript = TeamJoinActionInfo.postscriptFromJson(jsonObject);
                // postscriptFromJson returns null only for null input or on an exception; such
                // entries are skipped rather than failing the array.
                if (postscript != null) {
                    result.add(postscript);
                }
            }
            return result;
        } catch (Throwable t) {
            NimLog.e("V2NIMTeamJoinActionInfo", "deserializePostscriptHistory exception", t);
            return new ArrayList<>();
        }
    }

    /**
     * 将V2NIMPostscript集合序列化为JSON数组字符串
     * @param postscriptList 需要序列化的V2NIMPostscript集合，可为空
     * @return 序列化后的JSON字符串，失败或空集合时返回null
     */
    public static String serializePostscriptHistory(List<V2NIMPostscript> postscriptList) {
        // 空集合直接返回null
        if (postscriptList == null || postscriptList.isEmpty()) {
            // Null and empty lists both give null, matching the cleared state that
            // setPostscriptHistory produces.
            return null;
        }

        try {
            // 创建JSONArray存储所有V2NIMPostscript的JSON表示
            JSONArray jsonArray = new JSONArray();

            // 遍历集合转换每个元素
            for (V2NIMPostscript postscript : postscriptList) {
                // 跳过空元素，避免解析异常
                if (postscript == null) {
                    continue;
                }
                // 转换为JSONObject并添加到数组
                JSONObject jsonObject = TeamJoinActionInfo.postscriptToJson(postscript);
                // An element whose conversion failed is left out; if every element is null or
                // fails, the result is "[]" rather than null.
                if (jsonObject != null) {
                    jsonArray.put(jsonObject);
                }
            }

            // 序列化为字符串并返回
            return jsonArray.toString();
        } catch (Throwable t) {
            NimLog.e("V2NIMTeamJoinActionInfo", "serializePostscriptHistory exception", t);
            return null;
        }
    }
}
