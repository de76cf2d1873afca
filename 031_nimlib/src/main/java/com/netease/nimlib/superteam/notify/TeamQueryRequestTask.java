/*
 * Sends one batch query for the given team ids, built as a BatchQueryRequest with fixed service
 * and command ids and sent through RequestManager with default options.
 */
package com.netease.nimlib.superteam.notify;

import com.netease.nimlib.biz.RequestManager;
import com.netease.nimlib.biz.handler.sync.SyncQueryHandler;
import com.netease.nimlib.biz.option.SendOption;
import com.netease.nimlib.biz.request.common.BatchQueryRequest;

import java.util.List;

public class TeamQueryRequestTask extends SyncQueryHandler {
    @Override
    protected void sendQueryRequest(List<Long> teamIds) {
        BatchQueryRequest request = new BatchQueryRequest();
        request.setServiceId((byte) 21);
        request.setCommandId((byte) 19);
        request.setIds(teamIds);
        RequestManager.getInstance().send(request, SendOption.DEFAULT);
    }
}
