package com.netease.nimlib.sdk.qcmedia.model;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A channel's video settings: width and height in pixels and frames per second. They travel as
 * the JSON text of QChat's RTC channel info, like QChatMediaAudioQuality.
 */
public class QChatMediaVideoParams implements Serializable {

    private int width;

    private int height;

    private int fps;

    public QChatMediaVideoParams() {
    }

    public QChatMediaVideoParams(int width, int height, int fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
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

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public String toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("width", width);
            jsonObject.put("height", height);
            jsonObject.put("fps", fps);
            return jsonObject.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null for null or empty text and for text that is not JSON; missing values read as 0.
     */
    public static QChatMediaVideoParams fromJson(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            return new QChatMediaVideoParams(jsonObject.optInt("width"), jsonObject.optInt("height"), jsonObject.optInt("fps"));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "QChatMediaVideoParams{width=" + width + ", height=" + height + ", fps=" + fps + "}";
    }
}
