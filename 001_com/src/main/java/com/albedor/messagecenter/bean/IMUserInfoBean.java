/*
 * Collects a chat user's display data (id, grade, name, avatar, sex, VIP level, roles and an FID
 * string) plus three beans for @-mention info, chat tag and chat frame, each with a plain getter
 * and setter. It also defines string constants named as extension and medal keys, and the position
 * values left, right, top, bottom and image. Nothing in the class ties the fields to these keys;
 * they only share names.
 */
package com.albedor.messagecenter.bean;

import com.albenix.usermanager.model.ATUserInfoBean;
import com.albenix.usermanager.model.ChatFrameBean;
import com.albenix.usermanager.model.ChatTagBean;

//聊天用户信息实体类
public class IMUserInfoBean {

    /**
     * Two pairs of constants share a value: both MZ_LEVEL constants are "mz_level" and both
     * USER_ID constants are "user_id", so if both members of a pair are written into one map, the
     * second overwrites the first.
     */
    public static final String EXTENSION_MAP_MZ_LEVEL = "mz_level";
    public static final String EXTENSION_MAP_USER_ID = "user_id";

    public static final String CHAT_EXTENSION_USER_ID = "user_id";
    public static final String CHAT_EXTENSION_USER_AVATAR = "user_avatar";
    public static final String CHAT_EXTENSION_USER_NICKNAME = "user_nickname";
    public static final String CHAT_EXTENSION_USER_GRADE = "user_grade";
    public static final String CHAT_EXTENSION_FID = "user_chat_fid";
    public static final String CHAT_EXTENSION_FID_STATUS = "user_chat_fid_status";
    public static final String CHAT_EXTENSION_USER_ROLES = "user_roles_status";
    public static final String CHAT_EXTENSION_AT_USER_INFO = "by_at_user_info";
    public static final String CHAT_EXTENSION_CHAT_TAG = "user_chat_tag";
    public static final String CHAT_EXTENSION_USER_CHAT_FRAME = "user_chat_frame";


    /**
     * These five are values rather than keys. They are plain strings, and nothing checks that a
     * stored value is one of them.
     */
    public static final String CHAT_VALUE_LEFT = "left";
    public static final String CHAT_VALUE_RIGHT = "right";
    public static final String CHAT_VALUE_TOP = "top";
    public static final String CHAT_VALUE_BOTTOM = "bottom";
    public static final String CHAT_VALUE_IMAGE = "image";

    //勋章
    public static final String CHAT_VALUE_MEDAL_ICON = "medal_icon";
    public static final String CHAT_VALUE_NEW_MEDAL_ICON = "new_medal_icon";
    public static final String CHAT_VALUE_NEW_MEDAL_TYPE = "new_medal_type";
    public static final String CHAT_VALUE_MEDAL_VIP_STATUS = "vip_status";
    public static final String CHAT_VALUE_MEDAL_MANAGER_STATUS = "manager_status";
    public static final String CHAT_VALUE_MEDAL_MZ_LEVEL = "mz_level";
    public static final String CHAT_VALUE_MEDAL_GUARDIAN = "user_guardian";
    public static final String CHAT_VALUE_MEDAL_GUARD_SHORT_NAME = "guard_short_name";

    /**
     * The identifier and grade are Strings while VIP level and sex are ints. The grade accessors
     * are spelled MiYu rather than MiYue, so search for both spellings when renaming.
     */
    private String miYueUserId;
    private String miYuUserGrade;
    private String name;
    private String avatar;
    /**
     * An int with no allowed values defined in this class.
     */
    private int sex;
    private String miYueUserFID;
    private int miYueVipLevel;
    private String miYueUserRoles;

    /**
     * The three nested beans start null. Their getters carry a lowercase m prefix, such as
     * getmChatFrame, taken from the field names.
     */
    private ATUserInfoBean mATUserInfoBean;
    //聊天气泡框 参数
    private ChatTagBean mChatTagBean;
    //聊天框 参数
    private ChatFrameBean mChatFrame;

    public String getAvatar() {
        return avatar;
    }

    public String getMiYuUserGrade() {
        return miYuUserGrade;
    }

    public String getMiYueUserFID() {
        return miYueUserFID;
    }

    public String getMiYueUserId() {
        return miYueUserId;
    }

    public String getMiYueUserRoles() {
        return miYueUserRoles;
    }

    public int getMiYueVipLevel() {
        return miYueVipLevel;
    }

    public String getName() {
        return name;
    }

    public int getSex() {
        return sex;
    }

    public ATUserInfoBean getmATUserInfoBean() {
        return mATUserInfoBean;
    }

    public ChatFrameBean getmChatFrame() {
        return mChatFrame;
    }

    public ChatTagBean getmChatTagBean() {
        return mChatTagBean;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMiYuUserGrade(String miYuUserGrade) {
        this.miYuUserGrade = miYuUserGrade;
    }

    public void setMiYueUserFID(String miYueUserFID) {
        this.miYueUserFID = miYueUserFID;
    }

    public void setMiYueUserId(String miYueUserId) {
        this.miYueUserId = miYueUserId;
    }

    public void setMiYueUserRoles(String miYueUserRoles) {
        this.miYueUserRoles = miYueUserRoles;
    }

    public void setMiYueVipLevel(int miYueVipLevel) {
        this.miYueVipLevel = miYueVipLevel;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setmATUserInfoBean(ATUserInfoBean mATUserInfoBean) {
        this.mATUserInfoBean = mATUserInfoBean;
    }

    public void setmChatFrame(ChatFrameBean mChatFrame) {
        this.mChatFrame = mChatFrame;
    }

    public void setmChatTagBean(ChatTagBean mChatTagBean) {
        this.mChatTagBean = mChatTagBean;
    }
}
