/*
 * Decodes a reply for service 9, command 3, the command that MemberListRequest sends, into one
 * list of account strings read with PackHelper.unpackStringList.
 */
package com.netease.nimlib.avchat.response;

import com.netease.nimlib.core.response.Response;
import com.netease.nimlib.core.response.ResponseId;
import com.netease.nimlib.push.packet.marshal.PackHelper;
import com.netease.nimlib.push.packet.marshal.Unpack;

import java.util.List;

/**
 * msgId : 9-3
 *
 * @desc 成员帐号列表响应
 */
@ResponseId(service = 9, command = "3")
public class MemberAccountsResponse extends Response {
    private List<String> accounts;

    @Override
    public Unpack parse(Unpack packet) throws Exception {
        accounts = PackHelper.unpackStringList(packet);
        return null;
    }

    public List<String> getAccounts() {
        return accounts;
    }
}
