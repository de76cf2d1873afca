/*
 * Handles only responses of type e: each record is turned into a RoamMsgHasMoreOption and the
 * collected list is passed to j.c and then com.netease.nimlib.j.b.f.
 */
package com.netease.nimlib.d.b.d;

import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.d.d.e.e;
import com.netease.nimlib.p.j;
import com.netease.nimlib.sdk.msg.model.RoamMsgHasMoreOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步是否还有更多漫游消息响应报文处理器
 */
public class a extends ResponseHandler {

    @Override
    public void handle(Response attachment) {
        // A response of any other type is silently ignored.
        if (attachment instanceof e) {
            a((e) attachment);
        }
    }

    private void a(e packet) {
        List<SparseValueMap> datas = packet.a();
        ArrayList<RoamMsgHasMoreOption> options = new ArrayList<>(datas.size());
        for (SparseValueMap data : datas) {
            // A record that fails construction is logged with its contents (or "null") and
            // skipped, so the rest of the list is still delivered.
            try {
                options.add(new RoamMsgHasMoreOption(data));
            } catch (Exception e) {
                e.printStackTrace();
                String type = "null";
                if (data != null) {
                    type = data.toString();
                }
                com.netease.nimlib.k.b.b.a.c("SyncRoamMsgHasMoreResponseHandler", "createRoamMsgHasMoreOption err, msg=" + type);
            }
        }
        j.c(options);
        com.netease.nimlib.j.b.f(options);
    }
}
