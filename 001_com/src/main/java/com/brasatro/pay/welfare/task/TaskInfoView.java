/*
 * Callbacks the presenter drives: init loading on and off, failure with a message, and rendering
 * of the loaded task lists.
 */
package com.brasatro.pay.welfare.task;

import com.basebizguotang.base.mvp.BaseView;
import com.brasatro.pay.bean.TaskInfoResp;

public interface TaskInfoView extends BaseView {

    void showInitLoadingView();

    void hideInitLoadingView();

    void showInitFailedView(String errorMsg);

    void showTaskInfo(TaskInfoResp taskInfoResp);
}
