package com.netease.nimlib.sdk.v2.ai.params;

import android.text.TextUtils;

/**
 * The content of an AI model call: the text and its type.
 */
public class V2NIMAIModelCallContent {

    private final String msg;

    private final int type;

    public V2NIMAIModelCallContent(String msg, int type) {
        this.msg = msg;
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public int getType() {
        return type;
    }

    /**
     * A content is valid when it has text.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(msg);
    }
}
