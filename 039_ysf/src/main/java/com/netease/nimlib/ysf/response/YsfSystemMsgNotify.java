package com.netease.nimlib.ysf.response;

import com.netease.nimlib.biz.response.ResponseID;
import com.netease.nimlib.biz.response.talk.SystemMsgNotify;

/**
 * Ysf 系统通知
 */
@ResponseID(service = 101, command = "3")
public class YsfSystemMsgNotify extends SystemMsgNotify {
}
