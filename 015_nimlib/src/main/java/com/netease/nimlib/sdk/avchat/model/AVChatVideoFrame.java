/*
 * Plain mutable holder for one video frame's buffers, dimensions, rotation, format and input flag.
 */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatVideoFrame {

    public byte[] data;
    public byte[] dataMirror;
    public int width;
    public int height;
    /**
     * Stored separately from the arrays; nothing here keeps it matched to their lengths.
     */
    public int dataLen;
    public int rotation;
    public int format;
    public boolean dualInput;  // 用于双流输入
}
