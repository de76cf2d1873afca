package com.netease.nimlib.v2.protocol.request;

import com.netease.nimlib.biz.request.RequestContext;
import com.netease.nimlib.push.packet.field.SparseValueMap;

/**
 * Asks for the app's AI accounts (service 29, command 36, a number of this project's own).
 */
public class AIUserListRequest extends RequestContext {

    public AIUserListRequest(SparseValueMap property) {
        super(29, 36, property);
    }
}
