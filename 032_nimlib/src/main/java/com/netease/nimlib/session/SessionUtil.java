package com.netease.nimlib.session;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.notify.BatchMarkReadRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.team.model.LeaveTeamAttachment;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Received messages against the message history: which of them are stored already (by uuid), so
 * that only the new ones are stored and reported.
 */
public final class SessionUtil {

    private SessionUtil() {
    }

    public static final class FilterResult {

        public final List<IMMessageImpl> added = new ArrayList<>();

        public final List<IMMessageImpl> existing = new ArrayList<>();

        public boolean hasAdded() {
            return !added.isEmpty();
        }

        public boolean hasExisting() {
            return !existing.isEmpty();
        }
    }

    /**
     * The uuids of the messages that the history holds already.
     */
    public static Set<String> findExisting(List<IMMessageImpl> messages) {
        Set<String> existing = new HashSet<>();
        for (IMMessageImpl message : messages) {
            if (MsgDBHelper.queryMessageByUuid(message.getUuid()) != null) {
                existing.add(message.getUuid());
            }
        }
        return existing;
    }

    public static FilterResult filter(List<IMMessageImpl> messages, Set<String> existing) {
        FilterResult result = new FilterResult();
        for (IMMessageImpl message : messages) {
            (existing.contains(message.getUuid()) ? result.existing : result.added).add(message);
        }
        return result;
    }

    /**
     * Tells the server that the super team messages of these properties were taken, by their
     * server ids, on the super team's batch ack (21/19), so it gives them no more.
     */
    public static void markReceived(List<SparseValueMap> packets) {
        List<Long> ids = new ArrayList<>(packets.size());
        for (SparseValueMap packet : packets) {
            ids.add(packet.getLong(IMMessageImpl.TAG_SERVER_ID));
        }
        BatchMarkReadRequest request = new BatchMarkReadRequest();
        request.setSid((byte) 21);
        request.setCid((byte) 19);
        request.setIdList(ids);
        RequestDispatcher.getInstance().send(request);
    }

    /**
     * Reads a team or super team notification's attachment from its JSON text (its event under
     * "id", the event's fields under "data"), so that the team handlers find it: a member change
     * (invite, kick, managers, owner, an application passed, an invitation accepted), a member's
     * chat ban, a leave or dismiss, or the team's fields changed. Another event keeps no attachment.
     */
    public static void processNotification(IMMessageImpl message) {
        try {
            JSONObject json = new JSONObject(message.getAttachStr());
            NotificationType type = NotificationType.typeOfValue(json.optInt("id"));
            NotificationAttachment attachment;
            switch (type) {
                case TEAM_LEAVE:
                case TEAM_DISMISS:
                case SUPER_TEAM_LEAVE:
                case SUPER_TEAM_DISMISS:
                    attachment = new LeaveTeamAttachment();
                    break;
                case TEAM_UPDATE_T_INFO:
                case SUPER_TEAM_UPDATE_T_INFO:
                    attachment = new UpdateTeamAttachment();
                    break;
                case TEAM_MUTE_MEMBER:
                    attachment = new MuteMemberAttachment();
                    break;
                case TEAM_INVITE:
                case TEAM_KICK:
                case TEAM_ADD_MANAGER:
                case TEAM_REMOVE_MANAGER:
                case TEAM_APPLY_PASS:
                case TEAM_CHANGE_OWNER:
                case TEAM_INVITE_ACCEPT:
                case SUPER_TEAM_INVITE:
                case SUPER_TEAM_KICK:
                case SUPER_TEAM_APPLY_PASS:
                case SUPER_TEAM_CHANGE_OWNER:
                case SUPER_TEAM_ADD_MANAGER:
                case SUPER_TEAM_REMOVE_MANAGER:
                case SUPER_TEAM_INVITE_ACCEPT:
                    attachment = new MemberChangeAttachment();
                    break;
                default:
                    return;
            }
            attachment.setType(type);
            JSONObject data = json.optJSONObject("data");
            attachment.parse(data == null ? new JSONObject() : data);
            message.setAttachment(attachment);
        } catch (JSONException | RuntimeException e) {
            NimLog.w("SessionUtil", "notification attachment unread: " + e.getMessage());
        }
    }

    /**
     * Messages received again: the stored copies take what the server sent of them now.
     */
    public static void updateExisting(List<IMMessageImpl> existing) {
        for (IMMessageImpl message : existing) {
            IMMessageImpl stored = MsgDBHelper.queryMessageByUuid(message.getUuid());
            message.setMessageId(stored.getMessageId());
            message.setStatus(stored.getStatus());
            MsgDBHelper.updateMessage(message);
        }
    }
}
