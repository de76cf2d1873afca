package com.netease.nimlib.d.b.h;

import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.d.d.h.QueryMessageResponse;
import com.netease.nimlib.NimConfig;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.session.IMMessageImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询消息响应报文处理器
 */
public class QueryMessageResponseHandler extends ResponseHandler {

    @Override
    public void handle(Response attachment) {
        if (attachment instanceof QueryMessageResponse) {
            onQueryMessageResponse((QueryMessageResponse) attachment);
        }
    }

    private void onQueryMessageResponse(QueryMessageResponse response) {

        List<SparseValueMap> childrens = response.getMessages();
        // A null list gives the callback null. Otherwise every entry gets a slot, even when
        // conversion yields null.
        if (childrens == null) {
            notifyResult(response, null);
            return;
        }

        ArrayList<IMMessageImpl> result = new ArrayList<>(childrens.size());
        for (SparseValueMap value : childrens) {
            result.add(IMMessageImpl.fromProperty(value, NimConfig.getAccount()));
        }
        notifyResult(response, result);
    }
}
