/*
 * Adapts the RTC remote audio callback to the NIM one, reporting each frame under the fixed
 * account given at construction. The uid argument is not used, and frames are dropped while the
 * callback or account is null.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.avchat.IAVChatRemoteAudioCallBack;
import com.netease.nrtc.sdk.audio.AudioFrame;
import com.netease.nrtc.sdk.audio.IRemoteAudioCallBack;

public final class k
  implements IRemoteAudioCallBack
{
  private String account;
  private IAVChatRemoteAudioCallBack callback;
  
  public k(IAVChatRemoteAudioCallBack callback, String account)
  {
    this.callback = callback;
    this.account = account;
  }
  
  public final void onAudioFrame(long uid, AudioFrame frame)
  {
    if ((this.callback == null) || (this.account == null)) {
      return;
    }
    this.callback.onAudioFrame(this.account, frame);
  }
}
