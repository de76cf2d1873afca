package com.netease.nimlib.sdk.friend.model;

import java.util.Map;

/**
 * A friend of this account: the account, the alias given to it and the extensions.
 */
public interface Friend {

    String getAccount();

    String getAlias();

    Map<String, Object> getExtension();

    String getServerExtension();
}
