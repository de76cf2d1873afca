/*
 * Exposes the task and user-level reward requests of TaskService as static methods. Each one
 * creates the service through ApiClient and returns an Observable that subscribes on the io
 * scheduler and delivers on the Android main thread. No state is kept between calls.
 */
package com.brasatro.pay.api;

import com.networkguotang.network.ApiClient;
import com.brasatro.pay.bean.GetUserLevelInfoRespBean;
import com.brasatro.pay.bean.LevelCardBean;
import com.brasatro.pay.bean.RechargeInfoRespBean;
import com.brasatro.pay.bean.TaskInfoResp;
import com.albenix.usermanager.model.BaseNewRespBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class TaskApi {
    

    public static Observable<BaseNewRespBean<GetUserLevelInfoRespBean>> getUserLevelInfo() {
        return service().getUserLevelInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * type is sent as the form field "scene", the same field that claimTaskReward sends next to
     * task_id.
     */
    public static Observable<BaseNewRespBean<TaskInfoResp>> getTaskInfo(int type) {
        return service().getTaskInfo(type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    public static Observable<BaseNewRespBean<TaskInfoResp>> claimTaskReward(int type, int taskId) {
        return service().claimTaskReward(type, taskId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
    

    /**
     * Unlike the other calls, the reward payload here is a list of level cards; taskId is sent as
     * the "a_id" form field.
     */
    public static Observable<BaseNewRespBean<List<LevelCardBean>>> claimLevelReward(String taskId) {
        return service().claimLevelReward(taskId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static TaskService service() {
        return ApiClient.getInstance().create(TaskService.class);
    }

    public static Observable<BaseNewRespBean<RechargeInfoRespBean>> getRechargeInfo() {
        return service().getRechargeInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the same RechargeInfoRespBean type as getRechargeInfo; taskId is sent as "a_id".
     */
    public static Observable<BaseNewRespBean<RechargeInfoRespBean>> claimRechargeReward(String taskId) {
        return service().claimRechargeReward(taskId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

}
