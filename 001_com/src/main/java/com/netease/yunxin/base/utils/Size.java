package com.netease.yunxin.base.utils;

/**
 * A width and height in pixels.
 */
public class Size {

    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * How far this size is from the target: by width plus height (mode 0) or by area.
     */
    public int diff(Size target, int mode) {
        if (mode == 0) {
            return Math.abs(width - target.width) + Math.abs(height - target.height);
        }
        return Math.abs(width * height - target.width * target.height);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Size && ((Size) other).width == width && ((Size) other).height == height;
    }

    @Override
    public int hashCode() {
        return 65537 * width + 1 + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
