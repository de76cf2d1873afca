/*
 * Describes one medal, with its name, icons, type codes, counts and status, readable only through
 * getters. It has no setters and no constructor arguments, so an instance gets values only from
 * code that writes its fields directly, such as a deserializer. Until then every int reads 0 and
 * every string reads null.
 */
package com.albenix.usermanager.model;

import java.io.Serializable;

public class MedalBean implements Serializable {

    private int num;
    private int points;
    private int id;
    private String name;
    private String icon;
    /**
     * Two icon pairs are kept, icon with icon_gray and icon2 with icon_gray2, each returned by its
     * own getter with no fallback between them.
     */
    private String icon_gray;
    private String icon2;
    private String icon_gray2;
    private String remark;
    private int medal_type;
    private int sub_type;
    private int status;

    private String complete_text;
    private int is_get;//是否获得
    private int duration; //有效期


    public int getDuration() {
        return duration;
    }


    public String getComplete_text() {
        return complete_text;
    }

    public int getIs_get() {
        return is_get;
    }

    public int getNum() {
        return num;
    }

    public int getPoints() {
        return points;
    }


    public int getId() {
        return id;
    }


    public String getName() {
        return name;
    }


    public String getIcon() {
        return icon;
    }


    public String getIcon_gray() {
        return icon_gray;
    }


    public String getRemark() {
        return remark;
    }


    public int getMedal_type() {
        return medal_type;
    }


    public int getSub_type() {
        return sub_type;
    }

    public int getStatus() {
        return status;
    }

    public String getIcon2() {
        return icon2;
    }

    public String getIcon_gray2() {
        return icon_gray2;
    }


}
