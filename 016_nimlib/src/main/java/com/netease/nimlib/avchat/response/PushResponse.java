package com.netease.nimlib.avchat.response;

import com.netease.nimlib.core.response.ResponseId;
import com.netease.nimlib.core.response.common.CommonResponse;

/**
 * msgId : 4-8
 */
@ResponseId(service = 4, command = "8")
public class PushResponse extends CommonResponse {
}
