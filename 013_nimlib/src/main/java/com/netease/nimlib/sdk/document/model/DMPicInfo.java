package com.netease.nimlib.sdk.document.model;

/**
 * One quality of a document's page images: its type, size, width, height and duration.
 */
public interface DMPicInfo {

    long getDuration();

    long getHeight();

    long getWidth();

    DMDocTransQuality getType();

    long getSize();
}
