package com.netease.nimlib.v2.conversation;

import com.netease.nimlib.SdkState;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.sdk.v2.statistics.V2NIMStatisticsListener;
import com.netease.nimlib.sdk.v2.statistics.V2NIMStatisticsService;
import com.netease.nimlib.sdk.v2.statistics.model.V2NIMDatabaseInfo;
import com.netease.nimlib.v2.dispatch.StatisticsNotificationCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The V2 statistics service: its listeners are told of the LBS requests and of each IM link
 * address connected (StatisticsNotificationCenter), from the first listener added on.
 */
public class StatisticsServiceImpl extends BaseV2Service implements V2NIMStatisticsService {

    /**
     * V2NIMDatabaseInfo holds no fields, so there is nothing to describe: the list is empty.
     */
    @Override
    public void getDatabaseInfos(V2NIMSuccessCallback<List<V2NIMDatabaseInfo>> successCallback, V2NIMFailureCallback failureCallback) {
        currentTransaction().withSuccessReply(new ArrayList<V2NIMDatabaseInfo>()).dispatch();
    }

    @Override
    public void addStatisticsListener(V2NIMStatisticsListener listener) {
        StatisticsNotificationCenter.addListener(listener);
        SdkState.setStatisticsEnabled(true);
    }

    @Override
    public void removeStatisticsListener(V2NIMStatisticsListener listener) {
        StatisticsNotificationCenter.removeListener(listener);
    }
}
