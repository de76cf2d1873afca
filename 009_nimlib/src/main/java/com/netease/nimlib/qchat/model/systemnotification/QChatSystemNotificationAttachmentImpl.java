/*
 * Turns the JSON attach text of a QChat system notification into a single attachment object that
 * implements many typed attachment interfaces. For some notification types it also updates the
 * local cache and subscriptions as a side effect. parseQChatSystemNotificationAttachment is the
 * entry point: it creates the attachment and sets it on the notification, evicts cache entries for
 * removal types, then reads each known JSON key in a fixed order into fields. Several interfaces
 * read the same field, so a key read later overwrites one read earlier, and that order decides
 * what a getter returns. Only the member-info-updated type goes through the helper that builds
 * per-server nick and icon updates.
 */
package com.netease.nimlib.qchat.model.systemnotification;

import android.text.TextUtils;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.qchat.QChatCache;
import com.netease.nimlib.qchat.QChatManager;
import com.netease.nimlib.qchat.QChatMessageConverter;
import com.netease.nimlib.qchat.model.QChatChannelCategoryImpl;
import com.netease.nimlib.qchat.model.QChatChannelImpl;
import com.netease.nimlib.qchat.model.QChatSystemNotificationImpl;
import com.netease.nimlib.qchat.model.QuickCommentImpl;
import com.netease.nimlib.qchat.model.QChatServerImpl;
import com.netease.nimlib.qchat.model.QChatServerMemberImpl;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteType;
import com.netease.nimlib.sdk.qchat.enums.QChatInOutType;
import com.netease.nimlib.sdk.qchat.enums.QChatQuickCommentOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleOption;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;
import com.netease.nimlib.sdk.qchat.enums.QChatSystemNotificationType;
import com.netease.nimlib.sdk.qchat.model.QChatChannel;
import com.netease.nimlib.sdk.qchat.model.QChatChannelCategory;
import com.netease.nimlib.sdk.qchat.model.QChatChannelIdInfo;
import com.netease.nimlib.sdk.qchat.model.QChatQuickComment;
import com.netease.nimlib.sdk.qchat.model.QChatServer;
import com.netease.nimlib.sdk.qchat.model.QChatServerMember;
import com.netease.nimlib.sdk.qchat.model.QChatUpdatedMyMemberInfoImpl;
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
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatMyMemberInfoUpdatedAttachment;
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
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatUpdateVisitorChannelVisibilityAttachment;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatUpdatedMyMemberInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance stands for whatever system notification type was parsed. A caller casts it to the
 * interface matching the notification type. Getters that belong to other types return null,
 * because the parser never set their fields.
 */
