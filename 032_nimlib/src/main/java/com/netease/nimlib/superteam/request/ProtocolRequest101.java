/*
 * Registers the base class decoder for service 0x15, command 101, unchanged.
 */
package com.netease.nimlib.superteam.request;

@com.netease.nimlib.biz.response.ResponseId(service = 0x15, commands = "101")
public class ProtocolRequest101 extends com.netease.nimlib.protocol.response.team.BaseTeamResponse101 {
}
