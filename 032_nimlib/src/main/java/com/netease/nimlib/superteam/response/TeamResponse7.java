package com.netease.nimlib.superteam.response;

/**
 * The reply to leaving a super team, service 0x15, command 7; it has no body.
 */
@com.netease.nimlib.biz.response.ResponseId(service = 0x15, commands = "7")
public class TeamResponse7 extends com.netease.nimlib.biz.response.Response {
}
