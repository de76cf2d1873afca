/*
 * Registers the base class decoder for service 0x15, command 20, unchanged.
 */
package com.netease.nimlib.superteam.response;

@com.netease.nimlib.biz.response.ResponseId(service = 0x15, commands = "20")
public class TeamResponse20 extends com.netease.nimlib.protocol.response.team.BaseTeamResponse20 {
}
