package com.netease.nim.highavailable;

/**
 * The answer of the high-availability library to a host lookup: the host's IPv4 and IPv6
 * results.
 */
public interface HighAvailableQueryHostIPAsyncCallback {

    void onQueryHostIPResult(String host, HighAvailableProtocolResult ipv4Result, HighAvailableProtocolResult ipv6Result);
}
