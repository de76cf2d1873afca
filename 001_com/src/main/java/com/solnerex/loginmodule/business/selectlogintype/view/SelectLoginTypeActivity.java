/*
 * The login-type selection screen. It wires four entry controls, each gated on the agreement
 * checkbox, to either the presenter or a phone-number quick-login flow. Quick login first
 * prefetches the mobile number, then requests a one-tap token and hands it to the presenter; any
 * failure there falls back to the mobile-number login page. A looping background video plays
 * through a MediaPlayer that is prepared during setup and bound to the SurfaceView once its
 * surface is created. The player and the quick-login instance are fields shared with onDestroy,
 * which tears both down; as LoginView, the screen also lets the presenter hide guest login, reset
 * the agreement and reveal the server switch button.
 */
package com.solnerex.loginmodule.business.selectlogintype.view;

import android.Manifest;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import third.login.config.ThirdLoginConfig;

import com.basebizguotang.base.rx.permission.PermissionUtils;
import com.basebizguotang.base.page.ActivityHost;
import com.basebizguotang.base.util.AssetUtil;
import com.basebizguotang.base.util.DebugModeUtil;
import com.solnerex.loginmodule.BaseLoginActivity;
import com.solnerex.loginmodule.LoginNavigator;
import com.solnerex.loginmodule.R;
import com.solnerex.loginmodule.login.contract.LoginPresenter;
import com.solnerex.loginmodule.login.contract.LoginView;
import com.solnerex.loginmodule.ui.login.LoginPresenterImpl;
import com.solnerex.loginmodule.util.OtherLoginUiConfig;
import com.solnerex.loginmodule.view.AgreementView;
import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.prirelia.tool.AppLogger;

import io.reactivex.functions.Consumer;

