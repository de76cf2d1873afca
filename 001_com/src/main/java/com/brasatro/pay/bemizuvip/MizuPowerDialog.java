/*
 * Dialog fragment that shows one VIP privilege, chosen by an integer type, with its icon, title
 * and description, plus a single button. newInstance stores the type in the fragment arguments.
 * initEventAndData reads it back, lets a saved instance state override it, then calls initView to
 * fill the views. onSaveInstanceState writes the type under the same "type" key, so the same
 * privilege is shown after the fragment is recreated. For the button to react, a caller registers
 * an OnButtonClickListener through setOnClickListener.
 */
package com.brasatro.pay.bemizuvip;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.basebizguotang.base.resource.ResourceManager;
import com.basebizguotang.base.mvp.BasePresenter;
import com.brasatro.pay.R;

public class MizuPowerDialog extends com.basebizguotang.base.mvp.BaseMvpDialogFragment {
    /**
     * Privilege code from 1 to 9 that picks the branch in initView; any other value, including the
     * 0 that Bundle.getInt returns for a missing key, falls to the default branch.
     */
    private int type;
    private OnButtonClickListener listener;

    /**
     * Runs from initEventAndData only after type has been resolved, because the switch reads it;
     * views are looked up in the base class's mRootView.
     */
    private void initView() {
        ImageView imFlag = (ImageView) super.mRootView.findViewById(R.id.im_mizu_dialog_flag);
        TextView tvTitle = (TextView) super.mRootView.findViewById(R.id.im_mizu_dialog_title);
        TextView tvContent = (TextView) super.mRootView.findViewById(R.id.im_mizu_dialog_content);
        TextView tvButton = (TextView) super.mRootView.findViewById(R.id.tv_mizu_dialog_button);

        // The shared resource string is set before the switch, so a type outside 1 to 9 still
        // shows this text, while the icon and title are left unchanged.
        tvContent.setText(ResourceManager.getInstance().getString(R.string.basebiz_to_be_clan));

        // Each type shows the icon, title and description of one privilege
        switch (type) {
            case 1:
                imFlag.setImageResource(R.mipmap.pay_ic_mz_power_vip_big);
                tvTitle.setText(ResourceManager.getInstance().getVipName() + "标识");
                tvContent.setText("尊贵标识，彰显" + ResourceManager.getInstance().getVipName() + "身份，更加吸引女神关注哦~");
                break;
            case 2:
                imFlag.setImageResource(R.mipmap.pay_ic_mz_power_about_big);
                tvTitle.setText("私信畅聊");
                tvContent.setText("成为" + ResourceManager.getInstance().getVipName() + "，即可与女神免费私信畅聊");
                break;
            case 3:
                imFlag.setImageResource(R.mipmap.pay_ic_mz_power_mi_big);
                tvTitle.setText("赠送" + ResourceManager.getInstance().getCoinName());
                tvContent.setText("成为" + ResourceManager.getInstance().getVipName() + "，每日首次登录即可领取" + ResourceManager.getInstance().getCoinName() + "奖励");
                break;
            case 4:
                imFlag.setImageResource(R.mipmap.pay_ic_mz_power_video_big);
                tvTitle.setText("女神视频");
                tvContent.setText(ResourceManager.getInstance().getVipName() + "可免费查看主播所有的私密视频");
                break;
            case 5:
                imFlag.setImageResource(R.mipmap.pay_ic_mz_power_call_big);
                tvTitle.setText("通话折扣");
                tvContent.setText(ResourceManager.getInstance().getVipName() + "与女神语音/视频通话拥有折扣优惠");
                break;
            case 6:
                imFlag.setImageResource(R.mipmap.pay_ic_mz_power_notice_big);
                tvTitle.setText("上线通知");
                tvContent.setText("上线全站飘屏通知，万众瞩目，体现尊贵身份");
                break;
            case 7:
                imFlag.setImageResource(R.mipmap.pay_ic_mz_power_up_big);
                tvTitle.setText("充值隐身");
                tvContent.setText("隐藏充值" + ResourceManager.getInstance().getCoinName() + "全服飘屏，可在我的-特权管理中设置");
                break;
            case 8:
                imFlag.setImageResource(R.mipmap.pay_ic_mz_power_gift_big);
                tvTitle.setText("礼物隐身");
                tvContent.setText("隐藏赠送礼物全服飘屏，可在我的-特权管理中设置");
                break;
            case 9:
                imFlag.setImageResource(R.mipmap.pay_ic_mz_power_online_big);
                tvTitle.setText("上线隐身");
                tvContent.setText("隐藏上线全服飘屏通知，可在我的-特权管理中设置");
                break;
            default:
                break;
        }

        tvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal and the callback both happen only when a listener has been set; the
                // dialog is dismissed before onButtonClick runs.
                if (listener != null) {
                    dismiss();
                    listener.onButtonClick();
                }
            }
        });
    }

    /**
     * Use this factory instead of the constructor, because the type travels in the arguments
     * Bundle, which Android keeps when it recreates the fragment.
     */
    public static MizuPowerDialog newInstance(int type) {
        MizuPowerDialog fragment = new MizuPowerDialog();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);

        return fragment;
    }

    protected int getLayoutId() {
        return R.layout.pay_dialog_mizupower;
    }

    protected void initEventAndData(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("type");
        }

        // Checked after the arguments, so a saved value wins; both sources use the "type" key
        // written by newInstance and onSaveInstanceState.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type");
        }

        initView();
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("type", type);
    }

    /**
     * Callback for the dialog's single button, invoked right after dismiss() has been called.
     */
    public interface OnButtonClickListener {
        void onButtonClick();
    }

    public void setOnClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

}
