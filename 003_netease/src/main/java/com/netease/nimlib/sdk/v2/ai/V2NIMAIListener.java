/*
 * Callback pair for proxied AI model calls: one method receives a complete result, the other a
 * streamed result.
 */
package com.netease.nimlib.sdk.v2.ai;

import com.netease.nimlib.sdk.v2.ai.result.V2NIMAIModelCallResult;
import com.netease.nimlib.sdk.v2.ai.result.V2NIMAIModelStreamCallResult;

public interface V2NIMAIListener {
    void onProxyAIModelCall(V2NIMAIModelCallResult aIModelCallResult);

    void onProxyAIModelStreamCall(V2NIMAIModelStreamCallResult aIModelStreamCallResult);
}
