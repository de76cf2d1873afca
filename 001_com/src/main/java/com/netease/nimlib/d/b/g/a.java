package com.netease.nimlib.d.b.g;

import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.d.b_2;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.d.d.g.b;
import com.netease.nimlib.push.h;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号列表响应报文处理器
 */
public class a extends ResponseHandler {

    @Override
    public void handle(Response attachment) {
        b response = (b) attachment;
        // Accounts are stored only on success with a non-empty list. The request callback below
        // always runs, with null.
        if (response.isSuccess() && response.a().size() > 0) {

            ArrayList<b_2> contacts = new ArrayList<>(response.a().size());
            for (String account : response.a()) {
                b_2 r = new b_2();
                r.e(account);
                contacts.add(r);
            }

            h.a((List) contacts);
        }

        notifyResult(response, null);
    }
}
