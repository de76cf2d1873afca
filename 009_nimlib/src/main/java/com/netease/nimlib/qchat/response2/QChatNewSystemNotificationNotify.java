/*
 * Decodes a pushed system notification in two stages. First, one Property from the body is logged
 * and converted to a QChatSystemNotificationImpl. Then the attachment helper is run on that object
 * to parse its attachment. getSystemNotification returns the result after both stages.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.model.QChatSystemNotificationImpl;
import com.netease.nimlib.qchat.model.systemnotification.QChatSystemNotificationAttachmentImpl;

/**
 * 新系统通知指令(服务器推送)
 */
@ResponseId(serviceId = 24, commandId = "14")
public class QChatNewSystemNotificationNotify extends Response {

	/**
	 * Null until handlePacket runs. The attachment step receives this same instance, and nothing
	 * that call might return is kept.
	 */
	private QChatSystemNotificationImpl systemNotification;

	@Override
	public PackReader unpackBody(PackReader response) throws Exception {
		SparseValueMap property = VarIntCodec.readIntStringMap(response);
		PacketHeader toParam = getHeader();
		if (toParam != null) {
			NimLog.logLine("************ QChatNewSystemNotificationNotify begin ****************");
			NimLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			NimLog.logCommandValue(toParam.getServiceId(), toParam.getCommandId(), "property", property);
			NimLog.logLine("************ QChatNewSystemNotificationNotify end ****************");
		}

		systemNotification = QChatSystemNotificationImpl.fromProperty(property);

		// Must run after fromProperty, since it is handed the object that call built.
		QChatSystemNotificationAttachmentImpl.parseQChatSystemNotificationAttachment(systemNotification);

		return null;
	}

	public QChatSystemNotificationImpl getSystemNotification() {
		return systemNotification;
	}
}
