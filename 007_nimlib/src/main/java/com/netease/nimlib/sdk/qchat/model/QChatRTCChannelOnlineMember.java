package com.netease.nimlib.sdk.qchat.model;

/**
 * QChat音视频频道在线成员
 */
public interface QChatRTCChannelOnlineMember extends QChatServerMember {
}
