/*
 * Carries the same title lines and the same two integer lists as SignInfoBean, plus a
 * recommend_info object. It has no reward rows and, unlike SignInfoBean, does not implement
 * Serializable.
 */
package com.brasatro.pay.bean;

import java.util.List;

public class SignRespBean {

    private String big_title;
    private String sub_title;
    private List<Integer> sign_list;
    private List<Integer> continuous_check_list;
    /**
     * LiveInfo has no import, so it resolves to a class in this same package. The field is null
     * when the JSON lacks recommend_info.
     */
    private LiveInfo recommend_info;

    public String getBig_title() {
        return big_title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public List<Integer> getSign_list() {
        return sign_list;
    }

    public List<Integer> getContinuous_check_list() {
        return continuous_check_list;
    }

    public LiveInfo getRecommend_info() {
        return recommend_info;
    }

    public void setBig_title(String big_title) {
        this.big_title = big_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public void setSign_list(List<Integer> sign_list) {
        this.sign_list = sign_list;
    }

    public void setContinuous_check_list(List<Integer> continuous_check_list) {
        this.continuous_check_list = continuous_check_list;
    }

    public void setRecommend_info(LiveInfo recommend_info) {
        this.recommend_info = recommend_info;
    }
}
