/*
 * Decodes a channel category list delivered without paging data. The body begins with a count,
 * then that many packed properties, each converted into a channel category. Raw properties are
 * gathered alongside so they can be logged after parsing.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.VarIntCodec;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.qchat.model.QChatChannelCategoryImpl;
import com.netease.nimlib.sdk.qchat.model.QChatChannelCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取服务器子分组
 */
@ResponseId(serviceId = 24, commandId = "112")
public class QChatGetChannelCategoriesResponse extends Response {

    private List<QChatChannelCategory> categoryList;

    @Override
    public PackReader unpackBody(PackReader packet) throws Exception {
        // The count alone drives the loop; a value of 2 means two properties are unpacked and two
        // categories produced.
        int fieldCount = packet.readInt();

        categoryList = new ArrayList<>();

        List<SparseValueMap> itemList = new ArrayList<>();
        for (int i = 0; i < fieldCount; i++) {
            SparseValueMap item = VarIntCodec.readIntStringMap(packet);
            itemList.add(item);

            QChatChannelCategory category = QChatChannelCategoryImpl.fromProperty(item);
            categoryList.add(category);
        }

        PacketHeader header = getHeader();
        // Logging depends on the header for its service and command ids, so it is skipped when
        // none is set.
        if (header != null) {
            NimLog.printLine("************ QChatGetChannelCategoriesResponse begin ****************");
            NimLog.logResponse(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logResponseList(header.getServiceId(), header.getCommandId(), "channelList", itemList);
            NimLog.printLine("************ QChatGetChannelCategoriesResponse end ****************");
        }

        return null;
    }

    /**
     * Returns the list built by the latest parse, or null if none has run.
     */
    public List<QChatChannelCategory> getCategoryList() {
        return categoryList;
    }
}
