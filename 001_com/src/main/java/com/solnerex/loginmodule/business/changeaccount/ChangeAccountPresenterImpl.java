/*
 * Presenter for account switching. loadAccountList fetches the accounts for a login type and hands
 * the list to the view. loginByAccount logs in with the chosen account's token and uid. If the
 * response carries a non-empty access token, it clears the previous session, fills and saves
 * UserInfo, installs the new credentials in NetworkManager, posts LoginSuccessEvent, opens the
 * next screen and closes the current one. Both requests hide the loading view on error and show no
 * message.
 */
package com.solnerex.loginmodule.business.changeaccount;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.basebizguotang.base.mvp.BasePresenterImpl;
import com.basebizguotang.base.mvp.MvpState;
import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.solnerex.loginmodule.LoginEventPublisher;
import com.solnerex.loginmodule.LoginNavigator;
import com.solnerex.loginmodule.api.LoginRequests;
import com.solnerex.loginmodule.bean.LoginAccountListRespBean;
import com.solnerex.loginmodule.bean.LoginSuccessInfoRespBean;
import com.networkguotang.network.NetworkManager;
import com.albenix.usermanager.UserManager;
import com.albenix.usermanager.event.LoginOutEvent;
import com.albenix.usermanager.model.UserInfo;
import com.albenix.usermanager.type.LoginGender;
import com.albenix.usermanager.type.PerfectInfoStatus;

import org.greenrobot.eventbus.EventBus;

public class ChangeAccountPresenterImpl extends BasePresenterImpl<ChangeAccountView> implements ChangeAccountPresenter {
    public ChangeAccountPresenterImpl(Context context, ChangeAccountView mView) {
        super(context, mView);
    }

    @SuppressLint("CheckResult")
    @Override
    public void loginByAccount(String token, String uid) {
        // Shown before the request and hidden on both the result path and the exception path.
        mView.showLoadingView();
        LoginRequests.loginIndex(token,uid).compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseObserver<LoginSuccessInfoRespBean>(mView, mCompositeDisposable) {
                    @Override
                    public void handleResult(LoginSuccessInfoRespBean data) {
                        ChangeAccountPresenterImpl.this.mView.hideLoadingView();
                        String mobileCghaToken = data.getAccess_token();
                        String mobileCghaAuthorization = data.getAuthorization();
                        // With an empty access token nothing else happens: the loading view is
                        // already hidden, the session is unchanged and the page stays open.
                        if (!TextUtils.isEmpty(mobileCghaToken)) {
                            // The old session is torn down first. Stored user info is cleared, a
                            // LoginOutEvent is posted and all three NetworkManager tokens are
                            // blanked, so nothing from the previous account carries into the new
                            // one.
                            UserManager.getInstance(ChangeAccountPresenterImpl.this.mContext).clearUserInfo();
                            EventBus.getDefault().post(new LoginOutEvent());
                            NetworkManager.getInstance().setExtraToken("");
                            NetworkManager.getInstance().setAccessToken("");
                            NetworkManager.getInstance().setAuthorization("");
                            MvpState.reset();
                            int isVip = data.getIs_vip();
                            int isVipRecharge = data.getIs_vip_recharge();
                            int isRecharge = data.getIs_recharge();
                            int perfectInfoStatus = data.getPerfect_info_status();
                            int gender = data.getGender();
                            int userRoles = data.getUser_roles();
                            String yunxinAccid = data.getYunxin_accid();
                            String yunxinToken = data.getYunxin_token();
                            // UserInfo is fetched after the clear above, filled from the response
                            // and then saved below.
                            UserInfo userInfo = UserManager.getInstance(ChangeAccountPresenterImpl.this.mContext).getUserInfo();
                            userInfo.setPhoneNumber(data.getMobile());
                            userInfo.setAccessToken(mobileCghaToken);
                            userInfo.setAuthorization(mobileCghaAuthorization);
                            // Only the value 1 maps to true. For example, is_vip 1 gives true,
                            // while 0 or 2 gives false.
                            userInfo.setIsVip(isVip == 1);
                            userInfo.setIsVipRecharge(isVipRecharge == 1);
                            userInfo.setIsRecharge(isRecharge == 1);
                            // user_roles 3 marks the account as goddess; any other role leaves the
                            // flag false.
                            userInfo.setGoddess(userRoles == 3);
                            PerfectInfoStatus perfect_info_status = PerfectInfoStatus.getInstanceByType(perfectInfoStatus);
                            userInfo.setPerfectInfoStatus(perfect_info_status);
                            userInfo.setLoginGender(LoginGender.getInstanceByType(gender));
                            userInfo.setYunxinAccid(yunxinAccid);
                            userInfo.setYunxinToken(yunxinToken);
                            userInfo.setUserId(data.getUser_id());
                            UserManager.getInstance(ChangeAccountPresenterImpl.this.mContext).saveUserInfo(userInfo);
                            // Network tokens are set only after the user info is saved and before
                            // the login event is posted, so NetworkManager already holds the new
                            // credentials when subscribers run.
                            NetworkManager.getInstance().setAccessToken(mobileCghaToken);
                            NetworkManager.getInstance().setAuthorization(mobileCghaAuthorization);

                            LoginEventPublisher.postLoginSuccess();
                            // If perfect_info_status equals HaveSelectSex's type, the sex is
                            // already chosen, so the main page opens and the task is cleared. Any
                            // other status goes to the sex choice screen.
                            if (PerfectInfoStatus.HaveSelectSex.getType() == perfectInfoStatus) {
                                LoginNavigator.openMainPage(ChangeAccountPresenterImpl.this.mContext);
                            } else {
                                LoginNavigator.openSexChoose(ChangeAccountPresenterImpl.this.mContext);
                            }
                            // Closes the switch screen in both branches.
                            ChangeAccountPresenterImpl.this.mView.closeCurrPage();
                        }
                    }

                    @Override
                    public void handleException(Throwable e, String code, String displayMessage) {
                        ChangeAccountPresenterImpl.this.mView.hideLoadingView();
                    }
                });

    }

    @Override
    public void loadAccountList(int i) {
        // No loading view is shown here, though both callbacks hide one.
        LoginRequests.getChangeList(i).compose(RxSchedulers.applySchedulers())
                .subscribe(new BaseObserver<LoginAccountListRespBean>(mView,mCompositeDisposable) {
                    @Override
                    public void handleResult(LoginAccountListRespBean data) {
                        ChangeAccountPresenterImpl.this.mView.hideLoadingView();
                        // getUserList is null if the response lacks the list; the activity's login
                        // button checks for null before using it.
                        ChangeAccountPresenterImpl.this.mView.showAccountList(data.getUserList());
                    }

                    @Override
                    public void handleException(Throwable e, String code, String displayMessage) {
                        ChangeAccountPresenterImpl.this.mView.hideLoadingView();
                    }
                });
    }
}
