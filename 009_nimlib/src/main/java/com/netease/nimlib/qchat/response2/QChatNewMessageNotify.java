/*
 * Decodes a pushed new-message notification. One Property is read from the body, logged with the
 * result code, and converted to a QChatMessageImpl. Both the raw property and the parsed message
 * are kept, exposed by getProperty and getMessage.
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

/**
 * 新消息通知(服务器推送)
 */
@ResponseId(serviceId = 24, commandId = "11")
public class QChatNewMessageNotify extends Response {

	/**
	 * Raw packet fields as unpacked, kept next to the model built from them.
	 */
	private SparseValueMap property;

	private QChatMessageImpl message;

	@Override
	public PackReader unpackBody(PackReader response) throws Exception {
		property = VarIntCodec.readIntStringMap(response);
		PacketHeader toParam = getHeader();
		if (toParam != null) {
			NimLog.logLine("************ QChatNewMessageNotify begin ****************");
			NimLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			NimLog.logCommandValue(toParam.getServiceId(), toParam.getCommandId(), "property", property);
			NimLog.logLine("************ QChatNewMessageNotify end ****************");
		}

		// Built after logging, so the raw fields are logged even if conversion throws.
		message = QChatMessageImpl.fromProperty(property);

		return null;
	}

	public SparseValueMap getProperty() {
		return property;
	}

	public QChatMessageImpl getMessage() {
		return message;
	}
}
