/*
 * Turns a channel category's tagged packet map into an object behind the QChatChannelCategory
 * interface; fromJson first rebuilds such a map from JSON whose keys are the numeric tags, then
 * takes the same fromProperty path, so both sources share one tag-to-field mapping.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelMode;
import com.netease.nimlib.sdk.qchat.model.QChatChannelCategory;
import java.util.Iterator;
import org.json.JSONObject;

/**
 * A channel category, from its packet or its JSON form (1 category, 2 server, 3 name, 4 custom,
 * 5 owner, 6 view mode, 7 valid, 8 and 9 create and update time, 10 channels, 11 weight).
 */
public class QChatChannelCategoryImpl implements QChatChannelCategory {

    /**
     * Fields are set only inside the two factory methods; there are no setters.
     */
    private long categoryId;
    private long serverId;
    private String name;
    private String custom;
    private String owner;
    private QChatChannelMode viewMode;
    private boolean valid;
    private long createTime;
    private long updateTime;
    private int channelNumber;
    private long reorderWeight;

    /**
     * Returns null for a null map; otherwise every tag is read with no presence check.
     */
    public static QChatChannelCategoryImpl fromProperty(SparseValueMap property) {
        if (property == null) {
            return null;
        }
        QChatChannelCategoryImpl impl = new QChatChannelCategoryImpl();
        impl.categoryId = property.getLong(1);
        impl.serverId = property.getLong(2);
        impl.name = property.getString(3);
        impl.custom = property.getString(4);
        impl.owner = property.getString(5);
        impl.viewMode = QChatChannelMode.typeOfValue(property.getInteger(6));
        // Only an exact 1 in tag 7 marks the category valid.
        impl.valid = property.getInteger(7) == 1;
        impl.createTime = property.getLong(8);
        impl.updateTime = property.getLong(9);
        // Tag 10 is the count of channels in the category, exposed through getChannelNumber.
        impl.channelNumber = property.getInteger(10);
        impl.reorderWeight = property.getLong(11);
        return impl;
    }

    /**
     * The JSON form uses the packet's tags as its keys.
     */
    public static QChatChannelCategoryImpl fromJson(JSONObject json) {
        SparseValueMap property = new SparseValueMap();
        // Every key is tried as a tag: for {"3":"general","note":"x"} key "3" becomes tag 3 with
        // text "general", and "note" fails parseInt and is dropped.
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                // optString stores each value as text, so numbers and booleans reach the map as
                // strings before fromProperty reads them by type.
                property.putString(Integer.parseInt(key), json.optString(key));
            } catch (NumberFormatException ignored) {
                // not a tag
            }
        }
        return fromProperty(property);
    }

    @Override
    public long getCategoryId() {
        return categoryId;
    }

    @Override
    public long getServerId() {
        return serverId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getCustom() {
        return custom;
    }

    @Override
    public String getOwner() {
        return owner;
    }

    @Override
    public QChatChannelMode getViewMode() {
        return viewMode;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public int getChannelNumber() {
        return channelNumber;
    }

    @Override
    public long getReorderWeight() {
        return reorderWeight;
    }

}
