/*
 * Turns synced roaming-message records into RoamMsgHasMoreOption objects, stores them through
 * MsgDBHelper and passes the same list to EventDispatcher listeners.
 */
package com.netease.nimlib.biz.sync;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.biz.event.sync.RoamMsgHasMoreEvent;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.msg.model.RoamMsgHasMoreOption;
import com.netease.nimlib.session.MsgDBHelper;
import com.netease.nimlib.transaction.EventDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 漫游消息后继可获取数响应处理器
 */
public class RoamMsgHasMoreSyncHandler extends ResponseHandler {

    @Override
    public void handle(Response event) {
        // Events of any other type are ignored without error.
        if (event instanceof RoamMsgHasMoreEvent) {
            handleRoamMsgHasMore((RoamMsgHasMoreEvent) event);
        }
    }

    private void handleRoamMsgHasMore(RoamMsgHasMoreEvent event) {
        List<SparseValueMap> recordList = event.getRecords();
        ArrayList<RoamMsgHasMoreOption> hasMoreList = new ArrayList<>(recordList.size());
        for (SparseValueMap item : recordList) {
            // Each record is built separately, so one that throws is logged and skipped while the
            // rest are still kept. The list may therefore be shorter than the input, or empty, and
            // it is saved and dispatched either way.
            try {
                RoamMsgHasMoreOption option = new RoamMsgHasMoreOption(item);
                hasMoreList.add(option);
            } catch (Exception e) {
                e.printStackTrace();
                String msg = item == null ? "null" : item.toString();
                NimLog.d("SyncRoamMsgHasMoreResponseHandler", "createRoamMsgHasMoreOption err, msg=" + msg);
            }
        }
        MsgDBHelper.saveRoamMsgHasMore(hasMoreList);
        EventDispatcher.onRoamMsgHasMore(hasMoreList);
    }
}
