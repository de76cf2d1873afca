/*
 * Registers the base class decoder for service 0x15, command 110, unchanged.
 */
package com.netease.nimlib.superteam.response;

@com.netease.nimlib.biz.response.ResponseId(service = 0x15, commands = "110")
public class TeamResponse110 extends com.netease.nimlib.protocol.response.team.BaseTeamResponse110 {
}
