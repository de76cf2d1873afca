/*
 * Forwards only whether the response succeeded to the notifier as a status flag; no other response
 * data is read.
 */
package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.biz.handler.BaseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.observer.Notifier;

public class SuperTeamStatusHandler extends BaseHandler {
    public void handle(Response response) {
        boolean success = response.isSuccess();
        Notifier.notifyStatus(success);
    }
}
