/*
 * Wraps a list of MedalBean objects; the setter stores the given list reference as is, and the
 * getter returns null until it is set.
 */
package com.albenix.usermanager.model;

import java.io.Serializable;
import java.util.List;

public class CustomMedalListBean implements Serializable {

    private List<MedalBean> data_list;

    public List<MedalBean> getData_list() {
        return data_list;
    }

    public void setData_list(List<MedalBean> data_list) {
        this.data_list = data_list;
    }
}
