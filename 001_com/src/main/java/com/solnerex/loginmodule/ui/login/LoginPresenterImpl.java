/*
 * Runs the login screen's sign-in paths: account and password, device or token one-click login, a
 * guest-account lookup, QQ, and WeChat. Every path sends one request through LoginRequests and
 * handles the response in a BaseObserver. A non-empty access token is written into the shared
 * UserInfo and the NetworkManager, a login-success event is posted, and the user goes to the main
 * page or the sex-choice page. onLoginSuccess must run first because it creates the WeChat and QQ
 * clients that hideProgress and isProtocolAgreed use. The presenter is on EventBus from
 * construction until onDestroy, so it can receive WeChat auth codes.
 */
package com.solnerex.loginmodule.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.basebizguotang.base.AppConfig;
import com.basebizguotang.base.mvp.BasePresenterImpl;
import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.basebizguotang.base.util.DebugModeUtil;
import com.solnerex.loginmodule.LoginEventPublisher;
import com.solnerex.loginmodule.LoginNavigator;
import com.solnerex.loginmodule.R;
import com.solnerex.loginmodule.api.LoginRequests;
import com.solnerex.loginmodule.bean.LoginAccountListRespBean;
import com.solnerex.loginmodule.bean.LoginSuccessInfoRespBean;
import com.solnerex.loginmodule.bean.LoginTokenRespBean;
import com.solnerex.loginmodule.login.contract.LoginPresenter;
import com.solnerex.loginmodule.login.contract.LoginView;
import com.solnerex.loginmodule.util.LoginSpHelper;
import com.networkguotang.network.NetworkManager;
import com.albenix.usermanager.UserManager;
import com.albenix.usermanager.event.WeChatLoginEvent;
import com.albenix.usermanager.model.BaseNewRespBean;
import com.albenix.usermanager.model.UserInfo;
import com.albenix.usermanager.type.LoginGender;
import com.albenix.usermanager.type.PerfectInfoStatus;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.prirelia.tool.ToastUtil;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;
import third.login.config.ThirdLoginConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

/**
 * Presenter for LoginView. Its fields hold the third-party login clients, which exist only after
 * onLoginSuccess has run.
 */
public class LoginPresenterImpl extends BasePresenterImpl<LoginView> implements LoginPresenter {
    /**
     * WeChat client. It is created and registered in onLoginSuccess, and isProtocolAgreed sends
     * the auth request through it.
     */
    private IWXAPI wxApi;
    /**
     * QQ client. It is created in onLoginSuccess and used by hideProgress.
     */
    private Tencent tencent;
    /**
     * Set by hideProgress each time a QQ login starts, and passed to Tencent.onActivityResultData
     * so the QQ result reaches the same listener.
     */
    private QqLoginListener qqListener;

    /**
     * Registers on EventBus straight away, so loginWeChatResult can receive events from the start;
     * onDestroy removes the registration.
     */
    public LoginPresenterImpl(Context context, LoginView view) {
        super(context, view);
        EventBus.getDefault().register(this);
    }

