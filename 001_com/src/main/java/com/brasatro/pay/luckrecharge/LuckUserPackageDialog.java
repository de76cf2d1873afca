/*
 * Shows the lucky-user package layout in a title-less dialog that ignores touches outside it. When
 * one of its two buttons is tapped, it tells an optional OnPackageListener which one, then
 * dismisses itself.
 */
package com.brasatro.pay.luckrecharge;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.brasatro.pay.R;

public class LuckUserPackageDialog extends Dialog {

    /**
     * May stay null; each click checks it only when tapped, so it can be set before or after the
     * dialog is shown.
     */
    private OnPackageListener listener;

    public LuckUserPackageDialog(Context context) {
        super(context, R.style.pop_base_dialog);
    }

    public void setOnPackageListener(OnPackageListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.pay_dialog_luck_user_package);
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onCloseClick();
                dismiss();
            }
        });
        // The gift button asks the listener to start payment; the dialog closes whether or not a
        // listener is set.
        findViewById(R.id.iv_send_gift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.payMoney();
                dismiss();
            }
        });
    }

    public interface OnPackageListener {
        void onCloseClick();

        void payMoney();
    }
}
