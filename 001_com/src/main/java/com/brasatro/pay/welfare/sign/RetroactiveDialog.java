/*
 * A sign-in dialog that cannot be dismissed by touching outside it. It is styled by
 * pop_base_dialog, inflates its layout in onCreate, and labels its single button with a localized
 * string from ResourceManager.
 */
package com.brasatro.pay.welfare.sign;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.basebizguotang.base.resource.ResourceManager;
import com.brasatro.pay.R;

public class RetroactiveDialog extends Dialog {


    public RetroactiveDialog(Context context) {
        super(context, R.style.pop_base_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title removal has to be requested before setContentView adds content to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.pay_dialog_retroactive);
        Button btnRetroactive = findViewById(R.id.btn_retroactive);
        btnRetroactive.setText(ResourceManager.getInstance().getString(R.string.pay_clan_can_make_one_more));
    }
}
