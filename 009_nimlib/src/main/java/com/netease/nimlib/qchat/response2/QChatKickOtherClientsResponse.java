/*
 * Parses the reply to kicking other logged-in clients. The body is a string list of device IDs,
 * which handlePacket copies into a field, logs with the result code, and exposes through
 * getDeviceIds.
 */
package com.netease.nimlib.qchat.response2;

import androidx.annotation.NonNull;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 踢掉其他指定端
 */
@ResponseId(serviceId = 24, commandId = "9")
public class QChatKickOtherClientsResponse extends Response {

	/**
	 * Filled only by handlePacket, and null until the packet has been handled.
	 */
	private List<String> deviceIds;

	@Override
	public PackReader unpackBody(PackReader response) throws Exception {
		// Wrapping the unpacked list in a new ArrayList gives this response its own mutable list,
		// whatever kind of list unpackStringList returns.
		deviceIds = new ArrayList<>(VarIntCodec.readStringList(response));
		PacketHeader toParam = getHeader();
		if (toParam != null) {
			NimLog.logLine("************ QChatKickOtherClientsResponse begin ****************");
			NimLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			NimLog.logCommandValue(toParam.getServiceId(), toParam.getCommandId(), "deviceIds", deviceIds);
			NimLog.logLine("************ QChatKickOtherClientsResponse end ****************");
		}
		return null;
	}

	@NonNull
	public List<String> getDeviceIds() {
		return deviceIds;
	}
}
