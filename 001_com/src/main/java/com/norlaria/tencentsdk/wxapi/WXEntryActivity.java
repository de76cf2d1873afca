/*
 * Receives WeChat SDK callbacks for login, account binding, sharing and mini-program launches.
 * onCreate builds the API object for the login app id, registers it and hands the starting intent
 * to handleIntent, which calls back onReq or onResp. onNewIntent sends later intents down the same
 * path, so it relies on the API object that onCreate stored. onResp closes the activity in every
 * branch except a successful auth whose state is neither "wxlogin" nor "wxbind". A successful
 * login or bind posts the returned auth code on the default EventBus for other parts of the app.
 */
package com.norlaria.tencentsdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.albenix.usermanager.event.WeChatBindEvent;
import com.albenix.usermanager.event.WeChatLoginEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import third.login.config.ThirdLoginConfig;

/**
 * 微信登陆分享
 */

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set in onCreate and reused by onNewIntent, so onCreate has to run first.
     */
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi = WXAPIFactory.createWXAPI(this, ThirdLoginConfig.wechatLoginAppId, false);
        wxApi.registerApp(ThirdLoginConfig.wechatLoginAppId);
        // If handleIntent throws, the error is only printed and no finish() is called here.
        try {
            // Process the login, bind and share callbacks
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent makes later getIntent() calls return this newest callback,
        // not the one that started the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Toast.makeText(this, "onReq", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Mini-program launch results are handled before the error code is looked at, so they
        // always just close the activity.
        if (resp != null && resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = launchMiniProResp.extMsg;
            finish();
            return;
        }
        int errorCode = resp != null ? resp.errCode : 0;
        // The error code picks the branch: 0 is ERR_OK, and any code without its own case falls to
        // default.
        switch (errorCode) {
            case BaseResp.ErrCode.ERR_OK:
                // The state string travels from the auth request to this response and tells the
                // two flows apart: "wxlogin" posts a login event and "wxbind" posts a bind event,
                // each with the auth code.
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
                    String code = sendAuthResp.code;
                    String state = sendAuthResp.state;
                    if (state.equals("wxlogin")) {
                        postLoginEvent(code);
                        finish();
                    } else if (state.equals("wxbind")) {
                        postBindEvent(code);
                        finish();
                    }
                } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp && "wxlogin".equals(((SendAuth.Resp) resp).state)) {
                    Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                }
                finish();
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                finish();
                break;
            default:
                //Other
                Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }

    /**
     * Whoever is registered on the default EventBus for WeChatLoginEvent receives the code. If no
     * one is registered when this runs, the event goes nowhere.
     */
    private void postLoginEvent(String code) {
        WeChatLoginEvent loginEvent = new WeChatLoginEvent(code);
        EventBus.getDefault().post(loginEvent);
    }

    /**
     * Works like postLoginEvent, but wraps the code in a WeChatBindEvent so bind and login
     * subscribers stay separate.
     */
    private void postBindEvent(String code) {
        WeChatBindEvent loginEvent = new WeChatBindEvent(code);
        EventBus.getDefault().post(loginEvent);
    }
}
