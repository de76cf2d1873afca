/*
 * Bridges a native media player to Java through JNI. Almost every public method forwards straight
 * to one native method. Native code reports back through the static @CalledByNative methods, which
 * receive an Object and cast it to WeakReference<NEMediaPlayerEngine>, the type the constructor
 * hands to native_setup. Every callback except onLogCallback unwraps the engine and passes the
 * call to the PlayerCallback in callback, and drops it when the engine or callback is gone. Three
 * invoke codes go to dedicated release and error callbacks, and native log lines go to Logger2 by
 * level.
 */
package com.netease.neliveplayer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Surface;

import com.netease.neliveplayer.annotations.AccessedByNative;
import com.netease.neliveplayer.annotations.CalledByNative;
import com.netease.neliveplayer.misc.HLSInfo;
import com.netease.neliveplayer.misc.IAndroidIO;
import com.netease.neliveplayer.misc.IMediaDataSource;
import com.netease.neliveplayer.misc.PlayInfo;
import com.netease.neliveplayer.proxy.statistics.StatisticsModel;
import com.netease.neliveplayer.util.log.Logger2;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NEMediaPlayerEngine {
    private static final String TAG = "NEMediaPlayerEngine";

    /**
     * These codes are compared against what in onNativeInvoke. A match goes to onVideoRelease,
     * onStreamParseError or onVideoDecodeError instead of onInvoke.
     */
    private static final int ON_VIDEO_RELEASE = 0x80000;
    private static final int ON_STREAM_PARSE_ERROR = 0x80001;
    private static final int ON_VIDEO_DECODE_ERROR = 0x80002;

    /**
     * Receives everything the static callbacks forward, and each method is handed the engine that
     * fired it. The interface is package-private, so implementations must live in
     * com.netease.neliveplayer.
     */
    interface PlayerCallback {
        String selectCodec(NEMediaPlayerEngine mp, String codecName, int profile, int level);
        boolean onInvoke(NEMediaPlayerEngine ijkMediaPlayer, int type, Bundle bundle);
        void onVideoRawData(NEMediaPlayerEngine mp, int index, byte[] buffer, int strid, int size, int[] texture);
        void onAudioRawData(NEMediaPlayerEngine mp, byte[] buffer, int strid, int size, int channels);
        void onEvent(NEMediaPlayerEngine mp, int event, int arg1, int arg2, Object obj);
        void onStreamParseError(NEMediaPlayerEngine mediaPlayer);
        void onVideoDecodeError(NEMediaPlayerEngine mediaPlayer);
        void onVideoRelease(NEMediaPlayerEngine mediaPlayer);
    }

    /**
     * Assigned only in the constructor. Every static callback checks it for null before use.
     */
    private PlayerCallback callback;
    
    /**
     * native_setup runs before callback is assigned, so a callback fired during setup finds
     * callback null and is dropped. Native code gets only a weak reference, and holding that
     * reference does not by itself keep this object alive.
     */
    public NEMediaPlayerEngine(PlayerCallback callback) {
        native_setup(new WeakReference<>(this));
        this.callback = callback;
    }
    
    /**
     * super.finalize runs first, then native_finalize. Finalizers run when the garbage collector
     * chooses, if at all, so the timing of this native cleanup cannot be relied on.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        native_finalize();
    }

    // JNI methods
    private native void native_setup(Object weakReference);

    private native void native_finalize();

    private native void _setLogLevel(int level);

    private native int _setAudioRawDataCallbackParams(int bufferCount, int maxBufferSize);

    private native int _registerGetAudioRawDataCB();

    private native int _registerGetVideoRawDataCB(int format);

    /**
     * Seven natives are public: _seekTo, _AdjustBufferSize, _AdjustJitterBuffer, _setVolume,
     * isPlaying, _GetStatisticsData and _setAnalyzeDuration. Callers can reach them without going
     * through the wrappers below.
     */
    public native void _seekTo(long msec) throws IllegalStateException;

    /**
     * Takes twenty-five positional ints. Because every one is an int, a reordering here or in
     * setBufferParam still compiles but sends values to the wrong parameters.
     */
    private native void _setBufferParam(int buf_size, int validate_type, int duration, int buf_index, int max_frames,
                                        int check_packet_corrupted_cnt, int check_packet_frequency, int strategy, int max_dts_offset, int fps,int opt_sw_ratio,
                                        int audio_opt_buf_frame_num, int one_pkt_dur, int cbr, int video_opt_buf_frame_num,
                                        int min_avi_buf_frame_num, int max_avi_buf_frame_num, int delay_iframe_num,int max_key_frame_num, int min_bi_buf_frame_num,int max_bi_buf_frame_num,
                                        int max_bi_delay_frame_num, int sleep_time, int delta_time_threshold, int is_exceed_threshold);

    public native void _AdjustBufferSize();

    public native void _AdjustJitterBuffer();

    private native void _setStableOpen(boolean status);

    /**
     * The property getters pass their fallback value straight to native code. The Java side caches
     * nothing.
     */
    private native void _setPropertyFloat(int id, float value);

    private native float _getPropertyFloat(int id, float defalut);

    private native void _setPropertyLong(int id, long value);

    private native long _getPropertyLong(int id, long defalut);

    public native void _setVolume(float volume);

    private native void _setPlaybackSpeed(float speed);

    private native void _setMute(boolean enable);

    private native void _setLoopCount(int loopCount);

    private native int _getLoopCount();

    private native boolean _getSnapshot(Bitmap bitmap);

    private native void _setHlsKey(byte[] aes_key, int len);

    private native HLSInfo _hlsParseKey(String url);

    private native void _setAndroidIOCallback(IAndroidIO androidIO) throws IllegalArgumentException, SecurityException, IllegalStateException;

    private native void _setVideoSurface(Surface surface);

    private native void _setMirror(boolean mirror);

    public native boolean isPlaying();

    private native long _getCurrentPosition();

    private native long _getCurrentRealPosition();

    private native long _getCurrentStablePosition();

    private native long _getDuration();

    private native long _getPlayableDuration();

    private native Bundle _getMediaMeta();

    private native float[] _getAudioQueue();

    public native StatisticsModel _GetStatisticsData();

    private native void _setAllowStatistic(boolean flag);

    private native void _prepareAsync(byte[] vod) throws IllegalStateException;

    private native void _start() throws IllegalStateException;

    private native void _stop() throws IllegalStateException;

    private native void _pause() throws IllegalStateException;

    private native void _release();

    private native void _reset();

    private native void _setStreamSelected(int stream, int touchFollow, boolean select);

    private native void _setFormat(String format);

    private native void _setTeleserviceDelayTime(long first, long follow);

    private native void _setCachePath(String dir);

    private native ArrayList<PlayInfo> _parsePlayInfoList(String url);

    /**
     * Only the path overload declares IOException. The IMediaDataSource overload does not.
     */
    private native void _setDataSource(String path, String[] keys, String[] values)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    private native void _setDataSource(IMediaDataSource mediaDataSource)
            throws IllegalArgumentException, SecurityException, IllegalStateException;

    private native String _getVideoCodecInfo();

    private native String _getAudioCodecInfo();

    private native void _setBufferSize(int buf_size);

    private native void _setBufferTime(int buf_time);

    public native void _setAnalyzeDuration(int duration);

    private native void _setFlvKeyLen(int keyLen);

    private native void _setLaunchDelay(int launch_delay_time);

    private native void _setSubtitleFile(String subtitle_file);

    private native void _setBufferStrategy(int strategy);

    private native void _setOption(int category, String name, String value);

    private native void _setOption(int category, String name, long value);

    /**
     * Java never assigns these fields. mNativeMediaPlayer is the only one Java reads, in
     * getNativeMediaPlayer.
     */
    @AccessedByNative
    private int mListenerContext; // accessed by native methods
    @AccessedByNative
    private long mNativeMediaPlayer; // accessed by native methods
    @AccessedByNative
    private int mNativeSurfaceTexture; // accessed by native methods

    @AccessedByNative
    private long mNativeAndroidIO; // accessed by native methods

    @AccessedByNative
    private long mNativeMediaDataSource; // accessed by native methods

    /**
     * weakThiz arrives as an Object and is cast, unchecked, to WeakReference<NEMediaPlayerEngine>.
     * The event is dropped silently when the reference is null, the engine has been collected, or
     * no callback is set.
     */
    @CalledByNative
    private static void postEventFromNative(Object weakThiz, int what, int arg1, int arg2, Object obj) {
        if (weakThiz == null)
            return;

        NEMediaPlayerEngine player = ((WeakReference<NEMediaPlayerEngine >) weakThiz).get();
        if (player != null) {
            if (player.callback != null) {
                player.callback.onEvent(player, what, arg1, arg2, obj);
            }
        }
    }

    /**
     * Uses the same unwrap-and-forward steps as postEventFromNative. buf, strid, size and textures
     * reach onVideoRawData unchanged, and no copy is made here.
     */
    @CalledByNative
    private static void onGetVideoRawData(Object weakThiz, int index,byte[] buf,int strid,int size, int[]textures) {
        if (weakThiz == null)
            return;

        NEMediaPlayerEngine player = ((WeakReference< NEMediaPlayerEngine >) weakThiz).get();
        if (player != null) {
            if (player.callback != null) {
                player.callback.onVideoRawData(player, index, buf, strid, size,textures);
            }
        }
    }
    /**
     * The audio counterpart of onGetVideoRawData, forwarding buf, strid, size and channels
     * unchanged.
     */
    @CalledByNative
    private static void onGetAudioRawData(Object weakThiz, byte[] buf,int strid,int size, int channels) {
        if (weakThiz == null)
            return;

        NEMediaPlayerEngine player = ((WeakReference< NEMediaPlayerEngine >) weakThiz).get();
        if (player != null) {
            if (player.callback != null) {
                player.callback.onAudioRawData(player, buf, strid, size, channels);
            }
        }
    }

    /**
     * The return value goes back to native code. It is false when the reference, engine or
     * callback is missing, and always false for the three codes above, even after their callback
     * runs. Only other codes can return true, through onInvoke. For example, what equal to
     * ON_STREAM_PARSE_ERROR calls onStreamParseError, returns false and never reaches onInvoke.
     */
    @CalledByNative
    private static boolean onNativeInvoke(Object weakThiz, int what, Bundle bundle) {
        if (weakThiz == null)
            return false;

        NEMediaPlayerEngine player = ((WeakReference< NEMediaPlayerEngine >) weakThiz).get();
        if (player == null) {
            return false;
        }

        // Each matched case returns inside the switch, so control reaches onInvoke below only for
        // codes that match none of the three.
        switch (what) {
            case ON_VIDEO_RELEASE: {
                if (null != player.callback) {
                    player.callback.onVideoRelease(player);
                }
                return false;
            }
            case ON_STREAM_PARSE_ERROR: {
                if (null != player.callback) {
                    player.callback.onStreamParseError(player);
                }
                return false;
            }
            case ON_VIDEO_DECODE_ERROR: {
                if (null != player.callback) {
                    player.callback.onVideoDecodeError(player);
                }

                return false;
            }
        }

        if (null != player.callback) {
            return player.callback.onInvoke(player, what, bundle);
        }
        return false;
    }

    /**
     * Static and tied to no engine, so it logs even when no player exists. Levels 2 to 6 map to
     * verbose, debug, info, warn and error. Any other level, such as 0 or 7, falls to the default
     * and logs at debug.
     */
    @CalledByNative
    private static void onLogCallback(int level, String tag, String log) {

        switch (level) {
            case 2: {
                Logger2.verbose(tag, log);
                break;
            }
            case 3: {
                Logger2.debug(tag, log);
                break;
            }
            case 4: {
                Logger2.info(tag, log);
                break;
            }
            case 5: {
                Logger2.warn(tag, log);
                break;
            }
            case 6: {
                Logger2.error(tag, log);
                break;
            }
            default: {
                Logger2.debug(tag, log);
                break;
            }
        }
    }

    /**
     * Returns null when the reference, engine or callback is missing. Otherwise it returns
     * whatever selectCodec gives, which may itself be null.
     */
    @CalledByNative
    private static String onSelectCodec(Object weakThiz, String mimeType, int width, int height) {
        if (weakThiz == null)
            return null;

        NEMediaPlayerEngine player = ((WeakReference< NEMediaPlayerEngine >) weakThiz).get();
        if (player != null) {
            if (player.callback != null) {
                return player.callback.selectCodec(player, mimeType, width, height);
            }
        }

        return null;
    }
    
    // public
    public void prepareAsync(byte[] vod) throws IllegalStateException {
        // vod goes to native code as it is, and a null array is not filtered here. Like most
        // wrappers below, this adds no state check of its own.
        _prepareAsync(vod);
    }

    public void setDataSource(String path, String[] keys, String[] values)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        _setDataSource(path, keys, values);
    }

    public void setDataSource(IMediaDataSource dataSource)
            throws IllegalArgumentException, SecurityException, IllegalStateException {
        _setDataSource(dataSource);
    }

    public void start() throws IllegalStateException {
        _start();
    }

    public void stop() throws IllegalStateException {
        _stop();
    }

    public void pause() throws IllegalStateException {
        _pause();
    }

    public void release() {
        _release();
    }

    public void reset() {
        _reset();
    }

    public void seekTo(long msec) throws IllegalStateException {
        _seekTo(msec);
    }

    public long getCurrentPosition() {
        return _getCurrentPosition();
    }

    public long getCurrentRealPosition() {
        return _getCurrentRealPosition();
    }

    public long getCurrentStablePosition() {
        return _getCurrentStablePosition();
    }

    public long getDuration() {
        return _getDuration();
    }

    public long getPlayableDuration() {
        return _getPlayableDuration();
    }

    /**
     * 获取native播放器句柄
     */
    public long getNativeMediaPlayer() {
        // Java never assigns mNativeMediaPlayer. The result is whatever native code stored there,
        // or 0, the long default, before anything is stored.
        return mNativeMediaPlayer;
    }


    /**
     * 设置AndroidIO回调
     *
     * @param androidIO 回调
     */
    public void setAndroidIOCallback(IAndroidIO androidIO) throws IllegalArgumentException, SecurityException, IllegalStateException {
        _setAndroidIOCallback(androidIO);
    }

    /**
     * 设置绘制Surface
     *
     * @param surface 承载视频数据的Surface
     */
    public void setSurface(Surface surface) {
        _setVideoSurface(surface);
    }

    /**
     * 设置视频图像是否镜像
     *
     * @param isMirror 是否镜像
     */
    public void setMirror(boolean isMirror) {
        _setMirror(isMirror);
    }

    /**
     * 当前视频是否在播放中
     *
     * @return true表示视频在播放中
     */
    public boolean isPlay() {
        // Gives the same answer as the public native isPlaying, which it calls directly.
        return isPlaying();
    }

    /**
     * 获取媒体文件详细信息
     *
     * @return Bundle 音视频流信息
     */
    public Bundle getMediaMeta() {
        return _getMediaMeta();
    }

    /**
     * 获取音频队列信息
     *
     * @return float[]
     */
    public float[] getAudioQueue() {
        return _getAudioQueue();
    }

    /**
     * 获取统计信息
     *
     * @return StatisticsModel 包含了统计信息的StatisticsModel
     */
    public StatisticsModel getStatisticsData() {
        return _GetStatisticsData();
    }

    /**
     * 设定播放速度
     */
    public void setPlaybackSpeed(float speed) {
        _setPlaybackSpeed(speed);
    }

    /**
     * 设定循环次数
     */
    public void setLoopCount(int loopCount) {
        // The loop count lives in native code. getLoopCount reads it back from there, since no
        // Java field holds it.
        _setLoopCount(loopCount);
    }

    /**
     * 获取循环次数
     */
    public int getLoopCount() {
        return _getLoopCount();
    }

    /**
     * 获取当前播放的截图
     *
     * @param bitmap 当前播放的videosurface里的截图
     *               return 截屏操作是否成功
     * @return boolean
     */
    public boolean getSnapshot(Bitmap bitmap) {
        return _getSnapshot(bitmap);
    }

    /**
     * 解析hls协议的key
     *
     * @param url
     * @return KEY
     */
    public HLSInfo hlsParseKey(String url) {
        return _hlsParseKey(url);
    }

    /**
     * 解析点播请求地址。
     *
     * @param url
     * @return PlayInfoList
     */
    public ArrayList<PlayInfo> parsePlayInfoList(String url) {
        return _parsePlayInfoList(url);
    }

    /**
     * 设置是否允许统计
     *
     * @param flag 是否允许统计
     */
    public void setAllowStatistic(boolean flag) {
        _setAllowStatistic(flag);
    }


    /**
     * 获取视频解码器信息
     *
     * @return String
     */
    public String getVideoCodecInfo() {
        return _getVideoCodecInfo();
    }

    /**
     * 获取音频解码器信息
     *
     * @return String
     */
    public String getAudioCodecInfo() {
        return _getAudioCodecInfo();
    }

    /**
     * 设置拉流格式
     *
     * @param format 格式
     */
    public void setFormat(String format) {
        _setFormat(format);
    }

    /**
     * 设置帧缓存个数
     *
     * @param buf_size 帧缓存个数
     */
    public void setBufferSize(int buf_size) {
        _setBufferSize(buf_size);
    }

    /**
     * 设置缓存时间
     *
     * @param buf_time 缓存时间
     */
    public void setBufferTime(int buf_time) {
        _setBufferTime(buf_time);
    }

    /**
     * 设置音视频解析时长
     *
     * @param duration 音视频解析时长
     */
    public void setAnalyzeDuration(int duration) {
        _setAnalyzeDuration(duration);
    }


    /**
     * 设置Flv头文件探测的数量（字节）
     *
     * @param keyLen 探测数量
     */
    public void setFlvKeyLen(int keyLen) {
        _setFlvKeyLen(keyLen);
    }

    /**
     * 设置启动延迟
     *
     * @param launch_delay_time 延迟时间
     */
    public void setLaunchDelay(int launch_delay_time) {
        _setLaunchDelay(launch_delay_time);
    }

    /**
     * @param stableOpen 是否开启
     */
    public void setStableOpen(boolean stableOpen) {
        _setStableOpen(stableOpen);
    }

    /**
     * 读策略相关参数设置
     */
    public void setBufferParam(int buf_size, int validate_type, int duration, int buf_index, int max_frames,
                               int check_packet_corrupted_cnt, int check_packet_frequency, int strategy, int max_dts_offset, int fps,
                               int opt_sw_ratio, int audio_opt_buf_frame_num, int one_pkt_dur, int cbr, int video_opt_buf_frame_num,
                               int min_avi_buf_frame_num, int max_avi_buf_frame_num, int delay_iframe_num, int max_key_frame_num, int min_bi_buf_frame_num, int max_bi_buf_frame_num,
                               int max_bi_delay_frame_num, int sleep_time, int delta_time_threshold,int is_exceed_threshold) {
        // Forwarded one to one in declared order. Adding or removing a parameter means changing
        // both this signature and _setBufferParam in step.
        _setBufferParam(buf_size, validate_type, duration, buf_index, max_frames, check_packet_corrupted_cnt, check_packet_frequency, strategy, max_dts_offset,
                fps, opt_sw_ratio, audio_opt_buf_frame_num, one_pkt_dur, cbr, video_opt_buf_frame_num,
                min_avi_buf_frame_num, max_avi_buf_frame_num, delay_iframe_num, max_key_frame_num, min_bi_buf_frame_num, max_bi_buf_frame_num,
                max_bi_delay_frame_num, sleep_time, delta_time_threshold, is_exceed_threshold);
    }

    /**
     * 调整缓冲大小
     */
    public void adjustBufferSize() {
        _AdjustBufferSize();
    }

    /**
     * 调整jitter buffer大小
     */
    public void adjustJitterBuffer() {
        _AdjustJitterBuffer();
    }

    /**
     * 设置缓冲策略
     *
     * @param strategy 缓冲策略
     */
    public void setBufferStrategy(int strategy) {
        _setBufferStrategy(strategy);
    }

    /**
     * 注册获取视频的回调
     *
     * @return 是否注册成功
     */
    public int registerGetVideoRawDataCB(int format) {
        return _registerGetVideoRawDataCB(format);
    }

    /**
     * 注册获取音频的回调
     *
     * @return 是否注册成功
     */
    public int registerGetAudioRawDataCB() {
        return _registerGetAudioRawDataCB();
    }


    /**
     * 设置读音频的回调
     *
     * @return 是否设置成功
     */
    public int setAudioRawDataCallbackParams(int maxBufferSize,int bufferCount){
        // The arguments are swapped on the way down, because the native method takes bufferCount
        // first. For example, setAudioRawDataCallbackParams(4096, 8) calls
        // _setAudioRawDataCallbackParams(8, 4096).
        return _setAudioRawDataCallbackParams(bufferCount,maxBufferSize);
    }

    /**
     * 自定义解码选项
     *
     * @param category 选项类别
     * @param name     选项名字
     * @param value    选项值
     */
    public void setOption(int category, String name, String value) {
        _setOption(category, name, value);
    }

    /**
     * 自定义解码选项
     *
     * @param category 选项类别
     * @param name     选项名字
     * @param value    选项值
     */
    public void setOption(int category, String name, long value) {
        // Java picks the overload by the static type of value. A long comes here and a String goes
        // to the overload above. An int argument widens to long and also lands here.
        _setOption(category, name, value);
    }

    /**
     * 设置延迟时间
     *
     * @param urlResolveTime 第一个时间值
     * @param flagNotifyTime 第二个时间值
     */
    public void setTeleserviceDelayTime(long urlResolveTime, long flagNotifyTime) {
        _setTeleserviceDelayTime(urlResolveTime, flagNotifyTime);
    }

    /**
     * 设置缓存路径，为null时忽略
     *
     * @param cachePath 文件路径
     */
    public void setCachePath(String cachePath) {
        if (cachePath == null)
            return;
        // Only null is filtered, so an empty string still reaches native code.
        _setCachePath(cachePath);
    }

    /**
     * 设置Float类型属性
     *
     * @param type  属性类型
     * @param value 属性值
     */
    public void setPropertyFloat(int type, float value) {
        _setPropertyFloat(type, value);
    }

    /**
     * 获取Float类型属性
     *
     * @param type    属性类型
     * @param defalut 缺省值
     */
    public float getPropertyFloat(int type, float defalut) {
        return _getPropertyFloat(type, defalut);
    }

    /**
     * 设置Long类型属性
     *
     * @param type  属性类型
     * @param value 属性值
     */
    public void setPropertyLong(int type, long value) {
        _setPropertyLong(type, value);
    }

    /**
     * 获取Long类型属性
     *
     * @param type    属性类型
     * @param defalut 缺省值
     */
    public long getPropertyLong(int type, long defalut) {
        return _getPropertyLong(type, defalut);
    }

    /**
     * 设置播放器日志级别
     *
     * @param loglevel 日志级别
     */
    public void setLogLevel(int loglevel) {
        _setLogLevel(loglevel);
    }

    /**
     * 设置HLS解密的key
     *
     * @param aes_key Key
     * @param len     key长度
     */
    public void setHlsKey(byte[] aes_key, int len) {
        // len is passed separately from aes_key and is not compared with aes_key.length here.
        _setHlsKey(aes_key, len);
    }

    /**
     * 使能某一路流，比如在多音轨，多字幕轨的情况下 选择使用哪个流
     *
     * @param stream 路数
     * @param select 使能
     */
    public void setStreamSelected(int stream, int touchFollow, boolean select) {
        _setStreamSelected(stream, touchFollow, select);
    }

    /**
     * 设置字幕文件
     *
     * @param subtitleFile 字幕文件路径
     */
    public void setSubtitleFile(String subtitleFile) {
        _setSubtitleFile(subtitleFile);
    }

    /**
     * 设置是否静音
     *
     * @param enable true 静音
     */
    public void setMute(boolean enable) {
        _setMute(enable);
    }

    /**
     * 设置音量
     */
    public void setVolume(float volume){
        // A public wrapper over _setVolume, which is itself public, so both paths reach the same
        // native method.
        _setVolume(volume);
    }
}
