/*
 * Holds an encryption type and key that Java code sets and native code reads back through the two
 * annotated getters.
 */
package com.netease.nrtc.internal;

import com.netease.yunxin.base.annotation.CalledByNative;
import com.netease.yunxin.base.annotation.Keep;

@Keep
public class LoginExtraConfig {
    private int encryptType;

    private String encryptKey;

    /**
     * The key starts as a single space, not an empty string or null. encryptType stays at 0 until
     * setEncryptType runs.
     */
    public LoginExtraConfig() {
        encryptKey = " ";
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    @CalledByNative
    @Keep
    public String getEncryptKey() {
        return encryptKey;
    }

    @CalledByNative
    @Keep
    public int getEncryptType() {
        return encryptType;
    }
}
