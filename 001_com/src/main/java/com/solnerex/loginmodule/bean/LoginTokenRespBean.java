/*
 * Gson model holding the single server token string from a response.
 */
package com.solnerex.loginmodule.bean;

public class LoginTokenRespBean {
    private String server_token;

    public String getServer_token() {
        return server_token;
    }
}
