/*
 * Reports the app's background state as a two-tag map built at pack time from the two constructor
 * values, and writes it as the body.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * 更新前后台状态请求
 */
public class QChatUpdateAppBackgroundRequest extends BaseRequest {

    private boolean background;
    private int backgroundType;

    public QChatUpdateAppBackgroundRequest(boolean background, int backgroundType) {
        this.background = background;
        this.backgroundType = backgroundType;
    }

    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();

        SparseValueMap property = new SparseValueMap();
        // The boolean is sent as 1 or 0, and the type is passed through as given; for example,
        // background true with type 2 yields tag 1 = 1 and tag 2 = 2.
        property.put(1, background ? 1 : 0);
        property.put(2, backgroundType);
        writer.put(property);

        NimLog.printLine("************ QChatUpdateAppBackgroundRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), "property", property);
        NimLog.printLine("************ QChatUpdateAppBackgroundRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return 24;
    }

    @Override
    public byte getCommandId() {
        return 21;
    }
}
