package com.netease.nim.highavailable;

/**
 * Told of an LBS answer: its HTTP code and body (a JSON object whose "common" object lists the link
 * addresses per link kind).
 */
public interface NativeHighAvailableGetLbsResponseCallback {

    void onGetLbsResponse(int code, String response);
}
