/*
 * Header modules of the message center, each pairing an id string, a display name and an Android
 * resource id for its look.
 */
package com.albedor.messagecenter.dict;

import com.albedor.messagecenter.R;

/**
 * 信息中心头部模块配置
 */
public enum MsgCenterHeaderModuleType {
    /**
     * BANNER holds a color resource while the others hold drawables, so resId is not always a
     * drawable.
     */
    BANNER("banner", "家族入驻", R.color.white),
    ONLINE_SERVICE("online_service", "在线客服", R.drawable.msgcenter_news_icon_service),//    在线客服
    INTER_ACTIVE("inter_active", "互动消息", R.drawable.msgcenter_news_icon_message);//    互动消息

    private String moduleId;
    private String moduleName;
    private int resId;

    MsgCenterHeaderModuleType(String moduleId, String moduleName, int resId) {
        this.moduleId = moduleId;
        this.moduleName = moduleName;
        this.resId = resId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public int getResId() {
        return resId;
    }
}
