/*
 * Join event that adds the joining member's info to the wrapped event. Channel, sender, type and
 * time still come from the wrapped event through ChannelCommonEvent.
 */
package com.netease.nimlib.sdk.avsignalling.event;

import com.netease.nimlib.sdk.avsignalling.model.MemberInfo;

/**
 * 用户加入事件
 */
public class UserJoinEvent extends ChannelCommonEvent {

    /**
     * 成员信息
     */
    private MemberInfo joinMember;


    /**
     * BaseEvent 构造
     *
     * @param event
     * @param joinMember
     */
    public UserJoinEvent(SignallingEvent event, MemberInfo joinMember) {
        super(event);
        this.joinMember = joinMember;
    }


    /**
     * @return 获取加入人的成员信息
     */
    public MemberInfo getMemberInfo() {
        // Returns the member passed at construction, though the getter name differs from the field
        // name joinMember.
        return joinMember;
    }
}
