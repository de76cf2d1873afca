package com.netease.nimlib.d.b.h;

import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.d.d.h.n;
import com.netease.nimlib.p.g;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询消息响应报文处理器
 */
public class f extends ResponseHandler {

    @Override
    public void handle(Response attachment) {
        if (attachment instanceof n) {
            a((n) attachment);
        }
    }

    private void a(n response) {

        List<SparseValueMap> childrens = response.a();
        // A null list gives the callback null. Otherwise every entry gets a slot, even when
        // conversion yields null.
        if (childrens == null) {
            a(response, null);
            return;
        }

        ArrayList<com.netease.nimlib.p.c> result = new ArrayList<>(childrens.size());
        for (SparseValueMap value : childrens) {
            result.add(g.a(value, false, false));
        }
        a(response, result);
    }
}
