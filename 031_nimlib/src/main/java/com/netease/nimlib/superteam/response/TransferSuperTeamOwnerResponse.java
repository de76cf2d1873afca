/*
 * Handles the reply to command 31, which has no body to read. unpackBody only logs the result code
 * when a header is present and returns null.
 */
package com.netease.nimlib.superteam.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.stream.PackReader;

@com.netease.nimlib.biz.response.ResponseId(services = {21, 32}, cid = "31")
public class TransferSuperTeamOwnerResponse extends Response {

	@Override
	public PackReader unpackBody(PackReader data) throws Exception {
		// The data buffer is never read; only the header's result code is logged.
		com.netease.nimlib.push.packet.PacketHeader packet = getHeader();
		if (packet != null) {
			com.netease.nimlib.log.NimLog.logLine("************ TransferSuperTeamOwnerResponse begin ****************");
			com.netease.nimlib.log.NimLog.logPacket(packet.getServiceId(), packet.getCommandId(), "code = " + getResCode());
			com.netease.nimlib.log.NimLog.logLine("************ TransferSuperTeamOwnerResponse end ****************");
		}
		
		return null;
	}
}
