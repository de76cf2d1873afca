/*
 * Decodes a pushed new-message notification. One Property is read from the body, logged with the
 * result code, and converted to a QChatMessageImpl. Both the raw property and the parsed message
 * are kept, exposed by getProperty and getMessage.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.log.ProtocolLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.marshal.MarshalHelper;
import com.netease.nimlib.push.packet.marshal.Unpack;
import com.netease.nimlib.push.packet.pack.Property;
import com.netease.nimlib.qchat.model.QChatMessageImpl;

/**
 * 新消息通知(服务器推送)
 */
@ResponseCommand(serviceId = 24, commandId = "11")
public class QChatNewMessageNotify extends Response {

	/**
	 * Raw packet fields as unpacked, kept next to the model built from them.
	 */
	private Property property;

	private QChatMessageImpl message;

	@Override
	public Unpack handlePacket(Unpack response) throws Exception {
		property = MarshalHelper.unpackProperty(response);
		PacketHeader toParam = getHeader();
		if (toParam != null) {
			ProtocolLog.logLine("************ QChatNewMessageNotify begin ****************");
			ProtocolLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			ProtocolLog.logCommandValue(toParam.getServiceId(), toParam.getCommandId(), "property", property);
			ProtocolLog.logLine("************ QChatNewMessageNotify end ****************");
		}

		// Built after logging, so the raw fields are logged even if conversion throws.
		message = QChatMessageImpl.fromProperty(property);

		return null;
	}

	public Property getProperty() {
		return property;
	}

	public QChatMessageImpl getMessage() {
		return message;
	}
}
