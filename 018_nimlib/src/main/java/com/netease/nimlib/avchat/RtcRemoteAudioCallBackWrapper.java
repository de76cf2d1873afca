/*
 * Adapts the RTC engine's remote audio callback to the SDK callback. Each frame is forwarded under
 * the account string given at construction instead of the numeric uid the engine supplies.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.avchat.IAVChatRemoteAudioCallBack;
import com.netease.nrtc.sdk.audio.AudioFrame;
import com.netease.nrtc.sdk.audio.IRemoteAudioCallBack;

public class RtcRemoteAudioCallBackWrapper implements IRemoteAudioCallBack {

    private IAVChatRemoteAudioCallBack audioCallBack;
    private String account;

    public RtcRemoteAudioCallBackWrapper(IAVChatRemoteAudioCallBack audioCallBack, String account) {
        this.audioCallBack = audioCallBack;
        this.account = account;
    }

    @Override
    public void onAudioFrame(long uid, AudioFrame audioFrame) {
        // Frames are dropped silently when either the callback or the account is null. The uid
        // argument is never used.
        if (audioCallBack == null || account == null) return;

        audioCallBack.onAudioFrame(account, audioFrame);
    }
}
