/*
 * Registers the imported base decoder for service 0x15, command 2, adding nothing.
 */
package com.netease.nimlib.superteam.response;

import com.netease.nimlib.protocol.response.teamnotify.BaseTeamResponse2;

@com.netease.nimlib.biz.response.ResponseId(service = 0x15, commands = "2")
public class TeamResponse2 extends BaseTeamResponse2 {

}
