package com.basebizguotang.base.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alvetix.router.Router;

/**
 * Tells what the rice price of a call is: the price for Mizu members, paid in rice. The user may
 * go on to become a member.
 */
public class PriceDialogHelper {
    public static void showPriceDialog(final Context context) {
        new AlertDialog.Builder(context)
                .setMessage("米粒价格是米族会员的视频通话价格，按分钟以米粒支付")
                .setNegativeButton("知道了", null)
                .setPositiveButton("开通米族", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Router.getInstance().build("guotangapp://com.guotang.nblive/pay/be_mizu_vip").navigation(context);
                    }
                })
                .show();
    }
}
