package com.netease.nimlib.superteam.response;

/**
 * The reply to dismissing a super team, service 0x15, command 4; it has no body.
 */
@com.netease.nimlib.biz.response.ResponseId(service = 0x15, commands = "4")
public class TeamResponse4 extends com.netease.nimlib.biz.response.Response {
}
