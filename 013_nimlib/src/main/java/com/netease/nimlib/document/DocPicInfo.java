/*
 * Plain holder for one transcoded picture entry's duration, height, width, size and quality type.
 * DocumentData.setPicJson fills it from JSON, and callers read it through the DMPicInfo interface.
 */
package com.netease.nimlib.document;

import com.netease.nimlib.sdk.document.model.DMDocTransQuality;
import com.netease.nimlib.sdk.document.model.DMPicInfo;

public class DocPicInfo implements DMPicInfo {
    private long duration;
    private long height;
    private long width;
    /**
     * Kept as the raw number so that setType accepts any long; it is turned into a
     * DMDocTransQuality only when getType is called.
     */
    private long type;
    private long size;

    @Override
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    @Override
    public long getWidth() {
        return width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    @Override
    public DMDocTransQuality getType() {
        // The conversion runs on every call, and what comes back for an unmatched value depends on
        // typeOfValue.
        return DMDocTransQuality.typeOfValue(type);
    }

    public void setType(long type) {
        this.type = type;
    }

    @Override
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
