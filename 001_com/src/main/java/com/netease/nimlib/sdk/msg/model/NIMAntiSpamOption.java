package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/**
 * Whether the server's anti-spam check looks at what is sent, and the text it checks instead.
 */
public class NIMAntiSpamOption implements Serializable {

    public boolean enable;

    public String content;

    /**
     * The antispam business the check runs under.
     */
    public String antiSpamConfigId;
}
