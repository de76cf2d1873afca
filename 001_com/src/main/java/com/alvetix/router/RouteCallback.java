/*
 * Receives the outcome of Router.navigate: arrival after a start, or loss when the class or a
 * required parameter is missing.
 */
package com.alvetix.router;

import com.alvetix.router.model.RouteRequest;

public interface RouteCallback {

    //达到
    void onArrival(RouteRequest requestBuilder);

    //跳转失败，找不到目标
    void onLost(RouteRequest requestBuilder);

}
