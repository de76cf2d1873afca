/*
 * Runs launch initialization after a delay. It stores device id, IMEI and channel in
 * NetworkManager, then fires two requests. The install report ignores its result, while the
 * launch-config fetch drives navigation. On config success the bean goes to AppConfigManager and
 * the third-party login ids are copied into ThirdLoginConfig. On success or failure alike,
 * navigateAfterInit picks the next page from the login state and closes the launch view.
 */
package com.solnerex.loginmodule.business.launch;

import android.annotation.SuppressLint;
import android.content.Context;

import com.basebizguotang.base.AppConfig;
import com.basebizguotang.base.mvp.BasePresenterImpl;
import com.basebizguotang.base.prefs.AppPrefs;
import com.basebizguotang.base.net.rx.BaseObserver;
import com.basebizguotang.base.net.rx.RxSchedulers;
import com.solnerex.loginmodule.LoginNavigator;
import com.solnerex.loginmodule.api.LoginRequests;
import com.networkguotang.network.NetworkManager;
import com.albenix.usermanager.UserManager;
import com.albenix.usermanager.model.AppImageInfoBean;
import com.basebizguotang.base.AppConfigManager;
import com.albenix.usermanager.model.LaunchInfoRespBeanNew;
import com.albenix.usermanager.type.PerfectInfoStatus;
import com.prirelia.tool.AppLogger;
import com.prirelia.tool.DeviceUtils;
import com.prirelia.tool.HashUtils;
import com.prirelia.tool.VersionUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import third.login.config.ThirdLoginConfig;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 启动页面Presenter
 */
public class LaunchPresenterImpl extends BasePresenterImpl<LaunchView> implements LaunchPresenter {

    public LaunchPresenterImpl(Context context, LaunchView view) {
        super(context, view);
    }

    @Override
    public void startInit(long duration) {
        // The flag is set at once, before the delay has elapsed.
        AppPrefs.setLaunchStarted(super.mContext, true);
        // Flowable.just(1) emits one dummy item after the delay; observeOn moves the callback to
        // the main thread, and the emitted value itself is never used.
        Flowable.just(1).delay(duration, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer initFlag) throws Exception {
                // Device id, IMEI and channel go into NetworkManager before postDeviceInfo and
                // fetchLaunchConfig, so they are set before either request is sent.
                final String deviceId = DeviceUtils.getDeviceId(mContext);
                final String imei = DeviceUtils.getImei(mContext);
                String appChannel = DeviceUtils.getChannel(mContext, AppConfig.getInstance().getPackageName());
                AppLogger.log("imei==" + imei + "  deviceId==" + deviceId + " appChannel=="+appChannel);
                NetworkManager.getInstance().setDeviceId(deviceId);
                NetworkManager.getInstance().setImei(imei);
                NetworkManager.getInstance().setChannel(appChannel);
                // Both requests start without waiting for each other; only fetchLaunchConfig's
                // outcome leads to navigation.
                postDeviceInfo(appChannel);
                fetchLaunchConfig();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
            }
        });
    }

    /**
     * 上传设备信息
     */
    @SuppressLint("CheckResult")
    private void postDeviceInfo(String channel) {
        Map<String, String> map = new HashMap<>();
        // Time is in whole seconds, for example 12345678 ms becomes 12345.
        long time = System.currentTimeMillis() / 1000;
        String sign = null;
        try {
            // The hash covers "|" + fixed salt + "|" + seconds, and the same seconds value is sent
            // in the time field, so signature and timestamp match.
            sign = HashUtils.hash("|" + "YOUR_SIGN_SALT" + "|" + time);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        map.put("sign", sign);
        map.put("time", String.valueOf(time));
        map.put("channel", channel);
        // Device id is read again here rather than taken from startInit.
        map.put("device_id", DeviceUtils.getDeviceId(mContext));
        map.put("androidid", DeviceUtils.getAndroidId(mContext));
        map.put("version_name", VersionUtils.getVersionName(mContext));
        map.put("dev_num","2");
        map.put("package", AppConfig.getInstance().getPackageName());
        Flowable<String> yrString = LoginRequests.installIndex(map);
        // Both handlers are empty and both toast flags are false, so this report never shows
        // errors and never affects navigation.
        BaseObserver<String> yrObserver = new BaseObserver<String>(mView) {

            public void handleResult(String postResult) {
            }

            public void handleException(Throwable e, String errorCode, String reason) {
            }

            public boolean isToastBusinessError() {
                return false;
            }

            public boolean isToastCommError() {
                return false;
            }
        };
        yrString.subscribe(yrObserver);
        Disposable disposable = (Disposable) yrObserver;
    }

    /**
     * 获取启动页配置参数
     */
    @SuppressLint("CheckResult")
    private void fetchLaunchConfig() {
        // applySchedulers sets the threads, and mCompositeDisposable is handed to BaseObserver
        // along with the view.
        LoginRequests.initStart().compose(RxSchedulers.applySchedulers()).subscribeWith(new BaseObserver<AppImageInfoBean>(mView, mCompositeDisposable) {

            @Override
            public void handleResult(AppImageInfoBean bean) {
                // The whole bean is stored in AppConfigManager before its login section is
                // unpacked.
                AppConfigManager.getInstance().setAppInitData(bean);
                LaunchInfoRespBeanNew login = bean.getLogin();
                String login_wechat_app_id = login.getLogin_wechat_app_id();
                String login_qq_app_id = login.getLogin_qq_app_id();
                String pay_wechat_app_id = login.getPay_wechat_app_id();
                String login_yidun_business_id = login.getLogin_yidun_business_id();
                // These are global static fields on ThirdLoginConfig, overwritten with the server
                // values on every successful fetch.
                ThirdLoginConfig.wechatLoginAppId = login_wechat_app_id;
                ThirdLoginConfig.qqLoginAppId = login_qq_app_id;
                ThirdLoginConfig.wechatPayAppId = pay_wechat_app_id;
                ThirdLoginConfig.yidunBusinessId = login_yidun_business_id;
                navigateAfterInit();
            }

            @Override
            public void handleException(Throwable e, String errorCode, String reason) {
                // Failure still navigates, so launch never stalls on the config call;
                // ThirdLoginConfig keeps whatever values it held before.
                navigateAfterInit();
            }

            // Both toast flags are false, so config errors stay silent to the user.
            @Override
            public boolean isToastCommError() {
                return false;
            }

            @Override
            public boolean isToastBusinessError() {
                return false;
            }
        });
    }

    /**
     * Logged in with state HaveSelectSex opens the main page; logged in with any other state opens
     * sex choice; not logged in opens login type selection. The launch view is closed only after
     * the next page has been opened.
     */
    private void navigateAfterInit() {
        UserManager instance = UserManager.getInstance(super.mContext);
        if (instance.isLogin()) {
            if (instance.getUserState() == PerfectInfoStatus.HaveSelectSex) {
                LoginNavigator.openMainPage(super.mContext);
            } else {
                LoginNavigator.openSexChoose(super.mContext);
            }
        } else {
            LoginNavigator.openSelectLoginType(super.mContext);
        }
        mView.closeCurrPage();
    }
}
