package com.mellenex.makefriend.bean;

import com.mellenex.makefriend.business.home.child.HomeUserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the users who joined last.
 */
public class GetNewUserListRespBean {
    private ArrayList<HomeUserBean> lists;

    public List<HomeUserBean> getLists() {
        return lists;
    }
}
