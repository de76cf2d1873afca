/*
 * Logs in as a chosen guest account and stores the resulting session. login shows a loading view
 * and requests loginIndex with the account's token and uid. On success it copies the response into
 * UserInfo, saves it and hands the tokens to NetworkManager. It then posts a login-success event,
 * opens either the main page or sex selection and closes the page. Failures only hide the loading
 * view.
 */
package com.solnerex.loginmodule.business.guestaccount;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.basebizguotang.base.mvp.BasePresenterImpl;
import com.solnerex.loginmodule.bean.LoginSuccessInfoRespBean;
import com.albenix.usermanager.model.UserInfo;

public class GuestAccountPresenter extends BasePresenterImpl<GuestAccountView> implements GuestAccountPresenterApi {

    public GuestAccountPresenter(Context context, GuestAccountView view) {
        super(context, view);
    }

    @SuppressLint("CheckResult")
    @Override
    public void login(String token, String uid) {
        mView.showLoadingView();
        com.solnerex.loginmodule.api.LoginRequests.loginIndex(token,uid).compose(com.basebizguotang.base.net.rx.RxSchedulers.applySchedulers()).subscribe(new com.basebizguotang.base.net.rx.BaseObserver<LoginSuccessInfoRespBean>(mView, mCompositeDisposable) {
            @Override
            public void handleResult(LoginSuccessInfoRespBean resp) {
                mView.hideLoadingView();
                String accessToken = resp.getAccess_token();
                String authorization = resp.getAuthorization();
                // With an empty access token, only the loading view is hidden: nothing is saved
                // and the page stays open.
                if (!TextUtils.isEmpty(accessToken)) {
                    int is_vip=resp.getIs_vip();
                    int is_vip_recharge=resp.getIs_vip_recharge();
                    int is_recharge=resp.getIs_recharge();
                    int perfect_info_status = resp.getPerfect_info_status();
                    int gender = resp.getGender();
                    int user_roles = resp.getUser_roles();

                    String yunxinAccid = resp.getYunxin_accid();
                    String yunxinToken = resp.getYunxin_token();
                    UserInfo userInfo = com.albenix.usermanager.UserManager.getInstance(mContext).getUserInfo();
                    userInfo.setPhoneNumber(resp.getMobile());
                    userInfo.setAccessToken(accessToken);
                    userInfo.setAuthorization(authorization);
                    // The server sends these flags as ints, and only exactly 1 counts as true; 0,
                    // 2 or any other value becomes false.
                    userInfo.setIsVip(is_vip==1);
                    userInfo.setIsVipRecharge(is_vip_recharge==1);
                    userInfo.setIsRecharge(is_recharge==1);
                    userInfo.setGoddess(user_roles==3);
                    userInfo.setPerfectInfoStatus(com.albenix.usermanager.type.PerfectInfoStatus.getInstanceByType(perfect_info_status));
                    userInfo.setLoginGender(com.albenix.usermanager.type.LoginGender.getInstanceByType(gender));
                    userInfo.setYunxinAccid(yunxinAccid);
                    userInfo.setYunxinToken(yunxinToken);
                    userInfo.setUserId(resp.getUser_id());
                    // The object from getUserInfo is mutated and saved, so any field not set above
                    // keeps the value it already had.
                    com.albenix.usermanager.UserManager.getInstance(mContext).saveUserInfo(userInfo);
                    com.networkguotang.network.NetworkManager.getInstance().setAccessToken(accessToken);
                    com.networkguotang.network.NetworkManager.getInstance().setAuthorization(authorization);
                    com.solnerex.loginmodule.LoginEventPublisher.postLoginSuccess();

                    // Example: if perfect_info_status equals HaveSelectSex's type, the main page
                    // opens; any other status, including unrecognised ones, opens sex selection.
                    if (com.albenix.usermanager.type.PerfectInfoStatus.HaveSelectSex.getType() == perfect_info_status) {
                        com.solnerex.loginmodule.LoginNavigator.openMainPage(mContext);
                    } else {
                        com.solnerex.loginmodule.LoginNavigator.openSexChoose(mContext);
                    }
                    mView.closeCurrPage();
                }
            }

            public void handleException(Throwable e, String resultCode, String message) {
                // Nothing is saved and closeCurrPage is not called, so the user stays on this page
                // after a failure.
                mView.hideLoadingView();
            }
        });

    }
}
