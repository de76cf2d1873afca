/*
 * Registers the imported base decoder for service 0x15, command 19, adding nothing.
 */
package com.netease.nimlib.superteam.response;

import com.netease.nimlib.protocol.response.teamnotify.BaseTeamResponse19Sync;

@com.netease.nimlib.biz.response.ResponseId(service = 0x15, commands = "19")
public class TeamResponse19Sync extends BaseTeamResponse19Sync {
}
