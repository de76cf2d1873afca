/*
 * Integer codes 0 to 5 naming audio output routes: speaker, wired headset, earpiece, Bluetooth
 * headset, and speaker modes used while a headset is attached.
 */
package com.netease.nimlib.sdk.avchat.constant;

public interface AVChatAudioDevice {


    /**
     *
     * 扬声器
     *
     */
    int SPEAKER_PHONE = 0;

    /**
     *
     * 有线耳机
     *
     */
    int WIRED_HEADSET = 1;

    /**
     *
     * 听筒
     *
     */
    int EARPIECE = 2;

    /**
     *
     * 蓝牙耳机
     *
     */
    int BLUETOOTH_HEADSET = 3;

    /**
     *
     * 扬声器（当连上有线耳机时生效）
     *
     */
    int WIRED_SPEAKER = 4;

    /**
     *
     * 扬声器(当连上蓝牙耳机时生效）
     *
     */
    int BLUETOOTH_SPEAKER = 5;

}
