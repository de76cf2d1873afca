package com.netease.nimlib.v2.message.model.attachment;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageNotificationAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageNotificationType;
import com.netease.nimlib.sdk.v2.team.model.V2NIMUpdatedTeamInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A notification message's attachment, as NotificationAttachmentParser reads it: the notification
 * type ("id"), the operation's extension ("attach"), the accounts it names ("ids"), the team mute
 * flag ("mute") and the team fields a team update changed ("tinfo").
 */
public class NotificationAttachment implements V2NIMMessageNotificationAttachment {

    private final V2NIMMessageNotificationType type;
    private final String serverExtension;
    private final List<String> targetIds;
    private final boolean chatBanned;
    private final V2NIMUpdatedTeamInfo updatedTeamInfo;

    public NotificationAttachment(V2NIMMessageNotificationType type, String serverExtension, List<String> targetIds,
                                  boolean chatBanned, V2NIMUpdatedTeamInfo updatedTeamInfo) {
        this.type = type;
        this.serverExtension = serverExtension;
        this.targetIds = targetIds;
        this.chatBanned = chatBanned;
        this.updatedTeamInfo = updatedTeamInfo;
    }

    @Override
    public V2NIMMessageNotificationType getType() {
        return type;
    }

    @Override
    public String getServerExtension() {
        return serverExtension;
    }

    @Override
    public List<String> getTargetIds() {
        return targetIds;
    }

    @Override
    public boolean isChatBanned() {
        return chatBanned;
    }

    @Override
    public V2NIMUpdatedTeamInfo getUpdatedTeamInfo() {
        return updatedTeamInfo;
    }

    /**
     * The body in the layout the parser reads, without the team fields.
     */
    @Override
    public String getRaw() {
        JSONObject json = new JSONObject();
        try {
            if (type != null) {
                json.put("id", type.getValue());
            }
            JSONObject data = new JSONObject();
            data.put("attach", serverExtension);
            data.put("ids", new JSONArray(targetIds));
            data.put("mute", chatBanned ? 1 : 0);
            json.put("data", data);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
