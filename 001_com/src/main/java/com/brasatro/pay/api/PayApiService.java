/*
 * Declares the Retrofit endpoints for daily sign-in, recharge packages, pay index data, payment
 * creation and the official account info. Each call returns an RxJava Observable of a
 * BaseNewRespBean that wraps the response bean. Four methods send the same GET /v1/pay/index
 * request with a scene query and differ only in the bean that the response is parsed into, so the
 * caller picks the data type by picking the method and the content by the scene value. payInfo
 * takes its whole endpoint from the caller through @Url and sends every field form-encoded.
 */
package com.brasatro.pay.api;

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

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface PayApiService {

    /**
     * Unlike the other paths this one has no leading slash, so Retrofit resolves it against the
     * base URL's path rather than the host root.
     */
    @POST("v1/task/sign")
    @FormUrlEncoded
    Observable<BaseNewRespBean<SignRespBean>> sign(@Field("type") int type, @Field("scene") int scene, @Field("sign_id") int sign_id);


    @GET("/v1/task/sign-info")
    Observable<BaseNewRespBean<SignInfoBean>> getSignInfo();


    /**
     * The int argument is sent under the query key pack, not under its Java parameter name.
     */
    @GET("/v1/pay/recharge-package")
    Observable<BaseNewRespBean<GetFirstChargeListRespBean>> getRechargePackage(@Query("pack") int origin_type);

    /**
     * 获取支付信息
     */
    @GET("/v1/pay/index")
    Observable<BaseNewRespBean<RiceInfoBean>> getRiceInfo(@Query("scene") int scene);

    /**
     * 获取支付信息
     */
    @GET("/v1/pay/index")
    Observable<BaseNewRespBean<GetFirstChargeListRespBean>> getFirstChargeList(@Query("scene") int scene);

    /**
     * 获取会员信息
     */
    @GET("/v1/pay/index")
    Observable<BaseNewRespBean<GetVipDataRespBean>> getVipData(@Query("scene") int scene);

    /**
     * 获取充值信息
     */
    @GET("/v1/pay/index")
    Observable<BaseNewRespBean<GetRechargeInfoRespBean>> getRechargeInfo(@Query("scene") int scene);

    /**
     * 生成支付信息
     */
    @POST
    @FormUrlEncoded
    Observable<BaseNewRespBean<PayInfoResp>> payInfo(@Url String url, @Field("scene") int scene, @Field("origin") String origin,
                                       @Field("origin_id") String origin_id,
                                       @Field("product_id") String product_id,
                                       @Field("os") String os,
                                       @Field("uid") String uid,
                                       @Field("payment_type") String payment_type,
                                       @Field("anchor_id") String anchor_id);

    /**
     * 获取公众号信息
     */
    @GET("/v1/pay/official-account")
    Observable<BaseNewRespBean<ErCodeInfo>> getOfficialAccount();
}
