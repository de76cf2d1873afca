package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/**
 * A message's own settings: whether it is pushed, and whether the push shows the sender's nick.
 */
public class CustomMessageConfig implements Serializable {

    public boolean enablePush = true;

    public boolean enablePushNick = true;

    public boolean enableHistory = true;
}
