package com.netease.nimlib.coexist.sdk.v2.message.attachment;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;

/**
 * 位置消息附件
 */
public interface V2NIMMessageLocationAttachment extends V2NIMMessageAttachment {

    /**
     * 纬度值。
     *
     * @return 纬度值
     */
    double getLatitude();

    /**
     * 经度值。
     *
     * @return 经度值
     */
    double getLongitude();

    /**
     * 地址信息。
     *
     * @return 地址信息
     */
    String getAddress();

}
