package com.netease.nimlib.ai;

import com.netease.nimlib.sdk.ai.result.NIMAIModelCallResult;
import com.netease.nimlib.v2.ai.model.AiModelCallResult;
import com.netease.nimlib.v2.dispatch.AINotificationCenter;

/**
 * Hands the reply of an AI model call to the app: the V2 AI listeners get it as a
 * V2NIMAIModelCallResult, the V1 ones (AIListeners) as it is.
 */
public final class CallbackDispatcher {

    private CallbackDispatcher() {
    }

    public static void dispatch(NIMAIModelCallResult result) {
        AINotificationCenter.notifyAIModelCall(new AiModelCallResult(result));
        AIListeners.notifyAIModelCall(result);
    }
}
