/*
 * Decodes one page of channel categories. It builds on QChatPagedListResponse, whose parsing runs
 * first, and then reads a count and that many packed properties. Each property is converted to a
 * channel category, while the raw properties are kept for logging.
 */
package com.netease.nimlib.qchat.response2;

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
 * 分页获取服务器子分组
 */
@ResponseId(serviceId = 24, commandId = "119")
public class QChatGetChannelCategoriesByPageResponse extends QChatPagedResponse {

    private List<QChatChannelCategory> categoryList;

    @Override
    public PackReader unpackBody(PackReader packet) throws Exception {
        // Base-class parsing comes first; it shares the same sequential unpacker, so the category
        // count is read only after its part is consumed.
        super.unpackBody(packet);
        int fieldCount = packet.readInt();

        categoryList = new ArrayList<>();
        // The raw properties are held only for logResponseList; callers see the converted
        // categories.
        List<SparseValueMap> itemList = new ArrayList<>();
        for (int i = 0; i < fieldCount; i++) {
            SparseValueMap item = VarIntCodec.readIntStringMap(packet);
            itemList.add(item);

            QChatChannelCategory category = QChatChannelCategoryImpl.fromProperty(item);
            categoryList.add(category);
        }

        PacketHeader header = getHeader();
        if (header != null) {
            NimLog.printLine("************ QChatGetChannelCategoriesByPageResponse begin ****************");
            NimLog.logResponse(header.getServiceId(), header.getCommandId(), "code = " + getResultCode());
            NimLog.logResponseList(header.getServiceId(), header.getCommandId(), "categoryList", itemList);
            NimLog.printLine("************ QChatGetChannelCategoriesByPageResponse end ****************");
        }

        // Results are exposed through getCategoryList rather than returned; the null return is the
        // same for every outcome.
        return null;
    }

    public List<QChatChannelCategory> getCategoryList() {
        return categoryList;
    }
}
