package com.netease.nimlib.protocol.handler;

import com.netease.nimlib.protocol.response.AttachmentType;

/**
 * 响应包处理器
 */
public abstract class ResponseHandler {

    /**
     * One instance may be registered for several response classes and keys.
     */
    public abstract void handle(AttachmentType response);
}
