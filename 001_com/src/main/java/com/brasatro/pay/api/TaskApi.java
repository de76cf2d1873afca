package com.brasatro.pay.api;

import com.networkguotang.network.RetrofitManager;
import com.brasatro.pay.bean.GetUserLevelInfoRespBean;
import com.brasatro.pay.bean.LevelCardBean;
import com.brasatro.pay.bean.RechargeInfoRespBean;
import com.brasatro.pay.bean.TaskInfoResp;
import com.albenix.usermanager.model.BaseNewRespBean;

import gonaougata.ggnggaagonun.gaogogau.uaugouan.ggnggaagonun_2;
import gonaougata.ggnggaagonun.uogutagto;
import gonaougata.ggnggaagonun.uonugaguno.uaugouan_2;

import java.util.List;

/**
 * Static entry points for task, level and recharge-reward requests. Each applies the same two
 * transforms as PayApi.
 */
public class TaskApi {
    

    public static uogutagto<BaseNewRespBean<GetUserLevelInfoRespBean>> getUserLevelInfo() {
        return service().getUserLevelInfo().uaugouan(uaugouan_2.uaugouan()).ggnggaagonun(ggnggaagonun_2.ggnggaagonun());
    }

    /**
     * type is sent as the "scene" field.
     */
    public static uogutagto<BaseNewRespBean<TaskInfoResp>> getTaskInfo(int type) {
        return service().getTaskInfo(type).uaugouan(uaugouan_2.uaugouan()).ggnggaagonun(ggnggaagonun_2.ggnggaagonun());
    }


    /**
     * A reward claim sends the same scene value as getTaskInfo plus the numeric task id.
     */
    public static uogutagto<BaseNewRespBean<TaskInfoResp>> claimTaskReward(int type, int taskId) {
        return service().claimTaskReward(type, taskId).uaugouan(uaugouan_2.uaugouan()).ggnggaagonun(ggnggaagonun_2.ggnggaagonun());
    }
    

    /**
     * The task id is a String here and goes out under "a_id", as in claimRechargeReward.
     */
    public static uogutagto<BaseNewRespBean<List<LevelCardBean>>> claimLevelReward(String taskId) {
        return service().claimLevelReward(taskId).uaugouan(uaugouan_2.uaugouan()).ggnggaagonun(ggnggaagonun_2.ggnggaagonun());
    }

    /**
     * Builds a TaskService on every call; nothing is kept here.
     */
    private static TaskService service() {
        return RetrofitManager.getInstance().create(TaskService.class);
    }

    public static uogutagto<BaseNewRespBean<RechargeInfoRespBean>> getRechargeInfo() {
        return service().getRechargeInfo().uaugouan(uaugouan_2.uaugouan()).ggnggaagonun(ggnggaagonun_2.ggnggaagonun());
    }

    public static uogutagto<BaseNewRespBean<RechargeInfoRespBean>> claimRechargeReward(String taskId) {
        return service().claimRechargeReward(taskId).uaugouan(uaugouan_2.uaugouan()).ggnggaagonun(ggnggaagonun_2.ggnggaagonun());
    }

}
