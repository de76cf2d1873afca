package com.netease.nimlib.coexist.sdk.v2.statistics;

import com.netease.nimlib.coexist.push.net.lbs.d;

/**
 * 性能与行为统计监听器
 */
public interface V2NIMStatisticsListener {
    /**
     * 连接成功或失败的统计
     * @param connectRecord 连接记录
     */
    void onConnectRecord(d connectRecord);

    /**
     * LBS 单次请求统计
     * @param lbsRecord LBS 单次请求记录
     */
    void onLbsSingleRequestRecord(String lbsRecord);
}
