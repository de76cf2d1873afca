/*
 * Receives WeChat payment callbacks through the SDK handler, using the pay app id. Both onCreate
 * and onNewIntent pass the intent to handleIntent, which calls onResp. onResp shows a toast and
 * closes the activity on every response.
 */
package com.norlaria.tencentsdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import third.login.config.ThirdLoginConfig;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This uses the pay app id rather than the login app id, and it makes no registerApp call.
        wxApi = WXAPIFactory.createWXAPI(this, ThirdLoginConfig.wechatPayAppId);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent() in step with the callback being handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        String msg = "";
        // An errCode of 0 means success, and only then is the response type checked for a payment.
        if (resp.errCode == 0) {
            if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                msg = "";
                String extraData = ((PayResp) resp).extData;
            } else {
                msg = "";
            }
        } else {
            msg = "";
        }
        // The toast and finish() run for every outcome, so the activity never stays open after a
        // callback.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        finish();
    }
}
