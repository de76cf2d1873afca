/*
 * Two separate yes/no checks that can be made on a response.
 */
package com.netease.nimlib.protocol.handler;

import com.netease.nimlib.biz.response.Response;

/**
 * 响应包过滤器
 */
public interface ResponseFilter {

    boolean accepts(Response response);

    boolean rejects(Response response);
}
