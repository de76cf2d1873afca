/*
 * Parses the reply to command 8, whose body is a single time tag. When a header is present, it
 * writes the result code and time tag to the protocol log.
 */
package com.netease.nimlib.superteam.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.pack.Unpack;

@com.netease.nimlib.biz.response.ResponseId(sid = {21, 32}, cid = "8")
public class SuperUpdateTeamResponse extends Response {

	private long timeTag;

	@Override
	public Unpack unpackBody(Unpack data) throws Exception {
		timeTag = data.popLong();
		// Logging is skipped without a header, since the service and command ids printed come from
		// it.
		com.netease.nimlib.push.packet.PacketHeader packet = getHeader();
		if (packet != null) {
			com.netease.nimlib.log.SdkLog.protoMark("************ SuperUpdateTeamResponse begin ****************");
			com.netease.nimlib.log.SdkLog.protoLine(packet.getServiceId(), packet.getCommandId(), "code = " + getResCode());
			com.netease.nimlib.log.SdkLog.protoLine(packet.getServiceId(), packet.getCommandId(), "timetag = " + timeTag);
			com.netease.nimlib.log.SdkLog.protoMark("************ SuperUpdateTeamResponse end ****************");
		}
		return null;
	}
}
