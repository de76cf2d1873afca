/*
 * Launch screen that decides whether startup may proceed, then hands the rest to the presenter. It
 * finishes at once when ActivityStack already holds three or more activities. When AppConfig
 * enables the agreement and it has not been accepted, it shows ProtectionDialog first. Once
 * startup may go on, it posts AppInitEvent if AppPrefs has not flagged it, stores the channel and
 * checks write-storage permission. It then calls startInit with a 1000 ms or 200 ms delay;
 * navigation away from this page happens in the presenter.
 */
package com.solnerex.loginmodule.business.launch;

import android.Manifest;
import android.os.Bundle;

import com.basebizguotang.base.AppConfig;
import com.basebizguotang.base.bean.AppInitEvent;
import com.basebizguotang.base.mvp.ActivityStack;
import com.basebizguotang.base.prefs.AppPrefs;
import com.basebizguotang.base.rx.permission.PermissionUtils;
import com.solnerex.loginmodule.BaseLoginActivity;
import com.solnerex.loginmodule.R;
import com.solnerex.loginmodule.util.LoginSpHelper;
import com.solnerex.loginmodule.util.ProtectionDialog;
import com.prirelia.tool.DeviceUtils;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

/**
 * 启动页
 */

public class LaunchActivity extends BaseLoginActivity<LaunchPresenter> implements LaunchView {

    @Override
    protected LaunchPresenter initPresenter() {
        return new LaunchPresenterImpl(this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.loginmodule_activity_launch;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        // With three or more activities already on ActivityStack, the page finishes without
        // running any of the startup flow below.
        if (ActivityStack.getActivities().size()>=3){
            this.finish();
            return;
        }
        // When the agreement is not shown, startup goes straight to the permission check, as it
        // does once the protocol has been agreed.
        if (AppConfig.getInstance().isShowAgreement()) {//显示用户协议
            if (LoginSpHelper.isProtocolAgreed(mContext)) {
                checkStoragePermission();
            } else {
                showProtectionDialog();
            }
        } else {
            checkStoragePermission();
        }
    }


    /**
     * onAgree saves the agreement so that the check in initEventAndData skips this dialog next
     * time. onCancel reports a refused policy grant to UMConfigure and finishes without starting
     * init.
     */
    public void showProtectionDialog() {
        ProtectionDialog protectionDialog = new ProtectionDialog(mContext);
        protectionDialog.setProtectionListener(new ProtectionDialog.ProtectionListener() {
            @Override
            public void onAgree() {
                LoginSpHelper.setProtocolAgreed(mContext);
                checkStoragePermission();
            }

            @Override
            public void onCancel() {
                UMConfigure.submitPolicyGrantResult(getApplicationContext(), false);
                finish();
            }
        });
        protectionDialog.show();
    }

    private void checkStoragePermission() {
        // The AppPrefs flag is set right after posting, so AppInitEvent is only posted while that
        // flag is unset.
        if (!AppPrefs.isAppInitEventPosted(mContext)) {
            EventBus.getDefault().post(new AppInitEvent());
            AppPrefs.setAppInitEventPosted(mContext);
        }
        AppConfig.getInstance().setChannel(DeviceUtils.getChannel(this, AppConfig.getInstance().getPackageName()));
        PermissionUtils YRPermissionUtils = new PermissionUtils(mContext);
        //存储权限
        if (YRPermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Permission is already held, so the presenter waits 1000 ms before initializing.
            mPresenter.startInit(1000);
        } else {
            // The consumer ignores the Boolean, so init starts after 200 ms whether the user
            // grants or denies the permission.
            YRPermissionUtils.request(new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) {
                    mPresenter.startInit(200);
                }
            });
        }
        //如果当前任务堆栈的跟
        if (!isTaskRoot()) {
            // startInit has already been scheduled above before the page finishes here.
            finish();
        }

    }

    /**
     * The empty body swallows back presses, so the user cannot leave the launch flow with the back
     * button.
     */
    @Override
    public void onBackPressed() {}
}
