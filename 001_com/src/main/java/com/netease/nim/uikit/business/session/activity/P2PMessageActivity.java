/*
 * Hosts one chat. start packs the account, session type, customization and return page into the
 * intent; initEventAndData builds a MessageFragment from the first three and places it in the
 * window's content area, or picks up the restored one. Activity results go on to that fragment,
 * and closing the page reopens the return page when one was given.
 */
package com.netease.nim.uikit.business.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.basebizguotang.base.mvp.BasePresenter;
import com.basebizguotang.base.mvp.YRBaseActivity;
import com.basebizguotang.base.page.MsgNotificationInterceptor;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;

/**
 * The chat page: its MessageFragment fills it. No message banner shows over it for its own chat.
 */
public class P2PMessageActivity extends YRBaseActivity implements MsgNotificationInterceptor {
    private static final String EXTRA_ACCOUNT = "account";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_CUSTOMIZATION = "customization";
    private static final String EXTRA_BACK_TO_CLASS = "backToClass";
    private static final String EXTRA_ANCHOR = "anchor";
    private MessageFragment fragment;

    public static void start(Context context, String account, SessionTypeEnum sessionType, SessionCustomization customization,
                             Class<? extends Activity> backToClass, IMMessage anchor) {
        Intent intent = new Intent(context, P2PMessageActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        intent.putExtra(EXTRA_TYPE, sessionType);
        intent.putExtra(EXTRA_CUSTOMIZATION, customization);
        intent.putExtra(EXTRA_BACK_TO_CLASS, backToClass);
        intent.putExtra(EXTRA_ANCHOR, anchor);
        // Starting an activity from a context that is not an activity, such as the application,
        // needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        // After a recreation the fragment manager has already restored the fragment, so it is
        // looked up rather than added a second time.
        if (savedInstanceState == null) {
            fragment = MessageFragment.newInstance(getIntent().getStringExtra(EXTRA_ACCOUNT),
                    (SessionTypeEnum) getIntent().getSerializableExtra(EXTRA_TYPE),
                    (SessionCustomization) getIntent().getSerializableExtra(EXTRA_CUSTOMIZATION));
            // commitNow attaches the fragment at once, before this method returns.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        } else {
            fragment = (MessageFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            // MessageFragment hands the result on to the customization and every action, which
            // tell their own results apart by request code.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        // The return page is brought to the front with CLEAR_TOP, which closes the pages above an
        // existing instance of it, and only then does this page finish.
        Class<?> backToClass = (Class<?>) getIntent().getSerializableExtra(EXTRA_BACK_TO_CLASS);
        if (backToClass != null) {
            startActivity(new Intent(this, backToClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
        super.finish();
    }

    @Override
    public boolean isAllowShowMsgNotification(HashMap<String, String> param) {
        // A banner is refused only when its "accid" equals this chat's account; banners for any
        // other account may show.
        return !getIntent().getStringExtra(EXTRA_ACCOUNT).equals(param.get("accid"));
    }
}
