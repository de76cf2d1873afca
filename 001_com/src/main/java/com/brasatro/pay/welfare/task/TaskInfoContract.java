/*
 * Empty presenter contract that only inherits BasePresenter's members.
 */
package com.brasatro.pay.welfare.task;

import com.basebizguotang.base.mvp.BasePresenter;

public interface TaskInfoContract extends BasePresenter {
}
