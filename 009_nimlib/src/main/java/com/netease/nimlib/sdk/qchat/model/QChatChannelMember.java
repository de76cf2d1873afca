package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;

/**
 * Chat room channel member info
 */
public interface QChatChannelMember extends Serializable {

    /**
     * Get server unique id
     *
     * @return the unique id of the server it belongs to
     */
    long getServerId();

    /**
     * Get channel Id
     *
     * @return the unique id of the channel
     */
    long getChannelId();

    // the following are user info

    /**
     * Get user avatar
     *
     * @return avatar
     */
    String getAvatar();

    /**
     * Get user account Id
     *
     * @return accid
     */
    String getAccid();

    /**
     * Get user nickname
     *
     * @return nickname
     */
    String getNick();

    /**
     * Get user creation time
     *
     * @return time stamp
     */
    long getCreateTime();

    /**
     * Get user info latest update time
     *
     * @return latest update time
     */
    long getUpdateTime();
}
