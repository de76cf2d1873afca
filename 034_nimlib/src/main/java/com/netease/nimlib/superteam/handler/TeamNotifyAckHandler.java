/*
 * Reports to observers whether a response succeeded, as the sync result. Unlike the other handlers
 * here, it reports failures too.
 */
package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.notify.ObserverNotifier;

public final class TeamNotifyAckHandler extends ResponseHandler {
	public final void onResponse(Response response) {
		ObserverNotifier.notifySyncResult(response.isSuccess());
	}
}
