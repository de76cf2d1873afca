/*
 * Holds a width and a height fixed at construction; both fields are final and have no setters.
 */
package com.netease.nimlib.sdk.v2.storage.model;

/**
 * A width and a height, in pixels.
 */
public class V2NIMSize {

    private final int width;

    private final int height;

    public V2NIMSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
