/*
 * Turns each login route into a server session and then moves on to the next screen. Phone and
 * guest login first fetch a server token and use it to fetch the matching account list. They then
 * either log straight into a single account through loginWithAccountToken or open a picker, and if
 * that lookup fails they fall back to loginWithPhoneToken or loginByLocalSession. QQ login runs
 * through the SDK listener, which passes the openid and token on to loginWithQqToken, while WeChat
 * login only sends an auth request. Each server request shows the loading view first and hides it
 * in both its result and its error handler, and the login type stored through LoginSpHelper
 * records which route was used.
 */
package com.solnerex.loginmodule.business.mobilelogin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.basebizguotang.base.AppConfig;
import com.basebizguotang.base.mvp.BasePresenterImpl;
import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.solnerex.loginmodule.LoginEventPublisher;
import com.solnerex.loginmodule.LoginNavigator;
import com.solnerex.loginmodule.R;
import com.solnerex.loginmodule.bean.LoginAccountListRespBean;
import com.solnerex.loginmodule.bean.LoginSuccessInfoRespBean;
import com.solnerex.loginmodule.bean.LoginTokenRespBean;
import com.solnerex.loginmodule.api.LoginRequests;
import com.solnerex.loginmodule.util.LoginSpHelper;
import com.networkguotang.network.NetworkManager;
import com.albenix.usermanager.UserManager;
import com.albenix.usermanager.model.BaseNewRespBean;
import com.albenix.usermanager.model.BaseRespBean;
import com.albenix.usermanager.model.UserInfo;
import com.albenix.usermanager.type.LoginGender;
import com.albenix.usermanager.type.PerfectInfoStatus;
import com.tencent.connect.common.Constants;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.prirelia.tool.AppLogger;
import com.prirelia.tool.ToastUtil;

import io.reactivex.functions.Function;

import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Publisher;

import third.login.config.ThirdLoginConfig;

/**
 * Presenter for the mobile login screen. It drives phone, verify-code, account-list, session, QQ
 * and WeChat login. Every successful path stores the returned user in UserManager, hands the
 * tokens to NetworkManager and then routes on the perfect-info status. initPageData must run before
 * loginByQq or loginByWechat, because the tencent and wxApi fields are only created there.
 */
