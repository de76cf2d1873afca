package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.log.ProtocolLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.marshal.Unpack;

/**
 * 离开服务器
 */
@ResponseCommand(serviceId = 24, commandId = "43")
public class QChatLeaveServerResponse extends Response {

	@Override
	public Unpack handlePacket(Unpack response) throws Exception {
		PacketHeader toParam = getHeader();
		if (toParam != null) {
			ProtocolLog.logLine("************ QChatLeaveServerResponse begin ****************");
			ProtocolLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			ProtocolLog.logLine("************ QChatLeaveServerResponse end ****************");
		}
		return null;
	}
}
