/*
 * Gson model of a gender-selection response; getLogin_gender exposes the gender field under
 * another name.
 */
package com.solnerex.loginmodule.bean;

import com.albenix.usermanager.model.BaseRespBean;

public class SelectLoginGenderRespBean extends BaseRespBean {

    private int gender;
    private int perfect_info_status;

    public int getPerfect_info_status() {
        return perfect_info_status;
    }

    public int getLogin_gender() {
        return gender;
    }
}
