/*
 * Loads task info and claims rewards through TaskApi, passing 1 as the first argument in both
 * calls. Each request is composed with RxSchedulers and subscribed with a BaseObserver built from
 * the view and mCompositeDisposable. The first load uses the full-page init loading view and, on
 * failure, shows the error view with its message. A claim uses the base loading view and, on
 * success, redraws both lists from the response. A failed claim only hides the loading indicator;
 * nothing is shown to the user from this class.
 */
package com.brasatro.pay.welfare.task;

import android.annotation.SuppressLint;
import android.content.Context;

import com.basebizguotang.base.mvp.BasePresenterImpl;
import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.brasatro.pay.api.TaskApi;
import com.brasatro.pay.bean.TaskInfoResp;

public class TaskInfoPresenter extends BasePresenterImpl<TaskInfoView> implements TaskInfoContract {

    public TaskInfoPresenter(Context context, TaskInfoView view) {
        super(context, view);
    }

    @SuppressLint("CheckResult")
    public void loadTaskInfo() {
        mView.showInitLoadingView();
        TaskApi.getTaskInfo(1)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseObserver<TaskInfoResp>(mView,
                        mCompositeDisposable) {
                    @Override
                    public void handleResult(TaskInfoResp taskInfoResp) {
                        // The loading view is hidden before the data is shown, so the lists are
                        // revealed as soon as they are filled.
                        mView.hideInitLoadingView();
                        mView.showTaskInfo(taskInfoResp);
                    }

                    public void handleException(Throwable throwable, String errorCode, String errorMsg) {
                        mView.hideInitLoadingView();
                        // errorMsg is passed straight through to the error view's text.
                        mView.showInitFailedView(errorMsg);
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void receiveTask(int taskId) {
        mView.showLoadingView();
        // The claim returns a full TaskInfoResp, so the updated statuses come from this response
        // and no separate reload is needed.
        TaskApi.claimTaskReward(1, taskId)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseObserver<TaskInfoResp>(mView,
                        mCompositeDisposable) {
                    @Override
                    public void handleResult(TaskInfoResp taskInfoResp) {
                        mView.showTaskInfo(taskInfoResp);
                        mView.hideLoadingView();
                    }

                    public void handleException(Throwable throwable, String errorCode, String errorMsg) {
                        mView.hideLoadingView();
                    }
                });
    }
}
