package com.netease.nimlib.sdk.v2.chatroom.config;

import com.netease.nimlib.sdk.v2.chatroom.model.V2NIMLocationInfo;

import java.io.Serializable;

/**
 * Location filter for a chatroom message: it pairs a position with a receive distance in metres.
 */
public class V2NIMChatroomLocationConfig implements Serializable {

    /**
     * 位置信息
     */
    private V2NIMLocationInfo locationInfo;

    /**
     * 可接收消息的距离范围, 单位: 米
     */
    private Double distance;

    /**
     * Leaves both fields null, so isValid returns false until both are set.
     */
    public V2NIMChatroomLocationConfig() {

    }

    public V2NIMChatroomLocationConfig(V2NIMLocationInfo locationInfo, double distance) {
        this.locationInfo = locationInfo;
        this.distance = distance;
    }

    /**
     * 获取位置信息
     * @return 位置信息
     */
    public V2NIMLocationInfo getLocationInfo() {
        return locationInfo;
    }

    /**
     * 设置位置信息
     * @param locationInfo 位置信息
     */
    public void setLocationInfo(V2NIMLocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    /**
     * 获取可接收消息的距离范围, 单位: 米
     * @return 距离范围
     */
    public Double getDistance() {
        // Boxed so an unset distance stays null; isValid requires it to be set.
        return distance;
    }

    /**
     * 设置可接收消息的距离范围, 单位: 米
     * @param distance 距离范围
     */
    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * 检查配置有效性
     * @return true 有效
     */
    public boolean isValid() {
        // 检查位置信息是否有效
        return locationInfo != null && locationInfo.isValid() && distance != null;
    }
}
