package com.netease.nimlib.coexist.biz.team.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.biz.response.message.ModifyMsgResponsePacket;

@ResponseId(services = {8, 31}, command = "37")
public class ModifyTeamMsgResponse extends ModifyMsgResponsePacket {

    // Parsing is inherited from ModifyMsgResponsePacket; only the reported name differs.
    public String getResponseName() {
        return "ModifyTeamMsgResponse";
    }
}
