/*
 * Builds the typed attachment for a QChat system notification by reading its JSON attach text,
 * and, when a server or channel is left, starts unsubscribing from it. The static parse method
 * creates one instance, attaches it to the notification first, then reads the JSON keys in a fixed
 * order and fills the fields through the setters. Several fields back more than one interface
 * getter, so a later key overwrites what an earlier key set. The two private helpers read
 * subscription state from QChatCache and send asynchronous UN_SUB requests whose results are only
 * logged. Parse failures are logged and never thrown to the caller.
 */
package com.netease.nimlib.qchat.notification;

import android.text.TextUtils;
import android.util.Pair;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.qchat.QChatCache;
import com.netease.nimlib.qchat.QChatMessageConverter;
import com.netease.nimlib.qchat.model.QChatChannelCategoryImpl;
import com.netease.nimlib.qchat.model.QChatChannelImpl;
import com.netease.nimlib.qchat.model.QChatServerImpl;
import com.netease.nimlib.qchat.model.QChatServerMemberImpl;
import com.netease.nimlib.qchat.model.QChatSystemNotificationImpl;
import com.netease.nimlib.qchat.model.QuickCommentImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.qchat.QChatChannelService;
import com.netease.nimlib.sdk.qchat.QChatServerService;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteType;
import com.netease.nimlib.sdk.qchat.enums.QChatInOutType;
import com.netease.nimlib.sdk.qchat.enums.QChatQuickCommentOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleOption;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatSubscribeType;
import com.netease.nimlib.sdk.qchat.enums.QChatSystemNotificationType;
import com.netease.nimlib.sdk.qchat.model.QChatChannel;
import com.netease.nimlib.sdk.qchat.model.QChatChannelCategory;
import com.netease.nimlib.sdk.qchat.model.QChatQuickComment;
import com.netease.nimlib.sdk.qchat.model.QChatServer;
import com.netease.nimlib.sdk.qchat.model.QChatServerMember;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatAddServerRoleMembersAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatApplyJoinServerMemberAcceptAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatApplyJoinServerMemberAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatApplyJoinServerMemberDoneAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatCreateChannelCategoryAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatCreateChannelNotificationAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatCreateServerAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatDeleteChannelCategoryAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatDeleteChannelNotificationAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatDeleteServerRoleMembersAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatInviteServerMemberAcceptAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatInviteServerMemberAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatInviteServerMembersDoneAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatJoinServerByInviteCodeAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatKickServerMembersDoneAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatLeaveServerAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatQuickCommentAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatRejectApplyServerMemberAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatRejectInviteServerMemberAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatRemoveServerAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatServerEnterLeaveAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatSystemNotificationAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatUpdateChannelBlackWhiteMemberAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatUpdateChannelBlackWhiteRoleAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatUpdateChannelCategoryAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatUpdateChannelCategoryBlackWhiteMemberAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatUpdateChannelCategoryBlackWhiteRoleAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatUpdateChannelNotificationAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatUpdateChannelRoleAuthsAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatUpdateChannelVisibilityAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatUpdateMemberRoleAuthsAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatUpdateServerAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatUpdateServerMemberAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatUpdateServerRoleAuthsAttachment;
import com.netease.nimlib.sdk.qchat.param.QChatSubscribeChannelParam;
import com.netease.nimlib.sdk.qchat.param.QChatSubscribeServerParam;
import com.netease.nimlib.sdk.qchat.result.QChatSubscribeChannelResult;
import com.netease.nimlib.sdk.qchat.result.QChatSubscribeServerResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements every attachment interface at once, so one object can be handed out for any
 * non-custom notification type. Which getters hold meaningful values depends on which JSON keys
 * the attach text had; all others return null.
 */
