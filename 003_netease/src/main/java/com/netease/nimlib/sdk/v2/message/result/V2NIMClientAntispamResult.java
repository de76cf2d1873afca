package com.netease.nimlib.sdk.v2.message.result;

import com.netease.nimlib.sdk.v2.message.enums.V2NIMClientAntispamOperateType;

/**
 * What the local sensitive-word check did to a text, and the text after it.
 */
public interface V2NIMClientAntispamResult {

    V2NIMClientAntispamOperateType getOperateType();

    String getReplacedText();
}
