/*
 * Holds a location and a distance, with isValid reporting whether both are present and the
 * location passes its own check.
 */
package com.netease.nimlib.coexist.sdk.v2.chatroom.config;

import com.netease.nimlib.coexist.sdk.v2.chatroom.model.V2NIMLocationInfo;

import java.io.Serializable;

/**
 * 地址位置信息
 */
public class V2NIMChatroomLocationConfig implements Serializable {

    //  地址信息
    private V2NIMLocationInfo locationInfo;

    // 和地址的距离
    private Double distance;

    /**
     * Leaves both fields null, so isValid is false until a location and a distance are set.
     */
    public V2NIMChatroomLocationConfig() {
    }

    public V2NIMChatroomLocationConfig(V2NIMLocationInfo locationInfo, double distance) {
        this.locationInfo = locationInfo;
        this.distance = distance;
    }

    /**
     * 获取地址信息
     *
     * @return 地址信息
     */
    public V2NIMLocationInfo getLocationInfo() {
        return locationInfo;
    }

    /**
     * 设置地址信息
     *
     * @param locationInfo 地址信息
     */
    public void setLocationInfo(V2NIMLocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    /**
     * 获取和地址的距离
     *
     * @return 和地址的距离
     */
    public Double getDistance() {
        return distance;
    }

    /**
     * 设置和地址的距离
     *
     * @param distance 和地址的距离
     */
    public void setDistance(double distance) {
        // Boxed on store, so a set distance never returns to null.
        this.distance = distance;
    }

    /**
     * 判断配置是否可用
     *
     * @return true表示可以使用，false表示不可用
     */
    public boolean isValid() {
        // The null checks come first so locationInfo.isValid() is never called on null; a missing
        // distance also gives false.
        return locationInfo != null && locationInfo.isValid() && distance != null;
    }
}
