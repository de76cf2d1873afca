/*
 * Registers the base class decoder for service 0x15, command 29, unchanged.
 */
package com.netease.nimlib.superteam.response;

@com.netease.nimlib.biz.response.ResponseId(service = 0x15, commands = "29")
public class TeamResponse29 extends com.netease.nimlib.protocol.response.team.BaseTeamResponse29 {
}
