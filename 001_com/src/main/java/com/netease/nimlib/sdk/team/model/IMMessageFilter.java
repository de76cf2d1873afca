package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

/**
 * The app's filter on received messages: a message it ignores is neither stored nor reported.
 */
public interface IMMessageFilter extends Serializable {

    boolean shouldIgnore(IMMessage message);
}
