package com.netease.nimlib.biz.response.aiagent;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * The reply to a stop of an AI model call's stream (service 29, command 37, a number of this
 * project's own): its code only.
 */
@ResponseId(service = 29, command = "37")
public class AIModelStreamStopResponse extends Response {

    @Override
    public PackReader unpackBody(PackReader reader) {
        return null;
    }
}
