/*
 * Adds a video's length in milliseconds and frame size to FileAttachment's JSON under "dur", "w"
 * and "h", read in load and written in save after the base fields.
 * MessageBuilder.createVideoMessage fills them through the setters.
 */
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A video sent with a message, with its length in milliseconds and its frame size.
 */
public class VideoAttachment extends FileAttachment {

    /**
     * These fields have no initializers because super(attach) runs the overridden load before this
     * class's initializers would, and an initializer would wipe the loaded values.
     */
    private long duration;

    private int width;

    private int height;

    public VideoAttachment() {
    }

    public VideoAttachment(String attach) {
        super(attach);
    }

    @Override
    protected void load(JSONObject json) {
        super.load(json);
        // Keys missing from the JSON read as 0.
        duration = json.optLong("dur");
        width = json.optInt("w");
        height = json.optInt("h");
    }

    @Override
    protected void save(JSONObject json, boolean send) throws JSONException {
        super.save(json, send);
        json.put("dur", duration);
        json.put("w", width);
        json.put("h", height);
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
