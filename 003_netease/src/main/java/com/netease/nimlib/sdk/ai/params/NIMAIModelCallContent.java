package com.netease.nimlib.sdk.ai.params;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The content of an AI model call: the text and its type (the V2 API's V2NIMAIModelCallContent).
 */
public class NIMAIModelCallContent implements Serializable {

    private String msg;

    private int type;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A content is valid when it has text.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(msg);
    }
}
