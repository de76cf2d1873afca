/*
 * Holds the string values used to tag a chat entry for one user, such as medal, level, status and
 * guardian text, plus an aspect type and a second image. Callers fill it through one of the
 * constructors or through the setters. Nothing here checks or converts the values, so every field
 * is whatever text was supplied, or null if it was never set.
 */
package com.albenix.usermanager.model;

public class ChatTagBean {

    private String medal_icon;
    private String mz_level;
    private String vip_status;
    private String manager_status;
    private String user_guardian;
    private String short_name;
    private String user_fid;
    private String user_fid_status;


    /**
     * Sets only the guardian and short name; the medal, level, status and fid fields stay null
     * until their setters run.
     */
    public ChatTagBean(String user_guardian, String short_name) {
        this.user_guardian = user_guardian;
        this.short_name = short_name;

    }
    /**
     * Neither constructor sets these two fields, so they are filled only through setAspect_type
     * and setImg2.
     */
    private String aspect_type;
    private String img2;

    /**
     * Sets the eight tag fields in parameter order; every argument is a String, so swapped
     * arguments still compile.
     */
    public ChatTagBean(String medal_icon, String mz_level, String vip_status, String manager_status, String user_guardian, String short_name, String user_fid, String user_fid_status) {
        this.medal_icon = medal_icon;
        this.mz_level = mz_level;
        this.vip_status = vip_status;
        this.manager_status = manager_status;
        this.user_guardian = user_guardian;
        this.short_name = short_name;
        this.user_fid = user_fid;
        this.user_fid_status = user_fid_status;
    }

    /**
     * Leaves every field null, for callers that fill the bean only through setters.
     */
    public ChatTagBean() {

    }

    public String getAspect_type() {
        return aspect_type;
    }

    public void setAspect_type(String aspect_type) {
        this.aspect_type = aspect_type;
    }

    public String getMedal_icon() {
        return medal_icon;
    }

    public void setMedal_icon(String medal_icon) {
        this.medal_icon = medal_icon;
    }

    public String getMz_level() {
        return mz_level;
    }

    public void setMz_level(String mz_level) {
        this.mz_level = mz_level;
    }

    public String getVip_status() {
        return vip_status;
    }

    public void setVip_status(String vip_status) {
        this.vip_status = vip_status;
    }

    public String getManager_status() {
        return manager_status;
    }

    public void setManager_status(String manager_status) {
        this.manager_status = manager_status;
    }

    public String getUser_guardian() {
        return user_guardian;
    }

    public void setUser_guardian(String user_guardian) {
        this.user_guardian = user_guardian;
    }

    public String getShort_name() {
        return short_name;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public String getUser_fid() {
        return user_fid;
    }

    public void setUser_fid(String user_fid) {
        this.user_fid = user_fid;
    }

    public String getUser_fid_status() {
        return user_fid_status;
    }

    public void setUser_fid_status(String user_fid_status) {
        this.user_fid_status = user_fid_status;
    }
    public String getImg2() {
        return img2;
    }

    public void setImg2(String img2) {
        this.img2 = img2;
    }
}
