/*
 * Registers the batch acknowledgment response for command 32 under service ids 21 and 32, reusing
 * BatchAckResponse's body parsing unchanged.
 */
package com.netease.nimlib.superteam.response;

import com.netease.nimlib.push.packet.pack.Unpack;

@com.netease.nimlib.biz.response.ResponseId(sid = {21, 32}, cid = "32")
public class AckSuperTeamBatchResponse extends com.netease.nimlib.biz.response.message.BatchAckResponse {
    @Override
    public Unpack unpackBody(Unpack data) throws Exception {
        return super.unpackBody(data);
    }

    @Override
    protected boolean matchesResponse() {
        // Returns true only when command 32 carries result code 700.
        return getCommandId() == 32 && getResCode() == 700;
    }

    @Override
    public String getTypeName() {
        return "AckSuperTeamBatchResponse";
    }
}
