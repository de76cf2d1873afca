/*
 * One base class decoder serves service 0x15 under the command keys "3#1" and "102#1".
 */
package com.netease.nimlib.superteam.response;

@com.netease.nimlib.biz.response.ResponseId(service = 0x15, commands = {"3#1", "102#1"})
public class TeamResponse3 extends com.netease.nimlib.protocol.response.team.BaseTeamResponse3 {
}
