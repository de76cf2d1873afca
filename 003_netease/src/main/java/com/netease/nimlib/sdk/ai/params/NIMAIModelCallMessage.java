package com.netease.nimlib.sdk.ai.params;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A message of the context an AI model call carries (the V2 API's V2NIMAIModelCallMessage).
 */
public class NIMAIModelCallMessage implements Serializable {

    private String msg;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * A message is valid when it has text.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(msg);
    }
}
