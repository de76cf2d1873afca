package com.mellenex.makefriend.business.home.child;

import com.mellenex.makefriend.bean.GetRecommendUserListRespBean;

/**
 * A user of the new-user list, shown in the same row as a recommended user.
 */
public class HomeUserBean extends GetRecommendUserListRespBean.ListsBean implements ChildItem {
}
