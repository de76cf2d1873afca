package com.mellenex.makefriend.business.home.child.recommend.view;

import com.mellenex.makefriend.bean.GetRecommendUserListRespBean;

/**
 * A recommended user as the recommend and appended tabs list them.
 */
public class RecommendUserBean extends GetRecommendUserListRespBean.ListsBean {
}