public class MobileLoginPresenterImpl extends BasePresenterImpl<MobileLoginView>
        implements MobileLoginPresenter {

    /**
     * QQ SDK instance, null until initPageData creates it with the QQ app id; loginByQq calls it
     * directly with no null check.
     */
    private Tencent tencent;
    /**
     * WeChat API handle, created and registered in initPageData and used only by loginByWechat.
     */
    private IWXAPI wxApi;
    /**
     * Listener from the latest loginByQq call, kept so handleActivityResult can pass the returned
     * activity result to the same listener that started the QQ flow; it stays null until loginByQq
     * has run.
     */
    private QqLoginListener qqLoginListener;


    public MobileLoginPresenterImpl(Context context, MobileLoginView view) {
        super(context, view);
    }

    /**
     * Exchanges the QQ openid and access token for a server session and is called only from
     * QqLoginListener.onComplete. The other login paths open the sex chooser without extra data,
     * but here a user who has not finished the sex step is sent to it with the nickname and avatar
     * from the response. Login type 4 is stored only after a successful login.
     */
    @SuppressLint("CheckResult")
    private void loginWithQqToken(String openId, String accessToken) {
        mView.showLoadingView();

        LoginRequests.loginQq(openId, accessToken)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseObserver<LoginSuccessInfoRespBean>(mView, super.mCompositeDisposable) {
                    @Override
                    public void handleResult(LoginSuccessInfoRespBean respBean) {
                        mView.hideLoadingView();

                        String token = respBean.getAccess_token();
                        String authorization = respBean.getAuthorization();

                        // A null or empty access token counts as no login: nothing is saved, no
                        // event is posted and no page opens, and the loading view is already
                        // hidden.
                        if (!TextUtils.isEmpty(token)) {

                            int isVip = respBean.getIs_vip();
                            int isVipRecharge = respBean.getIs_vip_recharge();
                            int isRecharge = respBean.getIs_recharge();
                            int perfect_info_status = respBean.getPerfect_info_status();
                            int gender = respBean.getGender();
                            int userRoles = respBean.getUser_roles();
                            String yunxinAccid = respBean.getYunxin_accid();
                            String yunxinToken = respBean.getYunxin_token();

                            // Fields are written onto the UserInfo that UserManager returns and
                            // then saved back; any field not set below is left as this method
                            // found it.
                            UserInfo userInfo = UserManager.getInstance(mContext)
                                    .getUserInfo();
                            userInfo.setPhoneNumber(respBean.getMobile());
                            userInfo.setAccessToken(token);
                            userInfo.setAuthorization(authorization);
                            // The flags arrive as ints and only exactly 1 turns one on, so is_vip
                            // 1 gives true while 0, 2 or any other value gives false. Likewise a
                            // user_roles value of 3, and only 3, sets goddess.
                            userInfo.setIsVip(isVip == 1);
                            userInfo.setIsVipRecharge(isVipRecharge == 1);
                            userInfo.setIsRecharge(isRecharge == 1);
                            userInfo.setGoddess(userRoles == 3);

                            userInfo.setPerfectInfoStatus(PerfectInfoStatus.getInstanceByType(perfect_info_status));
                            userInfo.setLoginGender(LoginGender.getInstanceByType(gender));
                            userInfo.setYunxinAccid(yunxinAccid);
                            userInfo.setYunxinToken(yunxinToken);
                            userInfo.setUserId(respBean.getUser_id());
                            UserManager.getInstance(mContext).saveUserInfo(userInfo);

                            NetworkManager.getInstance().setAccessToken(token);
                            NetworkManager.getInstance().setAuthorization(authorization);

                            // The success event is posted only after the user is saved and
                            // NetworkManager holds the new token pair.
                            LoginEventPublisher.postLoginSuccess();


                            // Compares the raw int from the response with the HaveSelectSex type;
                            // any other status value, known or not, leads to the sex chooser.
                            if (PerfectInfoStatus.HaveSelectSex.getType() == perfect_info_status) {
                                LoginNavigator.openMainPage(mContext);
                            } else {
                                LoginNavigator.openSexChooseWithInfo(mContext,
                                        respBean.getNickname(), respBean.getAvatar());
                            }
                            LoginSpHelper.setLoginType(mContext, 4);
                        }

                    }

                    // On a network or server error only the loading view is hidden; the user stays
                    // on this screen and nothing is retried.
                    public void handleException(Throwable throwable, String code, String msg) {
                        mView.hideLoadingView();
                    }
                });
    }

    /**
     * Two chained requests: getToken yields a server token, and flatMap feeds it to getDeviceList,
     * which returns the account list for this device. A failure in either step lands in
     * handleException, which falls back to loginByLocalSession.
     */
    @SuppressLint("CheckResult")
    @Override
    public void loginAsGuest() {
        mView.showLoadingView();
        LoginRequests.getToken().compose(RxSchedulers.applySchedulers())
                .flatMap(new Function<LoginTokenRespBean, Publisher<BaseNewRespBean<LoginAccountListRespBean>>>() {
                    @SuppressLint("CheckResult")
                    @Override
                    public Publisher<BaseNewRespBean<LoginAccountListRespBean>> apply(LoginTokenRespBean respBean) throws Exception {
                        // Runs only after getToken succeeds; the server token from that response
                        // is the only input to the device list request.
                        return LoginRequests.getDeviceList(respBean.getServer_token());
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseObserver<LoginAccountListRespBean>(mView, mCompositeDisposable) {
                    @Override
                    public void handleResult(LoginAccountListRespBean respBean) {
                        // Login type 2 is stored before branching, so it is set even when the user
                        // is sent to the account picker and has not yet chosen an account.
                        LoginSpHelper.setLoginType(mContext, 2);
                        // Example: a total of 1 logs straight in with the first entry's token and
                        // uid, while a total of 0, 2 or more opens the picker with the whole list.
                        if (respBean.getTotal() == 1) {
                            loginWithAccountToken(respBean.getUserList().get(0).getToken(),
                                    respBean.getUserList().get(0).getUid());
                        } else {
                            LoginNavigator.openSelectGuestAccount(mContext, respBean.getUserList());
                        }
                        mView.hideLoadingView();
                    }

                    public void handleException(Throwable throwable, String code, String msg) {
                        mView.hideLoadingView();
                        // Falls back to the device session login, which shows its own loading view
                        // again.
                        loginByLocalSession();
                    }

                    // The failure is handled by the fallback above, and this override answers
                    // false to the observer's business-error toast check.
                    public boolean isToastBusinessError() {
                        return false;
                    }
                });
    }

    /**
     * Starts QQ auth with scope "all" on the hosting screen. mContext must be an Activity, or the
     * cast throws ClassCastException. Each call replaces any earlier listener with a fresh one.
     */
    @Override
    public void loginByQq() {
        qqLoginListener = new QqLoginListener();
        tencent.login((Activity) super.mContext, "all", qqLoginListener);
    }

    /**
     * Only the QQ login request code is forwarded and results for other request codes are ignored.
     * The SDK then reports to the stored qqLoginListener, so the listener from the matching
     * loginByQq call must still be in the field.
     */
    @Override
    public void handleActivityResult(int requestCode,
                                 int resultCode,
                                 Intent data) {
        if (requestCode == Constants.REQUEST_LOGIN) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        }

    }

    /**
     * Logs into one chosen account with its token and uid; loginAsGuest and loginByPhone call it
     * when exactly one account is found. It stores no login type and leaves that to the caller. On
     * an incomplete profile it opens the sex chooser without nickname or avatar.
     */
    @SuppressLint("CheckResult")
    public void loginWithAccountToken(String token, String uid) {
        mView.showLoadingView();
        LoginRequests.loginIndex(token, uid)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseObserver<LoginSuccessInfoRespBean>(mView, super.mCompositeDisposable) {
                    @Override
                    public void handleResult(LoginSuccessInfoRespBean respBean) {
                        mView.hideLoadingView();

                        String serverToken = respBean.getAccess_token();
                        String authorization = respBean.getAuthorization();

                        if (!TextUtils.isEmpty(serverToken)) {

                            int isVip = respBean.getIs_vip();
                            int isVipRecharge = respBean.getIs_vip_recharge();
                            int isRecharge = respBean.getIs_recharge();
                            int perfect_info_status = respBean.getPerfect_info_status();
                            int gender = respBean.getGender();
                            int userRoles = respBean.getUser_roles();
                            String yunxinAccid = respBean.getYunxin_accid();
                            String yunxinToken = respBean.getYunxin_token();

                            UserInfo userInfo = UserManager.getInstance(mContext)
                                    .getUserInfo();
                            // The phone number here comes from the response, not from any input,
                            // since this path has no mobile argument.
                            userInfo.setPhoneNumber(respBean.getMobile());
                            userInfo.setAccessToken(serverToken);
                            userInfo.setAuthorization(authorization);
                            userInfo.setIsVip(isVip == 1);
                            userInfo.setIsVipRecharge(isVipRecharge == 1);
                            userInfo.setIsRecharge(isRecharge == 1);
                            userInfo.setGoddess(userRoles == 3);
                            userInfo.setPerfectInfoStatus(PerfectInfoStatus.getInstanceByType(perfect_info_status));
                            userInfo.setLoginGender(LoginGender.getInstanceByType(gender));
                            userInfo.setYunxinAccid(yunxinAccid);
                            userInfo.setYunxinToken(yunxinToken);
                            userInfo.setUserId(respBean.getUser_id());
                            UserManager.getInstance(mContext).saveUserInfo(userInfo);


                            NetworkManager.getInstance().setAccessToken(serverToken);
                            NetworkManager.getInstance().setAuthorization(authorization);


                            LoginEventPublisher.postLoginSuccess();

                            if (PerfectInfoStatus.HaveSelectSex.getType() == perfect_info_status) {
                                LoginNavigator.openMainPage(mContext);
                            } else {

                                LoginNavigator.openSexChoose(mContext);
                            }

                        }

                    }

                    // Errors only hide the loading view; unlike the two account list chains, there
                    // is no fallback here.
                    public void handleException(Throwable throwable, String code, String msg) {
                        mView.hideLoadingView();
                    }
                });
    }

    /**
     * Same two-step chain as loginAsGuest, but the account list is looked up with the phone
     * auth details. If any step fails, it falls back to plain phone login with the same mobile and
     * code.
     */
    @SuppressLint("CheckResult")
    @Override
    public void loginByPhone(String mobile, String code, String authToken, String orientation, String simOperator) {
        mView.showLoadingView();
        LoginRequests.getToken()
                .compose(RxSchedulers.applySchedulers())
                .flatMap(new Function<LoginTokenRespBean, Publisher<BaseNewRespBean<LoginAccountListRespBean>>>() {
                    @Override
                    public Publisher<BaseNewRespBean<LoginAccountListRespBean>> apply(LoginTokenRespBean loginTokenRespBean) throws Exception {
                        // The mobile, code, auth token, orientation and SIM operator are passed
                        // through unchanged together with the fresh server token.
                        return LoginRequests.getMobileList(loginTokenRespBean.getServer_token(),
                                mobile, code, authToken, orientation, simOperator);
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseObserver<LoginAccountListRespBean>(mView, super.mCompositeDisposable) {

                    @Override
                    public void handleResult(LoginAccountListRespBean respBean) {
                        // The login type is recorded before branching, as in loginAsGuest.
                        LoginSpHelper.setLoginType(mContext, 1);


                        // Branches exactly as loginAsGuest does, going by the total count rather
                        // than by the list size.
                        if (respBean.getTotal() == 1) {
                            loginWithAccountToken(respBean.getUserList().get(0).getToken(),
                                    respBean.getUserList().get(0).getUid());
                        } else {
                            LoginNavigator.openSelectGuestAccount(mContext, respBean.getUserList());
                        }
                        mView.hideLoadingView();
                    }

                    public void handleException(Throwable throwable, String errorCode, String msg) {
                        mView.hideLoadingView();
                        // Falls back to the direct mobile plus code login; authToken, orientation
                        // and simOperator are not passed to that fallback.
                        loginWithPhoneToken(mobile, code);
                    }

                    // Answers false so that a failed lookup reaches the fallback above without a
                    // business-error toast from the observer.
                    public boolean isToastBusinessError() {
                        return false;
                    }
                });
    }

    /**
     * Logs in the account the server keeps for this device. It is also the fallback when the
     * account list request fails.
     */
    @SuppressLint("CheckResult")
    public void loginByLocalSession() {
        mView.showLoadingView();
        LoginRequests.loginDevice()
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseObserver<LoginSuccessInfoRespBean>(mView, super.mCompositeDisposable) {
                    @Override
                    public void handleResult(LoginSuccessInfoRespBean respBean) {
                        mView.hideLoadingView();
                        String serverToken = respBean.getAccess_token();
                        String authorization = respBean.getAuthorization();


                        // Same empty-token rule as the other paths: without a token nothing is
                        // saved and no page opens.
                        if (!TextUtils.isEmpty(serverToken)) {

                            int isVip = respBean.getIs_vip();
                            int isVipRecharge = respBean.getIs_vip_recharge();
                            int isRecharge = respBean.getIs_recharge();
                            int perfect_info_status = respBean.getPerfect_info_status();
                            int gender = respBean.getGender();
                            int userRoles = respBean.getUser_roles();
                            String yunxinAccid = respBean.getYunxin_accid();
                            String yunxinToken = respBean.getYunxin_token();

                            UserInfo userInfo = UserManager.getInstance(mContext)
                                    .getUserInfo();
                            userInfo.setPhoneNumber(respBean.getMobile());
                            userInfo.setAccessToken(serverToken);
                            userInfo.setAuthorization(authorization);
                            userInfo.setIsVip(isVip == 1);
                            userInfo.setIsVipRecharge(isVipRecharge == 1);
                            userInfo.setIsRecharge(isRecharge == 1);
                            userInfo.setGoddess(userRoles == 3);

                            userInfo.setPerfectInfoStatus(PerfectInfoStatus.getInstanceByType(perfect_info_status));
                            userInfo.setLoginGender(LoginGender.getInstanceByType(gender));
                            userInfo.setYunxinAccid(yunxinAccid);
                            userInfo.setYunxinToken(yunxinToken);
                            userInfo.setUserId(respBean.getUser_id());
                            UserManager.getInstance(mContext).saveUserInfo(userInfo);

                            NetworkManager.getInstance().setAccessToken(serverToken);
                            NetworkManager.getInstance().setAuthorization(authorization);

                            LoginEventPublisher.postLoginSuccess();


                            if (PerfectInfoStatus.HaveSelectSex.getType() == perfect_info_status) {
                                LoginNavigator.openMainPage(mContext);
                            } else {
                                LoginNavigator.openSexChoose(mContext);
                            }
                            // Login type 2 is stored only after a successful session login; on the
                            // fallback path from loginAsGuest's error handler, nothing else has
                            // set it.
                            LoginSpHelper.setLoginType(mContext, 2);
                        }

                    }

                    public void handleException(Throwable throwable, String code, String msg) {
                        // Errors end the flow here; there is no further fallback.
                        mView.hideLoadingView();
                    }
                });
    }

    /**
     * When login is limited, the agreement is reset and the guest entry is hidden unless the limit
     * is relaxed. Both SDK handles are then created on every call whatever those flags say, so
     * calling it again replaces them.
     */
    @Override
    public void initPageData() {
        if (AppConfig.getInstance().isLoginLimited()) {
            if (!AppConfig.getInstance().isLoginLimitRelaxed()) {
                mView.hideGuestLogin();

            }
            mView.resetAgreement();
        }
        String appId = ThirdLoginConfig.wechatLoginAppId;
        String qqAppId = ThirdLoginConfig.qqLoginAppId;
        // Passing true asks the WeChat SDK to check the app signature, and registerApp has to
        // follow before sendReq is used.
        wxApi = WXAPIFactory.createWXAPI(super.mContext, appId, true);
        wxApi.registerApp(appId);
        tencent = Tencent.createInstance(qqAppId, super.mContext);
    }

    /**
     * Direct mobile and verify-code login, used as the fallback from loginByPhone. It differs from
     * the other paths in two ways: it takes the phone number from the argument instead of the
     * response, and it also stores isFistCalls. Login type 1 is written only after success.
     */
    @SuppressLint("CheckResult")
    public void loginWithPhoneToken(String mobile, String code) {
        mView.showLoadingView();
        LoginRequests.loginMobile(mobile,
                code)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseObserver<LoginSuccessInfoRespBean>(mView, super.mCompositeDisposable) {
                    @Override
                    public void handleResult(LoginSuccessInfoRespBean respBean) {
                        mView.hideLoadingView();
                        String serverToken = respBean.getAccess_token();
                        String authorization = respBean.getAuthorization();

                        if (!TextUtils.isEmpty(serverToken)) {
                            int isVip = respBean.getIs_vip();
                            int isVipRecharge = respBean.getIs_vip_recharge();
                            int isRecharge = respBean.getIs_recharge();
                            int perfect_info_status = respBean.getPerfect_info_status();
                            int gender = respBean.getGender();
                            int userRoles = respBean.getUser_roles();
                            String yunxinAccid = respBean.getYunxin_accid();
                            String yunxinToken = respBean.getYunxin_token();


                            UserInfo userInfo = UserManager.getInstance(mContext)
                                    .getUserInfo();
                            userInfo.setAccessToken(serverToken);
                            userInfo.setAuthorization(authorization);
                            userInfo.setPhoneNumber(mobile);
                            userInfo.setIsFistCalls(respBean.getIsFistCalls());
                            userInfo.setIsVip(isVip == 1);
                            userInfo.setIsVipRecharge(isVipRecharge == 1);
                            userInfo.setIsRecharge(isRecharge == 1);
                            userInfo.setGoddess(userRoles == 3);

                            userInfo.setPerfectInfoStatus(PerfectInfoStatus.getInstanceByType(perfect_info_status));
                            userInfo.setLoginGender(LoginGender.getInstanceByType(gender));
                            userInfo.setYunxinAccid(yunxinAccid);
                            userInfo.setYunxinToken(yunxinToken);
                            userInfo.setUserId(respBean.getUser_id());
                            UserManager.getInstance(mContext).saveUserInfo(userInfo);

                            NetworkManager.getInstance().setAccessToken(serverToken);
                            NetworkManager.getInstance().setAuthorization(authorization);

                            LoginEventPublisher.postLoginSuccess();

                            if (PerfectInfoStatus.HaveSelectSex.getType() == perfect_info_status) {
                                LoginNavigator.openMainPage(mContext);
                            } else {
                                LoginNavigator.openSexChoose(mContext);
                            }

                            LoginSpHelper.setLoginType(mContext, 1);

                        }


                    }

                    public void handleException(Throwable throwable, String code, String msg) {
                        mView.hideLoadingView();
                    }
                });
    }

    /**
     * Requests a verify code with the purpose "login". It uses respTransformer instead of
     * applySchedulers, and the response carries only a success message, which is toasted before
     * the countdown starts. After a failed send no countdown runs and only the loading view is
     * hidden.
     */
    @SuppressLint("CheckResult")
    @Override
    public void sendVerifyCode(final String mobile) {
        mView.showLoadingView();
        LoginRequests.sendSms(mobile, "login")
                .compose(RxSchedulers.respTransformer())
                .subscribe(new BaseObserver<BaseRespBean>(mView, super.mCompositeDisposable) {
                    @Override
                    public void handleResult(BaseRespBean baseRespBean) {
                        mView.hideLoadingView();
                        String msg = baseRespBean.getSuccessMsg();
                        ToastUtil.show(mContext, msg);

                        mView.startCountDown();
                    }

                    public void handleException(Throwable throwable, String code, String msg) {
                        mView.hideLoadingView();
                    }
                });
    }

    /**
     * Sends a WeChat auth request for the snsapi_userinfo scope with state "wxlogin". It shows no
     * loading view, and nothing in this presenter receives the WeChat response.
     */
    @Override
    public void loginByWechat() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wxlogin";
        wxApi.sendReq(req);
    }

    /**
     * Receives the QQ SDK outcome through handleActivityResult. Each callback toasts a message,
     * and only onComplete goes on to the server login.
     */
    private class QqLoginListener implements IUiListener {

        @Override
        public void onCancel() {
            mView.toastMessage(mContext.getString(R.string.login_auth_cancel));
        }

        @Override
        public void onComplete(Object response) {
            mView.toastMessage(mContext.getString(R.string.login_auth_success));
            // The SDK result is cast to JSONObject. A missing openid or access_token throws
            // JSONException, which is only printed, so no server login starts, though the success
            // toast has already shown.
            JSONObject obj = (JSONObject) response;
            try {
                String openId = obj.getString("openid");
                String accessToken = obj.getString("access_token");

                // the access token is kept out of the log
                AppLogger.d("QQ auth complete, openid: " + openId);
                loginWithQqToken(openId, accessToken);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(UiError uiError) {
            mView.toastMessage(mContext.getString(R.string.login_auth_fail));
        }
    }

}
