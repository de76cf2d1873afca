/*
 * Wraps each pay-related request of PayApiService in a static method that returns an RxJava
 * Observable set to subscribe on the io scheduler and deliver results on the Android main thread.
 * Each method gets a fresh service from ApiClient and fills in any fixed arguments the endpoint
 * needs. The Observable then goes to the caller, who must subscribe to it to get the response. No
 * state is kept between calls.
 */
package com.brasatro.pay.api;

import com.networkguotang.network.ApiClient;
import com.brasatro.pay.bean.ErCodeInfo;
import com.brasatro.pay.bean.GetFirstChargeListRespBean;
import com.brasatro.pay.bean.GetRechargeInfoRespBean;
import com.brasatro.pay.bean.GetVipDataRespBean;
import com.brasatro.pay.bean.PayInfoResp;
import com.brasatro.pay.bean.RiceInfoBean;
import com.brasatro.pay.bean.SignInfoBean;
import com.brasatro.pay.bean.SignRespBean;
import com.albenix.usermanager.model.BaseNewRespBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PayApi {


    //获取二维码
    public static Observable<BaseNewRespBean<ErCodeInfo>> getErCode() {
        return service().getOfficialAccount().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<BaseNewRespBean<GetFirstChargeListRespBean>> getFirstChargeList(int functionId) {
        return service().getRechargePackage(functionId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    public static Observable<BaseNewRespBean<SignRespBean>> signIn(int functionId, int odds) {
        // signIn and signReward use the same sign endpoint; the leading 1 here, against 2 in
        // signReward, is the only thing that tells the two calls apart.
        return service().sign(1, functionId, odds).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Behaves like the eight-argument overload with the function id fixed to "0"; both overloads
     * also insert the literal "android" between deviceMark and version.
     */
    public static Observable<BaseNewRespBean<PayInfoResp>> pay(String goodsId, int payModeID, String payChannelID,
                                                              String key, String deviceMark, String version, String userId) {
        return service().payInfo(goodsId, payModeID, payChannelID, key, deviceMark, "android", version, userId, "0").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<BaseNewRespBean<PayInfoResp>> pay(String goodsId, int payModeID, String payChannelID,
                                                              String key, String deviceMark, String version, String userId, String functionId) {
        return service().payInfo(goodsId, payModeID, payChannelID, key, deviceMark, "android", version, userId, functionId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<BaseNewRespBean<SignInfoBean>> getSignInfo() {
        return service().getSignInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<BaseNewRespBean<RiceInfoBean>> getRiceInfo() {
        // The argument 3 is fixed, so callers cannot request any other value through this method.
        return service().getRiceInfo(3).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Asks ApiClient for a PayApiService on every call; this class keeps no instance.
     */
    private static PayApiService service() {
        return ApiClient.getInstance().create(PayApiService.class);
    }

    public static Observable<BaseNewRespBean<GetRechargeInfoRespBean>> getRechargeInfo() {
        // Sends the fixed argument 1; TaskApi.getRechargeInfo is a different request made through
        // TaskService.
        return service().getRechargeInfo(1).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    public static Observable<BaseNewRespBean<GetFirstChargeListRespBean>> getFirstChargeListAll() {
        // Unlike getFirstChargeList, which forwards the caller's function id to
        // getRechargePackage, this calls the service's getFirstChargeList with the fixed value 4,
        // though both return the same response type.
        return service().getFirstChargeList(4).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<BaseNewRespBean<SignRespBean>> signReward(int functionId, int odds) {
        return service().sign(2, functionId, odds).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<BaseNewRespBean<GetVipDataRespBean>> getVipData() {
        return service().getVipData(2).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

}
