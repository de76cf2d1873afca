package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelMode;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelSyncMode;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelType;
import com.netease.nimlib.sdk.qchat.enums.QChatVisitorMode;

import java.io.Serializable;

/**
 * Chat room channel info
 */
public interface QChatChannel extends Serializable {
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

    /**
     * Get channel name
     *
     * @return the name of the channel
     */
    String getName();

    /**
     * Get channel topic
     *
     * @return the topic of the channel
     */
    String getTopic();

    /**
     * Get channel custom extension
     *
     * @return custom extension
     */
    String getCustom();

    /**
     * Get channel type
     *
     * @return TEXT: text channel <br>
     * KANBAN: kanban channel <br>
     * AUDIO_OR_VIDEO: audio & video channel
     */
    QChatChannelType getType();

    /**
     * Channel validity
     *
     * @return channel validity. If the channel has been deleted, the validity is false, otherwise true
     */
    boolean isValid();

    /**
     * Get channel creation time
     *
     * @return time stamp
     */
    long getCreateTime();

    /**
     * Get channel info latest update time
     *
     * @return time stamp
     */
    long getUpdateTime();

    /**
     * Get channel creator
     *
     * @return creator id
     */
    String getOwner();

    /**
     * Set channel name
     *
     * @param name name
     */
    void setName(String name);

    /**
     * Set channel topic
     *
     * @param topic topic
     */
    void setTopic(String topic);

    /**
     * Set channel custom extension
     *
     * @param custom custom extension
     */
    void setCustom(String custom);

    /**
     * Set channel type
     *
     * @param type channel type
     */
    void setType(QChatChannelType type);

    /**
     * Set channel validity
     *
     * @param valid validity
     */
    void setValid(boolean valid);

    /**
     * Get channel view mode
     *
     * @return PUBLIC: public channel <br>
     * PRIVATE: private channel <br>
     */
    QChatChannelMode getViewMode();

    /**
     * Set channel view mode
     *
     * @param viewMode channel view mode
     */
    void setViewMode(QChatChannelMode viewMode);

    /**
     * Get the category Id to which the channel belongs
     *
     * @return category Id to which the channel belongs
     */
    Long getCategoryId();

    /**
     * Get channel sync mode
     *
     * @return SELF: self <br>
     * CATEGORY: category <br>
     */
    QChatChannelSyncMode getSyncMode();

    /**
     * Get channel reorder weight
     *
     * @return reorder weight
     */
    Long getReorderWeight();

    /**
     * Get channel visitor mode
     *
     * @return INVISIBLE: invisible <br>
     * VISIBLE: visible <br>
     * ALL: all <br>
     */
    QChatVisitorMode getVisitorMode();
}
