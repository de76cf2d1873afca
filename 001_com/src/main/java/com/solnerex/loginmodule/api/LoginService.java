/*
 * Declares the login module's HTTP endpoints for Retrofit, and LoginRequests builds them through
 * ApiClient and adds the io and main-thread schedulers. Most are form-encoded POSTs whose @Field
 * names become the body keys. initStart and installIndex are GETs, uploadAvatar is multipart, and
 * getToken and loginDevice post no fields. perfectInfo, uploadAvatar and initStart return
 * Observable and the rest Flowable. installIndex alone yields a raw String, because LoginRequests
 * creates it with createStringService instead of create.
 */
package com.solnerex.loginmodule.api;

import com.solnerex.loginmodule.bean.LoginAccountListRespBean;
import com.solnerex.loginmodule.bean.LoginSuccessInfoRespBean;
import com.solnerex.loginmodule.bean.LoginTokenRespBean;
import com.solnerex.loginmodule.bean.SelectLoginGenderRespBean;
import com.albenix.usermanager.model.AppImageInfoBean;
import com.albenix.usermanager.model.BaseNewRespBean;
import com.albenix.usermanager.model.BaseRespBean;

import okhttp3.MultipartBody;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.QueryMap;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Field;
import retrofit2.http.Part;
import retrofit2.http.Multipart;

/**
 * 注册，登录网络请求
 */

public interface LoginService {

    @POST("v1/login/token")
    Flowable<BaseNewRespBean<LoginTokenRespBean>> getToken();

    /**
     * The int goes into the form as decimal text, so 2 is sent as login_type=2.
     */
    @POST("v1/login/change-list")
    @FormUrlEncoded
    Flowable<BaseNewRespBean<LoginAccountListRespBean>> getChangeList(@Field("login_type") int extractThreePartyIdBean);

    /**
     * LoginRequests.getMobileList passes serverToken, mobile, code, token, accessToken and mode by
     * position. Swapping two String arguments would still compile but send values under the wrong
     * keys.
     */
    @POST("v1/login/mobile-list")
    @FormUrlEncoded
    Flowable<BaseNewRespBean<LoginAccountListRespBean>> getMobileList(@Field("server_token") String serverToken,
                                                                    @Field("mobile") String mobile, @Field("code") String code,
                                                                    @Field("token") String token, @Field("access_token") String accessToken,
                                                                    @Field("mode") String mode);

    /**
     * With a leading slash, Retrofit resolves the path from the host root and drops any path in
     * the base URL. A slash-less path such as v1/login/token is appended to the base URL instead.
     * The two forms only agree when the base URL has no path.
     */
    @POST("/v1/login/mobile")
    @FormUrlEncoded
    Flowable<BaseNewRespBean<LoginSuccessInfoRespBean>> loginMobile(@Field("mobile") String mobile, @Field("code") String code);

    /**
     * The tokenId argument is sent under server_token, the same key getMobileList uses.
     */
    @POST("v1/login/device-list")
    @FormUrlEncoded
    Flowable<BaseNewRespBean<LoginAccountListRespBean>> getDeviceList(@Field("server_token") String tokenId);


    @POST("/v1/login/perfect-info")
    @FormUrlEncoded
    Observable<BaseNewRespBean<SelectLoginGenderRespBean>> perfectInfo(@Field("gender") String gender, @Field("nickname") String nickName);

    @POST("/v1/login/sms")
    @FormUrlEncoded
    Flowable<BaseRespBean> sendSms(@Field("mobile") String mobile, @Field("type") String type);

    @POST("v1/login/wechat")
    @FormUrlEncoded
    Flowable<BaseNewRespBean<LoginSuccessInfoRespBean>> loginWechat(@Field("code") String code);

    @POST("/v1/login/qq")
    @FormUrlEncoded
    Flowable<BaseNewRespBean<LoginSuccessInfoRespBean>> loginQq(@Field("openid") String openId, @Field("access_token") String accessToken);

    /**
     * 使用 token 和 uid 登录
     *
     * @param token
     * @param uid
     * @return
     */

    @POST("v1/login/index")
    @FormUrlEncoded
    Flowable<BaseNewRespBean<LoginSuccessInfoRespBean>> loginIndex(@Field("token") String token, @Field("uid") String uid);

    @POST("/v1/login/to-one")
    @FormUrlEncoded
    Flowable<BaseNewRespBean<LoginSuccessInfoRespBean>> loginToOne(@Field("token") String token, @Field("access_token") String accessToken);

    /**
     * 设备登录
     *
     */

    @POST("/v1/login/device")
    Flowable<BaseNewRespBean<LoginSuccessInfoRespBean>> loginDevice();

    /**
     * 上传头像
     *
     * @return
     */

    @POST("/v1/upload/avatar")
    @Multipart
    Observable<BaseRespBean> uploadAvatar(@Part MultipartBody.Part body);

    /**
     * 获取开机引导页数据
     *
     * @return
     */

    @GET("/v1/init/start")
    Observable<BaseNewRespBean<AppImageInfoBean>> initStart();

    /**
     * 上传请求安装
     *
     * @return
     */

    @GET("/vlog/install/index")
    Flowable<String> installIndex(@QueryMap Map<String, String> params);
}
