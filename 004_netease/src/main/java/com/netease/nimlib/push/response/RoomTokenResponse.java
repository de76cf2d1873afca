/*
 * Decodes the room token reply by reading a list of link strings from the body and logging it when
 * a header is present. unpackBody fills only linkList, so roomToken changes only through its
 * setter. getRoomToken turns a null token into an empty string, so callers never receive null.
 */
package com.netease.nimlib.push.response;

import androidx.annotation.NonNull;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;
import com.netease.nimlib.push.packet.stream.VarIntCodec;

import java.util.List;

/**
 * Room token 响应包，解析连接地址列表
 */
@ResponseId(service = 13, command = "36")
public class RoomTokenResponse extends Response {

    private List<String> linkList;
    private String roomToken;

    /**
     * Returns null until unpackBody or setLinkList has run.
     */
    public List<String> getLinkList() {
        return linkList;
    }

    public void setLinkList(List<String> linkList) {
        this.linkList = linkList;
    }

    @NonNull
    public String getRoomToken() {
        return roomToken == null ? "" : roomToken;
    }

    public void setRoomToken(String roomToken) {
        this.roomToken = roomToken;
    }


    @Override
    public PackReader unpackBody(PackReader body) throws Exception {
        // The whole body is read as one string list, and any earlier list is replaced.
        linkList = VarIntCodec.readStringList(body);
        PacketHeader packet = getHeader();
        if (packet != null) {
            NimLog.logTitle("************ RoomTokenResponse begin ****************");
            NimLog.logPacket(packet.getServiceId(), packet.getCommandId(), "code = " + getResCode());
            NimLog.logList(packet.getServiceId(), packet.getCommandId(), "linkList", linkList);
            NimLog.logTitle("************ RoomTokenResponse end ****************");
        }
        return null;
    }
}
