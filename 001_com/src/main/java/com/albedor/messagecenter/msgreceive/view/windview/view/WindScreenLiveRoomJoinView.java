/*
 * Renders a live-room join banner with avatar, welcome text, a new-user flag, an optional level
 * image and a background picked from the sender's status. show writes every visible element on
 * each call, so a reused view does not keep stale state. Text taps report the last shown sender id
 * to an optional listener.
 */
package com.albedor.messagecenter.msgreceive.view.windview.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albedor.messagecenter.R;
import com.albedor.messagecenter.msgreceive.view.windview.WindScreenDataBean;
import com.prirelia.tool.ImageLoader;

public class WindScreenLiveRoomJoinView extends WindScreenView {
    private TextView mTvContent;
    private ImageView iv_join_new_user_flag;
    private ImageView mIvLevel;
    private ImageView mIvAvatar;
    private LinearLayout ll_content;
    private OnClickListener mOnClickListener;

    private String mUserId;

    /**
     * Callback for taps on the welcome text; it receives the sender id from the most recent show
     * call.
     */
    public interface OnClickListener {
        void onClick(String userId);
    }

    public WindScreenLiveRoomJoinView(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.msgcenter_layout_wind_screen_live_join;
    }

    @Override
    public void initView() {
        mTvContent = mRootView.findViewById(R.id.tv_oline_content);
        mIvAvatar = mRootView.findViewById(R.id.iv_avatar);
        mIvLevel = mRootView.findViewById(R.id.iv_level);
        ll_content = mRootView.findViewById(R.id.ll_content);
        iv_join_new_user_flag = mRootView.findViewById(R.id.iv_join_new_user_flag);

        // Only the text view is clickable. Before the first show call, the listener receives a
        // null id.
        mTvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(mUserId);
                }
            }
        });
    }

    public void setOnClick(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }


    @Override
    public void show(WindScreenDataBean bean) {
        mUserId = bean.getSenderId();
        String url = bean.getSendAvatarUrl();
        int level = bean.getVipLevel();
        String levelSvga = bean.getAvatar_frame();
        // The content is prefixed with the welcome word and a space; null content becomes the text
        // "null".
        String text = "欢迎 "  + bean.getContent();
        if (bean.getIs_new() == 1){
            iv_join_new_user_flag.setVisibility(View.VISIBLE);
        }else {
            iv_join_new_user_flag.setVisibility(View.GONE);
        }
        // Precedence is guardian, then new user, then level. For example, a non-guardian with
        // is_new 0 and level 12 fails the checks for 5 and 10 and gets the 11–15 background.
        if (bean.getUser_guardian() != 0){
            ll_content.setBackgroundResource(R.drawable.uikit_shape_bg_level_fans_join);
        }else {
            if (bean.getIs_new() == 1){
                ll_content.setBackgroundResource(R.drawable.uikit_shape_bg_level_new_user);
            }else {
                if (level <= 5){
                    ll_content.setBackgroundResource(R.drawable.uikit_shape_bg_level_1_5);
                }else if (level <= 10){
                    ll_content.setBackgroundResource(R.drawable.uikit_shape_bg_level_6_10);
                }else if (level <= 15){
                    ll_content.setBackgroundResource(R.drawable.uikit_shape_bg_level_11_15);
                }else if (level <= 20){
                    ll_content.setBackgroundResource(R.drawable.uikit_shape_bg_level_16_20);
                }else if (level <= 25){
                    ll_content.setBackgroundResource(R.drawable.uikit_shape_bg_level_21_25);
                }else if (level <= 30){
                    ll_content.setBackgroundResource(R.drawable.uikit_shape_bg_level_26_30);
                }else {
                    ll_content.setBackgroundResource(R.drawable.uikit_shape_bg_level_31_35);
                }
            }
        }
        ImageLoader.load(mActivity, url, mIvAvatar);
        mTvContent.setText(text);
        // The level image shows the avatar_frame URL, not the numeric level.
        if (!TextUtils.isEmpty(levelSvga)) {
            ImageLoader.load(mActivity, levelSvga, mIvLevel);
            mIvLevel.setVisibility(View.VISIBLE);
        } else {
            mIvLevel.setVisibility(View.GONE);
        }
    }
}
