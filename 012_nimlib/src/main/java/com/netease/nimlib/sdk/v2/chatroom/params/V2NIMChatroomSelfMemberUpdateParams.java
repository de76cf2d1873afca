package com.netease.nimlib.sdk.v2.chatroom.params;

import java.io.Serializable;

/**
 * 聊天室自己信息更新的参数类。用于封装更新聊天室成员信息所需的各项参数。
 *
 * <p>该类包含了更新聊天室成员信息时所需的字段，包括昵称、头像、服务器扩展字段、通知是否启用以及通知扩展字段。在使用时，可以选择性地设置这些字段，未设置的字段将使用默认值。</p>
 *
 * <p>使用注意事项：</p>
 * <ul>
 *     <li>{@link #roomNick} 不能为空字符串；{@link #roomNick}、{@link #roomAvatar}、{@link #serverExtension} 至少设置一项。</li>
 *     <li>{@link #notificationEnabled} 默认值为 {@code true}，即默认为发送通知。</li>
 *     <li>{@link #persistence} 默认值为 {@code false}，即默认不持久化数据。</li>
 * </ul>
 *
 * @see #isValid()
 */

public class V2NIMChatroomSelfMemberUpdateParams implements Serializable {

    /**
     * 聊天室成员的昵称。
     *
     * <p>此字段包含成员在聊天室中的显示昵称。</p>
     */
    private String roomNick;

    /**
     * 聊天室成员的头像 URL。
     *
     * <p>此字段包含聊天室成员的头像地址。</p>
     */
    private String roomAvatar;

    /**
     * 聊天室成员的服务器扩展字段。
     *
     * <p>开发者可以在此字段中添加自定义的扩展信息。</p>
     */
    private String serverExtension;

    /**
     * 变更后是否发送通知。
     *
     * <p>如果为 {@code true}，表示在成员信息更新时会发送通知。默认值为 {@code true}，表示发送通知。</p>
     */
    private Boolean notificationEnabled;

    /**
     * 变更时待广播通知的扩展字段。
     *
     * <p>此字段包含在发送通知时，用于补充信息的扩展字段。</p>
     */
    private String notificationExtension;

    /**
     * 是否持久化数据。
     *
     * <p>如果为 {@code true}，表示成员信息更新后将会持久化存储。默认值为 {@code false}，表示不持久化。</p>
     */
    private Boolean persistence;

    /**
     * 获取聊天室成员的昵称。
     *
     * <p>该方法返回聊天室成员的昵称。</p>
     *
     * @return 聊天室成员的昵称
     */
    public String getRoomNick() {
        return roomNick;
    }

    /**
     * 获取聊天室成员的头像 URL。
     *
     * <p>该方法返回聊天室成员的头像 URL。</p>
     *
     * @return 聊天室成员的头像 URL
     */
    public String getRoomAvatar() {
        return roomAvatar;
    }

    /**
     * 获取聊天室成员的服务器扩展字段。
     *
     * <p>该方法返回聊天室成员的服务器扩展字段。</p>
     *
     * @return 聊天室成员的服务器扩展字段
     */
    public String getServerExtension() {
        return serverExtension;
    }

    /**
     * 判断是否启用通知功能。
     *
     * <p>该方法返回是否启用通知功能。如果设置为 {@code null}，则返回默认值 {@code true}。</p>
     *
     * @return 是否启用通知功能
     */
    public boolean isNotificationEnabled() {
        // The field is a boxed Boolean so that "never set" can be told apart from false. Null
        // reads as true, so notifications go out unless setNotificationEnabled(false) is called.
        if (notificationEnabled == null) {
            return true;
        }

        return notificationEnabled;
    }

    /**
     * 获取待广播通知的扩展字段。
     *
     * <p>该方法返回待广播通知的扩展字段。</p>
     *
     * @return 待广播通知的扩展字段
     */
    public String getNotificationExtension() {
        return notificationExtension;
    }

    /**
     * 判断是否持久化数据。
     *
     * <p>该方法返回是否持久化数据。如果设置为 {@code null}，则返回默认值 {@code false}。</p>
     *
     * @return 是否持久化数据
     */
    public boolean isPersistence() {
        // Null reads as false, so nothing is persisted unless setPersistence(true) is called.
        if (persistence == null) {
            return false;
        }

        return persistence;
    }

    /**
     * 设置聊天室成员的昵称。
     *
     * <p>该方法设置聊天室成员的昵称。</p>
     *
     * @param roomNick 聊天室成员的昵称
     */
    public void setRoomNick(String roomNick) {
        this.roomNick = roomNick;
    }

    /**
     * 设置聊天室成员的头像 URL。
     *
     * <p>该方法设置聊天室成员的头像 URL。</p>
     *
     * @param roomAvatar 聊天室成员的头像 URL
     */
    public void setRoomAvatar(String roomAvatar) {
        this.roomAvatar = roomAvatar;
    }

    /**
     * 设置聊天室成员的服务器扩展字段。
     *
     * <p>该方法设置聊天室成员的服务器扩展字段。</p>
     *
     * @param serverExtension 聊天室成员的服务器扩展字段
     */
    public void setServerExtension(String serverExtension) {
        this.serverExtension = serverExtension;
    }

    /**
     * 设置是否启用通知功能。
     *
     * <p>该方法设置是否启用通知功能。</p>
     *
     * @param notificationEnabled 是否启用通知功能
     */
    public void setNotificationEnabled(boolean notificationEnabled) {
        // The parameter is primitive, so once this is called the field can no longer return to the
        // unset null state.
        this.notificationEnabled = notificationEnabled;
    }


    /**
     * 设置待广播通知的扩展字段。
     *
     * <p>该方法设置待广播通知的扩展字段。</p>
     *
     * @param notificationExtension 待广播通知的扩展字段
     */
    public void setNotificationExtension(String notificationExtension) {
        this.notificationExtension = notificationExtension;
    }

    /**
     * 设置是否持久化数据。
     *
     * <p>该方法设置是否持久化数据。</p>
     *
     * @param persistence 是否持久化数据
     */
    public void setPersistence(boolean persistence) {
        this.persistence = persistence;
    }

    /**
     * 判断该参数是否有效。
     *
     * <p>该方法用于检查参数的有效性，判断是否至少有某些字段被设置。</p>
     *
     * @return 参数是否有效
     */
    public boolean isValid() {
        // 昵称不能为空字符串
        if (roomNick != null && roomNick.isEmpty()) return false;

        // The empty-nick check above must run first, or a "" nick would reach this line and pass.
        // An empty avatar or extension string still counts as set; for example, roomAvatar ""
        // alone is valid.
        if (roomNick != null) return true;
        if (roomAvatar != null) return true;
        if (serverExtension != null) return true;

        // This is reached only when nick, avatar and extension are all null. The notification and
        // persistence flags alone never make an update valid.
        return false;
    }

}
