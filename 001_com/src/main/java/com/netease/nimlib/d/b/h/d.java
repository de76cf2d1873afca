package com.netease.nimlib.d.b.h;

import com.netease.nimlib.protocol.handler.i_2;
import com.netease.nimlib.d.d.a_2;

/**
 * 默认响应报文处理器
 */
public class d extends i_2 {
    /**
     * Completes the request callback with no result, whatever the response holds.
     */
    @Override
    public void a(a_2 attachment) {
        a(attachment, null);
    }
}
