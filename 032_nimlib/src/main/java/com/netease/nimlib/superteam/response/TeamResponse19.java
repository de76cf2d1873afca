/*
 * Registers the base class decoder for service 0x04, command 19, unchanged.
 */
package com.netease.nimlib.superteam.response;

@com.netease.nimlib.biz.response.ResponseId(service = 0x04, commands = "19")
public class TeamResponse19 extends com.netease.nimlib.protocol.response.teamnotify.BaseTeamResponse19 {
}
