package com.netease.nimlib.sdk.chatroom.model;

/**
 * A member's place in a room's space and the distance it hears within; each may be missing.
 */
public class ChatRoomSpatialLocation {

    private final Double x;

    private final Double y;

    private final Double z;

    private final Double distance;

    public ChatRoomSpatialLocation(Double x, Double y, Double z, Double distance) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.distance = distance;
    }

    public Double getX() {
        return x;
    }

    public Double getY() {
        return y;
    }

    public Double getZ() {
        return z;
    }

    public Double getDistance() {
        return distance;
    }
}
