package com.netease.nimlib.biz.request.message;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.push.packet.stream.PackWriter;

/**
 * Fetches the server's sensitive-word list for the local check (service 7, command 30).
 */
public class GetAntiSpamWordsRequest extends BaseRequest {

    @Override
    public PackWriter packRequest() {
        return null;
    }

    @Override
    public byte getServiceId() {
        return 7;
    }

    @Override
    public byte getCommandId() {
        return 30;
    }
}
