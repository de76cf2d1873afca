package com.mellenex.makefriend.bean;

import com.albenix.usermanager.model.GetUserDynamicDataRespBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The follow page: the users followed, anchors recommended to follow when there are none, and the
 * dynamics of the followed (a later page carries dynamics only).
 */
public class FollowPageInfo {
    private ArrayList<GetUserDynamicDataRespBean.UserDynamicData> dynamic_list;
    private List<LiveInfoBean> recommand_list;
    private List<LiveInfoBean> follow_lists;

    public List<GetUserDynamicDataRespBean.UserDynamicData> getDynamic_list() {
        return dynamic_list;
    }

    public List<LiveInfoBean> getRecommand_list() {
        return recommand_list;
    }

    public List<LiveInfoBean> getFollow_lists() {
        return follow_lists;
    }
}
