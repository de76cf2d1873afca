/*
 * Declares the statistics service: an asynchronous query that returns a list of database info
 * objects through the success callback or reports an error through the failure callback, plus
 * adding and removing listeners that receive connection records and per-domain request records.
 */
package com.netease.nimlib.sdk.v2.statistics;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.statistics.model.V2NIMDatabaseInfo;

import java.util.List;

public interface V2NIMStatisticsService {

    /**
     * 获取数据库信息
     *
     * @param successCallback 成功回调
     * @param failureCallback 失败回调
     */
    void getDatabaseInfos(
            V2NIMSuccessCallback<List<V2NIMDatabaseInfo>> successCallback,
            V2NIMFailureCallback failureCallback
    );

    /**
     * 增加SDK监听事件，监听如连接回调、链接域名回调
     *
     * @param listener 监听者
     */
    void addStatisticsListener(V2NIMStatisticsListener listener);

    /**
     * 移除SDK监听事件，监听如连接回调、链接域名回调
     *
     * @param listener 监听者
     */
    void removeStatisticsListener(V2NIMStatisticsListener listener);
}
