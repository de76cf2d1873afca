/*
 * Registers the base class decoder for service 0x15, command 23, unchanged.
 */
package com.netease.nimlib.superteam.response;

@com.netease.nimlib.biz.response.ResponseId(service = 0x15, commands = "23")
public class TeamResponse23 extends com.netease.nimlib.protocol.response.team.BaseTeamResponse23 {
}
