package com.netease.nimlib.ysf.response;

import com.netease.nimlib.biz.response.ResponseId;
import com.netease.nimlib.biz.response.message.MessageNotify;

/**
 * Ysf 系统通知
 */
@ResponseId(service = 101, command = "3")
public class YsfSystemMsgNotify extends MessageNotify {
}
