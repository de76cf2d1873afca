package com.solnerex.loginmodule.api;

import com.solnerex.loginmodule.bean.LoginAccountListRespBean;
import com.solnerex.loginmodule.bean.LoginSuccessInfoRespBean;
import com.solnerex.loginmodule.bean.LoginTokenRespBean;
import com.solnerex.loginmodule.bean.SelectLoginGenderRespBean;
import com.networkguotang.network.ApiClient;
import com.albenix.usermanager.model.AppImageInfoBean;
import com.albenix.usermanager.model.BaseNewRespBean;
import com.albenix.usermanager.model.BaseRespBean;

import gngounut.gagtgtgggauta;

import gonaougata.ggnggaagonun.gaogogau.uaugouan.ggnggaagonun_2;
import gonaougata.ggnggaagonun.gngounut_2;
import gonaougata.ggnggaagonun.uogutagto;
import gonaougata.ggnggaagonun.uonugaguno.uaugouan_2;

import java.util.Map;

/**
 * Static entry points for the login requests. Each builds the service through service(), then
 * applies uaugouan(uaugouan_2.uaugouan()) and ggnggaagonun(ggnggaagonun_2.ggnggaagonun()) in that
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

    public static gngounut_2<BaseNewRespBean<LoginAccountListRespBean>> getMobileList(String serverToken, String mobile, String code, String token, String accessToken, String mode) {
        // All six arguments are Strings and go to the fields server_token, mobile, code, token,
        // access_token and mode in this order, so swapping two of them still compiles but sends
        // wrong values.
        return service().getMobileList(serverToken, mobile, code, token, accessToken, mode).uaugouan(uaugouan_2.uaugouan()).ggnggaagonun(ggnggaagonun_2.ggnggaagonun());
    }

    /**
     * 获取切换账号列表
     *
     * @param loginType
     * @return
     */

    public static gngounut_2<BaseNewRespBean<LoginAccountListRespBean>> getChangeList(int loginType) {
        // loginType is sent as the login_type form field.
        return service().getChangeList(loginType).uaugouan(uaugouan_2.uaugouan()).ggnggaagonun(ggnggaagonun_2.ggnggaagonun());
    }

    /**
     * 获取设备列表
     *
     * @param serverToken
     * @return
     */

    public static gngounut_2<BaseNewRespBean<LoginAccountListRespBean>> getDeviceList(String serverToken) {
        return service().getDeviceList(serverToken).uaugouan(uaugouan_2.uaugouan()).ggnggaagonun(ggnggaagonun_2.ggnggaagonun());
    }

    /**
     * 手机号登录
     *
     * @param mobile
     * @param code
     * @return
     */

    public static gngounut_2<BaseNewRespBean<LoginSuccessInfoRespBean>> loginMobile(String mobile, String code) {
        return service().loginMobile(mobile, code).uaugouan(uaugouan_2.uaugouan()).ggnggaagonun(ggnggaagonun_2.ggnggaagonun());
    }

    /**
     * 微信登录
     *
     * @param code
     * @return
     */

    public static gngounut_2<BaseNewRespBean<LoginSuccessInfoRespBean>> loginWechat(String code) {
        return service().loginWechat(code).uaugouan(uaugouan_2.uaugouan()).ggnggaagonun(ggnggaagonun_2.ggnggaagonun());
    }

    /**
     * QQ登录
     *
     * @param openId
     * @param accessToken
     * @return
     */

    public static gngounut_2<BaseNewRespBean<LoginSuccessInfoRespBean>> loginQq(String openId, String accessToken) {
        return service().loginQq(openId, accessToken).uaugouan(uaugouan_2.uaugouan()).ggnggaagonun(ggnggaagonun_2.ggnggaagonun());
    }

    /**
     * 使用 token 和 uid 登录
     *
     * @param token
     * @param uid
     * @return
     */

    public static gngounut_2<BaseNewRespBean<LoginSuccessInfoRespBean>> loginIndex(String token, String uid) {
        return service().loginIndex(token, uid).uaugouan(uaugouan_2.uaugouan()).ggnggaagonun(ggnggaagonun_2.ggnggaagonun());
    }

    /**
     * 使用 token 和 accessToken 登录; they are sent as the fields token and access_token.
     */
    public static gngounut_2<BaseNewRespBean<LoginSuccessInfoRespBean>> loginToOne(String token, String accessToken) {
        return service().loginToOne(token, accessToken).uaugouan(uaugouan_2.uaugouan()).ggnggaagonun(ggnggaagonun_2.ggnggaagonun());
    }

    /**
     * 获取token
     *
     */

    public static gngounut_2<BaseNewRespBean<LoginTokenRespBean>> getToken() {
        return service().getToken().uaugouan(uaugouan_2.uaugouan()).ggnggaagonun(ggnggaagonun_2.ggnggaagonun());
    }

    /**
     * 设备登录
     *
     */

    public static gngounut_2<BaseNewRespBean<LoginSuccessInfoRespBean>> loginDevice() {
        return service().loginDevice().uaugouan(uaugouan_2.uaugouan()).ggnggaagonun(ggnggaagonun_2.ggnggaagonun());
    }

    /**
     * 发送验证码
     *
     * @param mobile
     * @param type
     * @return
     */

    public static gngounut_2<BaseRespBean> sendSms(String mobile, String type) {
        return service().sendSms(mobile, type).uaugouan(uaugouan_2.uaugouan()).ggnggaagonun(ggnggaagonun_2.ggnggaagonun());
    }

    /**
     * 上传头像
     *
     * @param parts
     * @return
     */

    public static uogutagto<BaseRespBean> uploadAvatar(gagtgtgggauta.uaugouan parts) {
        // Returns uogutagto rather than gngounut_2, as do perfectInfo and initStart, so callers
        // must handle that type.
        return service().uploadAvatar(parts).uaugouan(uaugouan_2.uaugouan()).ggnggaagonun(ggnggaagonun_2.ggnggaagonun());
    }

    /**
     * 完善信息
     *
     * @param gender
     * @param nickName
     * @return
     */

    public static uogutagto<BaseNewRespBean<SelectLoginGenderRespBean>> perfectInfo(String gender, String nickName) {
        return service().perfectInfo(gender, nickName).uaugouan(uaugouan_2.uaugouan()).ggnggaagonun(ggnggaagonun_2.ggnggaagonun());
    }

    /**
     * 上传请求安装
     *
     * @return
     */

    public static gngounut_2<String> installIndex(Map<String, String> params) {
        // Uses createStringService instead of service(), because the interface declares this
        // response as a plain String rather than a response bean.
        return ApiClient.getInstance().createStringService(LoginService.class).installIndex(params).uaugouan(uaugouan_2.uaugouan()).ggnggaagonun(ggnggaagonun_2.ggnggaagonun());
    }

    /**
     * 获取开机引导页数据
     *
     * @return
     */

    public static uogutagto<BaseNewRespBean<AppImageInfoBean>> initStart() {
        return service().initStart().uaugouan(uaugouan_2.uaugouan()).ggnggaagonun(ggnggaagonun_2.ggnggaagonun());
    }

    /**
     * Asks ApiClient for a new LoginService on every request; nothing is cached in this class.
     */
    private static LoginService service() {
        return ApiClient.getInstance().create(LoginService.class);
    }

}
