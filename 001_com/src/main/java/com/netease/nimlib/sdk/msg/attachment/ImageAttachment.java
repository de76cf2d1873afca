/*
 * Adds a picture's pixel width and height to FileAttachment's JSON under "w" and "h". load reads
 * them after the base fields and save writes them after the base fields.
 */
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A picture sent with a message, with its size in pixels.
 */
public class ImageAttachment extends FileAttachment {

    /**
     * No initializer here: the String constructor's super call runs the overridden load first, and
     * an initializer would then reset the parsed value to 0.
     */
    private int width;

    private int height;

    public ImageAttachment() {
    }

    public ImageAttachment(String attach) {
        super(attach);
    }

    @Override
    protected void load(JSONObject json) {
        super.load(json);
        width = json.optInt("w");
        height = json.optInt("h");
    }

    @Override
    protected void save(JSONObject json, boolean send) throws JSONException {
        super.save(json, send);
        json.put("w", width);
        json.put("h", height);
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
