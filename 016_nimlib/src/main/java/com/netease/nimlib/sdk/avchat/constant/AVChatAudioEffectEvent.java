package com.netease.nimlib.sdk.avchat.constant;

/**
 *
 * 音效当前状态
 *
 */
public interface AVChatAudioEffectEvent {

    /**
     *
     * 通知音效预处理成功，可以播放
     *
     */
    int AUDIO_EFFECT_PRELOAD_SUCCESS = 3201;

    /**
     *
     * 通知音效空间已满，处理失败，但可以通过stop方法手动停止播放其它正在播放音效释放空间
     *
     */
    int AUDIO_EFFECT_PRELOAD_COUNT_LIMIT = 3202;


    /**
     *
     * 通知音效时长太长，超出限制，处理失败
     *
     */
    int AUDIO_EFFECT_PRELOAD_TOO_LONG = 3203;

    /**
     *
     * 通知音效预加载失败
     *
     */
    int AUDIO_EFFECT_PRELOAD_FAILED = 3204;


    /**
     *
     * 通知音效播放完毕
     *
     */
    int AUDIO_EFFECT_PLAY_COMPLETE = 3205;
}
