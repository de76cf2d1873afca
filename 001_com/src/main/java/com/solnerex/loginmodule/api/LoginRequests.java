package com.solnerex.loginmodule.api;

import com.solnerex.loginmodule.bean.LoginAccountListRespBean;
import com.solnerex.loginmodule.bean.LoginSuccessInfoRespBean;
import com.solnerex.loginmodule.bean.LoginTokenRespBean;
import com.solnerex.loginmodule.bean.SelectLoginGenderRespBean;
import com.networkguotang.network.ApiClient;
import com.albenix.usermanager.model.AppImageInfoBean;
import com.albenix.usermanager.model.BaseNewRespBean;
import com.albenix.usermanager.model.BaseRespBean;

import okhttp3.MultipartBody;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

/**
 * Static entry points for the login requests. Each builds the service through service(), then
 * applies subscribeOn(Schedulers.io()) and observeOn(AndroidSchedulers.mainThread()) in that
 * order before returning, so callers receive the stream with both already applied.
 */
public class LoginRequests {

    /**
     * 手机号获取账号列表
     *
     * @param serverToken
     * @param mobile
     * @param code
     * @param token
     * @param accessToken
     * @param mode
     * @return
     */

    public static Flowable<BaseNewRespBean<LoginAccountListRespBean>> getMobileList(String serverToken, String mobile, String code, String token, String accessToken, String mode) {
        // All six arguments are Strings and go to the fields server_token, mobile, code, token,
        // access_token and mode in this order, so swapping two of them still compiles but sends
        // wrong values.
        return service().getMobileList(serverToken, mobile, code, token, accessToken, mode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取切换账号列表
     *
     * @param loginType
     * @return
     */

    public static Flowable<BaseNewRespBean<LoginAccountListRespBean>> getChangeList(int loginType) {
        // loginType is sent as the login_type form field.
        return service().getChangeList(loginType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取设备列表
     *
     * @param serverToken
     * @return
     */

    public static Flowable<BaseNewRespBean<LoginAccountListRespBean>> getDeviceList(String serverToken) {
        return service().getDeviceList(serverToken).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 手机号登录
     *
     * @param mobile
     * @param code
     * @return
     */

    public static Flowable<BaseNewRespBean<LoginSuccessInfoRespBean>> loginMobile(String mobile, String code) {
        return service().loginMobile(mobile, code).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 微信登录
     *
     * @param code
     * @return
     */

    public static Flowable<BaseNewRespBean<LoginSuccessInfoRespBean>> loginWechat(String code) {
        return service().loginWechat(code).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * QQ登录
     *
     * @param openId
     * @param accessToken
     * @return
     */

    public static Flowable<BaseNewRespBean<LoginSuccessInfoRespBean>> loginQq(String openId, String accessToken) {
        return service().loginQq(openId, accessToken).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 使用 token 和 uid 登录
     *
     * @param token
     * @param uid
     * @return
     */

    public static Flowable<BaseNewRespBean<LoginSuccessInfoRespBean>> loginIndex(String token, String uid) {
        return service().loginIndex(token, uid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 使用 token 和 accessToken 登录; they are sent as the fields token and access_token.
     */
    public static Flowable<BaseNewRespBean<LoginSuccessInfoRespBean>> loginToOne(String token, String accessToken) {
        return service().loginToOne(token, accessToken).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取token
     *
     */

    public static Flowable<BaseNewRespBean<LoginTokenRespBean>> getToken() {
        return service().getToken().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 设备登录
     *
     */

    public static Flowable<BaseNewRespBean<LoginSuccessInfoRespBean>> loginDevice() {
        return service().loginDevice().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 发送验证码
     *
     * @param mobile
     * @param type
     * @return
     */

    public static Flowable<BaseRespBean> sendSms(String mobile, String type) {
        return service().sendSms(mobile, type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 上传头像
     *
     * @param parts
     * @return
     */

    public static Observable<BaseRespBean> uploadAvatar(MultipartBody.Part parts) {
        // Returns Observable rather than Flowable, as do perfectInfo and initStart, so callers
        // must handle that type.
        return service().uploadAvatar(parts).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 完善信息
     *
     * @param gender
     * @param nickName
     * @return
     */

    public static Observable<BaseNewRespBean<SelectLoginGenderRespBean>> perfectInfo(String gender, String nickName) {
        return service().perfectInfo(gender, nickName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 上传请求安装
     *
     * @return
     */

    public static Flowable<String> installIndex(Map<String, String> params) {
        // Uses createStringService instead of service(), because the interface declares this
        // response as a plain String rather than a response bean.
        return ApiClient.getInstance().createStringService(LoginService.class).installIndex(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取开机引导页数据
     *
     * @return
     */

    public static Observable<BaseNewRespBean<AppImageInfoBean>> initStart() {
        return service().initStart().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Asks ApiClient for a new LoginService on every request; nothing is cached in this class.
     */
    private static LoginService service() {
        return ApiClient.getInstance().create(LoginService.class);
    }

}
