/*
 * Decodes the login reply. The body starts with one Property describing this client and may be
 * followed by a length-prefixed list of Properties for other online clients. handlePacket builds a
 * QChatClientImpl for the current client, stamps it with the local device ID, and builds a
 * QChatClient for each other entry. It then logs both raw forms with the result code.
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
import com.netease.nimlib.sdk.qchat.model.QChatClient;
import com.netease.nimlib.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录响应
 */
@ResponseId(serviceId = 24, commandId = "2")
public class QChatLoginResponse extends Response {

	private QChatClientImpl currentClient;

	/**
	 * Stays null, rather than becoming an empty list, when the body ends after the current client
	 * or the count is zero.
	 */
	private List<QChatClient> otherClients;

	@Override
	public PackReader unpackBody(PackReader response) throws Exception {
		SparseValueMap currentClientProperty = VarIntCodec.readIntStringMap(response);
		currentClient = QChatClientImpl.fromProperty(currentClientProperty);
		// The device ID is set from the local device rather than taken from the packet.
		currentClient.setDeviceId(DeviceUtil.getDeviceId());

		QChatClient client;
		// The raw properties are collected separately so they can be logged after parsing, even
		// when no other clients follow.
		List<SparseValueMap> otherClientsProperty = new ArrayList<>();
		if (response.remaining() > 0) {
			int otherClientsSize = response.readVarIntLength();
			if (otherClientsSize > 0) {
				otherClients = new ArrayList<>(otherClientsSize);
				for (int i = 0; i < otherClientsSize; i++) {
					SparseValueMap property = VarIntCodec.readIntStringMap(response);
					otherClientsProperty.add(property);
					client = QChatClientImpl.fromProperty(property);
					otherClients.add(client);
				}
			}
		}
		PacketHeader toParam = getHeader();
		if (toParam != null) {
			NimLog.logLine("************ QChatLoginResponse begin ****************");
			NimLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "code = " + getResCode());
			NimLog.logCommand(toParam.getServiceId(), toParam.getCommandId(), "currentClient = " + currentClientProperty);
			NimLog.logCommandValue(toParam.getServiceId(), toParam.getCommandId(), "otherClients", otherClientsProperty);
			NimLog.logLine("************ QChatLoginResponse end ****************");
		}
		return null;
	}

	public QChatClientImpl getCurrentClient() {
		return currentClient;
	}

	public List<QChatClient> getOtherClients() {
		return otherClients;
	}
}
