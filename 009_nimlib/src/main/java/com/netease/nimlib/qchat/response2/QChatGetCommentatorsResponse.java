/*
 * Decodes a page of commentators. A packed property with paging details comes first, then a count
 * and that many packed properties, each read field by field into a QChatCommentator. Paging state
 * and the list are kept in fields for the getters; nothing is returned.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.sdk.qchat.model.QChatCommentator;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询评论人列表
 */
@ResponseId(serviceId = 25, commandId = "14")
public class QChatGetCommentatorsResponse extends Response {

    private List<QChatCommentator> commentatorList;
    private boolean hasMore;
    private String pageToken;
    private int total;

    @Override
    public PackReader unpackBody(PackReader packet) throws Exception {

        // The paging property comes before the list; tags 1, 3 and 4 give hasMore, the page token
        // and the total.
        SparseValueMap data = VarIntCodec.readIntStringMap(packet);
        // Any nonzero value means more pages: 1 gives true, 0 gives false.
        hasMore = data.getInteger(1) != 0;
        pageToken = data.getString(3);
        total = data.getInteger(4);

        int fieldCount = packet.readInt();
        commentatorList = new ArrayList<>();
        for (int i = 0; i < fieldCount; i++) {
            SparseValueMap item = VarIntCodec.readIntStringMap(packet);

            // Tags 1 to 4 are the account id, nick, avatar and comment creation time, passed to
            // the constructor in that order.
            String accid = item.getString(1);
            String nick = item.getString(2);
            String avatar = item.getString(3);
            long commentCreateTime = item.getLong(4);

            QChatCommentator qChatCommentator = new QChatCommentator(accid, nick, avatar, commentCreateTime);
            commentatorList.add(qChatCommentator);
        }

        NimLog.printLine("************ QChatGetCommentatorsResponse begin ****************");
        NimLog.logResponse(getHeader().getServiceId(), getHeader().getCommandId(), "code = " + getResultCode());
        NimLog.printLine("************ QChatGetCommentatorsResponse end ****************");

        return null;
    }

    public List<QChatCommentator> getCommentatorList() {
        return commentatorList;
    }

    /**
     * All four fields keep their defaults (false, null, 0 and a null list) until parseResponse
     * runs.
     */
    public boolean getHasMore() {
        return hasMore;
    }

    public String getPageToken() {
        return pageToken;
    }

    public int getTotal() {
        return total;
    }
}
