/*
 * A custom-command request that keeps the inherited body but is routed under service 100, command
 * 0x07.
 */
package com.netease.nimlib.ysf.request;

import com.netease.nimlib.biz.request.talk.CommandRequest;

public class YsfCommandRequest extends CommandRequest {

    public YsfCommandRequest(int msgType) {
        super(msgType);
    }

    @Override
    public byte getServiceId() {
        return 100;
    }

    @Override
    public byte getCommandId() {
        return 0x07;
    }
}
