package com.netease.nimlib.sdk.v2.chatroom.config;

public class V2NIMUserInfoConfig {
}
