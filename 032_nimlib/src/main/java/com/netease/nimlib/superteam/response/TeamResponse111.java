/*
 * Registers the base class decoder for service 0x15, command 111, unchanged.
 */
package com.netease.nimlib.superteam.response;

@com.netease.nimlib.biz.response.ResponseId(service = 0x15, commands = "111")
public class TeamResponse111 extends com.netease.nimlib.protocol.response.team.BaseTeamResponse111 {
}
