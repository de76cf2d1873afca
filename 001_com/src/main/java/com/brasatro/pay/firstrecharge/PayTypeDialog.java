/*
 * Shows a bottom dialog that offers up to two pay types as buttons and reports the tapped one
 * through OnOkClickListener. Buttons are filled from the list in onCreate, so the list and its
 * order decide what is shown, and entries beyond the second get no button. Selecting a type does
 * not dismiss the dialog; that is left to the listener. The cancel button only dismisses.
 */
package com.brasatro.pay.firstrecharge;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.brasatro.pay.R;
import com.brasatro.pay.bean.PayTypeInfo;

import java.util.List;

public class PayTypeDialog extends Dialog {

    /**
     * Read at tap time, so it may be set before or after show. While it is null, taps on the pay
     * buttons are ignored.
     */
    private OnOkClickListener listener;
    /**
     * Read only in onCreate, so changes after the dialog is first shown do not update the buttons.
     */
    private List<PayTypeInfo> payTypes;

    public PayTypeDialog(Context context, List<PayTypeInfo> payTypes) {
        super(context, R.style.pop_base_dialog);
        this.payTypes = payTypes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Outside touches do not close the dialog; cancel, back or the caller's dismiss still do.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.pay_dialog_first_pay);
        Window dialogWindow = getWindow();
        // Docks the window at the bottom with full width and content height, and uses the bottom
        // slide-in animation style.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.UikitDialogFromBottomAnimation);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A null list shows no pay buttons, leaving only cancel. Buttons are made visible only
        // here, so a one-entry list, for example, leaves tv_buy2 as the layout defines it.
        if (payTypes != null) {
            if (payTypes.size() > 0) {
                TextView payButton = findViewById(R.id.tv_buy1);
                // Captured by the click listener so each button reports its own entry.
                final PayTypeInfo payTypeInfo1 = payTypes.get(0);
                payButton.setText(payTypeInfo1.getName());
                payButton.setVisibility(View.VISIBLE);
                payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPayTypeSelected(payTypeInfo1);
                        }
                    }
                });
            }
            if (payTypes.size() > 1) {
                TextView payButton2 = findViewById(R.id.tv_buy2);
                final PayTypeInfo payTypeInfo2 = payTypes.get(1);
                payButton2.setVisibility(View.VISIBLE);
                payButton2.setText(payTypeInfo2.getName());
                findViewById(R.id.tv_buy2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onPayTypeSelected(payTypeInfo2);
                        }
                    }
                });
            }
        }
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void setOnOkClickListener(OnOkClickListener listener) {
        this.listener = listener;
    }


    public interface OnOkClickListener {
        void onPayTypeSelected(PayTypeInfo item);
    }
}