public class QChatSystemNotificationAttachmentImpl implements QChatCreateServerAttachment
        , QChatUpdateServerAttachment, QChatCreateChannelNotificationAttachment, QChatUpdateChannelNotificationAttachment
        , QChatUpdateChannelVisibilityAttachment, QChatDeleteChannelNotificationAttachment, QChatInviteServerMemberAttachment
        , QChatInviteServerMembersDoneAttachment, QChatInviteServerMemberAcceptAttachment, QChatRejectInviteServerMemberAttachment
        , QChatApplyJoinServerMemberAttachment, QChatApplyJoinServerMemberAcceptAttachment, QChatApplyJoinServerMemberDoneAttachment
        , QChatRejectApplyServerMemberAttachment, QChatUpdateServerMemberAttachment, QChatUpdateChannelRoleAuthsAttachment, QChatUpdateServerRoleAuthsAttachment
        , QChatUpdateMemberRoleAuthsAttachment, QChatUpdateChannelBlackWhiteMemberAttachment, QChatUpdateChannelBlackWhiteRoleAttachment
        , QChatUpdateChannelCategoryAttachment, QChatUpdateChannelCategoryBlackWhiteMemberAttachment, QChatUpdateChannelCategoryBlackWhiteRoleAttachment
        , QChatRemoveServerAttachment, QChatServerEnterLeaveAttachment, QChatJoinServerByInviteCodeAttachment, QChatCreateChannelCategoryAttachment
        , QChatDeleteChannelCategoryAttachment, QChatKickServerMembersDoneAttachment, QChatLeaveServerAttachment, QChatSystemNotificationAttachment, QChatQuickCommentAttachment
        , QChatAddServerRoleMembersAttachment, QChatDeleteServerRoleMembersAttachment {

    /**
     * Each of these three is set only when the matching JSON key holds an object, and is built by
     * that model's own fromJson.
     */
    private QChatServer server;
    private QChatChannel channel;
    private QChatServerMember serverMember;

    /**
     * One list backs getKickedAccids, getInvitedAccids, getAddAccids and getDeleteAccids. parse
     * reads addAccids, deleteAccids, invitedAccids and kickedAccids in that order, so the last
     * non-empty key wins. For example, if both addAccids and kickedAccids are present, all four
     * getters return the kicked list.
     */
    private List<String> accids;
    /**
     * One value backs getInviteAccid, getApplyAccid and getAccid. It is written from
     * userIdentifyInfo key "3", then inviteAccid, then applyAccid, so the last non-empty one wins.
     */
    private String accid;

    /**
     * Holds the raw text of the notify object for every type that has one, even the types whose
     * notify keys are not parsed into fields. No getter for it appears in this class.
     */
    private String notify;

    /**
     * Can be written from serverIdentifyInfo, channelIdentifyInfo, userIdentifyInfo and, for the
     * black/white types, the notify object, in that order. A later write replaces an earlier one.
     */
    private Long serverId;
    /**
     * Written from channelIdentifyInfo, userIdentifyInfo, or notify key "2" for the two channel
     * black/white types.
     */
    private Long channelId;

    private QChatChannelBlackWhiteType channelBlackWhiteType;
    private QChatChannelBlackWhiteOperateType channelBlackWhiteOperateType;
    /**
     * Backs both getChannelBlackWhiteToAccids and getToAccids, so the channel-member and
     * category-member paths fill the same list.
     */
    private List<String> toAccids;
    /**
     * Backs both getChannelBlackWhiteRoleId and getRoleId. It can be written from
     * serverIdentifyInfo, channelIdentifyInfo and notify key "5".
     */
    private Long roleId;
    private QChatQuickComment quickComment;
    private QChatChannelCategory channelCategory;
    /**
     * Filled from the top-level categoryId string, or from notify key "2" for the two category
     * black/white types, which run later and so win.
     */
    private Long channelCategoryId;
    private QChatInOutType inOutType;
    private Map<QChatRoleResource, QChatRoleOption> updateAuths;
    /**
     * Written only from channelIdentifyInfo key "3".
     */
    private Long parentRoleId;

    /**
     * Stays null unless the attach JSON holds a positive requestId.
     */
    private Long requestId;
    private String inviteCode;

    public void setServer(QChatServer server) {
        this.server = server;
    }

    public void setChannel(QChatChannel channel) {
        this.channel = channel;
    }

    public void setServerMember(QChatServerMember serverMember) {
        this.serverMember = serverMember;
    }

    public void setAccids(List<String> accids) {
        this.accids = accids;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    @Override
    public QChatServer getServer() {
        return server;
    }

    @Override
    public QChatChannel getChannel() {
        return channel;
    }

    @Override
    public QChatServerMember getServerMember() {
        return serverMember;
    }

    /**
     * Returns the shared accids list, which may have come from any of the four list keys.
     */
    @Override
    public List<String> getKickedAccids() {
        return accids;
    }

    @Override
    public List<String> getInvitedAccids() {
        return accids;
    }

    /**
     * Returns the shared accid, the same value getApplyAccid and getAccid return.
     */
    @Override
    public String getInviteAccid() {
        return accid;
    }

    @Override
    public String getApplyAccid() {
        return accid;
    }

    public void setNotify(String notify) {
        this.notify = notify;
    }

    @Override
    public Long getServerId() {
        return serverId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    @Override
    public Long getChannelId() {
        return channelId;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    @Override
    public QChatChannelBlackWhiteType getChannelBlackWhiteType() {
        return channelBlackWhiteType;
    }

    public void setChannelBlackWhiteType(QChatChannelBlackWhiteType channelBlackWhiteType) {
        this.channelBlackWhiteType = channelBlackWhiteType;
    }

    @Override
    public QChatChannelBlackWhiteOperateType getChannelBlackWhiteOperateType() {
        return channelBlackWhiteOperateType;
    }

    public void setChannelBlackWhiteOperateType(QChatChannelBlackWhiteOperateType channelBlackWhiteOperateType) {
        this.channelBlackWhiteOperateType = channelBlackWhiteOperateType;
    }

    @Override
    public List<String> getChannelBlackWhiteToAccids() {
        return toAccids;
    }

    public void setChannelBlackWhiteToAccids(List<String> toAccids) {
        this.toAccids = toAccids;
    }

    @Override
    public Long getChannelBlackWhiteRoleId() {
        return roleId;
    }

    public void setChannelBlackWhiteRoleId(Long roleId) {
        this.roleId = roleId;
    }

    @Override
    public QChatQuickComment getQuickComment() {
        return quickComment;
    }

    public void setQuickComment(QChatQuickComment quickComment) {
        this.quickComment = quickComment;
    }

    @Override
    public List<String> getToAccids() {
        return toAccids;
    }

    public void setToAccids(List<String> toAccids) {
        this.toAccids = toAccids;
    }

    @Override
    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    @Override
    public QChatChannelCategory getChannelCategory() {
        return channelCategory;
    }

    public void setChannelCategory(QChatChannelCategory channelCategory) {
        this.channelCategory = channelCategory;
    }

    @Override
    public Long getChannelCategoryId() {
        return channelCategoryId;
    }

    public void setChannelCategoryId(Long channelCategoryId) {
        this.channelCategoryId = channelCategoryId;
    }

    /**
     * Same list as getKickedAccids and getInvitedAccids.
     */
    @Override
    public List<String> getAddAccids() {
        return accids;
    }

    @Override
    public List<String> getDeleteAccids() {
        return accids;
    }

    @Override
    public Map<QChatRoleResource, QChatRoleOption> getUpdateAuths() {
        return updateAuths;
    }

    public void setUpdateAuths(Map<QChatRoleResource, QChatRoleOption> updateAuths) {
        this.updateAuths = updateAuths;
    }

    @Override
    public Long getParentRoleId() {
        return parentRoleId;
    }

    public void setParentRoleId(Long parentRoleId) {
        this.parentRoleId = parentRoleId;
    }

    /**
     * Same value as getInviteAccid and getApplyAccid.
     */
    @Override
    public String getAccid() {
        return accid;
    }

    @Override
    public QChatInOutType getInOutType() {
        return inOutType;
    }

    public void setInOutType(QChatInOutType inOutType) {
        this.inOutType = inOutType;
    }

    @Override
    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getInviteCode() {
        return this.inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    /**
     * Expects the notification's type and attach string to be filled in already. The only outputs
     * are the attachment set on the notification and, for OUT events, the unsubscribe requests.
     * Nothing is returned or thrown.
     */
    public static void parse(QChatSystemNotificationImpl notification) {
        QChatSystemNotificationType type = notification.getType();
        // A null type, or any type whose value is at or above CUSTOM's, gets no attachment. The
        // notification's attachment is then left as it was.
        if (type == null || type.getValue() >= QChatSystemNotificationType.CUSTOM.getValue()) {
            return;
        }
        QChatSystemNotificationAttachmentImpl attachment = new QChatSystemNotificationAttachmentImpl();
        // The attachment is set before any parsing, so if a later step throws, the notification
        // still has the fields filled up to that point.
        notification.setAttachment(attachment);
        try {
            String content = notification.getAttach();
            // If the attach text cannot be parsed as a JSON object, the exception goes to the
            // outer catch and the attachment stays empty.
            JSONObject json = new JSONObject(content);

            // opt returns null for a missing key, so the instanceof check skips both an absent key
            // and a value that is not an object.
            Object serverInfoObj = json.opt("serverInfo");
            if (serverInfoObj instanceof JSONObject) {
                QChatServer server = QChatServerImpl.fromJson((JSONObject) serverInfoObj);
                attachment.setServer(server);
            }

            Object channelInfoObj = json.opt("channelInfo");
            if (channelInfoObj instanceof JSONObject) {
                QChatChannel channel = QChatChannelImpl.fromJson((JSONObject) channelInfoObj);
                attachment.setChannel(channel);
            }

            Object serverMemberObj = json.opt("serverMember");
            if (serverMemberObj instanceof JSONObject) {
                QChatServerMember serverMember = QChatServerMemberImpl.fromJson((JSONObject) serverMemberObj);
                attachment.setServerMember(serverMember);
            }

            // The numeric string keys map as "1" to serverId and "2" to roleId. has guards against
            // an absent key, but optLong still yields 0 for a value it cannot read as a number.
            Object serverIdentifyInfoObj = json.opt("serverIdentifyInfo");
            if (serverIdentifyInfoObj instanceof JSONObject) {
                JSONObject serverIdentifyInfo = (JSONObject) serverIdentifyInfoObj;
                String key = String.valueOf(1);
                if (serverIdentifyInfo.has(key)) {
                    attachment.setServerId(Long.valueOf(serverIdentifyInfo.optLong(key)));
                }
                key = String.valueOf(2);
                if (serverIdentifyInfo.has(key)) {
                    attachment.setRoleId(serverIdentifyInfo.optLong(key));
                }
            }

            // optString gives an empty string for a missing key, so that case is skipped. A JSON
            // array value comes back as its text and is parsed again here, so ["a","b"] gives [a,
            // b]. Text that is not an array, such as a, becomes the single entry [a].
            List<String> addAccids = new ArrayList<>();
            String addAccidsStr = json.optString("addAccids");
            if (!TextUtils.isEmpty(addAccidsStr)) {
                JSONArray addAccidsArray = null;
                try {
                    addAccidsArray = new JSONArray(addAccidsStr);
                    for (int index = 0; index < addAccidsArray.length(); index++) {
                        addAccids.add(addAccidsArray.getString(index));
                    }
                } catch (Exception exception) {
                    addAccids.add(addAccidsStr);
                }
                // Replaces the shared accids list. A later deleteAccids, invitedAccids or
                // kickedAccids key will overwrite it.
                attachment.setAccids(addAccids);
            }

            List<String> deleteAccids = new ArrayList<>();
            String deleteAccidsStr = json.optString("deleteAccids");
            if (!TextUtils.isEmpty(deleteAccidsStr)) {
                JSONArray deleteAccidsArray = null;
                try {
                    deleteAccidsArray = new JSONArray(deleteAccidsStr);
                    for (int index = 0; index < deleteAccidsArray.length(); index++) {
                        deleteAccids.add(deleteAccidsArray.getString(index));
                    }
                } catch (Exception exception) {
                    deleteAccids.add(deleteAccidsStr);
                }
                // This overwrites the list from addAccids when both keys are present.
                attachment.setAccids(deleteAccids);
            }
            String updateAuthStr = json.optString("updateAuths");
            if (!TextUtils.isEmpty(updateAuthStr)) {
                // The role-auth text is converted by QChatMessageConverter, and the resulting map
                // is stored as is.
                Map<QChatRoleResource, QChatRoleOption> updateAuths = QChatMessageConverter.parseRoleAuths(updateAuthStr);
                attachment.setUpdateAuths(updateAuths);
            }

            // Keys map as "1" to serverId, "4" to channelId, "2" to roleId and "3" to
            // parentRoleId. Any of these overwrite the same fields set from serverIdentifyInfo.
            Object channelIdentifyInfoObj = json.opt("channelIdentifyInfo");
            if (channelIdentifyInfoObj instanceof JSONObject) {
                JSONObject channelIdentifyInfo = (JSONObject) channelIdentifyInfoObj;
                String key = String.valueOf(1);
                if (channelIdentifyInfo.has(key)) {
                    attachment.setServerId(Long.valueOf(channelIdentifyInfo.optLong(key)));
                }
                key = String.valueOf(4);
                if (channelIdentifyInfo.has(key)) {
                    attachment.setChannelId(Long.valueOf(channelIdentifyInfo.optLong(key)));
                }
                key = String.valueOf(2);
                if (channelIdentifyInfo.has(key)) {
                    attachment.setRoleId(channelIdentifyInfo.optLong(key));
                }
                key = String.valueOf(3);
                if (channelIdentifyInfo.has(key)) {
                    attachment.setParentRoleId(channelIdentifyInfo.optLong(key));
                }
            }

            // Keys map as "1" to serverId, "4" to channelId and "3" to accid. These overwrite the
            // channelIdentifyInfo values for the first two.
            Object userIdentifyInfoObj = json.opt("userIdentifyInfo");
            if (userIdentifyInfoObj instanceof JSONObject) {
                JSONObject userIdentifyInfo = (JSONObject) userIdentifyInfoObj;
                String key = String.valueOf(1);
                if (userIdentifyInfo.has(key)) {
                    attachment.setServerId(Long.valueOf(userIdentifyInfo.optLong(key)));
                }
                key = String.valueOf(4);
                if (userIdentifyInfo.has(key)) {
                    attachment.setChannelId(Long.valueOf(userIdentifyInfo.optLong(key)));
                }
                key = String.valueOf(3);
                if (userIdentifyInfo.has(key)) {
                    attachment.setAccid(userIdentifyInfo.optString(key));
                }
            }

            // Same array-or-single-string rule as addAccids. Because it runs later, it replaces an
            // added or deleted list.
            List<String> invitedAccids = new ArrayList<>();
            String invitedAccidsStr = json.optString("invitedAccids");
            if (!TextUtils.isEmpty(invitedAccidsStr)) {
                JSONArray invitedAccidsArray = null;
                try {
                    invitedAccidsArray = new JSONArray(invitedAccidsStr);
                    for (int index = 0; index < invitedAccidsArray.length(); index++) {
                        invitedAccids.add(invitedAccidsArray.getString(index));
                    }
                } catch (Exception exception) {
                    invitedAccids.add(invitedAccidsStr);
                }
                attachment.setAccids(invitedAccids);
            }

            // Overwrites the accid taken from userIdentifyInfo when non-empty.
            String inviteAccid = json.optString("inviteAccid");
            if (!TextUtils.isEmpty(inviteAccid)) {
                attachment.setAccid(inviteAccid);
            }

            // This is the last of the four list keys, so a kicked list wins over every other list.
            List<String> kickedAccids = new ArrayList<>();
            String kickedAccidsStr = json.optString("kickedAccids");
            if (!TextUtils.isEmpty(kickedAccidsStr)) {
                JSONArray kickedAccidsArray = null;
                try {
                    kickedAccidsArray = new JSONArray(kickedAccidsStr);
                    for (int index = 0; index < kickedAccidsArray.length(); index++) {
                        kickedAccids.add(kickedAccidsArray.getString(index));
                    }
                } catch (Exception exception) {
                    kickedAccids.add(kickedAccidsStr);
                }
                attachment.setAccids(kickedAccids);
            }

            // This is the last writer of accid, so it beats both inviteAccid and userIdentifyInfo.
            String applyAccid = json.optString("applyAccid");
            if (!TextUtils.isEmpty(applyAccid)) {
                attachment.setAccid(applyAccid);
            }

            // A category object is parsed separately from categoryId, and both can be present.
            Object categoryInfoObj = json.opt("categoryInfo");
            if (categoryInfoObj instanceof JSONObject) {
                QChatChannelCategory category = QChatChannelCategoryImpl.fromJson((JSONObject) categoryInfoObj);
                attachment.setChannelCategory(category);
            }
            // optString turns a numeric value into its text, for example 123 into "123". Text that
            // Long.parseLong rejects is caught here, so the remaining steps still run.
            try {
                String categoryId = json.optString("categoryId");
                if (!TextUtils.isEmpty(categoryId)) {
                    attachment.setChannelCategoryId(Long.parseLong(categoryId));
                }
            } catch (Exception e) {
                NimLog.d("QChatSystemNotificationAttachmentImpl", String.format("Parse categoryId Exception: %s", notification.getAttach()), e);
            }
            // Only these two types read the event field. optInt defaults to 0 when event is
            // missing, and that value is then passed to typeOfValue.
            if (type == QChatSystemNotificationType.CHANNEL_VISIBILITY_UPDATE || type == QChatSystemNotificationType.SERVER_ENTER_LEAVE) {
                // 离开时自动取消相关订阅
                int event = json.optInt("event");
                QChatInOutType inOutType = QChatInOutType.typeOfValue(event);
                attachment.setInOutType(inOutType);
                // Only OUT starts an unsubscribe. Any other result just leaves inOutType recorded
                // on the attachment.
                if (attachment.getInOutType() == QChatInOutType.OUT) {
                    if (type == QChatSystemNotificationType.CHANNEL_VISIBILITY_UPDATE) {
                        // The ids used come from the notification itself, not from the ids parsed
                        // out of the attach JSON.
                        Long channelId = notification.getChannelId();
                        autoUnsubscribeChannel(notification.getServerId(), channelId);
                    } else {
                        autoUnsubscribeServer(notification.getServerId());
                    }
                }
            }
            // optLong returns 0 for a missing or unreadable value, so the positive check leaves
            // requestId null in those cases.
            long requestId = json.optLong("requestId");
            if (requestId > 0) {
                attachment.setRequestId(requestId);
            }
            String inviteCode = json.optString("inviteCode");
            if (!TextUtils.isEmpty(inviteCode)) {
                attachment.setInviteCode(inviteCode);
            }
            // optJSONObject returns null when notify is missing or not an object. In that case
            // none of the type-specific branches run.
            JSONObject notifyObj = json.optJSONObject("notify");
            if (notifyObj != null) {
                attachment.setNotify(notifyObj.toString());
                // Keys "1" to "5" map to serverId, channelId, black/white type, operate type and
                // role id. Unlike the identify blocks there is no has check, so a missing key
                // stores 0 rather than leaving the field null, and it replaces any earlier
                // serverId or channelId.
                if (type == QChatSystemNotificationType.CHANNEL_UPDATE_WHITE_BLACK_ROLE) {
                    String key = String.valueOf(1);
                    Long value = notifyObj.optLong(key);
                    attachment.setServerId(value);
                    key = String.valueOf(2);
                    value = notifyObj.optLong(key);
                    attachment.setChannelId(value);
                    key = String.valueOf(3);
                    // A missing key gives 0, which is then passed to typeOfValue.
                    attachment.setChannelBlackWhiteType(QChatChannelBlackWhiteType.typeOfValue(notifyObj.optInt(key, 0)));
                    key = String.valueOf(4);
                    attachment.setChannelBlackWhiteOperateType(QChatChannelBlackWhiteOperateType.typeOfValue(notifyObj.optInt(key, 0)));
                    key = String.valueOf(5);
                    attachment.setChannelBlackWhiteRoleId(notifyObj.optLong(key));
                } else if (type == QChatSystemNotificationType.CHANNEL_UPDATE_WHITE_BLACK_MEMBER) {
                    String key = String.valueOf(1);
                    Long value = notifyObj.optLong(key);
                    attachment.setServerId(value);
                    key = String.valueOf(2);
                    value = notifyObj.optLong(key);
                    attachment.setChannelId(value);
                    key = String.valueOf(3);
                    attachment.setChannelBlackWhiteType(QChatChannelBlackWhiteType.typeOfValue(notifyObj.optInt(key, 0)));
                    key = String.valueOf(4);
                    attachment.setChannelBlackWhiteOperateType(QChatChannelBlackWhiteOperateType.typeOfValue(notifyObj.optInt(key, 0)));
                    key = String.valueOf(5);
                    String toAccidsStr = notifyObj.optString(key);

                    if (!TextUtils.isEmpty(toAccidsStr)) {
                        // There is no local catch here. Malformed array text jumps to the outer
                        // catch, leaving toAccids unset while the fields set above remain.
                        JSONArray accidArray = new JSONArray(toAccidsStr);
                        List<String> toAccids = new ArrayList<>();
                        for (int i = 0; i < accidArray.length(); i++) {
                            toAccids.add(accidArray.getString(i));
                        }
                        attachment.setChannelBlackWhiteToAccids(toAccids);
                    }
                } else if (type == QChatSystemNotificationType.UPDATE_QUICK_COMMENT) {
                    QuickCommentImpl quickCommentParams = new QuickCommentImpl();
                    String key = String.valueOf(1);
                    quickCommentParams.setServerId(notifyObj.optLong(key));
                    key = String.valueOf(2);
                    quickCommentParams.setChannelId(notifyObj.optLong(key));
                    key = String.valueOf(3);
                    quickCommentParams.setFromAccount(notifyObj.optString(key));
                    key = String.valueOf(4);
                    quickCommentParams.setMsgTime(notifyObj.optLong(key));
                    key = String.valueOf(5);
                    quickCommentParams.setMsgIdServer(notifyObj.optLong(key));
                    key = String.valueOf(6);
                    quickCommentParams.setType(notifyObj.optInt(key));
                    key = String.valueOf(8);
                    quickCommentParams.setExt(notifyObj.optString(key));
                    key = String.valueOf(7);
                    QChatQuickCommentOperateType operateType = QChatQuickCommentOperateType.typeOfValue(notifyObj.optInt(key));
                    quickCommentParams.setOperateType(operateType);
                    attachment.setQuickComment(quickCommentParams);
                } else if (type == QChatSystemNotificationType.CHANNEL_CATEGORY_UPDATE_WHITE_BLACK_ROLE) {
                    String key = String.valueOf(1);
                    Long value = notifyObj.optLong(key);
                    attachment.setServerId(value);
                    key = String.valueOf(2);
                    value = notifyObj.optLong(key);
                    attachment.setChannelCategoryId(value);
                    key = String.valueOf(3);
                    attachment.setChannelBlackWhiteType(QChatChannelBlackWhiteType.typeOfValue(notifyObj.optInt(key, 0)));
                    key = String.valueOf(4);
                    attachment.setChannelBlackWhiteOperateType(QChatChannelBlackWhiteOperateType.typeOfValue(notifyObj.optInt(key, 0)));
                    key = String.valueOf(5);
                    attachment.setRoleId(notifyObj.optLong(key));
                } else if (type == QChatSystemNotificationType.CHANNEL_CATEGORY_UPDATE_WHITE_BLACK_MEMBER) {
                    String key = String.valueOf(1);
                    Long value = notifyObj.optLong(key);
                    attachment.setServerId(value);
                    key = String.valueOf(2);
                    value = notifyObj.optLong(key);
                    attachment.setChannelCategoryId(value);
                    key = String.valueOf(3);
                    attachment.setChannelBlackWhiteType(QChatChannelBlackWhiteType.typeOfValue(notifyObj.optInt(key, 0)));
                    key = String.valueOf(4);
                    attachment.setChannelBlackWhiteOperateType(QChatChannelBlackWhiteOperateType.typeOfValue(notifyObj.optInt(key, 0)));
                    key = String.valueOf(5);
                    String toAccidsStr = notifyObj.optString(key);

                    if (!TextUtils.isEmpty(toAccidsStr)) {
                        JSONArray accidArray = new JSONArray(toAccidsStr);
                        List<String> toAccids = new ArrayList<>();
                        for (int i = 0; i < accidArray.length(); i++) {
                            toAccids.add(accidArray.getString(i));
                        }
                        attachment.setToAccids(toAccids);
                    }
                }
            }
        } catch (Exception e) {
            // Logs at debug level together with the raw attach text. Fields set before the failure
            // stay on the attachment.
            NimLog.d("QChatSystemNotificationAttachmentImpl", String.format("Parse Attach Exception: %s", notification.getAttach()), e);
        }
    }

    /**
     * Sends one UN_SUB for the server if the cache has a subscribe type for it. It then sends one
     * UN_SUB per cached channel subscribe type for that server, whether or not the server itself
     * was subscribed. Each request is asynchronous, and only its result code is logged.
     */
    private static void autoUnsubscribeServer(Long serverId) {
        QChatSubscribeType serverSubscribeType = QChatCache.getInstance().getServerSubscribeType(serverId, true);
        NimLog.i("auto unSub server: serverId = " + serverId + ",serverSubscribeType = " + serverSubscribeType);
        if (serverSubscribeType != null) {
            List<Long> serverIds = new ArrayList<>();
            serverIds.add(serverId);
            // The server request carries a single-element id list with the cached subscribe type.
            final QChatSubscribeServerParam param = new QChatSubscribeServerParam(serverSubscribeType, QChatSubscribeOperateType.UN_SUB, serverIds);
            ((QChatServerService) NIMClient.getService(QChatServerService.class)).subscribeServer(param).setCallback(new RequestCallbackWrapper<QChatSubscribeServerResult>() {
                @Override
                public void onResult(int code, QChatSubscribeServerResult result, Throwable exception) {
                    NimLog.i("do auto unSub server result = " + code);
                }
            });
        }
        // Each entry is treated as a subscribe type key mapped to a collection of channel id
        // infos, as the casts below require.
        Map<?, ?> channelSubscribeInfo = QChatCache.getInstance().getChannelSubscribeTypes(serverId, true);
        NimLog.i("auto unSub channel = " + channelSubscribeInfo);
        QChatChannelService channelService = NIMClient.getService(QChatChannelService.class);
        for (Map.Entry<?, ?> entry : channelSubscribeInfo.entrySet()) {
            // The entry's raw collection is copied into a new list, so each request gets its own
            // list. The key is cast to QChatSubscribeType without a check.
            final QChatSubscribeChannelParam param = new QChatSubscribeChannelParam((QChatSubscribeType) entry.getKey(), QChatSubscribeOperateType.UN_SUB, new ArrayList<>((Collection) entry.getValue()));
            channelService.subscribeChannel(param).setCallback(new RequestCallbackWrapper<QChatSubscribeChannelResult>() {
                @Override
                public void onResult(int code, QChatSubscribeChannelResult result, Throwable exception) {
                    NimLog.i("do auto unSub channel " + param.getChannelIdInfos() + ",subscribeType " + param.getType() + ",result = " + code);
                }
            });
        }
    }

    /**
     * The cached pair is read as first being the channel id info and second being a list of
     * subscribe types. One UN_SUB request is sent per type, all for the same channel. A null pair
     * means nothing is cached, so nothing is sent.
     */
    private static void autoUnsubscribeChannel(Long serverId, Long channelId) {
        Pair channelSubscribeInfo = QChatCache.getInstance().getChannelSubscribeInfo(serverId, channelId, true);
        NimLog.i("auto unSub channel = " + channelSubscribeInfo);
        if (channelSubscribeInfo != null) {
            QChatChannelService channelService = NIMClient.getService(QChatChannelService.class);
            // This raw list holds the single channel id info and is shared by every request built
            // in the loop below.
            List channelIds = new ArrayList<>();
            channelIds.add(channelSubscribeInfo.first);
            for (QChatSubscribeType subscribeType : (List<QChatSubscribeType>) channelSubscribeInfo.second) {
                final QChatSubscribeChannelParam param = new QChatSubscribeChannelParam(subscribeType, QChatSubscribeOperateType.UN_SUB, channelIds);
                // The callbacks only log the result code, so a failed unsubscribe is not retried.
                channelService.subscribeChannel(param).setCallback(new RequestCallbackWrapper<QChatSubscribeChannelResult>() {
                    @Override
                    public void onResult(int code, QChatSubscribeChannelResult result, Throwable exception) {
                        NimLog.i("do auto unSub channel " + param.getChannelIdInfos() + ",subscribeType " + param.getType() + ",result = " + code);
                    }
                });
            }
        }
    }
}
