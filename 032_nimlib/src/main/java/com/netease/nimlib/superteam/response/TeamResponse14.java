/*
 * Registers the base class decoder for service 0x15 under the command key "14#2", unchanged.
 */
package com.netease.nimlib.superteam.response;

@com.netease.nimlib.biz.response.ResponseId(service = 0x15, commands = "14#2")
public class TeamResponse14 extends com.netease.nimlib.protocol.response.teamnotify.BaseTeamResponse14 {
}
