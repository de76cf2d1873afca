package com.netease.nimlib.sdk.v2.chatroom.params;

import com.netease.nimlib.sdk.v2.chatroom.enums.V2NIMChatroomMemberRole;

import java.io.Serializable;

/**
 * 聊天室成员角色更新参数。
 * 该类用于封装更新聊天室成员角色所需的各项参数，包括成员的角色、等级以及通知扩展字段。
 *
 * @see #isValid()
 */
public class V2NIMChatroomMemberRoleUpdateParams implements Serializable {

    /**
     * 聊天室成员的角色。
     *
     * <p> 注意：该字段不能为空。</p>
     */
    private V2NIMChatroomMemberRole memberRole;

    /**
     * 聊天室成员的等级。
     *
     * <p> 注意：如果设置此字段，则该值必须为已存在的成员等级。</p>
     * <p> 若不需要设置，请赋值为 {@code null}。</p>
     */
    private Integer memberLevel;

    /**
     * 发送通知被移动到聊天室的扩展字段。
     *
     * <p> 注意：若不发送通知，该字段无效。</p>
     */
    private String notificationExtension;

    /**
     * 默认构造函数。
     */
    public V2NIMChatroomMemberRoleUpdateParams() {
    }

    /**
     * 构造函数，用于初始化所有成员变量。
     *
     * @param memberRole            聊天室成员的新角色。
     * @param memberLevel           聊天室成员的新等级，若不更新等级可传 null。
     * @param notificationExtension 通知扩展字段，用于发送额外通知时的附加信息。
     */
    public V2NIMChatroomMemberRoleUpdateParams(V2NIMChatroomMemberRole memberRole, Integer memberLevel, String notificationExtension) {
        // Values are stored without validation; call isValid() before use.
        this.memberRole = memberRole;
        this.memberLevel = memberLevel;
        this.notificationExtension = notificationExtension;
    }

    /**
     * 获取聊天室成员的角色。
     *
     * @return 聊天室成员的角色。
     */
    public V2NIMChatroomMemberRole getMemberRole() {
        return memberRole;
    }

    /**
     * 获取聊天室成员的等级。
     *
     * @return 聊天室成员的等级，如果没有设置则返回 null。
     */
    public Integer getMemberLevel() {
        return memberLevel;
    }

    /**
     * 获取通知扩展字段。
     *
     * @return 通知扩展字段的内容，若未设置则返回 null。
     */
    public String getNotificationExtension() {
        return notificationExtension;
    }

    /**
     * 设置聊天室成员的角色。
     * <p> 注意：请勿将聊天室成员的角色设置为 creator、anonymous guest 以及 virtual。</p>
     *
     * @param memberRole 聊天室成员的新角色。
     */
    public void setMemberRole(V2NIMChatroomMemberRole memberRole) {
        this.memberRole = memberRole;
    }

    /**
     * 设置聊天室成员的等级。
     *
     * <p> 注意：如果设置此字段，则该值必须为已存在的成员等级。</p>
     * @param memberLevel 聊天室成员的新等级。
     */
    public void setMemberLevel(int memberLevel) {
        // The primitive int is boxed into the Integer field. Once a level has been set through
        // this method, it cannot be cleared back to null through this class.
        this.memberLevel = memberLevel;
    }

    /**
     * 设置通知扩展字段。
     *
     * <p> 注意：若不发送通知，该字段无效。</p>
     *
     * @param notificationExtension 通知扩展字段，用于发送额外通知时的附加信息。
     */
    public void setNotificationExtension(String notificationExtension) {
        this.notificationExtension = notificationExtension;
    }

    /**
     * 检查当前成员角色更新参数是否有效。
     *
     * <p> role 不为空，且不是 creator、anonymous guest、virtual</p>
     * <p> level 未设置或不小于 0</p>
     *
     * @return 如果当前参数有效则返回 {@code true}，否则返回 {@code false}。
     */
    public boolean isValid() {
        // Checks run in order and return on the first failure. A null role is rejected before any
        // comparison with the excluded roles.
        if (memberRole == null) return false;
        if (memberRole == V2NIMChatroomMemberRole.V2NIM_CHATROOM_MEMBER_ROLE_CREATOR) return false;
        if (memberRole == V2NIMChatroomMemberRole.V2NIM_CHATROOM_MEMBER_ROLE_ANONYMOUS_GUEST) return false;
        if (memberRole == V2NIMChatroomMemberRole.V2NIM_CHATROOM_MEMBER_ROLE_VIRTUAL) return false;
        // A null level means the level is left out and passes. Zero is accepted, so the smallest
        // valid level is 0, while -1 fails.
        if (memberLevel != null && memberLevel < 0) return false;
        return true;
    }

}
