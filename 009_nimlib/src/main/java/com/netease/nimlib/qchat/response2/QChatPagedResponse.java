package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

/**
 * A reply that holds one page of a longer list. Its body starts with the paging property (1 more
 * to come when 1, 2 the time tag of the next page, 3 the next page's token, 4 the total); the
 * subclass reads the page's items after it.
 */
public abstract class QChatPagedResponse extends Response {

    private boolean hasMore;

    private long nextTimeTag;

    private String pageToken;

    private int total;

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        SparseValueMap paging = VarIntCodec.readIntStringMap(reader);
        hasMore = paging.getInteger(1) == 1;
        nextTimeTag = paging.getLong(2);
        pageToken = paging.getString(3);
        total = paging.getInteger(4);
        return reader;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public long getNextTimeTag() {
        return nextTimeTag;
    }

    public String getPageToken() {
        return pageToken;
    }

    public int getTotal() {
        return total;
    }
}
