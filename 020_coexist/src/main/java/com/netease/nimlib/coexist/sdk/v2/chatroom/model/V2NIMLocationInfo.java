/*
 * Holds an optional three-coordinate position. Each coordinate is a boxed Double that stays null
 * until it is set. The setters take primitive doubles, so once a coordinate is set it cannot be
 * cleared back to null.
 */
package com.netease.nimlib.coexist.sdk.v2.chatroom.model;

import java.io.Serializable;

public class V2NIMLocationInfo implements Serializable {
    private Double x;
    private Double y;
    private Double z;

    public V2NIMLocationInfo() {
    }

    public V2NIMLocationInfo(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public Double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public Double getZ() {
        return z;
    }

    public void setZ(double z) {
        this.z = z;
    }

    /**
     * True only once all three coordinates are set: after setX(1.0) and setY(2.0) on an empty
     * instance it stays false until setZ is called.
     */
    public boolean isValid() {
        return x != null && y != null && z != null;
    }

    @Override
    public String toString() {
        return "V2NIMLocationInfo{" +
            "x=" + x +
            ", y=" + y +
            ", z=" + z +
            '}';
    }
}
