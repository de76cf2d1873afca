package com.netease.nimlib.sdk.v2.statistics;

import com.netease.nimlib.sdk.v2.statistics.model.V2NIMLinkAddress;

/**
 * Receives connection records; onLbsSingleRequestRecord gets only a link string, not a
 * V2NIMLinkAddress.
 */
public interface V2NIMStatisticsListener {

    /**
     * 而SDK连接成功的域名回调
     *
     * @param link 链接的地址和相关信息
     */
    void onConnectRecord(V2NIMLinkAddress link);

    /**
     * 请求一个域名的回调
     *
     * @param link 链接的地址和相关信息
     */
    void onLbsSingleRequestRecord(String link);
}
