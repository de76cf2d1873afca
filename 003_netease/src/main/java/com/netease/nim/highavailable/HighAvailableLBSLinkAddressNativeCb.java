/*
 * Callback contract delivering address strings for IPv4 and IPv6 with a port and status;
 * implementers supply only the four-argument form.
 */
package com.netease.nim.highavailable;

public interface HighAvailableLBSLinkAddressNativeCb {

    /**
     * As the sole abstract method, it lets a lambda implement this interface.
     */
    void onGetLinkAddressCallBack(String ips, String ipv6s, int port, int status);

    // Extended callback; by default it ignores the extra values and delegates to the basic one.
    default void onGetLinkAddressCallBack(String ips, String ipv6s, int port, int status, int code, String message)
    {
        this.onGetLinkAddressCallBack(ips, ipv6s, port, status);
    }
}
