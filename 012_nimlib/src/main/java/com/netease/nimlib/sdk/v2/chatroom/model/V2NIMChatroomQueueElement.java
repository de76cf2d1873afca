package com.netease.nimlib.sdk.v2.chatroom.model;

public class V2NIMChatroomQueueElement {
}
