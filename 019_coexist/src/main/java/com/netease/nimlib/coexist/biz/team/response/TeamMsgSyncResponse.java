package com.netease.nimlib.coexist.biz.team.response;

import com.netease.nimlib.coexist.biz.response.CmdInfo;

/**
 * Only the annotation differs from TeamResponseBase; all parsing is inherited.
 */
@CmdInfo(ids = {8, 31}, key = "111#-1")
public class TeamMsgSyncResponse extends TeamResponseBase {
}
