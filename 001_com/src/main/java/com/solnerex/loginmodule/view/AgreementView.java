/*
 * Builds a horizontal, centred row holding one check box, and exposes the box's checked state for
 * reading and for setting.
 */
package com.solnerex.loginmodule.view;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.solnerex.loginmodule.R;

/**
 * The agreement check box on the login pages: every login asks for it to be ticked first.
 */
public class AgreementView extends LinearLayout {
    private final CheckBox checkBox;

    public AgreementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        checkBox = new CheckBox(context);
        // Each getString returns a plain String, so the label is these four resources joined in
        // this fixed order, with no separators added here.
        checkBox.setText(context.getString(R.string.login_agreement_read) + context.getString(R.string.login_user_register_agree)
                + context.getString(R.string.login_and) + context.getString(R.string.login_privacy_agree));
        checkBox.setMovementMethod(LinkMovementMethod.getInstance());
        addView(checkBox);
    }

    /**
     * Reads the live checked state, so the result covers both user taps and calls to
     * setIfAgreeUserAgreement.
     */
    public boolean isAgreed() {
        return checkBox.isChecked();
    }

    public void setIfAgreeUserAgreement(boolean agree) {
        checkBox.setChecked(agree);
    }
}
