/*
 * Builds a request for server member details. Each (server id, account) pair is turned into one
 * string, and all the strings are written as a single collection. Nothing else goes into the
 * payload.
 */
package com.netease.nimlib.qchat.request;

import android.util.Pair;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取服务器成员信息
 */
public class QChatGetServerMembersRequest extends BaseRequest {

    private final List<Pair<Long, String>> pairs;

    public QChatGetServerMembersRequest(List<Pair<Long, String>> pairs) {
        this.pairs = pairs;
    }

    public PackWriter packRequest() {
        PackWriter writer = new PackWriter();
        List<String> accountAndId = new ArrayList<>();
        // With a null pair list no collection is written, yet the log below still records an empty
        // list.
        if (pairs != null) {
            for (Pair<Long, String> pair : pairs) {
                // Each pair is joined with a pipe; for example, Pair(123L, "abc") becomes
                // "123|abc". A null element in the list throws NullPointerException when
                // pair.first is read.
                accountAndId.add(pair.first + "|" + pair.second);
            }
            VarIntCodec.writeCollection(writer, accountAndId);
        }
        NimLog.logMarker("************ QChatGetServerMembersRequest begin ****************");
        NimLog.logRequest(getServiceId(), getCommandId(), "serverIdAccIdPairList", accountAndId);
        NimLog.logMarker("************ QChatGetServerMembersRequest end ****************");
        return writer;
    }

    public byte getServiceId() {
        return (byte) 24;
    }

    @Override
    public byte getCommandId() {
        return (byte) 46;
    }
}
