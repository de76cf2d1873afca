/*
 * Adds a mute flag to the member-change data: the parent fills the targets first, then the integer
 * "mute" value is read.
 */
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.util.JsonUtils;

import org.json.JSONObject;

/**
 * <b>群成员被禁言信息块</b> <br>
 */
public class MuteMemberAttachment extends MemberChangeAttachment {

    public static final String TAG_MUTE = "mute";

    /**
     * 是否禁言
     */
    private boolean mute;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json.has(TAG_MUTE)) {
            int mute = JsonUtils.getInt(json, TAG_MUTE);
            // Only exactly 1 means muted, so 0 or 2 gives false; an absent key leaves the field
            // unchanged.
            this.mute = (mute == 1);
        }
    }

    /**
     * 获取是否禁言
     *
     * @return true 禁言, false 未禁言
     */
    public boolean isMute() {
        return mute;
    }
}
