/*
 * Decodes a pushed unread-info update. A single Property from the body is logged with the result
 * code and then converted with QChatMessageImpl.fromProperty. As a result, the update is exposed
 * through getMessage as a QChatMessage rather than as a separate unread-info type.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.model.QChatMessageImpl;
import com.netease.nimlib.sdk.qchat.model.QChatMessage;

/**
 * 未读信息更新指令(服务器推送)
 */
@ResponseId(serviceId = 24, commandId = "12")
public class QChatNewUnreadInfoNotify extends Response {

	/**
	 * Declared as the QChatMessage interface, so callers see only that view of the
	 * QChatMessageImpl built in handlePacket.
	 */
	private QChatMessage message;

	@Override
	public PackReader unpackBody(PackReader response) throws Exception {
		SparseValueMap property = VarIntCodec.readIntStringMap(response);
		PacketHeader toParam = getHeader();
		if (toParam != null) {
			NimLog.logLine("************ QChatNewUnreadInfoNotify begin ****************");
			NimLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			NimLog.logCommandValue(toParam.getServiceId(), toParam.getCommandId(), "property", property);
			NimLog.logLine("************ QChatNewUnreadInfoNotify end ****************");
		}

		// Uses the same conversion as the new-message notification.
		message = QChatMessageImpl.fromProperty(property);

		return null;
	}

	public QChatMessage getMessage() {
		return message;
	}
}
