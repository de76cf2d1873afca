/*
 * Registers the base class decoder for service 0x05 under the command key "3#-1", unchanged.
 */
package com.netease.nimlib.superteam.response;

@com.netease.nimlib.biz.response.ResponseId(service = 0x05, commands = "3#-1")
public class TeamResponse3Neg extends com.netease.nimlib.protocol.response.system.BaseTeamResponse3Neg {
}
