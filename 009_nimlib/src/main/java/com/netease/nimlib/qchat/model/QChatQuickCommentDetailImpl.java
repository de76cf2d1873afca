/*
 * Holds one quick-comment entry read from a JSON object by fromJson: its type, count and self
 * flag, plus the account strings taken from the object's "topN" array.
 */
package com.netease.nimlib.qchat.model;

import com.netease.nimlib.sdk.qchat.model.QChatQuickCommentDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QChatQuickCommentDetailImpl implements QChatQuickCommentDetail {

    private int type;

    private int count;

    private boolean self;

    private List<String> severalAccids;

    @Override
    public int getType() {
        return type;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean hasSelf() {
        return self;
    }

    @Override
    public List<String> getSeveralAccids() {
        return severalAccids;
    }

    /**
     * Missing keys fall back to 0 or false through the opt getters. severalAccids stays null when
     * "topN" is absent or not an array, and becomes an empty list when the array is empty.
     */
    public static QChatQuickCommentDetail fromJson(JSONObject jsonObject) {
        QChatQuickCommentDetailImpl entity = new QChatQuickCommentDetailImpl();
        entity.type = jsonObject.optInt("type");
        entity.count = jsonObject.optInt("count");
        entity.self = jsonObject.optBoolean("self");
        JSONArray array = jsonObject.optJSONArray("topN");
        if (array != null) {
            int size = array.length();
            List<String> data = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                String str = array.optString(i);
                if (str != null) {
                    data.add(str);
                }
            }
            entity.severalAccids = data;
        }
        return entity;
    }
}
