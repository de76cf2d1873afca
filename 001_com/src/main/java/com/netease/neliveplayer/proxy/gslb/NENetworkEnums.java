/*
 * Network event kinds for listeners; NEConnectivityWatcher raises only NETWORK_AVAILABLE,
 * NETWORK_UNAVAILABLE and NETWORK_CHANGE.
 */
package com.netease.neliveplayer.proxy.gslb;

/**
 * 网络相关枚举
 */

public interface NENetworkEnums
{
    /**
     * Nested in an interface, so it is implicitly public and static.
     */
    public enum Event
    {
        /**
         * 连接已经建立
         */
        CONN_ESTABLISHED,
        /**
         * 连接已断开
         */
        CONN_BROKEN,
        /**
         * keep-alive超时
         */
        KEEP_ALIVE_TIMEOUT,
        /**
         * 网络不可用
         */
        NETWORK_UNAVAILABLE,
        /**
         * 网络可用
         */
        NETWORK_AVAILABLE,
        /**
         * 网络保持可用时网络类型发生变化
         */
        NETWORK_CHANGE,

        /**
         * 后台数据关闭
         */
        BACKGROUND_DATA_OFF,
        /**
         * 后台数据开启
         */
        BACKGROUND_DATA_ON,
    }
}
