/*
 * Adapts the RTC engine's per-uid remote audio callback to the SDK callback by tagging each frame
 * with the account id given at construction. The uid supplied by the engine is ignored, and frames
 * are dropped when either the callback or the account id is null.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.avchat.IAVChatRemoteAudioCallBack;
import com.netease.nrtc.sdk.audio.AudioFrame;
import com.netease.nrtc.sdk.audio.IRemoteAudioCallBack;

public class RemoteAudioCallbackAdapter implements IRemoteAudioCallBack {

    private IAVChatRemoteAudioCallBack callback;
    private String accountId;
    public RemoteAudioCallbackAdapter(IAVChatRemoteAudioCallBack callback,String accountId){
        this.callback = callback;
        this.accountId = accountId;
    }
    @Override
    public void onAudioFrame(long uid, AudioFrame frame) {
        if(callback != null) {
            if(accountId == null){
               return;
            }
            callback.onAudioFrame(accountId, frame);
        }
    }
}
