package com.netease.nimlib.sdk.v2.chatroom.params;

import java.io.Serializable;

/**
 * 聊天室更新请求参数。
 * 此类用于封装更新聊天室信息所需的各项参数，包括聊天室名称、公告、直播URL、服务器扩展字段以及通知相关配置。
 *
 * <p>该类提供了用于更新聊天室信息的各种参数，包括聊天室的名称和公告等。
 * 在进行聊天室更新时，这些参数将用于配置更新后的内容。以下是更新聊天室时可用的字段：</p>
 *
 * <ul>
 *     <li>{@link #roomName}：聊天室的名称。通过此字段更新聊天室的名称。</li>
 *     <li>{@link #announcement}：聊天室的公告内容。通过此字段更新聊天室的公告信息。</li>
 *     <li>{@link #liveUrl}：聊天室的直播URL地址。通过此字段更新聊天室的直播地址。</li>
 *     <li>{@link #serverExtension}：聊天室的服务器扩展字段。通过此字段更新聊天室的自定义扩展数据。</li>
 *     <li>{@link #notificationEnabled}：是否发送通知。通过此字段控制在聊天室更新时是否发送通知。</li>
 *     <li>{@link #notificationExtension}：更新通知中的扩展字段。通过此字段更新通知的扩展信息。</li>
 * </ul>
 *
 * <p>通过 {@link #isValid()} 方法检查当前实例中的更新参数是否有效。如果 {@link #roomName} 不是空字符串，且名称、公告、直播URL、服务器扩展字段中至少有一个不为 null，则返回 {@code true}，否则返回 {@code false}。</p>
 *
 * @see #isValid()
 */
public class V2NIMChatroomUpdateParams implements Serializable {

    /**
     * 聊天室的名称。
     * <p>该字段用于指定聊天室的名称。更新时，可以使用该字段更新聊天室的名称。</p>
     */
    private String roomName;

    /**
     * 聊天室的公告内容。
     * <p>该字段用于更新聊天室的公告信息。通过该字段可以更新聊天室的公告内容。</p>
     */
    private String announcement;

    /**
     * 聊天室的直播URL。
     * <p>该字段用于更新聊天室的直播地址。通过该字段可以更新聊天室的直播URL。</p>
     */
    private String liveUrl;

    /**
     * 聊天室的服务器扩展字段。
     * <p>该字段用于更新聊天室的服务器端的自定义扩展数据。通过该字段可以更新聊天室的服务器扩展信息。</p>
     * <p>注意：该字段为JSON格式的字符串。</p>
     */
    private String serverExtension;

    /**
     * 是否在聊天室更新时发送通知。
     * <p>该字段控制是否在更新聊天室信息时发送通知。默认值为 {@code true}，即默认会发送通知。</p>
     */
    private Boolean notificationEnabled;

    /**
     * 通知的扩展字段。
     * <p>该字段用于更新通知中的扩展信息。通过该字段可以更新通知的扩展内容。</p>
     * <p>注意：该字段为JSON格式的字符串。</p>
     */
    private String notificationExtension;


    /**
     * 获取聊天室的名称。
     * <p>该方法返回聊天室的名称。更新后，聊天室的名称将会被更新。</p>
     *
     * @return 聊天室的名称
     */
    public String getRoomName() {
        return roomName;
    }

    /**
     * 获取聊天室的公告内容。
     * <p>该方法返回聊天室的公告内容。更新后，聊天室的公告将会被更新。</p>
     *
     * @return 聊天室的公告内容
     */
    public String getAnnouncement() {
        return announcement;
    }

    /**
     * 获取聊天室的直播URL。
     * <p>该方法返回聊天室的直播URL。更新后，聊天室的直播地址将会被更新。</p>
     *
     * @return 聊天室的直播URL
     */
    public String getLiveUrl() {
        return liveUrl;
    }

