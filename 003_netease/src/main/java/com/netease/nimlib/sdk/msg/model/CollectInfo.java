package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/**
 * 收藏: an entry of the account's collection, kept on the server.
 */
public interface CollectInfo extends Serializable {

    long getId();

    int getType();

    String getData();

    String getExt();

    String getUniqueId();

    long getCreateTime();

    long getUpdateTime();
}
