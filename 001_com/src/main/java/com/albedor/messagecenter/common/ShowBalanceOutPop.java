/*
 * Shows a non-cancelable dialog with a given message and three image buttons, each of which
 * dismisses it. Cancel also finishes the host activity when isCloseParentActivity is set. Confirm
 * opens the recharge page through the router. Close calls the optional OnCloseclick listener.
 * onCreate builds the content and then sizes the window to a fixed width at the centre of the
 * screen with a transparent background.
 */
package com.albedor.messagecenter.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.albedor.messagecenter.R;
import com.alvetix.router.Router;
import com.alvetix.router.model.RouteRequest;
import com.prirelia.tool.DeviceUtils;

public class ShowBalanceOutPop extends Dialog {

    Context context;
    String text;

    /**
     * The context is kept for the router call, the width conversion and the optional finish. When
     * finishing is used, it must be an Activity.
     */
    public ShowBalanceOutPop(Context context,String text,int origin,int origin_id) {
        super(context, R.style.UikitAlertDialogStyle);
        this.context = context;
        this.origin = origin;
        this.origin_id = origin_id;
        this.text = text;
    }

    int origin = 0;
    int origin_id = 0;

    /**
     * Both this flag and mOnCloseclick are package-private with no setter here, so they stay false
     * and null unless set from this package.
     */
    boolean isCloseParentActivity;

    OnCloseclick mOnCloseclick;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.msgcenter_dialog_show_balance_out_pop);
        TextView tip_text = findViewById(R.id.tip_text);
        tip_text.setText(text);

        ImageView button_cancel = findViewById(R.id.button_cancel);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The cast throws ClassCastException if the dialog was built with a non-Activity
                // context.
                if(isCloseParentActivity){
                    ((Activity)context).finish();
                }
            }
        });

        ImageView button_confirm = findViewById(R.id.button_confirm);
        button_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The recharge route always gets origin 1 and origin_id 0.
                RouteRequest request = Router.getInstance().build(
                        "demoapp://app.example/pay/recharge");
                request.put("origin",1);
                request.put("origin_id",0);
                request.go(context);
            }
        });

        ImageView close_img = findViewById(R.id.close_img);
        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnCloseclick != null) {
                    mOnCloseclick.onCloseclick();
                }
            }
        });

        Window mWindow = getWindow();

        // The transparent window background lets the layout draw its own shape instead of the
        // dialog style's default frame.
        mWindow.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams mWindowAttrs = mWindow.getAttributes();
        mWindowAttrs.gravity = Gravity.CENTER;
        mWindowAttrs.width = DeviceUtils.dp2px(context, 285);
        mWindowAttrs.height = ViewGroup.LayoutParams.WRAP_CONTENT ;
        mWindow.setAttributes(mWindowAttrs);
        // With both off, neither the back key nor an outside tap closes the dialog, so only the
        // three buttons dismiss it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

    }


    public interface OnCloseclick {
        void onCloseclick();
    }

}
