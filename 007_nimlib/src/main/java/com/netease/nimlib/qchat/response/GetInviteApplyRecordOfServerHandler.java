package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.model.QChatInviteApplyRecordImpl;
import com.netease.nimlib.qchat.protocol.response.GetInviteApplyRecordOfServerResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetInviteApplyRecordOfServerResult;
import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;

public class GetInviteApplyRecordOfServerHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (packet.isSuccess() && packet instanceof GetInviteApplyRecordOfServerResponse) {
			ArrayList<SparseValueMap> messagePacketList = ((GetInviteApplyRecordOfServerResponse) packet).getRecords();
			final ArrayList result = new ArrayList<>(CollectionUtils.size(messagePacketList));
			CollectionUtils.forEach(messagePacketList, messagePacket -> {
				result.add(QChatInviteApplyRecordImpl.fromPacket(messagePacket));
				return true;
			});
			notifyResult(packet, new QChatGetInviteApplyRecordOfServerResult(result));
		} else {
			notifyResult(packet, null);
		}
	}
}
