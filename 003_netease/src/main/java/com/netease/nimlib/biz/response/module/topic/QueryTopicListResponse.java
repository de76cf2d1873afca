package com.netease.nimlib.biz.response.module.topic;

import java.util.List;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

/**
 * The reply to a page of a conversation's topics (service 31, command 5): the topics' packets, then
 * the page's total count (1), next token (2) and whether more follow (3, 1 for yes).
 * TopicResponseHandler takes it.
 */
@ResponseId(service = 31, command = "5")
public class QueryTopicListResponse extends Response {

    private List<SparseValueMap> topics;

    @Override
    public PackReader unpackBody(PackReader reader) throws Exception {
        topics = VarIntCodec.readPropertyList(reader);
        page = VarIntCodec.readIntStringMap(reader);
        return null;
    }

    public List<SparseValueMap> getTopics() {
        return topics;
    }

    private SparseValueMap page;

    public int getTotalCount() {
        return page == null ? 0 : page.getInteger(1);
    }

    public String getNextToken() {
        return page == null ? null : page.getString(2);
    }

    public boolean hasMore() {
        return page != null && page.getInteger(3) == 1;
    }
}
