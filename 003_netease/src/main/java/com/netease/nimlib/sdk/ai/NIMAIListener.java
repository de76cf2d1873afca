package com.netease.nimlib.sdk.ai;

import com.netease.nimlib.sdk.ai.result.NIMAIModelCallResult;

/**
 * Hears the replies of AI model calls, added through NIMAIService.addAIListener.
 */
public interface NIMAIListener {

    void onProxyAIModelCall(NIMAIModelCallResult result);
}
