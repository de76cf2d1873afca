/*
 * Gathers a latitude, a longitude and an address through chained setters and passes them to
 * LocationAttachmentImpl in build(). A coordinate outside its range is dropped, and the earlier
 * value is kept, or 0.0 if none was accepted.
 */
package com.netease.nimlib.sdk.v2.message.attachment.builder;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageLocationAttachment;
import com.netease.nimlib.v2.message.impl.attachment.LocationAttachmentImpl;

/**
 * 位置消息附件构建者
 */
public final class V2NIMMessageLocationAttachmentBuilder {

    /**
     * Both coordinates start at 0.0, so building with no accepted latitude or longitude gives a
     * location at 0.0, 0.0.
     */
    private double latitude;
    private double longitude;
    private String address;

    private V2NIMMessageLocationAttachmentBuilder() {
    }

    // 超出 [-90, 90] 的纬度被忽略
    public V2NIMMessageLocationAttachmentBuilder withLatitude(double latitude) {
        if (latitude < -90 || latitude > 90) {
            return this;
        }
        this.latitude = latitude;
        return this;
    }

    // 超出 [-180, 180] 的经度被忽略
    public V2NIMMessageLocationAttachmentBuilder withLongitude(double longitude) {
        if (longitude < -180 || longitude > 180) {
            return this;
        }
        this.longitude = longitude;
        return this;
    }

    public V2NIMMessageLocationAttachmentBuilder withAddress(String address) {
        this.address = address;
        return this;
    }

    public static V2NIMMessageLocationAttachmentBuilder builder() {
        return new V2NIMMessageLocationAttachmentBuilder();
    }

    /**
     * Each call makes a new attachment from the current field values, so the builder can be
     * changed and built again.
     */
    public V2NIMMessageLocationAttachment build() {
        return new LocationAttachmentImpl(latitude, longitude, address);
    }
}
