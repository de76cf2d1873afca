package com.netease.nimlib.biz.handler.sync;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.sync.SyncTimeTagResponse;
import com.netease.nimlib.protocol.handler.ResponseHandler;

import java.util.List;

/**
 * The handler of a sync's time-tag reply: a successful reply goes to notifyTeamChanged, which keeps
 * its time tag.
 */
public abstract class SyncNotifyHandler extends ResponseHandler {

    @Override
    public void handle(Response response) {
        if (response.isSuccess()) {
            notifyTeamChanged((SyncTimeTagResponse) response);
        }
    }

    protected abstract void notifyTeamChanged(SyncTimeTagResponse msg);

    protected abstract void onMembersChanged(int sess, List<Long> uids);
}
