package com.brasatro.pay.api;

import com.networkguotang.network.RetrofitManager;
import com.brasatro.pay.bean.ErCodeInfo;
import com.brasatro.pay.bean.GetFirstChargeListRespBean;
import com.brasatro.pay.bean.GetRechargeInfoRespBean;
import com.brasatro.pay.bean.GetVipDataRespBean;
import com.brasatro.pay.bean.PayInfoResp;
import com.brasatro.pay.bean.RiceInfoBean;
import com.brasatro.pay.bean.SignInfoBean;
import com.brasatro.pay.bean.SignRespBean;
import com.albenix.usermanager.model.BaseNewRespBean;

import gonaougata.ggnggaagonun.gaogogau.uaugouan.ggnggaagonun_2;
import gonaougata.ggnggaagonun.uogutagto;
import gonaougata.ggnggaagonun.uonugaguno.uaugouan_2;

/**
 * Static entry points for pay requests. Each one builds the service call and applies the same two
 * transforms in the same order.
 */
public class PayApi {


    //获取二维码
    public static uogutagto<BaseNewRespBean<ErCodeInfo>> getErCode() {
        return service().getErCode().uaugouan(uaugouan_2.uaugouan()).ggnggaagonun(ggnggaagonun_2.ggnggaagonun());
    }

    public static uogutagto<BaseNewRespBean<GetFirstChargeListRespBean>> getFirstChargeList(int functionId) {
        return service().getFirstChargeList(functionId).uaugouan(uaugouan_2.uaugouan()).ggnggaagonun(ggnggaagonun_2.ggnggaagonun());
    }


    /**
     * signIn and signReward make the same sign call and differ only in the first argument: 1 here,
     * 2 in signReward.
     */
    public static uogutagto<BaseNewRespBean<SignRespBean>> signIn(int functionId, int odds) {
        return service().sign(1, functionId, odds).uaugouan(uaugouan_2.uaugouan()).ggnggaagonun(ggnggaagonun_2.ggnggaagonun());
    }


    /**
     * Sends the fixed string "android" and "0" in the last slot. Use the overload below to pass a
     * caller-chosen value there.
     */
    public static uogutagto<BaseNewRespBean<PayInfoResp>> pay(String goodsId, int payModeID, String payChannelID,
                                                              String key, String deviceMark, String version, String userId) {
        return service().pay(goodsId, payModeID, payChannelID, key, deviceMark, "android", version, userId, "0").uaugouan(uaugouan_2.uaugouan()).ggnggaagonun(ggnggaagonun_2.ggnggaagonun());
    }

    /**
     * Same request as above, but with the caller's functionId in the last slot.
     */
    public static uogutagto<BaseNewRespBean<PayInfoResp>> pay(String goodsId, int payModeID, String payChannelID,
                                                              String key, String deviceMark, String version, String userId, String functionId) {
        return service().pay(goodsId, payModeID, payChannelID, key, deviceMark, "android", version, userId, functionId).uaugouan(uaugouan_2.uaugouan()).ggnggaagonun(ggnggaagonun_2.ggnggaagonun());
    }

    public static uogutagto<BaseNewRespBean<SignInfoBean>> getSignInfo() {
        return service().getSignInfo().uaugouan(uaugouan_2.uaugouan()).ggnggaagonun(ggnggaagonun_2.ggnggaagonun());
    }

    /**
     * The constant arguments in getRiceInfo, getRechargeInfo, getFirstChargeListAll and getVipData
     * are fixed per method and cannot be changed by callers.
     */
    public static uogutagto<BaseNewRespBean<RiceInfoBean>> getRiceInfo() {
        return service().getRiceInfo(3).uaugouan(uaugouan_2.uaugouan()).ggnggaagonun(ggnggaagonun_2.ggnggaagonun());
    }

    /**
     * Asks RetrofitManager for a PayService on every call; this class keeps no instance.
     */
    private static PayService service() {
        return RetrofitManager.getInstance().create(PayService.class);
    }

    public static uogutagto<BaseNewRespBean<GetRechargeInfoRespBean>> getRechargeInfo() {
        return service().getRechargeInfo(1).uaugouan(uaugouan_2.uaugouan()).ggnggaagonun(ggnggaagonun_2.ggnggaagonun());
    }


    public static uogutagto<BaseNewRespBean<GetFirstChargeListRespBean>> getFirstChargeListAll() {
        return service().getFirstChargeListByType(4).uaugouan(uaugouan_2.uaugouan()).ggnggaagonun(ggnggaagonun_2.ggnggaagonun());
    }

    public static uogutagto<BaseNewRespBean<SignRespBean>> signReward(int functionId, int odds) {
        return service().sign(2, functionId, odds).uaugouan(uaugouan_2.uaugouan()).ggnggaagonun(ggnggaagonun_2.ggnggaagonun());
    }

    public static uogutagto<BaseNewRespBean<GetVipDataRespBean>> getVipData() {
        return service().getVipData(2).uaugouan(uaugouan_2.uaugouan()).ggnggaagonun(ggnggaagonun_2.ggnggaagonun());
    }

}
