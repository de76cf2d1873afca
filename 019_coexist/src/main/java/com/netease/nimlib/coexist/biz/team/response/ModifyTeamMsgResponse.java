package com.netease.nimlib.coexist.biz.team.response;

import com.netease.nimlib.coexist.biz.response.CmdInfo;
import com.netease.nimlib.coexist.biz.response.msg.ModifyMsgResponse;

@CmdInfo(ids = {8, 31}, key = "37")
public class ModifyTeamMsgResponse extends ModifyMsgResponse {

    // Parsing is inherited from ModifyMsgResponse; only the reported name differs.
    @Override
    public String getResponseName() {
        return "ModifyTeamMsgResponse";
    }
}
