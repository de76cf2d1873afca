package com.netease.nimlib.avchat.response;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.push.packet.pack.Unpack;

/**
 * Handles replies to commands 8, 4 and 6; their bodies are not read.
 */
@ResponseID(service = 9, command = {"8", "4", "6"})
public class EmptyResponse extends Response {
    public final Unpack decode(Unpack unpack) throws Exception {
        return null;
    }
}
