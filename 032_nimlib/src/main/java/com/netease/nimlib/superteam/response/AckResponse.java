/*
 * Registers the base class decoder for service 0x15, command 9, unchanged.
 */
package com.netease.nimlib.superteam.response;

@com.netease.nimlib.biz.response.ResponseId(service = 0x15, commands = "9")
public class AckResponse extends com.netease.nimlib.protocol.response.team.BaseAckResponse {
}
