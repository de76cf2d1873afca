/*
 * Registers the base class decoder for service 0x15, command 17, unchanged.
 */
package com.netease.nimlib.superteam.response;

@com.netease.nimlib.biz.response.ResponseId(service = 0x15, commands = "17")
public class TeamResponse17 extends com.netease.nimlib.protocol.response.teamnotify.BaseTeamResponse17 {
}
