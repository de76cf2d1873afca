package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.model.QChatInviteApplyRecordImpl;
import com.netease.nimlib.qchat.response2.QChatGetInviteApplyHistoryByServerResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetInviteApplyRecordOfServerResult;
import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;

public class GetInviteApplyRecordOfServerHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (packet.isSuccess() && packet instanceof QChatGetInviteApplyHistoryByServerResponse) {
			ArrayList<SparseValueMap> messagePacketList = ((QChatGetInviteApplyHistoryByServerResponse) packet).getRecords();
			final ArrayList result = new ArrayList<>(CollectionUtils.size(messagePacketList));
			CollectionUtils.forEach(messagePacketList, messagePacket -> {
				result.add(QChatInviteApplyRecordImpl.fromProperty(messagePacket));
				return true;
			});
			notifyResult(packet, new QChatGetInviteApplyRecordOfServerResult(result));
		} else {
			notifyResult(packet, null);
		}
	}
}