    /**
     * Guest path with two chained requests: fetch a server token, then the device's account list.
     * A single account is logged in directly, while any other total opens a selection page; any
     * failure in the chain falls back to device one-click login.
     */
    @SuppressLint("CheckResult")
    @Override
    public void fetchAccountList() {
        mView.showLoadingView();
        // The server_token from the first response is the only input to getDeviceList; flatMap
        // keeps the chain alive until the list arrives or either request fails.
        LoginRequests.getToken()
                .compose(RxSchedulers.applySchedulers())
                .flatMap(new Function<LoginTokenRespBean, Publisher<BaseNewRespBean<LoginAccountListRespBean>>>() {
                    @Override
                    public Publisher<BaseNewRespBean<LoginAccountListRespBean>> apply(LoginTokenRespBean respBean) throws Exception {
                        return LoginRequests.getDeviceList(respBean.getServer_token());
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseObserver<LoginAccountListRespBean>(mView, mCompositeDisposable) {
                    // Login type 2 is stored before branching, so loginAccount, which stores no
                    // type itself, still leaves 2 behind when it is reached from here.
                    @Override
                    public void handleResult(LoginAccountListRespBean loginAccountListRespBean) {
                        LoginSpHelper.setLoginType(mContext, 2);
                        // Example: a total of 1 logs in with entry 0's token and uid right away; a
                        // total of 3, or 0, opens the selection page with the whole list. A total
                        // of 1 needs at least one entry in getUserList.
                        if (loginAccountListRespBean.getTotal() == 1) {
                            loginAccount(loginAccountListRespBean.getUserList().get(0).getToken(), loginAccountListRespBean.getUserList().get(0).getUid());
                        } else {
                            LoginNavigator.openSelectGuestAccount(mContext, loginAccountListRespBean.getUserList());
                        }
                        // Hides the spinner after the branch; loginAccount shows its own spinner
                        // when it starts.
                        mView.hideLoadingView();
                    }

                    @Override
                    public boolean isToastBusinessError() {
                        return false;
                    }

                    // Any error in either request, business or transport, lands here and turns
                    // into a device login through loginOneClick().
                    @Override
                    public void handleException(Throwable e, String code, String msg) {
                        mView.hideLoadingView();
                        loginOneClick();
                    }
                });
    }

    /**
     * Starts QQ authorization from the current Activity with scope "all". Precondition:
     * onLoginSuccess has already created tencent, and mContext is an Activity, because of the
     * cast.
     */
    @Override
    public void hideProgress() {
        // A new listener for each attempt. The listener stays in the field so onActivityResult can
        // hand the returned data to it.
        qqListener = new QqLoginListener();
        tencent.login((Activity) mContext, "all", qqListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 11101 is the request code of the QQ login activity
        if (requestCode == 11101) {
            // Hands the activity result to the QQ SDK, which then calls onComplete, onError or
            // onCancel on qqListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
    }

    /**
     * Logs in one guest account chosen by token and uid. fetchAccountList calls it when exactly
     * one account is found.
     */
    @SuppressLint("CheckResult")
    public void loginAccount(String token, String uid) {
        mView.showLoadingView();
        LoginRequests.loginIndex(token, uid)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseObserver<LoginSuccessInfoRespBean>(mView, mCompositeDisposable) {
                    @Override
                    public void handleResult(LoginSuccessInfoRespBean respBean) {
                        mView.hideLoadingView();
                        String accessToken = respBean.getAccess_token();
                        String authorization = respBean.getAuthorization();
                        // An empty or null access token ends the handler with nothing saved and no
                        // navigation; the spinner is already hidden.
                        if (!TextUtils.isEmpty(accessToken)) {
                            int isVip = respBean.getIs_vip();
                            int isVipRecharge = respBean.getIs_vip_recharge();
                            int isRecharge = respBean.getIs_recharge();
                            int status = respBean.getPerfect_info_status();
                            int gender = respBean.getGender();
                            int userRole = respBean.getUser_roles();

                            String yunxinId = respBean.getYunxin_accid();
                            String yunxinToken = respBean.getYunxin_token();

                            // Fills the UserInfo returned by UserManager and saves it back. Server
                            // flags are compared to 1 or 3: for example is_vip 1 gives true, and 0
                            // or any other value gives false.
                            UserInfo info = UserManager.getInstance(mContext).getUserInfo();
                            info.setPhoneNumber(respBean.getMobile());
                            info.setAccessToken(accessToken);
                            info.setAuthorization(authorization);
                            info.setIsVip(isVip == 1);
                            info.setIsVipRecharge(isVipRecharge == 1);
                            info.setIsRecharge(isRecharge == 1);
                            // Only user_roles equal to 3 sets the goddess flag; every other role
                            // clears it.
                            info.setGoddess(userRole == 3);
                            // The status and gender integers are mapped to enum instances by their
                            // type codes.
                            info.setPerfectInfoStatus(PerfectInfoStatus.getInstanceByType(status));
                            info.setLoginGender(LoginGender.getInstanceByType(gender));
                            info.setYunxinAccid(yunxinId);
                            info.setYunxinToken(yunxinToken);
                            info.setUserId(respBean.getUser_id());
                            // Saves the user and hands the token pair to NetworkManager before the
                            // event is posted and a page is opened, so both of those steps happen
                            // after the new credentials are in place.
                            UserManager.getInstance(mContext).saveUserInfo(info);
                            NetworkManager.getInstance().setAccessToken(accessToken);
                            NetworkManager.getInstance().setAuthorization(authorization);
                            LoginEventPublisher.postLoginSuccess();
                            // Only a status equal to HaveSelectSex's type goes to the main page;
                            // any other status, including unknown codes, opens sex choice.
                            if (PerfectInfoStatus.HaveSelectSex.getType() == status) {
                                LoginNavigator.openMainPage(mContext);
                            } else {
                                LoginNavigator.openSexChoose(mContext);
                            }
                        }
                    }

                    // On failure the spinner is hidden and nothing else happens here: no fallback
                    // and no navigation.
                    @Override
                    public void handleException(Throwable e, String code, String msg) {
                        mView.hideLoadingView();
                    }
                });

    }

    /**
     * Receives the QQ SDK's authorization outcome and, on success, continues with the server-side
     * QQ login.
     */
    private class QqLoginListener implements IUiListener {

        /**
         * Shows the auth-success toast before parsing the response, so that toast appears even if
         * parsing then fails.
         */
        @Override
        public void onComplete(Object response) {
            mView.toastMessage(mContext.getString(R.string.login_auth_success));
            // The response is cast to JSONObject, and getString throws JSONException when "openid"
            // or "access_token" is missing.
            JSONObject jsonObject = (JSONObject) response;
            try {
                String openId = jsonObject.getString("openid");
                String accessToken = jsonObject.getString("access_token");
                loginQq(openId, accessToken);
            } catch (JSONException e) {
                // A parse failure only prints the stack trace; loginQq is not called and the
                // spinner never appears.
                e.printStackTrace();
            }
        }

        /**
         * Each failure case shows its own string resource and nothing else.
         */
        @Override
        public void onError(UiError uiError) {
            mView.toastMessage(mContext.getString(R.string.login_auth_fail));
        }

        @Override
        public void onCancel() {
            mView.toastMessage(mContext.getString(R.string.login_auth_cancel));
        }
    }

    /**
     * Called on the main thread for each posted WeChatLoginEvent. The presenter keeps receiving
     * these events between construction and onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginWeChatResult(WeChatLoginEvent event) {
        // A null event or an empty code counts as a failed login and shows the generic login-fail
        // toast; only a non-empty code reaches the server.
        if (null != event && !TextUtils.isEmpty(event.code)) {
            loginWithWeChatCode(event.code);
        } else {
            mView.toastMessage(super.mContext.getString(R.string.login_login_fail));
        }

    }

    /**
     * Trades the QQ openid and access token for an app session. The success handler matches
     * loginAccount apart from where it navigates and the login type it stores.
     */
    @SuppressLint("CheckResult")
    private void loginQq(String openId, String accessToken) {
        mView.showLoadingView();
        // This observer gets only the view, with no composite disposable passed in, unlike
        // fetchAccountList and loginAccount.
        LoginRequests.loginQq(openId, accessToken)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseObserver<LoginSuccessInfoRespBean>(super.mView) {
                    @Override
                    public void handleResult(LoginSuccessInfoRespBean respBean) {
                        mView.hideLoadingView();
                        String accessToken = respBean.getAccess_token();
                        String authorization = respBean.getAuthorization();
                        if (!TextUtils.isEmpty(accessToken)) {
                            int isVip = respBean.getIs_vip();
                            int isVipRecharge = respBean.getIs_vip_recharge();
                            int isRecharge = respBean.getIs_recharge();
                            int status = respBean.getPerfect_info_status();
                            int gender = respBean.getGender();
                            int userRole = respBean.getUser_roles();

                            String yunxinId = respBean.getYunxin_accid();
                            String yunxinToken = respBean.getYunxin_token();

                            UserInfo info = UserManager.getInstance(mContext).getUserInfo();
                            info.setPhoneNumber(respBean.getMobile());
                            info.setAccessToken(accessToken);
                            info.setAuthorization(authorization);
                            info.setPhoneNumber(respBean.getMobile());
                            info.setIsVip(isVip == 1);
                            info.setIsVipRecharge(isVipRecharge == 1);
                            info.setIsRecharge(isRecharge == 1);
                            info.setGoddess(userRole == 3);
                            info.setPerfectInfoStatus(PerfectInfoStatus.getInstanceByType(status));
                            info.setLoginGender(LoginGender.getInstanceByType(gender));
                            info.setYunxinAccid(yunxinId);
                            info.setYunxinToken(yunxinToken);
                            info.setUserId(respBean.getUser_id());
                            UserManager.getInstance(mContext).saveUserInfo(info);
                            NetworkManager.getInstance().setAccessToken(accessToken);
                            NetworkManager.getInstance().setAuthorization(authorization);
                            LoginEventPublisher.postLoginSuccess();
                            if (PerfectInfoStatus.HaveSelectSex.getType() == status) {
                                LoginNavigator.openMainPage(mContext);
                            } else {
                                // Unlike the account and one-click paths, QQ passes the server's
                                // nickname and avatar to the sex-choice page.
                                LoginNavigator.openSexChooseWithInfo(mContext, respBean.getNickname(), respBean.getAvatar());
                            }
                            // Stores login type 4, after navigation and only when a token was
                            // returned.
                            LoginSpHelper.setLoginType(mContext, 4);
                        }
                    }


                    // Failure hides the spinner without a toast.
                    @Override
                    public void handleException(Throwable e, String code, String msg) {
                        mView.hideLoadingView();
                    }
                });

    }

    /**
     * The base cleanup runs first. Unregistering afterward stops WeChat events from reaching a
     * presenter whose view is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Logs in with account and password and stores login type 1 on success.
     */
    @SuppressLint("CheckResult")
    @Override
    public void loginByAccount(String account, String password) {
        mView.showLoadingView();
        LoginRequests.loginMobile(account, password)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseObserver<LoginSuccessInfoRespBean>(mView) {
                    @Override
                    public void handleResult(LoginSuccessInfoRespBean respBean) {
                        mView.hideLoadingView();
                        String accessToken = respBean.getAccess_token();
                        String authorization = respBean.getAuthorization();
                        if (!TextUtils.isEmpty(accessToken)) {
                            int isVip = respBean.getIs_vip();
                            int isVipRecharge = respBean.getIs_vip_recharge();
                            int isRecharge = respBean.getIs_recharge();
                            int status = respBean.getPerfect_info_status();
                            int gender = respBean.getGender();
                            int userRole = respBean.getUser_roles();

                            String yunxinId = respBean.getYunxin_accid();
                            String yunxinToken = respBean.getYunxin_token();

                            UserInfo info = UserManager.getInstance(mContext).getUserInfo();
                            info.setPhoneNumber(respBean.getMobile());
                            // Only this path copies the isFistCalls flag into UserInfo.
                            info.setIsFistCalls(respBean.getIsFistCalls());
                            info.setAccessToken(accessToken);
                            info.setAuthorization(authorization);
                            info.setPhoneNumber(respBean.getMobile());
                            info.setIsVip(isVip == 1);
                            info.setIsVipRecharge(isVipRecharge == 1);
                            info.setIsRecharge(isRecharge == 1);
                            info.setGoddess(userRole == 3);
                            info.setPerfectInfoStatus(PerfectInfoStatus.getInstanceByType(status));
                            info.setLoginGender(LoginGender.getInstanceByType(gender));
                            info.setYunxinAccid(yunxinId);
                            info.setYunxinToken(yunxinToken);
                            info.setUserId(respBean.getUser_id());
                            UserManager.getInstance(mContext).saveUserInfo(info);
                            NetworkManager.getInstance().setAccessToken(accessToken);
                            NetworkManager.getInstance().setAuthorization(authorization);
                            LoginEventPublisher.postLoginSuccess();
                            if (PerfectInfoStatus.HaveSelectSex.getType() == status) {
                                LoginNavigator.openMainPage(mContext);
                            } else {
                                LoginNavigator.openSexChoose(mContext);
                            }
                            // Type 1 is written only after a non-empty token, so a failed attempt
                            // leaves the earlier type in place.
                            LoginSpHelper.setLoginType(mContext, 1);
                        }

                    }

                    @Override
                    public void handleException(Throwable e, String code, String msg) {
                        mView.hideLoadingView();
                    }
                });

    }

    /**
     * Prepares the screen: debug refresh, guest and agreement state, and creation of the WeChat
     * and QQ clients. It must run before hideProgress or isProtocolAgreed.
     */
    @Override
    public void onLoginSuccess() {
        // In debug mode the view is refreshed before the rest of the setup.
        if (DebugModeUtil.isDebugMode(mContext)) {
            mView.onRefresh();
        }
        // With login limited, guest login is hidden unless the limit is relaxed, and the agreement
        // is reset in both cases.
        if (AppConfig.getInstance().isLoginLimited()) {
            if (!AppConfig.getInstance().isLoginLimitRelaxed())
                mView.hideGuestLogin();
            mView.resetAgreement();
        }
        // App ids come from ThirdLoginConfig's static fields; they are read here each time this
        // method runs.
        String wxAppId = ThirdLoginConfig.wechatLoginAppId;
        String qqAppId = ThirdLoginConfig.qqLoginAppId;
        // The WeChat API object is created and then registered with the same app id; sendReq in
        // isProtocolAgreed depends on both steps.
        wxApi = WXAPIFactory.createWXAPI(super.mContext, wxAppId, true);
        wxApi.registerApp(wxAppId);
        // A new Tencent instance replaces any earlier one each time this method runs.
        tencent = Tencent.createInstance(qqAppId, super.mContext);
    }

    /**
     * Device one-click login: it passes the loginDevice request to the shared handler.
     * fetchAccountList also uses it as its error fallback.
     */
    public void loginOneClick() {
        loginOneClick(LoginRequests.loginDevice());
    }

    /**
     * Logs in with the quick-login service's token and access code; it ends as one-click login
     * does.
     */
    @Override
    public void loginByToken(String token, String accessCode) {
        // The request comes from loginToOne(token, accessCode). On success the shared handler
        // stores login type 2, the same as device login.
        loginOneClick(LoginRequests.loginToOne(token, accessCode));
    }

    /**
     * Shared handler for both one-click requests. It subscribes to the given Flowable and saves
     * the session the same way the other paths do.
     */
    @SuppressLint("CheckResult")
    private void loginOneClick(Flowable<BaseNewRespBean<LoginSuccessInfoRespBean>> request) {
        // The spinner is shown before subscribing; both handleResult and handleException hide it.
        mView.showLoadingView();
        request
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseObserver<LoginSuccessInfoRespBean>(mView) {
                    @Override
                    public void handleResult(LoginSuccessInfoRespBean respBean) {
                        mView.hideLoadingView();
                        String accessToken = respBean.getAccess_token();
                        String authorization = respBean.getAuthorization();
                        // An early return here has the same effect as the if-blocks in the other
                        // handlers: with no token nothing is saved and nobody navigates.
                        if (TextUtils.isEmpty(accessToken)) return;

                        int isVip = respBean.getIs_vip();
                        int isVipRecharge = respBean.getIs_vip_recharge();
                        int isRecharge = respBean.getIs_recharge();
                        int status = respBean.getPerfect_info_status();
                        int gender = respBean.getGender();
                        int userRole = respBean.getUser_roles();

                        String yunxinId = respBean.getYunxin_accid();
                        String yunxinToken = respBean.getYunxin_token();

                        UserInfo info = UserManager.getInstance(mContext).getUserInfo();
                        info.setPhoneNumber(respBean.getMobile());
                        info.setAccessToken(accessToken);
                        info.setAuthorization(authorization);
                        info.setPhoneNumber(respBean.getMobile());
                        info.setIsVip(isVip == 1);
                        info.setIsVipRecharge(isVipRecharge == 1);
                        info.setIsRecharge(isRecharge == 1);
                        info.setGoddess(userRole == 3);
                        info.setPerfectInfoStatus(PerfectInfoStatus.getInstanceByType(status));
                        info.setLoginGender(LoginGender.getInstanceByType(gender));
                        info.setYunxinAccid(yunxinId);
                        info.setYunxinToken(yunxinToken);
                        info.setUserId(respBean.getUser_id());
                        UserManager.getInstance(mContext).saveUserInfo(info);
                        NetworkManager.getInstance().setAccessToken(accessToken);
                        NetworkManager.getInstance().setAuthorization(authorization);
                        LoginEventPublisher.postLoginSuccess();
                        if (PerfectInfoStatus.HaveSelectSex.getType() == status) {
                            LoginNavigator.openMainPage(mContext);
                        } else {
                            LoginNavigator.openSexChoose(mContext);
                        }
                        // Stores login type 2 for both device and token one-click logins.
                        LoginSpHelper.setLoginType(mContext, 2);
                    }

                    // Failure hides the spinner and logs the throwable; no toast and no retry
                    // follow.
                    @Override
                    public void handleException(Throwable e, String code, String msg) {
                        mView.hideLoadingView();
                        Log.e("aaaa", "handleException: " + e);
                    }
                });

    }

