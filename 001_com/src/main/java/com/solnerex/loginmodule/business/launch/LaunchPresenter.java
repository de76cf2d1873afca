/*
 * Presenter contract for the launch page: starts init after a delay in milliseconds.
 */
package com.solnerex.loginmodule.business.launch;

import com.basebizguotang.base.mvp.BasePresenter;

public interface LaunchPresenter extends BasePresenter {
    /**
     * 开始初始化流程
     */
    public void startInit(long duration);
}
