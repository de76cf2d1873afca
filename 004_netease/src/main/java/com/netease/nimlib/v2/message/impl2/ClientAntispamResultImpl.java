/*
 * Immutable result of a client-side anti-spam check. fromLocalResult builds it from a
 * LocalAntiSpamResult and picks the text the caller should use.
 */
package com.netease.nimlib.v2.message.impl2;

import com.netease.nimlib.sdk.msg.model.LocalAntiSpamResult;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMClientAntispamOperateType;
import com.netease.nimlib.sdk.v2.message.result.V2NIMClientAntispamResult;

public class ClientAntispamResultImpl implements V2NIMClientAntispamResult {

    private final V2NIMClientAntispamOperateType operateType;
    private final String replacedText;

    public ClientAntispamResultImpl(V2NIMClientAntispamOperateType operateType, String replacedText) {
        this.operateType = operateType;
        this.replacedText = replacedText;
    }

    @Override
    public V2NIMClientAntispamOperateType getOperateType() {
        return operateType;
    }

    @Override
    public String getReplacedText() {
        return replacedText;
    }

    /**
     * Returns null for a null local result. The operator code is mapped through typeOfValue. Only
     * the REPLACE type takes its text from the local result; every other type keeps originText.
     * Example: with REPLACE, content "**" and originText "abc", replacedText is "**"; with any
     * other type it stays "abc".
     */
    public static ClientAntispamResultImpl fromLocalResult(LocalAntiSpamResult result, String originText) {
        if (result == null) {
            return null;
        }
        V2NIMClientAntispamOperateType operateType = V2NIMClientAntispamOperateType.typeOfValue(result.getOperator());
        String replacedText;
        if (operateType == V2NIMClientAntispamOperateType.V2NIM_CLIENT_ANTISPAM_OPERATE_REPLACE) {
            replacedText = result.getContent();
        } else {
            replacedText = originText;
        }
        return new ClientAntispamResultImpl(operateType, replacedText);
    }

    @Override
    public String toString() {
        return "V2NIMClientAntispamResultImpl{" +
                "operateType=" + operateType +
                ", replacedText='" + replacedText + '\'' +
                '}';
    }

}
