/*
 * Posts a LoginSuccessEvent on the default EventBus, where subscribers can react once a login
 * completes.
 */
package com.solnerex.loginmodule;

import com.albenix.usermanager.event.LoginSuccessEvent;

import org.greenrobot.eventbus.EventBus;

public class LoginEventPublisher {
    public static void postLoginSuccess() {
        EventBus.getDefault().post(new LoginSuccessEvent());
    }
}
