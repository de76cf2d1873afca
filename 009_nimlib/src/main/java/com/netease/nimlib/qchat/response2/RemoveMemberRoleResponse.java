/*
 * Handles a reply whose body is never read: handleResponse only logs the packet head's service id,
 * command id and result code. It then returns null, so no follow-up packet is processed.
 */
package com.netease.nimlib.qchat.response2;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.packet.PacketHeader;
import com.netease.nimlib.push.packet.stream.PackReader;

/**
 * 移除角色成员
 */
@ResponseId(sid = 24, cid = "70")
public class RemoveMemberRoleResponse extends Response {
    /**
     * 解析服务器返回数据
     *
     * @param pkt 服务器返回数据
     * @return 针对本次请求服务器返回的其他数据包，没有则返回null
     * @throws Exception 解析异常
     */
    @Override
    public PackReader unpackBody(PackReader pkt) throws Exception {
        // The head can be null, so logging is skipped in that case rather than dereferencing it;
        // the result code remains available through the inherited getResultCode either way.
        PacketHeader head = getHead();
        if (head != null) {
            NimLog.logLine("************ QChatRemoveMemberRolesponse begin ****************");
            NimLog.logPacket(head.getServiceId(), head.getCommandId(), "code = " + getResultCode());
            NimLog.logLine("************ QChatRemoveMemberRolesponse end ****************");
        }
        return null;
    }
}
