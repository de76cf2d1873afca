package com.netease.nimlib.coexist.biz;

/**
 * A client that sends requests on a link of its own (a chat room).
 */
public interface RequestCore {
}
