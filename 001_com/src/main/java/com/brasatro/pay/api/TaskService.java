/*
 * Declares the Retrofit endpoints behind TaskApi. The two parameterless info reads are GETs, and
 * every other call is a form-encoded POST whose parameters become the named form fields. Each path
 * starts with a slash, so Retrofit resolves it from the root of the base URL's host rather than
 * appending it to the base path.
 */
package com.brasatro.pay.api;

import com.brasatro.pay.bean.GetUserLevelInfoRespBean;
import com.brasatro.pay.bean.LevelCardBean;
import com.brasatro.pay.bean.RechargeInfoRespBean;
import com.brasatro.pay.bean.TaskInfoResp;
import com.albenix.usermanager.model.BaseNewRespBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface TaskService {

    @GET("/v1/user-level/info")
    Observable<BaseNewRespBean<GetUserLevelInfoRespBean>> getUserLevelInfo();

    /**
     * functionID is posted under the wire name "scene", not under its Java name.
     */
    @POST("/v1/task/info")
    @FormUrlEncoded
    Observable<BaseNewRespBean<TaskInfoResp>> getTaskInfo(@Field("scene") int functionID);

    @POST("/v1/task/reward")
    @FormUrlEncoded
    Observable<BaseNewRespBean<TaskInfoResp>> claimTaskReward(@Field("scene") int functionID, @Field("task_id") int taskID);

    @GET("/v1/task/recharge-info")
    Observable<BaseNewRespBean<RechargeInfoRespBean>> getRechargeInfo();

    @POST("/v1/task/recharge-reward")
    @FormUrlEncoded
    Observable<BaseNewRespBean<RechargeInfoRespBean>> claimRechargeReward(@Field("a_id") String taskID);

    @POST("/v1/user-level/reward")
    @FormUrlEncoded
    Observable<BaseNewRespBean<List<LevelCardBean>>> claimLevelReward(@Field("a_id") String taskID);
}
