package com.alvetix.router;

import com.alvetix.router.gognutggatttg.uaugouan_2;

/**
 * When a callback is given, Router.navigate reports exactly one of these per call, unless an
 * interceptor stops it first.
 */
public interface RouteCallback {

    //达到
    void onArrival(uaugouan_2 requestBuilder);

    //跳转失败，找不到目标
    void onLost(uaugouan_2 requestBuilder);

}
