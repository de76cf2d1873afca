/*
 * Sends a caller-built map as the entire body. packRequest logs the map first and then returns a
 * new writer holding it, so each call packs the same map again.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * @description 发起同步
 */

public class QChatSyncRequest extends BaseRequest {

    /**
     * Not final, but nothing here reassigns it after the constructor.
     */
    private SparseValueMap property;

    public QChatSyncRequest(SparseValueMap property) {
        this.property = property;
    }

    public PackWriter packRequest() {
        NimLog.printLine("************ QChatSyncRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), "property", property);
        NimLog.printLine("************ QChatSyncRequest end ****************");
        return new PackWriter().put(property);
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 19;
    }
}
