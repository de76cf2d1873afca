/*
 * Drives a resend-code button from a CountDownTimer: every tick disables it and shows the seconds
 * left in grey, and when the count ends it is made clickable again with orange "resend" text.
 */
package com.solnerex.loginmodule.util;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

public class ResendCodeTimer extends CountDownTimer {

    private Button button;

    public ResendCodeTimer(Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onFinish() {
        this.button.setClickable(true);
        // The text means "Resend".
        this.button.setText("重新发送");
        int colorOrange = Color.parseColor("#F6AC19");
        this.button.setTextColor(colorOrange);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onTick(long millisUntilFinished) {
        this.button.setClickable(false);
        // Integer division truncates, so 59,400 ms left shows "59s", and a tick under one second
        // shows "0s".
        this.button.setText(millisUntilFinished / 1000 + "s");
        this.button.setTextColor(Color.parseColor("#999999"));
    }
}