public class SelectLoginTypeActivity extends BaseLoginActivity<LoginPresenter>
        implements LoginView, View.OnClickListener, ActivityHost,
        MediaPlayer.OnCompletionListener, SurfaceHolder.Callback {

    private Button switchServerButton;
    private LinearLayout guestLoginLayout;
    private AgreementView agreementView;
    /**
     * Stays null until startQuickLogin runs, which is why onDestroy checks it before quitting.
     */
    private QuickLogin quickLogin;

    /**
     * Wall-clock millis of the last ACTION_DOWN on the logo, read on ACTION_UP to measure how long
     * the logo was held.
     */
    private long lastTouchTime;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;

    @Override
    protected int getLayoutId() {
        return R.layout.loginmodule_activity_select_login_type;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        findViewById(R.id.login_bt).setOnClickListener(this);
        findViewById(R.id.ll_login_qq).setOnClickListener(this);
        findViewById(R.id.ll_login_guest).setOnClickListener(this);
        findViewById(R.id.ll_login_wechat).setOnClickListener(this);
        // Holding the logo for more than ten seconds turns on debug mode, as a hidden gesture with
        // no button.
        findViewById(R.id.iv_logo).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    lastTouchTime = System.currentTimeMillis();
                    // Consuming ACTION_DOWN is what makes the view receive the matching ACTION_UP;
                    // returning false here would mean the hold is never measured.
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A press at t and a release at t+12000 gives 12000 > 10000, so debug mode is
                    // enabled; a release at exactly t+10000 is not enough.
                    if (System.currentTimeMillis() - lastTouchTime > 10000) {
                        toastMessage(mContext.getString(R.string.login_open_debug_mode_success));
                        DebugModeUtil.setDebugMode(mContext, true);
                    }
                    return true;
                }
                // Other actions such as MOVE or CANCEL are not consumed and leave lastTouchTime
                // unchanged.
                return false;
            }
        });
        switchServerButton = findViewById(R.id.btn_switch_server);
        guestLoginLayout = findViewById(R.id.ll_login_guest);
        agreementView = findViewById(R.id.agreement_view);
        surfaceView = (SurfaceView) findViewById(R.id.sv_start);
        // Runs after surfaceView is assigned, because initBackgroundVideo reads its holder.
        initBackgroundVideo();
        mPresenter.onLoginSuccess();
    }

    @Override
    protected LoginPresenter initPresenter() {
        return new LoginPresenterImpl(this, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code is forwarded to the presenter; every other result goes to the
        // superclass alone.
        if (requestCode == 11101) {
            mPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_bt) {
            // Each branch checks the agreement first, and returns after the toast if it is not
            // ticked.
            if (!agreementView.isAgreed()) {
                toastMessage(mContext.getString(R.string.login_please_agree_the_agreement));
                return;
            }
            // Quick login needs READ_PHONE_STATE; when it is already granted, the flow starts
            // straight away.
            PermissionUtils housekeeperPermissionHelp = new PermissionUtils(mContext);
            if (housekeeperPermissionHelp
                    .isGranted(Manifest.permission.READ_PHONE_STATE)) {
                startQuickLogin();
            } else {
                // Otherwise the permission is requested, and quick login starts when the request
                // emits its Boolean.
                housekeeperPermissionHelp
                        .request(new String[]{Manifest.permission.READ_PHONE_STATE})
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                startQuickLogin();
                            }
                        });
            }
        } else if (id == R.id.ll_login_guest) {
            if (!agreementView.isAgreed()) {
                toastMessage(mContext.getString(R.string.login_please_agree_the_agreement));
                return;
            }
            mPresenter.fetchAccountList();
        } else if (id == R.id.ll_login_qq) {
            if (!agreementView.isAgreed()) {
                toastMessage(mContext.getString(R.string.login_please_agree_the_agreement));
                return;
            }
            mPresenter.hideProgress();
        } else if (id == R.id.ll_login_wechat) {
            if (!agreementView.isAgreed()) {
                toastMessage(mContext.getString(R.string.login_please_agree_the_agreement));
                return;
            }
            mPresenter.isProtocolAgreed();
        }
    }

    /**
     * 拉起SDK登陆的方法
     */
    private void startQuickLogin() {
        try {
            showLoadingView();
            // Takes the SDK instance with the application context and the configured business id,
            // then keeps it in the field for the callbacks below and for onDestroy.
            quickLogin = QuickLogin.getInstance(this.getApplicationContext(), ThirdLoginConfig.yidunBusinessId);
            // The "other login" action on the SDK's page opens the mobile-number login screen.
            quickLogin.setUnifyUiConfig(OtherLoginUiConfig.buildUiConfig(this, new OtherLoginUiConfig.OnOtherLoginClickListener() {
                @Override
                public void onClick() {
                    LoginNavigator.openMobileLogin(mContext);
                }
            }));
            // Prefetching the number is limited to 2000 ms; on timeout the error callback below is
            // reached.
            quickLogin.setPrefetchNumberTimeout(2000);
            quickLogin.prefetchMobileNumber(new QuickLoginPreMobileListener() {
                @Override
                public void onGetMobileNumberError(String accountId, final String msg) {
                    // When the number cannot be prefetched, the loading view is hidden and the
                    // user falls back to mobile-number login.
                    hideLoadingView();
                    LoginNavigator.openMobileLogin(mContext);
                }

                /**
                 * 预取号成功,调用一键登录接口
                 */
                @Override
                public void onGetMobileNumberSuccess(String accountId, String number) {
                    AppLogger.log("quickLogin_YDToken:" + accountId);
                    AppLogger.log("quickLogin_mobileNumber:" + number);
                    hideLoadingView();
                    // onePass shows the one-tap authorization page. On success, the account id and
                    // token go to the presenter for login.
                    quickLogin.onePass(new QuickLoginTokenListener() {
                        @Override
                        public void onGetTokenError(final String accountId, final String msg) {
                            LoginNavigator.openMobileLogin(mContext);

                            // Whether the token request fails or succeeds, the SDK page is closed
                            // after the next screen has been chosen.
                            quickLogin.quitActivity();
                        }

                        @Override
                        public void onGetTokenSuccess(final String accountId, final String token) {
                            mPresenter.loginByToken(accountId, token);
                            quickLogin.quitActivity();
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Setup exceptions are only logged, so a failure here leaves the user on this screen.
            AppLogger.log(e.getMessage());
        }
    }

    /**
     * 隐藏游客模式按钮
     */
    @Override
    public void hideGuestLogin() {
        // Called by the presenter to remove the guest entry; GONE also frees its layout space.
        guestLoginLayout.setVisibility(View.GONE);
    }

    /**
     * 将协议重置为未同意状态
     */
    @Override
    public void resetAgreement() {
        // Unticks the checkbox, so every gated button toasts again until the user agrees anew.
        agreementView.setIfAgreeUserAgreement(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any SDK page still open from quick login.
        if (quickLogin != null) {
            quickLogin.quitActivity();
        }
        // Playback is stopped only while it is running, and then the player is released on every
        // destroy.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mediaPlayer.release();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 显示切换服务器按钮
     */
    @Override
    public void onRefresh() {
        // Reveals the hidden button and binds it to the environment switch screen at that moment,
        // rather than in initEventAndData.
        switchServerButton.setVisibility(View.VISIBLE);
        switchServerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginNavigator.openEnvironmentSwitch(mContext);
            }
        });
    }

    /**
     * 播放完成监听回调
     *
     * @param mp 多媒体实例
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    /**
     * 在SurfaceView上循环播放背景视频
     */
    private void initBackgroundVideo() {
        // The holder is taken before the callback is registered, so that surfaceCreated can later
        // attach the player's display.
        surfaceHolder = surfaceView.getHolder();
        try {
            mediaPlayer = new MediaPlayer();
            surfaceHolder.addCallback(this);
            // The screen stays awake while this surface is shown, since the video loops with no
            // user input.
            surfaceHolder.setKeepScreenOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Starts playback once preparation completes; the isPlaying check avoids
                    // calling start on a player that is already running.
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();
                    }
                }
            });
            // The raw resource is opened as a descriptor into the packaged file.
            AssetFileDescriptor assetFileDescriptor =
                    AssetUtil.getRawFileDescriptor(mContext, R.raw.base_login_bg, "base_login_bg.mp4");
            // Offset and length limit the player to the clip's own bytes inside that file, rather
            // than the whole file.
            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                    assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            assetFileDescriptor.close();
            // Scales to fill the surface and crops the overflow, so the video keeps its aspect
            // ratio with no letterbox bars.
            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            mediaPlayer.setLooping(true);
            // prepare() blocks this thread during initEventAndData; any failure in these steps
            // only prints a stack trace, and no video plays.
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The player gets its display target only here, once the surface exists; frames decoded
        // before this point have nowhere to draw.
        mediaPlayer.setDisplay(holder);

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
