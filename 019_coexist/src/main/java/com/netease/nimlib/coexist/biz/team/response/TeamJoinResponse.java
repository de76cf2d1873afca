package com.netease.nimlib.coexist.biz.team.response;

import com.netease.nimlib.coexist.biz.response.CmdInfo;
import com.netease.nimlib.coexist.biz.response.msg.ModifyBaseResponse;

/**
 * Has no fields of its own; all parsing comes from ModifyBaseResponse.
 */
@CmdInfo(ids = {8, 31}, key = "23#2")
public class TeamJoinResponse extends ModifyBaseResponse {
}
