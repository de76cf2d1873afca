/*
 * Decodes a pushed system notification in two stages. First, one Property from the body is logged
 * and converted to a QChatSystemNotificationImpl. Then the attachment helper is run on that object
 * to parse its attachment. getSystemNotification returns the result after both stages.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseCommand;
import com.netease.nimlib.log.ProtocolLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.marshal.MarshalHelper;
import com.netease.nimlib.push.packet.marshal.Unpack;
import com.netease.nimlib.push.packet.pack.Property;
import com.netease.nimlib.qchat.model.QChatSystemNotificationImpl;
import com.netease.nimlib.qchat.model.systemnotification.QChatSystemNotificationAttachmentImpl;

/**
 * 新系统通知指令(服务器推送)
 */
@ResponseCommand(serviceId = 24, commandId = "14")
public class QChatNewSystemNotificationNotify extends Response {

	/**
	 * Null until handlePacket runs. The attachment step receives this same instance, and nothing
	 * that call might return is kept.
	 */
	private QChatSystemNotificationImpl systemNotification;

	@Override
	public Unpack handlePacket(Unpack response) throws Exception {
		Property property = MarshalHelper.unpackProperty(response);
		PacketHeader toParam = getHeader();
		if (toParam != null) {
			ProtocolLog.logLine("************ QChatNewSystemNotificationNotify begin ****************");
			ProtocolLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			ProtocolLog.logCommandValue(toParam.getServiceId(), toParam.getCommandId(), "property", property);
			ProtocolLog.logLine("************ QChatNewSystemNotificationNotify end ****************");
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
