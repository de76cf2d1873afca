/*
 * Shows the live-room invite as its own screen. It reads the record id and anchor name from the
 * starting intent, or from saved state after the activity is recreated, reports a page event, and
 * binds the close and accept buttons. Close adds one to the manager's close count. Accept routes
 * to the live room with the record id and marks the invite accepted, so LiveInviteTaskManager
 * stops offering more. onNewIntent reloads both values and binds the view again when another
 * invite reaches an existing instance.
 */
package com.albedor.messagecenter.business.liveinvited;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.basebizguotang.base.mvp.YRBaseActivity;
import com.basebizguotang.base.AppConfigManager;
import com.basebizguotang.base.mvp.BasePresenter;
import com.albedor.messagecenter.R;
import com.albenix.usermanager.model.AppImageInfoBean;
import com.prirelia.tool.ImageLoader;

import analytics.event.core.EventReporter;
import analytics.event.core.model.EventType;
import analytics.event.core.model.PageEvent;

/**
 * @Description 直播间邀请弹窗
 */
public class LiveInvitedActivity extends YRBaseActivity {

    /**
     * The intent, the saved state and, for the record id, the route to the live room all use these
     * keys.
     */
    public static final String EXTRA_KEY_RECORD_ID = "live_record_id";
    public static final String EXTRA_KEY_NAME = "name";

    private String mLiveRecordId;
    private String mName;

    @Override
    protected BasePresenter initPresenter() {
        // No presenter is used; all logic sits in this activity.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.msgcenter_dialog_liveroom_receive;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        this.mLiveRecordId = intent.getStringExtra(EXTRA_KEY_RECORD_ID);
        this.mName = intent.getStringExtra(EXTRA_KEY_NAME);

        //如果Activity是被回收的。。。
        if (savedInstanceState != null) {
            // Saved state takes precedence over the intent, so the values shown before recreation
            // come back, including any set by onNewIntent.
            mLiveRecordId = savedInstanceState.getString(EXTRA_KEY_RECORD_ID);
            mName = savedInstanceState.getString(EXTRA_KEY_NAME);
        }

        //记录页面埋点
        EventReporter.report(EventType.Page, PageEvent.zbtj_zbtjzs);

        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces both values so a reused screen shows the newest invite.
        this.mLiveRecordId = intent.getStringExtra(EXTRA_KEY_RECORD_ID);
        this.mName = intent.getStringExtra(EXTRA_KEY_NAME);

        //记录页面埋点
        EventReporter.report(EventType.Page, PageEvent.zbtj_zbtjzs);
        // initView sets the click listeners again; each view keeps only the latest listener, so
        // nothing is registered twice.
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_KEY_RECORD_ID, this.mLiveRecordId);
        outState.putString(EXTRA_KEY_NAME, this.mName);
    }

    private void initView() {
        TextView tvName = findViewById(R.id.tv_name);
        ImageView imageView = findViewById(R.id.im_live_zbtjtc);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //记录点击埋点
                EventReporter.report(EventType.Action, PageEvent.zbtj_zbtjgb);

                // Counted before the screen finishes; after three closes the manager stops showing
                // invites while this instance lives.
                LiveInviteTaskManager.getInstance(mContext).addUserCloseDialogNum();
                finish();
            }
        });

        findViewById(R.id.btn_receive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //记录点击埋点
                EventReporter.report(EventType.Action, PageEvent.zbtj_zbtjclick);

                //跳转直播间
                com.alvetix.router.model.RouteRequest routerRequest = com.alvetix.router.Router.getInstance()
                        .build("guotangapp://com.guotang.nblive/av_chat/live_room");
                // The record id travels under the same key the intent used.
                routerRequest.putValue(LiveInvitedActivity.EXTRA_KEY_RECORD_ID, mLiveRecordId);
                routerRequest.open(mContext);

                //接受直播间邀请
                LiveInviteTaskManager.getInstance(mContext).changeAcceptInvite(true);

                finish();
            }
        });

        AppImageInfoBean appImageInfoBean = AppConfigManager.getInstance().getAppInitData();
        // The image URL is loaded only when the init data and its live section both exist.
        if (appImageInfoBean != null && appImageInfoBean.getLive() != null) {
            String mIconInviteUrl = appImageInfoBean.getLive().getZbtjtc();
            ImageLoader.load(mContext, mIconInviteUrl, imageView);
        }
        // The shown name is null when neither the intent nor the saved state held one.
        tvName.setText(this.mName);
    }
}
