package com.netease.nimlib.plugin;

import com.netease.nimlib.biz.response.Response;

/**
 * Where a plugin hands the core the reply to a request the core asked it to send.
 */
public interface ResultCallback {

    void onResult(Response response);
}
