package com.netease.nimlib.protocol.handler;

import com.netease.nimlib.protocol.response.AttachmentType;

/**
 * 响应包过滤器
 */
public interface ResponseFilter {

    /**
     * Separate from rejects; nothing here forces the two answers to be opposites.
     */
    boolean accepts(AttachmentType response);

    boolean rejects(AttachmentType response);
}
