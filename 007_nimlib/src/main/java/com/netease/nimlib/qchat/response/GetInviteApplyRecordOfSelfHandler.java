package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.qchat.model.QChatInviteApplyRecordImpl;
import com.netease.nimlib.qchat.protocol.response.GetInviteApplyRecordOfSelfResponse;
import com.netease.nimlib.sdk.qchat.result.QChatGetInviteApplyRecordOfSelfResult;
import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;

public class GetInviteApplyRecordOfSelfHandler extends BaseResponseHandler {

	@Override
	public void handle(Response packet) {
		if (packet.isSuccess() && packet instanceof GetInviteApplyRecordOfSelfResponse) {
			ArrayList<SparseValueMap> messagePacketList = ((GetInviteApplyRecordOfSelfResponse) packet).getRecords();
			final ArrayList result = new ArrayList<>(CollectionUtils.size(messagePacketList));
			CollectionUtils.forEach(messagePacketList, messagePacket -> {
				result.add(QChatInviteApplyRecordImpl.fromPacket(messagePacket));
				return true;
			});
			notifyResult(packet, new QChatGetInviteApplyRecordOfSelfResult(result));
		} else {
			notifyResult(packet, null);
		}
	}
}
