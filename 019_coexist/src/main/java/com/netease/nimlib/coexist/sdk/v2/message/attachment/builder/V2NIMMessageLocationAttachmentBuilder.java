/*
 * Collects a latitude, longitude and address and hands them to LocationAttachmentImpl in build().
 * Out-of-range coordinates are dropped silently: the setter still returns the builder but keeps
 * the earlier value, which starts at 0.0.
 */
package com.netease.nimlib.coexist.sdk.v2.message.attachment.builder;

import com.netease.nimlib.coexist.sdk.v2.message.attachment.V2NIMMessageLocationAttachment;
import com.netease.nimlib.coexist.v2.message.model.attachment.LocationAttachmentImpl;

public final class V2NIMMessageLocationAttachmentBuilder {

    private double latitude;

    private double longitude;

    private String address;

    private V2NIMMessageLocationAttachmentBuilder() {
    }

    /**
     * see: {@link V2NIMMessageLocationAttachment#getLatitude()}
     *
     * @param latitude 纬度，区间 -90 到 90
     * @return V2NIMMessageLocationAttachmentBuilder
     */
    public V2NIMMessageLocationAttachmentBuilder withLatitude(double latitude) {
        // Bounds are inclusive: -90 and 90 are stored, while 90.5 is ignored and the prior
        // latitude remains.
        if (latitude < -90 || latitude > 90) {
            return this;
        }
        this.latitude = latitude;
        return this;
    }

    /**
     * see: {@link V2NIMMessageLocationAttachment#getLongitude()}
     *
     * @param longitude 经度，区间 -180 到 180
     * @return V2NIMMessageLocationAttachmentBuilder
     */
    public V2NIMMessageLocationAttachmentBuilder withLongitude(double longitude) {
        // Same inclusive check: -180 and 180 pass, while 200 leaves longitude unchanged.
        if (longitude < -180 || longitude > 180) {
            return this;
        }
        this.longitude = longitude;
        return this;
    }

    /**
     * The address is not checked; null or empty text is stored as given.
     */
    public V2NIMMessageLocationAttachmentBuilder withAddress(String address) {
        this.address = address;
        return this;
    }

    public static V2NIMMessageLocationAttachmentBuilder builder() {
        return new V2NIMMessageLocationAttachmentBuilder();
    }

    public V2NIMMessageLocationAttachment build() {
        return new LocationAttachmentImpl(
                latitude,
                longitude,
                address
        );
    }
}
