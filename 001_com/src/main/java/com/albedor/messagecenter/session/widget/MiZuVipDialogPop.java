/*
 * Shows a modal prompt that offers a VIP membership or a coin payment. The constructor stores the
 * texts, flags and recharge-origin data. onCreate inflates the layout, fills the views and wires
 * three buttons. The open button routes to the VIP payment page with origin, origin_id and
 * anchor_id. The pay and close buttons notify the OnCloseclick callback, dismiss, and may also
 * finish the host activity.
 */
package com.albedor.messagecenter.session.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.basebizguotang.base.AppConfigManager;
import com.basebizguotang.base.resource.ResourceManager;
import com.albedor.messagecenter.R;
import com.alvetix.router.model.RouteRequest;
import com.albenix.usermanager.model.AppImageInfoBean;
import com.albenix.usermanager.constant.RechargeOrigin;
import com.prirelia.tool.ImageLoader;

public class MiZuVipDialogPop extends Dialog {
    Context context;
    private String tipcontent;
    private String buttonContent;
    private boolean isshow;
    private ImageView mImMztc2;

    /**
     * Has an effect only after onCreate has bound the content view; before that content is null
     * and the text is dropped.
     */
    public void setTip(String content1) {
        if (content != null) {
            content.setText(content1);
        }
    }

    public interface OnCloseclick {//关闭按钮
        void onCloseclick();

        void payMoney();//充值
    }

    OnCloseclick mOnCloseclick;

    void setmOnCloseclick(OnCloseclick mOnCloseclick) {
        this.mOnCloseclick = mOnCloseclick;
    }

    /**
     * When true, the pay and close buttons finish the context, so it must then be an Activity or
     * the cast throws.
     */
    boolean isCloseParentActivity;
    private TextView content;
    private TextView tv_open_mizuvip; //开通密友

    public MiZuVipDialogPop(Context context, String tip, String button, boolean isshow,
                            boolean isCloseParentActivity, RechargeOrigin from, int id, String anchor_id, OnCloseclick onCloseclick) {
        super(context, R.style.pop_base_dialog);
        this.isCloseParentActivity = isCloseParentActivity;
        this.context = context;
        this.mOnCloseclick = onCloseclick;
        this.tipcontent = tip;
        this.buttonContent = button;
        this.isshow = isshow;
        // from must not be null; only its type code is kept and later sent to the payment route as
        // origin.
        this.origin = from.getType();
        this.origin_id = id;
        this.anchor_id = anchor_id;
    }

    int origin = 0;
    int origin_id = 0;
    String anchor_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside taps do not close the dialog, so the user has to pick a button; the back key is
        // not blocked here.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.nim_dialog_mizuvip);
        content = findViewById(R.id.tx_content);
        mImMztc2 = findViewById(R.id.im_mztc2);
        ((TextView) findViewById(R.id.tv_pay_coin)).setText(ResourceManager.getInstance().getString(R.string.basebiz_pay_coin));
        AppImageInfoBean appImageInfoBean = AppConfigManager.getInstance().getAppInitData();
        // The banner loads only when the init data and its recharge section both exist; otherwise
        // the layout's default image stays.
        if (appImageInfoBean != null && appImageInfoBean.getRecharge() != null) {
            ImageLoader.load(context, appImageInfoBean.getRecharge().getMzcztc(), mImMztc2);
        }

        content.setText(tipcontent);
        tv_open_mizuvip = findViewById(R.id.tv_open_mizuvip);
        tv_open_mizuvip.setText(buttonContent);
        tv_open_mizuvip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开密友vip
                RouteRequest builder = com.alvetix.router.Router.getInstance().build("guotangapp://com.guotang.nblive/pay/be_mizu_vip");
                builder.putValue("origin", origin);
                builder.putValue("origin_id", origin_id);
                builder.putValue("anchor_id", anchor_id);
                builder.open(getContext());
                // This path calls neither callback method and never finishes the parent activity.
                dismiss();

            }
        });
        // With isshow false the pay button is hidden; it still gets a listener below but cannot be
        // tapped.
        if (!isshow) {
            findViewById(R.id.iv_ok).setVisibility(View.GONE);
        }

        findViewById(R.id.iv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCloseclick != null) {
                    mOnCloseclick.payMoney();
                }
                dismiss();
                // Dismissing first removes the dialog window before its owning activity closes.
                if (isCloseParentActivity) {
                    ((Activity) context).finish();
                }

            }
        });

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCloseclick != null) {
                    mOnCloseclick.onCloseclick();
                }
                dismiss();
                if (isCloseParentActivity) {
                    ((Activity) context).finish();
                }
            }
        });
    }
}
