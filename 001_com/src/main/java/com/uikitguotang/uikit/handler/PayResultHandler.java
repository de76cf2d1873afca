package com.uikitguotang.uikit.handler;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.prirelia.tool.ToastUtil;

import java.util.Map;

/**
 * Takes the Alipay result a page's payment thread hands it as what = 1 and tells the user, as the
 * recharge page does: paid for resultStatus 9000, not paid for any other.
 */
public class PayResultHandler extends WeakHandler<Context> {
    public PayResultHandler(Context context) {
        super(context);
    }

    @Override
    public void handleMessage(Message msg) {
        Context context = mWeakReferenceObject.get();
        if (msg.what == 1 && context != null) {
            Map<?, ?> payResult = (Map<?, ?>) msg.obj;
            ToastUtil.show(context, TextUtils.equals((String) payResult.get("resultStatus"), "9000") ? "支付成功" : "支付失败");
        }
    }
}
