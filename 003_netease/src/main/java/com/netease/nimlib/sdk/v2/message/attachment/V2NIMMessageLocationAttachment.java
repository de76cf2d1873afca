package com.netease.nimlib.sdk.v2.message.attachment;

/**
 * Location attachment. When built through its builder, latitude stays within [-90, 90] and
 * longitude within [-180, 180].
 */
public interface V2NIMMessageLocationAttachment extends V2NIMMessageAttachment {

    /**
     * 获取位置纬度
     *
     * @return 位置纬度
     */
    double getLatitude();

    /**
     * 获取位置经度
     *
     * @return 位置经度
     */
    double getLongitude();

    /**
     * 获取位置地址描述
     *
     * @return 地址描述
     */
    String getAddress();

}
