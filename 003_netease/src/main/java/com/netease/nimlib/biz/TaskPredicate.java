package com.netease.nimlib.biz;

import com.netease.nimlib.biz.task.RequestTask;

/**
 * 谓词接口
 */
public interface TaskPredicate {

    /**
     * 判断给定对象是否满足条件。
     *
     * @param response 待判断的对象
     * @return 满足时返回 true
     */
    boolean test(RequestTask response);
}
