/*
 * A message-send request that reuses the base encoding but is routed under service 100, command
 * 0x01.
 */
package com.netease.nimlib.ysf.request;

import com.netease.nimlib.biz.request.message.SendMessageRequest;

public class YsfTalkRequest extends SendMessageRequest {

    @Override
    public byte getServiceId() {
        return 100;
    }

    @Override
    public byte getCommandId() {
        return 0x01;
    }
}