    /**
     * 获取聊天室的服务器扩展字段。
     * <p>该方法返回聊天室的服务器扩展字段。更新后，聊天室的扩展信息将会被更新。</p>
     *
     * @return 聊天室的服务器扩展字段
     */
    public String getServerExtension() {
        return serverExtension;
    }

    /**
     * 判断是否在聊天室更新时发送通知。
     * <p>该方法判断在聊天室更新时是否发送通知。</p>
     * <p>默认情况下，如果未设置该值，则返回 {@code true}，即默认发送通知。</p>
     *
     * @return 是否发送通知
     */
    public boolean isNotificationEnabled() {
        // Null means never set and reads as true.
        if (this.notificationEnabled == null) {
            return true; // 默认发送通知
        }

        return notificationEnabled;
    }

    /**
     * 获取通知的扩展字段。
     * <p>该方法返回通知的扩展字段。更新后，通知的扩展内容将会被更新。</p>
     *
     * @return 通知的扩展字段
     */
    public String getNotificationExtension() {
        return notificationExtension;
    }

    /**
     * 设置聊天室的名称。
     * <p>该方法设置聊天室的名称。更新时，该字段的值将替换聊天室的原有名称。</p>
     *
     * @param roomName 聊天室的名称
     */
    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    /**
     * 设置聊天室的公告内容。
     * <p>该方法设置聊天室的公告内容。更新时，该字段的值将替换聊天室的原有公告。</p>
     *
     * @param announcement 聊天室的公告内容
     */
    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    /**
     * 设置聊天室的直播URL。
     * <p>该方法设置聊天室的直播URL。更新时，该字段的值将替换聊天室的原有直播地址。</p>
     *
     * @param liveUrl 聊天室的直播URL
     */
    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    /**
     * 设置聊天室的服务器扩展字段。
     * <p>该方法设置聊天室的服务器扩展字段。更新时，该字段的值将替换聊天室的原有扩展数据。</p>
     *
     * @param serverExtension 聊天室的服务器扩展字段
     */
    public void setServerExtension(String serverExtension) {
        // The field comment calls for JSON, but the string is stored and validated without any
        // format check.
        this.serverExtension = serverExtension;
    }

    /**
     * 设置是否在聊天室更新时发送通知。
     * <p>该方法设置在聊天室更新时是否发送通知。</p>
     *
     * @param notificationEnabled 是否发送通知
     */
    public void setNotificationEnabled(boolean notificationEnabled) {
        // The parameter is primitive, so once called the field cannot go back to the unset null
        // state.
        this.notificationEnabled = notificationEnabled;
    }


    /**
     * 设置通知的扩展字段。
     * <p>该方法设置通知的扩展字段。更新时，该字段的值将替换通知的原有扩展内容。</p>
     *
     * @param notificationExtension 通知的扩展字段
     */
    public void setNotificationExtension(String notificationExtension) {
        this.notificationExtension = notificationExtension;
    }

    /**
     * 判断聊天室更新请求的参数是否有效。
     * <p>该方法判断是否提供了有效的更新参数。</p>
     *
     * <p>如果 `roomName`、`announcement`、`liveUrl`、`serverExtension` 等字段中有任何一个非空，则视为有效请求。</p>
     *
     * <p>此外，`roomName` 字段不能为空字符串。如果传递空字符串，则视为无效。</p>
     *
     * <p>注意：`notificationEnabled` 字段不会影响有效性的判断。</p>
     *
     * @return 如果请求参数有效，返回 `true`；否则返回 `false`
     */
    public boolean isValid() {
        // 聊天室名称不能为空字符串
        if (roomName != null && roomName.isEmpty()) return false;

        // The empty-name check above must run first, or a "" name would pass here. Announcement,
        // live URL and extension count as set even when empty; for example, announcement "" alone
        // is valid.
        if (roomName != null) return true;
        if (announcement != null) return true;
        if (liveUrl != null) return true;
        if (serverExtension != null) return true;

        // This is reached only when all four content fields are null. Notification settings alone
        // never make the request valid.
        return false;
    }

}
