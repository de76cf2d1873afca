/*
 * Location attachment holding latitude, longitude and an address, serialized by
 * MessageConverter.locationToRaw. The coordinates are boxed Doubles so the private no-argument
 * constructor can leave them null, while the public constructor always sets both.
 */
package com.netease.nimlib.v2.message.impl.attachment;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageLocationAttachment;
import com.netease.nimlib.v2.impl.message.MessageConverter;

/**
 * 地理位置类消息
 * {@link com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageLocationAttachment}
 */
public class LocationAttachmentImpl implements V2NIMMessageLocationAttachment {

    private final Double latitude;
    private final Double longitude;
    private final String address;

    private LocationAttachmentImpl() {
        this.latitude = null;
        this.longitude = null;
        this.address = null;
    }

    public LocationAttachmentImpl(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    /**
     * A null latitude reads as 0, so this getter cannot tell a missing value from zero; isValid
     * checks the underlying field instead.
     */
    @Override
    public double getLatitude() {
        return latitude == null ? 0 : latitude;
    }

    @Override
    public double getLongitude() {
        return longitude == null ? 0 : longitude;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public String getRaw() {
        return MessageConverter.locationToRaw(this);
    }

    /**
     * Valid only when both coordinates and the address are non-null. An empty address still
     * passes.
     */
    public boolean isValid() {
        if (latitude == null) {
            return false;
        } else if (longitude == null) {
            return false;
        } else if (address == null) {
            return false;
        }
        return true;
    }
}
