/*
 * Holds the SOCKS proxy settings (type, address, user name and password). Java code fills them
 * through setters, and native code reads them back through the four annotated getters.
 * NEMediaEngineConfig creates one of these as its default socks5Info.
 */
package com.netease.nrtc.internal;

import com.netease.yunxin.base.annotation.CalledByNative;
import com.netease.yunxin.base.annotation.Keep;

@Keep
public class ClientSocks5Info {
    private String type;
    private String socks5Addr;
    private String userName;
    private String password;

    /**
     * Every field starts as an empty string. A native getter called before any setter therefore
     * gets "" rather than null.
     */
    public ClientSocks5Info() {
        type = "";
        socks5Addr = "";
        userName = "";
        password = "";
    }

    public void setType(String type) {
        // Only the exact string "nrtc_proxy" maps to "socks10". Any other value, including "",
        // maps to "socks5". A null argument throws NullPointerException because equals is called
        // on it.
        if (type.equals("nrtc_proxy")) {
            this.type = "socks10";
        } else {
            this.type = "socks5";
        }
    }

    public void setSocks5Addr(String socks5Addr) {
        this.socks5Addr = socks5Addr;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @CalledByNative
    @Keep
    public String getPassword() {
        return password;
    }

    @CalledByNative
    @Keep
    public String getSocks5Addr() {
        return socks5Addr;
    }

    @CalledByNative
    @Keep
    public String getType() {
        return type;
    }

    @CalledByNative
    @Keep
    public String getUserName() {
        return userName;
    }

    @Override
    public String toString() {
        return "ClientSocks5Info{" +
                "type='" + type + '\'' +
                ", socks5Addr='" + socks5Addr + '\'' +
                ", userName='" + userName + '\'' +
                ", password='" + password + '\'' +
                '}';
    }
}