public class QChatSystemNotificationAttachmentImpl implements QChatSystemNotificationAttachment,
        QChatApplyJoinServerMemberAttachment, QChatRejectApplyServerMemberAttachment,
        QChatApplyJoinServerMemberAcceptAttachment, QChatApplyJoinServerMemberDoneAttachment,
        QChatCreateServerAttachment, QChatRemoveServerAttachment, QChatUpdateServerAttachment,
        QChatCreateChannelNotificationAttachment, QChatDeleteChannelNotificationAttachment, QChatUpdateChannelNotificationAttachment,
        QChatInviteServerMemberAttachment, QChatInviteServerMemberAcceptAttachment, QChatInviteServerMembersDoneAttachment,
        QChatRejectInviteServerMemberAttachment, QChatDeleteServerRoleMembersAttachment,
        QChatAddServerRoleMembersAttachment, QChatUpdateServerMemberAttachment,
        QChatUpdateMemberRoleAuthsAttachment, QChatUpdateServerRoleAuthsAttachment,
        QChatKickServerMembersDoneAttachment, QChatUpdateChannelRoleAuthsAttachment,
        QChatCreateChannelCategoryAttachment, QChatDeleteChannelCategoryAttachment, QChatUpdateChannelCategoryAttachment,
        QChatUpdateChannelVisibilityAttachment, QChatUpdateVisitorChannelVisibilityAttachment, QChatUpdateChannelBlackWhiteMemberAttachment,
        QChatUpdateChannelBlackWhiteRoleAttachment, QChatUpdateChannelCategoryBlackWhiteMemberAttachment,
        QChatUpdateChannelCategoryBlackWhiteRoleAttachment, QChatLeaveServerAttachment, QChatQuickCommentAttachment, QChatServerEnterLeaveAttachment, QChatJoinServerByInviteCodeAttachment, QChatMyMemberInfoUpdatedAttachment {
    private static final String TAG = "QChatSystemNotificationAttachmentImpl";


    // Each field stays null unless the parser found the matching key, so null means "absent from
    // the attach JSON", not a default value.
    private QChatServer server;
    private QChatChannel channel;
    private QChatServerMember serverMember;
    // Shared backing list for getKickedAccids, getInvitedAccids, getAddAccids and getDeleteAccids.
    // Whichever accid list the parser reads last is the one all four return.
    private List<String> ids;
    private Long serverId;
    private Long channelId;
    // Shared backing account id for getInviteAccid, getApplyAccid and getAccid. It is filled from
    // userIdentifyInfo key "3", then inviteAccid, then applyAccid, each overwriting the last when
    // present.
    private String id;
    // Holds the raw "notify" JSON object as text. It is written only when that key holds an
    // object.
    private String notify;

    private QChatChannelBlackWhiteType channelBlackWhiteType;

    private QChatChannelBlackWhiteOperateType channelBlackWhiteOperateType;

    // Read by both getChannelBlackWhiteToAccids and getToAccids, and written by both matching
    // setters, so the two views always agree.
    private List<String> toAccids;

    // Read by both getRoleId and getChannelBlackWhiteRoleId. It is written from
    // serverIdentifyInfo, channelIdentifyInfo or the black/white notify payload, with the latest
    // write winning.
    private Long roleId;

    private QChatQuickComment quickComment;

    private QChatChannelCategory channelCategory;

    private Long channelCategoryId;

    private Map<QChatRoleResource, QChatRoleOption> updateAuths;

    private Long parentRoleId;

    private Long requestId;

    private QChatInOutType inOutType;

    private String inviteCode;

    // Stays null unless the notification is MY_MEMBER_INFO_UPDATED and both reuseServers and
    // userInfo are present. In that case it holds one entry per accepted server.
    private ArrayList<QChatUpdatedMyMemberInfo> updatedInfos;

    public void setServer(QChatServer server) {
        this.server = server;
    }

    public void setChannel(QChatChannel channel) {
        this.channel = channel;
    }

    public void setServerMember(QChatServerMember serverMember) {
        this.serverMember = serverMember;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public QChatServer getServer() {
        return this.server;
    }

    @Override
    public QChatChannel getChannel() {
        return this.channel;
    }

    @Override
    public QChatServerMember getServerMember() {
        return this.serverMember;
    }

    // Returns the shared ids list. The invited, add and delete getters return the same object.
    @Override
    public List<String> getKickedAccids() {
        return this.ids;
    }

    @Override
    public List<String> getInvitedAccids() {
        return this.ids;
    }

    // Reads the same id field as getApplyAccid and getAccid.
    @Override
    public String getInviteAccid() {
        return this.id;
    }

    @Override
    public String getApplyAccid() {
        return this.id;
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

    // Same list as getToAccids; the name only reflects which interface the caller is using.
    @Override
    public List<String> getChannelBlackWhiteToAccids() {
        return toAccids;
    }

    public void setChannelBlackWhiteToAccids(List<String> toAccids) {
        this.toAccids = toAccids;
    }

    // Same field as getRoleId.
    @Override
    public Long getChannelBlackWhiteRoleId() {
        return roleId;
    }

    public void setChannelBlackWhiteRoleId(Long roleId){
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

    @Override
    public List<String> getAddAccids() {
        return this.ids;
    }

    @Override
    public List<String> getDeleteAccids() {
        return this.ids;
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

    @Override
    public String getAccid() {
        return id;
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
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    @Override
    public List<QChatUpdatedMyMemberInfo> getUpdatedInfos() {
        return updatedInfos;
    }

    // Private, because only parseMyMemberInfoUpdatedAttachment fills this list.
    private void setUpdatedInfos(ArrayList<QChatUpdatedMyMemberInfo> infos) {
        this.updatedInfos = infos;
    }

    // Builds the attachment for one notification and applies cache and subscription side effects
    // for removal, visibility and enter/leave types. Nothing is returned; results land on the
    // notification. Parse errors are logged, not thrown, so the caller may see a partly filled
    // attachment.
    public static void parseQChatSystemNotificationAttachment(QChatSystemNotificationImpl notification){
        QChatSystemNotificationType type = notification.getType();
        // A null type, or one whose value is at or above CUSTOM, returns before any attachment is
        // created, so the notification's attachment is left untouched.
        if (type == null || type.getValue() >= QChatSystemNotificationType.CUSTOM.getValue()) {
            return;
        }
        QChatSystemNotificationAttachmentImpl attachment = new QChatSystemNotificationAttachmentImpl();
        // Attached before parsing so that an exception later still leaves the notification with an
        // attachment holding whatever was parsed up to that point.
        notification.setAttachment(attachment);

        // Cache eviction runs before the JSON is parsed, so it happens even when the attach text
        // is not valid JSON.
        if (type == QChatSystemNotificationType.SERVER_REMOVE) {
            long serverId = notification.getServerId();
            // The single id is wrapped in a list because markServersRemoved, evictServers and the
            // list form of evictServerDetails take collections.
            List<Long> serverIds = new ArrayList<>();serverIds.add(serverId);
            NimLog.info("auto remove server cache，serverId = " + serverId);
            QChatCache.getInstance().evictServer(serverId);
            QChatCache.getInstance().evictServerDetails(serverId);
            QChatCache.getInstance().markServersRemoved(serverIds, true);
            QChatCache.getInstance().evictServers(serverIds);
            QChatCache.getInstance().evictServerDetails(serverIds);
        } else if (type == QChatSystemNotificationType.CHANNEL_REMOVE) {
            long channelId = notification.getChannelId();
            long serverId = notification.getServerId();
            NimLog.info("auto remove channel cache，serverId = " + serverId + "，channelId = " + channelId);
            // Channel cache entries are keyed by the server and channel pair, so both ids are
            // combined into one QChatChannelIdInfo.
            QChatChannelIdInfo idInfo = new QChatChannelIdInfo(serverId, channelId);
            QChatCache.getInstance().evictChannel(idInfo);
            QChatCache.getInstance().evictChannelDetails(idInfo);

        }
        try {
            // Attach text that is not a JSON object throws here. The outer catch then logs it, and
            // every field stays null.
            JSONObject json = new JSONObject(notification.getAttach());
            // opt plus an instanceof check skips both missing keys and keys holding a non-object
            // value, without throwing.
            Object obj = json.opt("serverInfo");
            if (obj instanceof JSONObject) {
                QChatServer server = QChatServerImpl.fromJson((JSONObject) obj);
                attachment.setServer(server);
            }

            obj = json.opt("channelInfo");
            if (obj instanceof JSONObject) {
                QChatChannel channel = QChatChannelImpl.fromJson((JSONObject) obj);
                attachment.setChannel(channel);
            }

            obj = json.opt("serverMember");
            if (obj instanceof JSONObject) {
                QChatServerMember member = QChatServerMemberImpl.fromJson((JSONObject) obj);
                attachment.setServerMember(member);
            }

            // Identify objects use numeric string keys. Here "1" is read as serverId and "2" as
            // roleId, and each is set only when the key exists.
            obj = json.opt("serverIdentifyInfo");
            if (obj instanceof JSONObject) {
                JSONObject serverIdentifyInfo = (JSONObject) obj;
                String id = String.valueOf(1);
                if (serverIdentifyInfo.has(id)) {
                    long serverId = serverIdentifyInfo.optLong(id);
                    attachment.setServerId(serverId);
                }

                id = String.valueOf(2);
                if (serverIdentifyInfo.has(id)) {
                    long roleId = serverIdentifyInfo.optLong(id);
                    attachment.setRoleId(roleId);
                }
            }

            // The value is first tried as a JSON array. If that fails, the whole string becomes a
            // single element. For example, ["a","b"] gives [a, b], while a plain a gives [a].
            // optString also returns the JSON text of a real array value, so both encodings parse.
            List<String> toAdd = new ArrayList<>();
            String addAccids = json.optString("addAccids");
            if (!TextUtils.isEmpty(addAccids)) {
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(addAccids);
                    for (int ii = 0; ii < jsonArray.length(); ii++) {
                        toAdd.add(jsonArray.getString(ii));
                    }
                } catch (Exception e) {
                    toAdd.add(addAccids);
                }
                // The add, delete, invited and kicked lists all call setIds. With several present,
                // the one read last (kicked) wins.
                attachment.setIds(toAdd);
            }

            List<String> toDel = new ArrayList<>();
            String deleteAccids = json.optString("deleteAccids");
            if (!TextUtils.isEmpty(deleteAccids)) {
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(deleteAccids);
                    for (int ii = 0; ii < jsonArray.length(); ii++) {
                        toDel.add(jsonArray.getString(ii));
                    }
                } catch (Exception e) {
                    toDel.add(deleteAccids);
                }
                attachment.setIds(toDel);
            }

            // The auth text is handed to QChatMessageConverter.toResourceAuths, and the resulting
            // map is stored as is.
            String updateAuths = json.optString("updateAuths");
            if (!TextUtils.isEmpty(updateAuths)) {
                Map<QChatRoleResource, QChatRoleOption> auths = QChatMessageConverter.toResourceAuths(updateAuths);
                attachment.setUpdateAuths(auths);
            }

            // Read after serverIdentifyInfo, so its "1" and "2" keys overwrite serverId and roleId
            // set there. It adds "4" as channelId and "3" as parentRoleId.
            obj = json.opt("channelIdentifyInfo");
            if (obj instanceof JSONObject) {
                JSONObject identifyInfo = (JSONObject) obj;
                String id = String.valueOf(1);
                if (identifyInfo.has(id)) {
                    long serverId = identifyInfo.optLong(id);
                    attachment.setServerId(serverId);
                }

                id = String.valueOf(4);
                if (identifyInfo.has(id)) {
                    long channelId = identifyInfo.optLong(id);
                    attachment.setChannelId(channelId);
                }

                id = String.valueOf(2);
                if (identifyInfo.has(id)) {
                    long roleId = identifyInfo.optLong(id);
                    attachment.setRoleId(roleId);
                }

                id = String.valueOf(3);
                if (identifyInfo.has(id)) {
                    long parentRoleId = identifyInfo.optLong(id);
                    attachment.setParentRoleId(parentRoleId);
                }
            }
            // Key "3" here is read as text and stored as the account id, unlike the numeric role
            // ids under key "3" in channelIdentifyInfo. Keys "1" and "4" again overwrite serverId
            // and channelId.
            obj = json.opt("userIdentifyInfo");
            if(obj instanceof JSONObject) {
                JSONObject userIdentifyInfo = (JSONObject) obj;
                String id = String.valueOf(1);
                if (userIdentifyInfo.has(id)) {
                    long serverId = userIdentifyInfo.optLong(id);
                    attachment.setServerId(serverId);
                }

                id = String.valueOf(4);
                if (userIdentifyInfo.has(id)) {
                    long channelId = userIdentifyInfo.optLong(id);
                    attachment.setChannelId(channelId);
                }

                id = String.valueOf(3);
                if (userIdentifyInfo.has(id)) {
                    String accid = userIdentifyInfo.optString(id);
                    attachment.setId(accid);
                }
            }
            List<String> invitedAccids = new ArrayList<>();
            String accids = json.optString("invitedAccids");
            if (!TextUtils.isEmpty(accids)) {
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(accids);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        invitedAccids.add(jsonArray.getString(i));
                    }
                } catch (Exception e) {
                    invitedAccids.add(accids);
                }
                attachment.setIds(invitedAccids);
            }

            // Overwrites the account id taken from userIdentifyInfo when both are present.
            accids = json.optString("inviteAccid");
            if (!TextUtils.isEmpty(accids)) {
                attachment.setId(accids);
            }

            List<String> kickedAccids = new ArrayList<>();
            accids = json.optString("kickedAccids");
            if (!TextUtils.isEmpty(accids)) {
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(accids);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        kickedAccids.add(jsonArray.getString(i));
                    }
                } catch (Exception e) {
                    kickedAccids.add(accids);
                }
                attachment.setIds(kickedAccids);
            }

            // Read last among account ids, so applyAccid wins over inviteAccid and
            // userIdentifyInfo.
            accids = json.optString("applyAccid");
            if (!TextUtils.isEmpty(accids)) {
                attachment.setId(accids);
            }
            obj = json.opt("categoryInfo");
            if (obj instanceof JSONObject) {
                QChatChannelCategory channelCategory = QChatChannelCategoryImpl.fromJson((JSONObject) obj);
                attachment.setChannelCategory(channelCategory);
            }
            // The category id has its own try block, so a non-numeric value only logs and does not
            // abort the fields parsed after it.
            long categoryId = 0;
            try{
                String idValue = json.optString("categoryId");
                if(!TextUtils.isEmpty(idValue)){
                    // Long.parseLong throws on text such as "abc" or on values beyond the long
                    // range. In that case the id is left unset.
                    categoryId = Long.parseLong(idValue);
                    attachment.setChannelCategoryId(categoryId);
                }
            } catch (Exception e){
                NimLog.error(TAG, String.format("Parse categoryId Exception: %s", notification.getAttach()), e);
            }
            // For these two types the "event" field decides whether local subscriptions are
            // dropped. The attach is parsed and the subscription calls are made in the same step.
            if(type == QChatSystemNotificationType.CHANNEL_VISIBILITY_UPDATE || type == QChatSystemNotificationType.SERVER_ENTER_LEAVE){
                // optInt yields 0 when "event" is missing or not numeric, and that 0 is then
                // mapped by typeOfValue.
                int event = json.optInt("event");
                QChatInOutType inOutType = QChatInOutType.typeOfValue(event);
                attachment.setInOutType(inOutType);
                // OUT unsubscribes from the channel for a visibility update, or from the whole
                // server for an enter/leave notice. The ids come from the notification itself, not
                // from the attach JSON.
                if(inOutType == QChatInOutType.OUT){
                    if(type == QChatSystemNotificationType.CHANNEL_VISIBILITY_UPDATE) {
                        Long channelId = notification.getChannelId();
                        Long serverId = notification.getServerId();
                        QChatManager.getInstance().unsubscribeChannel(serverId, channelId);
                    } else {
                        Long serverId = notification.getServerId();
                        QChatManager.getInstance().unsubscribeServer(serverId);
                    }
                }else if(type ==QChatSystemNotificationType.SERVER_ENTER_LEAVE) {
                    Long serverId = notification.getServerId();
                    // Only a server already marked as entered in the cache is marked removed and
                    // unsubscribed as a visitor. Otherwise nothing changes.
                    if (QChatCache.getInstance().isServerEntered(serverId)) {
                        List<Long> serverIds = new ArrayList<>();
                        serverIds.add(serverId);
                        QChatCache.getInstance().markServersRemoved(serverIds, true);
                        QChatManager.getInstance().unsubscribeServersAsVisitor(serverIds);
                    }
                }
            }

            // Same event handling as above, but OUT drops the visitor channel subscription instead
            // of the member one.
            if(type == QChatSystemNotificationType.VISITOR_CHANNEL_VISIBILITY_UPDATE){
                int event = json.optInt("event");
                QChatInOutType inOutType = QChatInOutType.typeOfValue(event);
                attachment.setInOutType(inOutType);
                if(inOutType == QChatInOutType.OUT){
                    Long channelId = notification.getChannelId();
                    Long serverId = notification.getServerId();
                    QChatManager.getInstance().unsubscribeChannelAsVisitor(serverId, channelId);
                }
            }

            // Per-server nick and icon updates have their own layout, so they are parsed by the
            // helper below.
            if (type == QChatSystemNotificationType.MY_MEMBER_INFO_UPDATED) {
                parseMyMemberInfoUpdatedAttachment(json, attachment);
            }

            // optLong returns 0 when the key is absent, so only positive values are stored and
            // requestId otherwise stays null.
            long requestId = json.optLong("requestId");
            if(requestId > 0){
                attachment.setRequestId(requestId);
            }

            String inviteCode = json.optString("inviteCode");
            if(!TextUtils.isEmpty(inviteCode)){
                attachment.setInviteCode(inviteCode);
            }

            // A "notify" value that is a plain string instead of an object is ignored here.
            JSONObject notifyJson = json.optJSONObject("notify");
            if (notifyJson != null) {
                attachment.setNotify(notifyJson.toString());
            }

            // For the category black/white role type, notify keys map "1" to serverId, "2" to
            // categoryId, "3" to list type, "4" to operation and "5" to roleId. These overwrite
            // any earlier serverId or roleId.
            if(type == QChatSystemNotificationType.CHANNEL_CATEGORY_UPDATE_WHITE_BLACK_ROLE){
                JSONObject jsonObject = json.optJSONObject("notify");
                if(jsonObject != null){
                    attachment.setServerId(jsonObject.optLong("1"));
                    attachment.setChannelCategoryId(jsonObject.optLong("2"));
                    // optInt falls back to 0 when "3" or "4" is missing, and that value is passed
                    // to typeOfValue.
                    attachment.setChannelBlackWhiteType(QChatChannelBlackWhiteType.typeOfValue(jsonObject.optInt("3", 0)));
                    attachment.setChannelBlackWhiteOperateType(QChatChannelBlackWhiteOperateType.typeOfValue(jsonObject.optInt("4", 0)));
                    attachment.setRoleId(jsonObject.optLong("5"));
                }
            }

            if(type == QChatSystemNotificationType.CHANNEL_CATEGORY_UPDATE_WHITE_BLACK_MEMBER){
                JSONObject jsonObject = json.optJSONObject("notify");
                if(jsonObject != null){
                    attachment.setServerId(jsonObject.optLong("1"));
                    attachment.setChannelCategoryId(jsonObject.optLong("2"));
                    attachment.setChannelBlackWhiteType(QChatChannelBlackWhiteType.typeOfValue(jsonObject.optInt("3", 0)));
                    attachment.setChannelBlackWhiteOperateType(QChatChannelBlackWhiteOperateType.typeOfValue(jsonObject.optInt("4", 0)));
                    String data = jsonObject.optString("5");
                    if(!TextUtils.isEmpty(data)){
                        // Unlike the accid lists above, there is no single-string fallback. Text
                        // that is not a JSON array throws into the outer catch, and the rest of
                        // the parse is skipped.
                        JSONArray jsonArray = new JSONArray(data);
                        List<String> toAccids = new ArrayList<>();
                        for(int ii = 0; ii < jsonArray.length(); ii++){
                            toAccids.add(jsonArray.getString(ii));
                        }
                        // setToAccids writes the same field that getChannelBlackWhiteToAccids
                        // reads.
                        attachment.setToAccids(toAccids);
                    }
                }
            }

            // Same key layout as the category role case, except key "2" is the channelId rather
            // than a categoryId.
            if(type == QChatSystemNotificationType.CHANNEL_UPDATE_WHITE_BLACK_ROLE){
                JSONObject jsonObject = json.optJSONObject("notify");
                if(jsonObject != null){
                    attachment.setServerId(jsonObject.optLong("1"));
                    attachment.setChannelId(jsonObject.optLong("2"));
                    attachment.setChannelBlackWhiteType(QChatChannelBlackWhiteType.typeOfValue(jsonObject.optInt("3", 0)));
                    attachment.setChannelBlackWhiteOperateType(QChatChannelBlackWhiteOperateType.typeOfValue(jsonObject.optInt("4", 0)));
                    // Writes the shared roleId field, the same one getRoleId returns.
                    attachment.setChannelBlackWhiteRoleId(jsonObject.optLong("5"));
                }
            }

            if(type == QChatSystemNotificationType.CHANNEL_UPDATE_WHITE_BLACK_MEMBER){
                JSONObject jsonObject = json.optJSONObject("notify");
                if(jsonObject != null){
                    attachment.setServerId(jsonObject.optLong("1"));
                    attachment.setChannelId(jsonObject.optLong("2"));
                    attachment.setChannelBlackWhiteType(QChatChannelBlackWhiteType.typeOfValue(jsonObject.optInt("3", 0)));
                    attachment.setChannelBlackWhiteOperateType(QChatChannelBlackWhiteOperateType.typeOfValue(jsonObject.optInt("4", 0)));
                    String data = jsonObject.optString("5");
                    if(!TextUtils.isEmpty(data)){
                        JSONArray jsonArray = new JSONArray(data);
                        List<String> toAccids = new ArrayList<>();
                        for(int ii = 0; ii < jsonArray.length(); ii++){
                            toAccids.add(jsonArray.getString(ii));
                        }
                        // Stored in the field that getToAccids also reads.
                        attachment.setChannelBlackWhiteToAccids(toAccids);
                    }
                }
            }


            // The quick comment payload uses keys "1" to "8". Key "3" is the message id as text,
            // "7" is the operation type and "8" is the account. Every key falls back to 0 or the
            // empty string when missing.
            if(type == QChatSystemNotificationType.UPDATE_QUICK_COMMENT){
                JSONObject jsonObject = json.optJSONObject("notify");
                if(jsonObject != null){
                    QuickCommentImpl quickComment = new QuickCommentImpl();
                    quickComment.setServerId(jsonObject.optLong("1"));
                    quickComment.setChannelId(jsonObject.optLong("2"));
                    quickComment.setMessageId(jsonObject.optString("3"));
                    quickComment.setQuickCommentId(jsonObject.optLong("4"));
                    quickComment.setReplyMessageId(jsonObject.optLong("5"));
                    quickComment.setEmojiCode(jsonObject.optInt("6"));
                    quickComment.setAccount(jsonObject.optString("8"));
                    QChatQuickCommentOperateType quickCommentOperateType = QChatQuickCommentOperateType.typeOfValue(jsonObject.optInt("7"));
                    quickComment.setOperateType(quickCommentOperateType);
                    attachment.setQuickComment(quickComment);
                }
            }
        } catch (Exception e){
            // Catches any failure from the steps above. Fields already set stay on the attachment.
            NimLog.error(TAG, String.format("Parse Attach Exception: %s", notification.getAttach()), e);
        }
    }

    // Builds one QChatUpdatedMyMemberInfo per server listed in reuseServers. The shared nick and
    // icon from userInfo are applied only where that server's bits ask for them.
    private static void parseMyMemberInfoUpdatedAttachment(JSONObject json, QChatSystemNotificationAttachmentImpl attachment) {
        JSONArray array = json.optJSONArray("reuseServers");
        JSONObject userInfo = json.optJSONObject("userInfo");
        // Without both inputs the method logs and returns before setUpdatedInfos, so
        // getUpdatedInfos stays null rather than empty.
        if (array == null || userInfo == null) {
            NimLog.error(TAG, "failed to find reuseServers or userInfo from " + json);
            return;
        }
        // has() is checked first so that a missing key gives null, while a key present with an
        // empty value gives the empty string.
        String nick = userInfo.has("name") ? userInfo.optString("name") : null;
        String icon = userInfo.has("icon") ? userInfo.optString("icon") : null;
        int size = array.length();
        ArrayList<QChatUpdatedMyMemberInfo> results = new ArrayList<>(size);
        String KEY_SERVER_ID = "serverId";
        String KEY_BITS = "bits";
        try {
            for (int i = 0; i < size; i++) {
                // getJSONObject throws when an element is not an object. Long.parseLong and
                // Integer.parseInt throw on non-numeric text. Each of these ends the loop through
                // the catch below.
                JSONObject obj = array.getJSONObject(i);
                if (obj != null && obj.has(KEY_SERVER_ID) && obj.has(KEY_BITS)) {
                    String serverIdStr = obj.optString(KEY_SERVER_ID);
                    String bitsStr = obj.optString(KEY_BITS);
                    long serverId = Long.parseLong(serverIdStr);
                    int bits = Integer.parseInt(bitsStr);
                    // Entries whose serverId or bits are zero or negative are skipped without
                    // error.
                    if (serverId > 0 && bits > 0) {
                        // Bit 0 requests the nick and bit 1 the icon. For example, bits 3 with
                        // userInfo {"name":"n"} gives needNick true with nick n, and needIcon
                        // false because icon is null.
                        boolean specifiedNick = (bits & 0x01) == 0x01;
                        boolean specifiedIcon = (bits & 0x02) == 0x02;
                        boolean needNick = nick != null && specifiedNick;
                        boolean needIcon = icon != null && specifiedIcon;
                        results.add(new QChatUpdatedMyMemberInfoImpl(serverId, needNick ? nick : null, needNick,
                                needIcon ? icon : null, needIcon));
                    }
                }
            }
        } catch (Throwable t) {
            // A Throwable stops the loop, but the entries collected before the failure are still
            // stored below.
            NimLog.warn(TAG, String.format("parse servers %s with exception, %s", json, t));
        }
        // Runs after the try, so even a partial or empty result list replaces updatedInfos.
        attachment.setUpdatedInfos(results);
    }
}
