/*
 * Maps numeric jump codes to destinations with a text label, and resolves a code back to its
 * constant through getInstance, which defaults to the H5 activity page.
 */
package com.netease.nim.uikit.dict;

/**
 * 自定义跳转类型
 **/
public enum CustomerActJumpType {

    JUMP_TO_H5(0, "跳转活动页面"),
    JUMP_TO_GUARD(1, "跳转守护"),
    JUMP_TO_NONE(2, "空"),

    JUMP_TO_WISH(3, "跳转心愿"),
    JUMP_TO_SWEET_BREAK(4, "跳转甜蜜闯关"),

    JUMP_TO_PET_BIG(5, "跳转宠物暴走"),
    JUMP_TO_PET_GET_PRIZE(6, "跳转宠物中奖"),


    /**
     * Codes 7 and 8 have no constant, so getInstance turns them into JUMP_TO_H5.
     */
    JUMP_TO_SEND_GIFT(9, "跳转送礼弹窗"),
    JUMP_TO_GAME_BOX(10, "跳转宝箱"),
    JUMP_TO_GAME_TURNTABLE(11, "跳转转盘"),
    JUMP_TO_GAME_MAGIC_CARD(12, "跳转魔牌"),
    JUMP_TO_FANS_TEAM(13, "跳转粉丝团"),
    JUMP_TO_TASK(14, "跳转任务中心"),
    JUMP_TO_BAG_DECORATE(15, "跳转背包装扮"),
    JUMP_TO_LIVE_SETTING(16, "跳转直播特效"),

    JUMP_TO_PK_SETTING(17, "跳转PK设置"),
    JUMP_TO_BLACK_SETTING(18, "跳转黑屏修复"),
    JUMP_TO_EFFECT_SETTING(19, "跳转美颜设置"),


    ;

    private CustomerActJumpType(int type, String typeText) {
        this.type = type;
        this.typeText = typeText;
    }

    private int type;
    private String typeText;


    /**
     * Scans values() in declaration order and returns the first constant whose code matches; any
     * unmatched code, such as 7 or -1, yields JUMP_TO_H5 rather than null.
     */
    public static CustomerActJumpType getInstance(int type) {
        CustomerActJumpType actType = JUMP_TO_H5;
        for (CustomerActJumpType actJumpType : values()) {
            if (actJumpType.type == type) {
                return actJumpType;
            }
        }
        return actType;
    }

    /**
     * Despite its name, this returns the numeric jump code, not a drawable resource.
     */
    public int getResId() {
        return type;
    }

    public String getTypeText() {
        return typeText;
    }

    /**
     * Overwrites the shared constant's code, so later getInstance calls match the new number and
     * no longer match the old one.
     */
    public void setResId(int type) {
        this.type = type;
    }

    public void setTypeText(String typeText) {
        this.typeText = typeText;
    }
}
