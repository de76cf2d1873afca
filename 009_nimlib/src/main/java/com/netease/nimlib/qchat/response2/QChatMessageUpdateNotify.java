/*
 * Decodes a pushed message-update notification that carries two Properties in a fixed order: first
 * the update info, then the full message. handlePacket logs both and builds a QChatMsgUpdateInfo
 * and a QChatMessageImpl from them. It then copies the update's push content onto the message, and
 * keeps the raw message property for getPacketProperty.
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
import com.netease.nimlib.qchat.model.QChatMsgUpdateInfoImpl;
import com.netease.nimlib.sdk.qchat.model.QChatMsgUpdateInfo;

/**
 * 消息更新通知(服务器推送)
 */
@ResponseId(serviceId = 24, commandId = "26")
public class QChatMessageUpdateNotify extends Response {

	private QChatMessageImpl message;

	private QChatMsgUpdateInfo updateInfo;

	/**
	 * Raw message property as unpacked, kept alongside the parsed message.
	 */
	private SparseValueMap packetProperty;

	@Override
	public PackReader unpackBody(PackReader response) throws Exception {
		// Order matters: the update info precedes the message in the body, so swapping these two
		// reads would decode each with the other's fields.
		SparseValueMap updateInfoProperty = VarIntCodec.readIntStringMap(response);
		packetProperty = VarIntCodec.readIntStringMap(response);
		PacketHeader toParam = getHeader();
		if (toParam != null) {
			NimLog.logLine("************ QChatMessageUpdateNotify begin ****************");
			NimLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			NimLog.logCommandValue(toParam.getServiceId(), toParam.getCommandId(), "updateInfoProperty", updateInfoProperty);
			NimLog.logCommandValue(toParam.getServiceId(), toParam.getCommandId(), "msgProperty", packetProperty);
			NimLog.logLine("************ QChatMessageUpdateNotify end ****************");
		}

		updateInfo = QChatMsgUpdateInfoImpl.fromProperty(updateInfoProperty);
		message = QChatMessageImpl.fromProperty(packetProperty);

		// 将 updateInfo 中的推送内容合入到 message 中
		if (updateInfo != null) {
			// Skipped when no update info was built, which leaves the message's own push content
			// untouched.
			message.setPushContent(updateInfo.getPushContent());
		}

		return null;
	}

	public SparseValueMap getPacketProperty() {
		return packetProperty;
	}

	public QChatMessageImpl getMessage() {
		return message;
	}

	public QChatMsgUpdateInfo getUpdateInfo() {
		return updateInfo;
	}
}
