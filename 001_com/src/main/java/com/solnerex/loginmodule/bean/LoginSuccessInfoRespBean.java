/*
 * Gson model of a successful login. ChangeAccountPresenterImpl copies it into the stored UserInfo
 * and into NetworkManager, reads the int flags as booleans and uses perfect_info_status to choose
 * the next screen.
 */
package com.solnerex.loginmodule.bean;

public class LoginSuccessInfoRespBean {
    private String access_token;
    private String authorization;
    private String avatar;
    private int gender;
    /**
     * When is_vip_recharge, is_vip or is_recharge is copied, only the value 1 becomes true; 0 and
     * 2 both become false.
     */
    private int is_vip_recharge;
    private int is_vip;
    private int is_recharge;
    private int isFistCalls;
    private String mobile;
    private String nickname;
    private int perfect_info_status;
    private String user_id;
    /**
     * The value 3 sets the goddess flag on UserInfo; any other value leaves that flag false.
     */
    private int user_roles;
    private String yunxin_accid;
    private String yunxin_token;

    public String getAccess_token() {
        return access_token;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPerfect_info_status() {
        return perfect_info_status;
    }

    public String getUser_id() {
        return user_id;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public int getIs_vip_recharge() {
        return is_vip_recharge;
    }

    public int getIs_recharge() {
        return is_recharge;
    }

    public int getGender() {
        return gender;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAuthorization() {
        return authorization;
    }

    public String getYunxin_accid() {
        return yunxin_accid;
    }

    public String getYunxin_token() {
        return yunxin_token;
    }

    public int getUser_roles() {
        return user_roles;
    }

    public int getIsFistCalls() {
        return isFistCalls;
    }

    /**
     * Only authorization and isFistCalls have setters; all other fields are filled by
     * deserialization.
     */
    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void setIsFistCalls(int isFistCalls) {
        this.isFistCalls = isFistCalls;
    }
}
