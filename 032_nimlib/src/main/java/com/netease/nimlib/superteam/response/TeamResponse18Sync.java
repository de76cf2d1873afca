/*
 * Registers the base sync decoder for service 0x4, command 18, adding nothing.
 */
package com.netease.nimlib.superteam.response;

@com.netease.nimlib.biz.response.ResponseId(service = 0x4, commands = "18")
public class TeamResponse18Sync extends com.netease.nimlib.protocol.response.sync.BaseTeamResponse18Sync {
}
