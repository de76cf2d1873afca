/*
 * Read-only paged result of friend-add applications: the entries, whether the listing is complete,
 * and the offset for the next query.
 */
package com.netease.nimlib.sdk.v2.friend.result;

import com.netease.nimlib.sdk.v2.friend.V2NIMFriendAddApplication;

import java.util.List;

public interface V2NIMFriendAddApplicationResult {


    List<V2NIMFriendAddApplication> getInfos();

    /**
     * 判断是否查询数据完毕
     *
     * @return {@link boolean}是否已经查询数据完毕
     */
    boolean isFinished();

     /**
      * 获取下一次查询偏移量
       * @return 获取下一次查询偏移量
       */
    long getOffset();
}
