/*
 * Applies super-team read-ack times from three sources: a single online notification, the older
 * login sync map and the V2 login sync list. Each source is turned into SessionAckEntry items and
 * passed through saveSessionAcks. That method stores the server ack time and, only when the store
 * returns true, raises unread-count events and, with V2 enabled, read-time events. The login paths
 * then record their sync time tags.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.SdkContext;
import com.netease.nimlib.biz.SyncTimeTagManager;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.v2.utils.V2NIMConversationIdUtil;
import com.netease.nimlib.session.SessionAckManager;
import com.netease.nimlib.superteam.response.AckSuperTeamNotify;
import com.netease.nimlib.superteam.response.SyncSuperTeamSessionResponse;
import com.netease.nimlib.superteam.response.sync.SyncSessionAckV2Response;
import com.netease.nimlib.v2.event.ConversationNotifier;
import com.netease.nimlib.v2.event.MessageReadNotifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SessionAckSyncHandler extends ResponseHandler {
	@Override
	public void handleResponse(Response response) {
		if (response instanceof AckSuperTeamNotify) {
			onOnlineSyncSessionAckNotify((AckSuperTeamNotify) response);
		} else if (response instanceof SyncSuperTeamSessionResponse) {
			onLoginSyncSuperTeamSession((SyncSuperTeamSessionResponse) response);
		} else if (response instanceof SyncSessionAckV2Response) {
			onLoginSyncSessionAckV2((SyncSessionAckV2Response) response);
		}
	}

	/**
	 * The notification's action time is used as the server time for this single entry.
	 */
	private void onOnlineSyncSessionAckNotify(AckSuperTeamNotify notify) {
		String tid = notify.getTid();
		long time = notify.getTime();
		SessionAckEntry info = new SessionAckEntry(tid, time);
		List<SessionAckEntry> infos = new ArrayList<>(1);
		infos.add(info);
		saveSessionAcks(infos, notify.getActionTime());
		NimLog.sessionAck("onOnlineSyncSessionAckNotify, sessionId=" + tid + ",time=" + time);
	}

	/**
	 * The old login sync carries acks as a map from session id to time; no server time comes with
	 * it, so null is passed on to saveServerAckTime.
	 */
	private void onLoginSyncSuperTeamSession(SyncSuperTeamSessionResponse response) {
		long tag = response.getSyncTimeTag();
		NimLog.sessionAck("onLoginSyncSuperTeamSession syncTimeTag=" + tag);

		Map<String, Long> sessionAcks = response.getSessionAcks();
		List<SessionAckEntry> sessionAckInfos = new ArrayList<>(sessionAcks.size());
		for (Map.Entry<String, Long> entry : sessionAcks.entrySet()) {
			SessionAckSyncHandler.SessionAckEntry ackInfo = new SessionAckSyncHandler.SessionAckEntry(entry.getKey(), entry.getValue());
			sessionAckInfos.add(ackInfo);
		}
		saveSessionAcks(sessionAckInfos, null);

		// Saved after the loop, so if applying an ack throws, the stored tag keeps its previous
		// value.
		SyncTimeTagManager.saveSuperTeamSessionAckTimeTag(tag);
	}

	private void onLoginSyncSessionAckV2(SyncSessionAckV2Response response) {
		// 同步时间戳
		long tag = response.getSyncTimeTag();
		NimLog.sessionAck("onLoginSyncSessionAckV2 syncTimeTag=" + tag);
		// Unlike the older path, the sync time tag itself serves as the server time for every
		// entry; both the V2 tag and the max tag are stored afterwards.
		saveSessionAcks(response.getAcks(), response.getSyncTimeTag());
		SyncTimeTagManager.saveSuperTeamSessionAckV2TimeTag(tag);
		SyncTimeTagManager.saveSuperTeamSessionAckMaxTimeTag(response.getMaxTimeTag());
	}

	/**
	 * One read-ack record; the session type is fixed to SUPER_TEAM, and saveSessionAcks reads the
	 * package-private fields directly.
	 */
	public static class SessionAckEntry {

		SessionTypeEnum sessionType = SessionTypeEnum.SUPER_TEAM;
		String sessionId;
		long time;

		public SessionAckEntry(String sessionId, long time) {
			this.sessionId = sessionId;
			this.time = time;
		}

		@Override
		public String toString() {
			return "SessionAckInfo{" + "sessionType=" + sessionType + ", sessionId='" + sessionId + '\'' + ", time=" + time + '}';
		}
	}

	private void saveSessionAcks(List<SessionAckEntry> infos, Long serverTime) {
		for (SessionAckEntry ackInfo : infos) {
			NimLog.sessionAck("onSuperTeamSessionAck" + ackInfo.toString());
			// When saveServerAckTime returns false, no unread or read-time event is raised for
			// that session.
			if (SessionAckManager.saveServerAckTime(ackInfo.sessionId, ackInfo.sessionType, ackInfo.time, serverTime)) {
				// 通知未读变化
				SessionAckManager.notifyUnreadChanged(ackInfo.sessionId, ackInfo.sessionType);
				if (SdkContext.isV2Enabled()) {
					// V2 listeners address sessions by conversation id, built here from the
					// session id and type.
					String conversationId = V2NIMConversationIdUtil.conversationId(ackInfo.sessionId, ackInfo.sessionType);
					MessageReadNotifier.notifyReadTime(conversationId, ackInfo.time);
					ConversationNotifier.notifyReadTime(conversationId, ackInfo.time);
				}
			}
		}
	}
}
