/*
 * Reads the "tinfo" object of a team-update notification into a map. Each TeamFieldEnum constant
 * whose number appears there as a key becomes an entry, with its raw value converted to the
 * field's declared type. Callers then read either one entry through getField and getValue, or the
 * whole map. Parse is final, so subclasses cannot override it.
 */
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.util.JsonUtils;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachmentWithExtension;
import com.netease.nimlib.sdk.team.constant.TeamAllMuteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamBeInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamExtensionUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamInviteModeEnum;
import com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum;
import com.netease.nimlib.sdk.team.constant.VerifyTypeEnum;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateTeamAttachment extends NotificationAttachmentWithExtension {

    public static final String TAG_TINFO = "tinfo";

    /**
     * Parse only adds to this map and never clears it, so a second parse keeps earlier entries
     * that it does not overwrite.
     */
    private HashMap<TeamFieldEnum, Object> updatedFields = new HashMap<>(1);

    @Override
    public final void parse(JSONObject json) {
        super.parse(json);
        JSONObject info = JsonUtils.getJsonObject(json, TAG_TINFO);
        // Without a "tinfo" object the map stays as it was, and the single-entry getters return
        // null if it is empty.
        if (info == null)
            return;
        Object value;
        for (TeamFieldEnum field : TeamFieldEnum.values()) {
            // Keys are the field's number as decimal text, so a field valued 5 is looked up as
            // "5".
            String key = String.valueOf(field.getValue());
            if (info.has(key)) {
                // Resetting here means a field type matched by no branch is stored with null, not
                // with the previous field's value.
                value = null;
                if (field.getFieldType() == String.class) {
                    value = JsonUtils.getString(info, key);
                } else if (field.getFieldType() == VerifyTypeEnum.class) {
                    // Enum-typed fields read an int and map it through typeOfValue.
                    value = VerifyTypeEnum.typeOfValue(JsonUtils.getInt(info, key));
                } else if (field.getFieldType() == TeamBeInviteModeEnum.class) {
                    value = TeamBeInviteModeEnum.typeOfValue(JsonUtils.getInt(info, key));
                } else if (field.getFieldType() == TeamInviteModeEnum.class) {
                    value = TeamInviteModeEnum.typeOfValue(JsonUtils.getInt(info, key));
                } else if (field.getFieldType() == TeamUpdateModeEnum.class) {
                    value = TeamUpdateModeEnum.typeOfValue(JsonUtils.getInt(info, key));
                } else if (field.getFieldType() == TeamExtensionUpdateModeEnum.class) {
                    value = TeamExtensionUpdateModeEnum.typeOfValue(JsonUtils.getInt(info, key));
                } else if (field.getFieldType() == Integer.class) {
                    value = JsonUtils.getInt(info, key);
                } else if (field.getFieldType() == TeamAllMuteModeEnum.class){
                    value = TeamAllMuteModeEnum.typeOfValue(JsonUtils.getInt(info, key));
                }

                updatedFields.put(field, value);
            }
        }
    }

    /**
     * 获取<b><h3>一条</h3></b>被修改的信息内容
     *
     * @return 返回被修改的信息内容
     */
    public Object getValue() {
        // HashMap order is not defined, so with several updated fields this returns an arbitrary
        // one. It matches getField only because both iterate the same unchanged map.
        return updatedFields.size() > 0 ? updatedFields.entrySet().iterator().next().getValue() : null;
    }

    /**
     * 获取<b><h3>一条</h3></b>被修改的信息字段
     *
     * @return 返回被修改的信息字段
     */
    public TeamFieldEnum getField() {
        return updatedFields.size() > 0 ? updatedFields.entrySet().iterator().next().getKey() : null;
    }

    /**
     * 获取所有被修改的信息
     *
     * @return 修改信息集合，key-被修改信息描述{@link TeamFieldEnum}, value被修改值;
     */
    public Map<TeamFieldEnum, Object> getUpdatedFields() {
        // This is the live internal map, so changes made by callers show in later getField and
        // getValue results.
        return updatedFields;
    }
}
