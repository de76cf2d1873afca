/*
 * Builds a request that updates chat room tags, packing a property map that is either built from
 * ChatRoomTagsInfo or supplied ready-made. packRequest writes the map as one property block and
 * logs it, so the two constructors differ only in where the map comes from.
 */
package com.netease.nimlib.coexist.chatroom.request;

import android.text.TextUtils;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.push.packet.stream.PackWriter;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomTagsInfo;

public class UpdateChatRoomTagRequest extends BaseRequest {

    private SparseValueMap property;

    public UpdateChatRoomTagRequest(ChatRoomTagsInfo tagsInfo) {
        this.property = buildTagsProperty(tagsInfo);
    }

    public UpdateChatRoomTagRequest(SparseValueMap property) {
        this.property = property;
    }

    @Override
    public byte getCommandId() {
        return 0x22;
    }

    @Override
    public PackWriter packRequest() {

        PackWriter packetWrapper = new PackWriter();
        packetWrapper.putProperty(property);

        NimLog.logDivider("************ UpdateChatRoomTagRequest begin ****************");
        NimLog.logProperty(getServiceId(), getCommandId(), "property", property);
        NimLog.logDivider("************ UpdateChatRoomTagRequest end ****************");


        return packetWrapper;

    }

    /**
     * Adds only present values: empty or null strings and a null needNotify leave their key out,
     * while false becomes 0. For tags "a", notifyTargetTags "", needNotify false and ext null, the
     * map is {1: "a", 3: 0}. tagsInfo itself must not be null.
     */
    private SparseValueMap buildTagsProperty(ChatRoomTagsInfo tagsInfo) {
        SparseValueMap packetData = new SparseValueMap();

        String tags = tagsInfo.getTags();
        if (!TextUtils.isEmpty(tags)) {
            packetData.putString(1, tags); // string = 1,
        }
        String notifyTargetTags = tagsInfo.getNotifyTargetTags();
        if (!TextUtils.isEmpty(notifyTargetTags)) {
            packetData.putString(2, notifyTargetTags); // string = 2,
        }
        Boolean needNotify = tagsInfo.getNeedNotify();
        if (needNotify != null) {
            packetData.putInt(3, needNotify ? 1 : 0); // int32 = 3,
        }
        String ext = tagsInfo.getExt();
        if (!TextUtils.isEmpty(ext)) {
            packetData.putString(4, ext); // string = 4,
        }

        return packetData;
    }
}
