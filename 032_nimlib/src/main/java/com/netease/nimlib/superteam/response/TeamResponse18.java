/*
 * One base class decoder serves service 0x15 for both commands 18 and 117.
 */
package com.netease.nimlib.superteam.response;

@com.netease.nimlib.biz.response.ResponseId(service = 0x15, commands = {"18", "117"})
public class TeamResponse18 extends com.netease.nimlib.protocol.response.teamnotify.BaseTeamResponse18 {
}
