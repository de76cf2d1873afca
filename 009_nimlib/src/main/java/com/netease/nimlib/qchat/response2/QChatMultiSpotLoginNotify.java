/*
 * Decodes a pushed multi-device login notification whose body holds an int type followed by a
 * Property describing a client. handlePacket reads both in that order and logs them with the
 * result code. It then converts the property to a QChatClientImpl, available through getClient
 * alongside getType.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.model.QChatClientImpl;

/**
 * 多端登录指令(服务器推送)
 */
@ResponseId(serviceId = 24, commandId = "8")
public class QChatMultiSpotLoginNotify extends Response {

	/**
	 * Stored exactly as read from the packet, with no validation or mapping.
	 */
	private int type;

	private QChatClientImpl client;

	@Override
	public PackReader unpackBody(PackReader response) throws Exception {
		// The int must be popped before the property, because fields are read in the order they
		// sit in the body.
		type = response.popInt();
		SparseValueMap property = VarIntCodec.readIntStringMap(response);
		PacketHeader toParam = getHeader();
		if (toParam != null) {
			NimLog.logLine("************ QChatMultiSpotLoginNotify begin ****************");
			NimLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			NimLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "type = " + type);
			NimLog.logCommandValue(toParam.getServiceId(), toParam.getCommandId(), "property", property);
			NimLog.logLine("************ QChatMultiSpotLoginNotify end ****************");
		}

		client = QChatClientImpl.fromProperty(property);
		return null;
	}

	public int getType() {
		return type;
	}

	public QChatClientImpl getClient() {
		return client;
	}
}
