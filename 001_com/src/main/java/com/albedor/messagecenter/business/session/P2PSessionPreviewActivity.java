/*
 * Reads a chat account id from the launching intent and, when it is non-empty, opens a one-to-one
 * session for it through SessionHelper. The activity closes itself on both paths, so it is never
 * shown (its layout id is 0 and it has no presenter).
 */
package com.albedor.messagecenter.business.session;

import android.os.Bundle;
import android.text.TextUtils;

import com.basebizguotang.base.mvp.BasePresenter;
import com.basebizguotang.base.mvp.YRBaseActivity;
import com.albedor.messagecenter.session.SessionHelper;

/**
 * 普通聊天界面辅助页面
 * 打开点对点聊天界面后立即关闭自身
 */

public class P2PSessionPreviewActivity extends YRBaseActivity {

    public static final String EXTRA_KEY_ACCOUNT = "user_im_id";

    private String mUserIMId;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        mUserIMId = getIntent().getStringExtra(EXTRA_KEY_ACCOUNT);
        if (TextUtils.isEmpty(mUserIMId)) {
            finish();
        } else {
            SessionHelper.startP2PSession(super.mContext,mUserIMId);
        }
        // Runs on both paths, so an empty id also reaches this second finish call.
        finish();
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }
}
