package com.solnerex.loginmodule.api;

import com.solnerex.loginmodule.bean.LoginAccountListRespBean;
import com.solnerex.loginmodule.bean.LoginSuccessInfoRespBean;
import com.solnerex.loginmodule.bean.LoginTokenRespBean;
import com.solnerex.loginmodule.bean.SelectLoginGenderRespBean;
import com.albenix.usermanager.model.AppImageInfoBean;
import com.albenix.usermanager.model.BaseNewRespBean;
import com.albenix.usermanager.model.BaseRespBean;

import gngounut.gagtgtgggauta;

import gonaougata.ggnggaagonun.gngounut_2;
import gonaougata.ggnggaagonun.uogutagto;

import java.util.Map;

import ugtagno.uunotgo.gaogogau;
import ugtagno.uunotgo.gnnoogooota;
import ugtagno.uunotgo.gognutggatttg;
import ugtagno.uunotgo.gonaougata_2;
import ugtagno.uunotgo.ugaunnouog;
import ugtagno.uunotgo.uutgtgogtuo;

/**
 * 注册，登录网络请求
 */

public interface LoginService {

    /**
     * Paths here mix a leading slash and none. Under URL resolution the two forms resolve
     * differently against a base URL that has its own path, so keep each form as it is.
     */
    @gnnoogooota("v1/login/token")
    gngounut_2<BaseNewRespBean<LoginTokenRespBean>> getToken();

    /**
     * The name sent is the string in the field annotation, login_type, not the Java parameter
     * name.
     */
    @gnnoogooota("v1/login/change-list")
    @gognutggatttg
    gngounut_2<BaseNewRespBean<LoginAccountListRespBean>> getChangeList(@gonaougata_2("login_type") int extractThreePartyIdBean);

    /**
     * Field names and argument order must match LoginRequests.getMobileList, which passes six
     * Strings positionally.
     */
    @gnnoogooota("v1/login/mobile-list")
    @gognutggatttg
    gngounut_2<BaseNewRespBean<LoginAccountListRespBean>> getMobileList(@gonaougata_2("server_token") String serverToken,
                                                                    @gonaougata_2("mobile") String mobile, @gonaougata_2("code") String code,
                                                                    @gonaougata_2("token") String token, @gonaougata_2("access_token") String accessToken,
                                                                    @gonaougata_2("mode") String mode);

    /**
     * Sends mobile and code as form fields.
     */
    @gnnoogooota("/v1/login/mobile")
    @gognutggatttg
    gngounut_2<BaseNewRespBean<LoginSuccessInfoRespBean>> loginMobile(@gonaougata_2("mobile") String mobile, @gonaougata_2("code") String code);

    /**
     * tokenId is sent under the field name server_token.
     */
    @gnnoogooota("v1/login/device-list")
    @gognutggatttg
    gngounut_2<BaseNewRespBean<LoginAccountListRespBean>> getDeviceList(@gonaougata_2("server_token") String tokenId);


    /**
     * The Java name nickName goes out as the lowercase field nickname.
     */
    @gnnoogooota("/v1/login/perfect-info")
    @gognutggatttg
    uogutagto<BaseNewRespBean<SelectLoginGenderRespBean>> perfectInfo(@gonaougata_2("gender") String gender, @gonaougata_2("nickname") String nickName);

    /**
     * Sends mobile and type as form fields.
     */
    @gnnoogooota("/v1/login/sms")
    @gognutggatttg
    gngounut_2<BaseRespBean> sendSms(@gonaougata_2("mobile") String mobile, @gonaougata_2("type") String type);

    /**
     * Sends the code as a single form field.
     */
    @gnnoogooota("v1/login/wechat")
    @gognutggatttg
    gngounut_2<BaseNewRespBean<LoginSuccessInfoRespBean>> loginWechat(@gonaougata_2("code") String code);

    /**
     * openId goes out as the lowercase field openid.
     */
    @gnnoogooota("/v1/login/qq")
    @gognutggatttg
    gngounut_2<BaseNewRespBean<LoginSuccessInfoRespBean>> loginQq(@gonaougata_2("openid") String openId, @gonaougata_2("access_token") String accessToken);

    /**
     * 使用 token 和 uid 登录
     *
     * @param token
     * @param uid
     * @return
     */

    @gnnoogooota("v1/login/index")
    @gognutggatttg
    gngounut_2<BaseNewRespBean<LoginSuccessInfoRespBean>> loginIndex(@gonaougata_2("token") String token, @gonaougata_2("uid") String uid);

    /**
     * Sends token and access_token as form fields.
     */
    @gnnoogooota("/v1/login/to-one")
    @gognutggatttg
    gngounut_2<BaseNewRespBean<LoginSuccessInfoRespBean>> loginToOne(@gonaougata_2("token") String token, @gonaougata_2("access_token") String accessToken);

    /**
     * 设备登录
     *
     */

    @gnnoogooota("/v1/login/device")
    gngounut_2<BaseNewRespBean<LoginSuccessInfoRespBean>> loginDevice();

    /**
     * 上传头像
     *
     * @return
     */

    @gnnoogooota("/v1/upload/avatar")
    @uutgtgogtuo
    uogutagto<BaseRespBean> uploadAvatar(@ugaunnouog gagtgtgggauta.uaugouan body);

    /**
     * 获取开机引导页数据
     *
     * @return
     */

    @ugtagno.uunotgo.gngounut_2("/v1/init/start")
    uogutagto<BaseNewRespBean<AppImageInfoBean>> initStart();

    /**
     * 上传请求安装
     *
     * @return
     */

    @ugtagno.uunotgo.gngounut_2("/vlog/install/index")
    gngounut_2<String> installIndex(@gaogogau Map<String, String> params);
}
