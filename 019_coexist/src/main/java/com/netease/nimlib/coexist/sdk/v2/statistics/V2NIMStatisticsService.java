/*
 * Declares the statistics service. getDatabaseInfos reports database statistics asynchronously
 * through a success callback or a failure callback. Listeners can be added and removed to receive
 * connection records and LBS request records.
 */
package com.netease.nimlib.coexist.sdk.v2.statistics;

import com.netease.nimlib.coexist.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.coexist.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.coexist.sdk.v2.statistics.model.V2NIMDatabaseInfo;

import java.util.List;

public interface V2NIMStatisticsService {
    /**
     * 获取数据库统计信息列表
     * 
     * @param callback 异步回调（包含数据库统计信息列表）
     * @param failureCallback 失败参数（抛出对应错误码和错误信息）
     */
    void getDatabaseInfos(
        V2NIMSuccessCallback<List<V2NIMDatabaseInfo>> callback,
        V2NIMFailureCallback failureCallback
    );

    void addStatisticsListener(V2NIMStatisticsListener listener);
    void removeStatisticsListener(V2NIMStatisticsListener listener);
}
