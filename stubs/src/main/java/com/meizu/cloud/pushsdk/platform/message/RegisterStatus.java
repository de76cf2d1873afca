package com.meizu.cloud.pushsdk.platform.message;

/**
 * Stand-in for the Meizu push SDK (not served): the status of a registration: the push id it gave.
 */
public class RegisterStatus {

    private String pushId;

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }
}
