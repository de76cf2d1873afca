package com.netease.nimlib.sdk.v2.chatroom.model;

import java.io.Serializable;

/**
 * Coordinates are boxed so an unset axis stays null; isValid needs all three to be set.
 */
public class V2NIMLocationInfo implements Serializable {
    /**
     * 横坐标x
     */
    private Double x;

    /**
     * 纵坐标y
     */
    private Double y;

    /**
     * z轴坐标z
     */
    private Double z;

    /**
     * Leaves every axis null, so isValid is false until each setter has run.
     */
    public V2NIMLocationInfo() {

    }

    public V2NIMLocationInfo(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * 获取横坐标x
     * @return 横坐标x
     */
    public Double getX() {
        return x;
    }

    /**
     * 设置 横坐标x
     * @param x 横坐标x
     */
    public void setX(double x) {
        this.x = x;
    }

    /**
     * 获取 纵坐标y
     * @return 纵坐标y
     */
    public Double getY() {
        return y;
    }

    /**
     * 设置 纵坐标y
     * @param y 纵坐标y
     */
    public void setY(double y) {
        this.y = y;
    }

    /**
     * 获取 Z轴坐标z
     * @return Z轴坐标z
     */
    public Double getZ() {
        return z;
    }

    /**
     * 设置 Z轴坐标z
     * @param z Z轴坐标z
     */
    public void setZ(double z) {
        this.z = z;
    }

    /**
     * 坐标信息是否有效
     * @return true 有效
     */
    public boolean isValid() {
        // Zero is a valid coordinate here; only null counts as unset.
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
