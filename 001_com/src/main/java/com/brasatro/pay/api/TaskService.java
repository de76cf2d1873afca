package com.brasatro.pay.api;

import com.brasatro.pay.bean.GetUserLevelInfoRespBean;
import com.brasatro.pay.bean.LevelCardBean;
import com.brasatro.pay.bean.RechargeInfoRespBean;
import com.brasatro.pay.bean.TaskInfoResp;
import com.albenix.usermanager.model.BaseNewRespBean;

import gonaougata.ggnggaagonun.uogutagto;

import java.util.List;

import ugtagno.uunotgo.gngounut_2;
import ugtagno.uunotgo.gnnoogooota;
import ugtagno.uunotgo.gognutggatttg;
import ugtagno.uunotgo.gonaougata_2;

/**
 * Request declarations for the task, user-level and recharge-reward endpoints.
 */
public interface TaskService {

    @gngounut_2("/v1/user-level/info")
    uogutagto<BaseNewRespBean<GetUserLevelInfoRespBean>> getUserLevelInfo();

    /**
     * The "scene" field carries the caller's type, which is named functionID here.
     */
    @gnnoogooota("/v1/task/info")
    @gognutggatttg
    uogutagto<BaseNewRespBean<TaskInfoResp>> getTaskInfo(@gonaougata_2("scene") int functionID);

    @gnnoogooota("/v1/task/reward")
    @gognutggatttg
    uogutagto<BaseNewRespBean<TaskInfoResp>> claimTaskReward(@gonaougata_2("scene") int functionID, @gonaougata_2("task_id") int taskID);

    @gngounut_2("/v1/task/recharge-info")
    uogutagto<BaseNewRespBean<RechargeInfoRespBean>> getRechargeInfo();

    /**
     * Both string-id reward claims send the id as "a_id". Only claimTaskReward uses "task_id", and
     * that one takes an int.
     */
    @gnnoogooota("/v1/task/recharge-reward")
    @gognutggatttg
    uogutagto<BaseNewRespBean<RechargeInfoRespBean>> claimRechargeReward(@gonaougata_2("a_id") String taskID);

    @gnnoogooota("/v1/user-level/reward")
    @gognutggatttg
    uogutagto<BaseNewRespBean<List<LevelCardBean>>> claimLevelReward(@gonaougata_2("a_id") String taskID);
}
