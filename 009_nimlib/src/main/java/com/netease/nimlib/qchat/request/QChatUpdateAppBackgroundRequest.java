/*
 * Reports the app's background state and a mode integer as a two-field map, with the flag at tag 1
 * and the mode at tag 2, sent as service 24, command 21.
 */
package com.netease.nimlib.qchat.request;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.push.packet.field.SparseValueMap;

public class QChatUpdateAppBackgroundRequest extends BaseRequest {

    private boolean background;
    /**
     * Passed through as given; no range or allowed values are checked here.
     */
    private int mode;

    public QChatUpdateAppBackgroundRequest(boolean background,int mode) {
        this.background = background;
        this.mode = mode;
    }

    @Override
    public PackWriter packRequest() {
        PackWriter request = new PackWriter();
        SparseValueMap properties = new SparseValueMap();
        // The boolean is sent as an integer, so background=true is written as 1 and false as 0.
        properties.put(1, background ? 1 : 0);
        properties.put(2,mode);
        request.putProperty(properties);
        NimLog.log("************ QChatUpdateAppBackgroundRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", properties);
        NimLog.log("************ QChatUpdateAppBackgroundRequest end ****************");
        return request;
    }

    @Override
    public byte getServiceId() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 21;
    }
}