    /**
     * Exchanges a WeChat auth code for an app session. loginWeChatResult calls it with each
     * non-empty code it receives.
     */
    @SuppressLint("CheckResult")
    public void loginWithWeChatCode(String code) {
        mView.showLoadingView();
        // Same request shape as the other paths. Only the WeChat path shows its own failure toast.
        LoginRequests.loginWechat(code)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseObserver<LoginSuccessInfoRespBean>(super.mView) {
                    @Override
                    public void handleResult(LoginSuccessInfoRespBean respBean) {
                        mView.hideLoadingView();
                        String accessToken = respBean.getAccess_token();
                        String authorization = respBean.getAuthorization();

                        if (!TextUtils.isEmpty(accessToken)) {
                            int isVip = respBean.getIs_vip();
                            int isVipRecharge = respBean.getIs_vip_recharge();
                            int isRecharge = respBean.getIs_recharge();
                            int status = respBean.getPerfect_info_status();
                            int gender = respBean.getGender();
                            int userRole = respBean.getUser_roles();

                            String yunxinId = respBean.getYunxin_accid();
                            String yunxinToken = respBean.getYunxin_token();

                            UserInfo info = UserManager.getInstance(mContext).getUserInfo();
                            info.setPhoneNumber(respBean.getMobile());
                            info.setAccessToken(accessToken);
                            info.setAuthorization(authorization);
                            info.setPhoneNumber(respBean.getMobile());
                            info.setIsVip(isVip == 1);
                            info.setIsVipRecharge(isVipRecharge == 1);
                            info.setIsRecharge(isRecharge == 1);
                            info.setGoddess(userRole == 3);
                            info.setPerfectInfoStatus(PerfectInfoStatus.getInstanceByType(status));
                            info.setLoginGender(LoginGender.getInstanceByType(gender));
                            info.setYunxinAccid(yunxinId);
                            info.setYunxinToken(yunxinToken);
                            info.setUserId(respBean.getUser_id());
                            UserManager.getInstance(mContext).saveUserInfo(info);
                            NetworkManager.getInstance().setAccessToken(accessToken);
                            NetworkManager.getInstance().setAuthorization(authorization);
                            LoginEventPublisher.postLoginSuccess();
                            if (PerfectInfoStatus.HaveSelectSex.getType() == status) {
                                LoginNavigator.openMainPage(mContext);
                            } else {
                                // Like QQ, it passes the server's nickname and avatar on to sex
                                // choice.
                                LoginNavigator.openSexChooseWithInfo(mContext, respBean.getNickname(), respBean.getAvatar());
                            }
                            // Stores login type 3 after a successful WeChat login.
                            LoginSpHelper.setLoginType(mContext, 3);
                        }
                    }

                    // Failure hides the spinner and shows the WeChat-specific failure toast.
                    @Override
                    public void handleException(Throwable e, String code, String msg) {
                        mView.hideLoadingView();
                        ToastUtil.show(mContext, mContext.getString(R.string.login_wx_login_fail));
                    }
                });
    }

    /**
     * Starts WeChat authorization by sending an auth request through wxApi. Precondition:
     * onLoginSuccess has created and registered wxApi. The presenter receives WeChat codes through
     * loginWeChatResult.
     */
    @Override
    public void isProtocolAgreed() {
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope requests user-info authorization; the state string "wxlogin"
        // is set on the request as well.
        req.scope = "snsapi_userinfo";
        req.state = "wxlogin";
        // sendReq starts the WeChat auth flow, and the login continues when a code comes back.
        wxApi.sendReq(req);
    }
}
