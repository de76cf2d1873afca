package com.netease.nimlib.qchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.qchat.QChatCache;
import com.netease.nimlib.qchat.QChatManager;
import com.netease.nimlib.qchat.request.QChatGetUnreadInfosRequest;
import com.netease.nimlib.qchat.response2.GetUnreadInfosResponse;
import com.netease.nimlib.sdk.qchat.model.QChatChannelIdInfo;
import com.netease.nimlib.sdk.qchat.result.QChatGetChannelUnreadInfosResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GetChannelUnreadInfosHandler extends BaseResponseHandler {

	private final int maxRetryCount = 3;
	private Map<QChatChannelIdInfo, Integer> retryCounts = new ConcurrentHashMap<>();

	@Override
	public void handle(Response packet) {
		if (!packet.isSuccess()) {
			notifyResult(packet, null);
			// on timeout, request the tracked channels again, at most maxRetryCount times each
			if (packet.getResCode() == 408 && resolveResponse(packet) instanceof QChatGetUnreadInfosRequest) {
				QChatGetUnreadInfosRequest request = (QChatGetUnreadInfosRequest) resolveResponse(packet);
				if (request.getChannelIdInfos() != null) {
					List<QChatChannelIdInfo> needForceUpdateList = new ArrayList<>();
					for (QChatChannelIdInfo channelIdInfo : request.getChannelIdInfos()) {
						QChatChannelIdInfo cacheChannelIdInfo = new QChatChannelIdInfo(channelIdInfo.getServerId(), channelIdInfo.getChannelId());
						if (QChatCache.getInstance().containsChannel(cacheChannelIdInfo)) {
							if (!retryCounts.containsKey(cacheChannelIdInfo)) {
								retryCounts.put(cacheChannelIdInfo, 0);
							}
							if (retryCounts.get(cacheChannelIdInfo) < maxRetryCount) {
								retryCounts.put(cacheChannelIdInfo, retryCounts.get(cacheChannelIdInfo) + 1);
								needForceUpdateList.add(new QChatChannelIdInfo(channelIdInfo.getServerId().longValue(), channelIdInfo.getChannelId().longValue()));
							}
						}
					}
					if (needForceUpdateList.size() > 0) {
						QChatGetUnreadInfosRequest retryPacket = new QChatGetUnreadInfosRequest(needForceUpdateList);
						QChatManager.getInstance().sendRequest(retryPacket);
					}
				}
			}
			return;
		}
		if (resolveResponse(packet) instanceof QChatGetUnreadInfosRequest) {
			QChatGetUnreadInfosRequest request = (QChatGetUnreadInfosRequest) resolveResponse(packet);
			if (request.getChannelIdInfos() != null) {
				for (QChatChannelIdInfo channelIdInfo : request.getChannelIdInfos()) {
					QChatChannelIdInfo cacheChannelIdInfo = new QChatChannelIdInfo(channelIdInfo.getServerId(), channelIdInfo.getChannelId());
					retryCounts.put(cacheChannelIdInfo, 0);
				}
			}
		}
		GetUnreadInfosResponse response = (GetUnreadInfosResponse) packet;
		notifyResult(packet, new QChatGetChannelUnreadInfosResult(response.getUnreadInfos()));
		QChatCache.getInstance().updateUnreadInfos(response.getUnreadInfos());
	}
}
