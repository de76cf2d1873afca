package com.netease.nimlib.superteam.response;

/**
 * The reply to a super team's mute mode, service 0x15, command 28; it has no body.
 */
@com.netease.nimlib.biz.response.ResponseId(service = 0x15, commands = "28")
public class TeamResponse28 extends com.netease.nimlib.biz.response.Response {
}
