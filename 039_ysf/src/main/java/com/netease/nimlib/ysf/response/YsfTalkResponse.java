package com.netease.nimlib.ysf.response;

import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.biz.response.talk.TalkResponse;

/**
 * Same service and command ids as YsfTalkRequest, 100 and 0x01.
 */
@ResponseID(service = 100, command = "1")
public class YsfTalkResponse extends TalkResponse {
}
