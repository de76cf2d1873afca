package com.brasatro.pay;

import android.content.Context;

import com.alvetix.router.Router;

/**
 * Opens the pay pages by their routes.
 */
public class PayRouter {
    /** The coin recharge page; origin and originId go with the order it makes. */
    public static void openRechargePage(Context context, int origin, int originId) {
        Router.getInstance().build("guotangapp://com.guotang.nblive/pay/recharge")
                .withInt("origin", origin)
                .withInt("origin_id", originId)
                .navigate(context);
    }
}
