/*
 * Plays on-demand video through a TXVodPlayer that renders into an inflated TXCloudVideoView, and
 * turns touch gestures into seeking, volume changes and brightness changes. Player events arrive
 * at the two onPlayEvent methods. These update playState, the loading view and the
 * VideoControllerView, call the SimplePlayerCallback, and then pass each event to any outside
 * listener set on this view. Touches go from onTouchEvent to a GestureDetector: onDown resets
 * scrollMode and records the current volume and brightness, onScroll picks a mode on the first
 * move and applies each step, and lifting the finger calls onGestureEnd to seek or to hide the
 * overlays. The view must be built with an Activity context. A callback must be set before VOD
 * playback begins or ends, since those events call it without a null check.
 */
package com.ralrivel.player.player;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ralrivel.player.R$id;
import com.ralrivel.player.R$layout;
import com.ralrivel.player.callback.SimplePlayerCallback;
import com.ralrivel.player.view.VideoControllerView;
import com.ralrivel.player.view.VideoProgressOverlay;
import com.ralrivel.player.view.VideoSystemOverlay;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * 这个类控制播放逻辑。
 */
public class ControllerSuperPlayerView extends RelativeLayout implements
        ITXVodPlayListener, ITXLivePlayListener, GestureDetector.OnGestureListener {

    // view
    public  VideoControllerView controllerView;
    /**
     * inflate with this view as root attaches the layout and returns the root, so rootView and
     * this are the same object.
     */
    private ViewGroup           rootView;
    private View                loadingView;

    /**
     * Taken from the constructor's context. The brightness gesture reads and writes the window of
     * this Activity.
     */
    protected Activity       activity;

    // 以下是播放逻辑部分
    protected  AudioManager     audioManager;
    private TXCloudVideoView videoView;
    /**
     * Created once in initVodPlayer. The seek gesture and the seek overlay read its time and
     * duration.
     */
    private TXVodPlayer      vodPlayer;
    private TXLivePlayer     livePlayer;
    private TXLivePlayConfig livePlayConfig;
    private TXVodPlayConfig  vodPlayConfig;
    private PlayerType       playType = PlayerType.PLAYER_TYPE_NULL;

    /**
     * Outside listeners. Each one gets every event after this view has handled it.
     */
    private ITXLivePlayListener liveListener;
    private ITXVodPlayListener  vodListener;

    /**
     * Maximum volume of the music stream, used as the upper clamp for the volume gesture.
     */
    private int maxVolume;
    /**
     * Fixed scale that matches the 0..255 system brightness setting. Window brightness in 0..1 is
     * multiplied by it to reach the same scale.
     */
    private int maxBrightness;
    /**
     * Kept as a float so per-event changes smaller than one volume step add up. Only the rounded
     * value reaches the stream.
     */
    private float savedVolume;
    /**
     * Brightness on the 0..255 scale. It is set in onDown and carried from each scroll step to the
     * next.
     */
    private int savedBrightness;
    private GestureDetector gestureDetector;
    // 手势模式：-1 无，1 进度，2 音量，3 亮度
    private int scrollMode;

    // 以下是手势相关的参数
    private VideoProgressOverlay progressOverlay;
    private VideoSystemOverlay   systemOverlay;

    private String currentUrl;

    // 标志播放器的播放状态：1 播放中，2 已停止，3 加载中，4 播放结束
    private int playState = 1;

    // 播放开始与结束的回调
    private SimplePlayerCallback simplePlayerCallback;

    // 渲染模式。
    public int renderMode = 0;

    /**
     * Every constructor ends in initView, which throws if the context is not an Activity.
     */
    public ControllerSuperPlayerView(Context context) {
        super(context);
        initView(context);
    }

    public ControllerSuperPlayerView(Context context,
                                     AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public ControllerSuperPlayerView(Context context,
                                     AttributeSet attributeSet,
                                     int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context);
    }

    /**
     * controllerView must be found before setMediaPlayer hands this view to it. The Activity
     * fields set at the end must be in place before any touch or scroll arrives.
     */
    private void initView(Context context) {
        rootView = (ViewGroup) LayoutInflater.from(context)
                    .inflate(R$layout.video_control_super_player_view, this);

        videoView = (TXCloudVideoView) rootView.findViewById(R$id.cloudVideoView);

        loadingView = findViewById(R$id.video_loading);
        controllerView = (VideoControllerView) findViewById(R$id.video_controller);
        systemOverlay = (VideoSystemOverlay) findViewById(R$id.video_system_overlay);
        progressOverlay = (VideoProgressOverlay) findViewById(R$id.video_progress_overlay);

        initVodPlayer(context);
        controllerView.setMediaPlayer(this);

        // 设置上下文，我们要在里面实现界面的操作。
        if (context instanceof Activity) {
            // Created only for an Activity context. onTouchEvent uses it on every event, so no
            // other context can work.
            gestureDetector = new GestureDetector(context.getApplicationContext(), this);
            activity = (Activity) context;
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // 获取最大音频值及初始化亮度。
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            maxBrightness = 255;
        } else {
            throw new RuntimeException("VideoBehaviorView context must be Activity");
        }
    }

    /**
     * Detaches each listener before stopping, so later events from the stopped player do not reach
     * this view. It then marks state 2 (stopped).
     */
    private void stopPlay() {
        if (vodPlayer != null) {
            vodPlayer.setVodListener(null);
            vodPlayer.stopPlay(false);
        }

        if (livePlayer != null) {
            livePlayer.setPlayListener(null);
            livePlayer.stopPlay(false);
            videoView.removeVideoView();
        }
        playState = 2;
        Log.e("SuperPlayer", "stopPlay");
    }

    private void setPlayState(int state) {
        playState = state;
    }

    public int getPlayState() {
        return playState;
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * ===================================================
     * 初始化方法集
     * ===================================================
     */
    private void initVodPlayer(Context context) {
        // When called from the constructor, vodPlayer is always null, so the build path runs. The
        // early return only re-attaches the listener.
        if (vodPlayer != null) {
            vodPlayer.setVodListener(this);
            return;
        }
        vodPlayer = new TXVodPlayer(context);
        vodPlayConfig = new TXVodPlayConfig();
        // getExternalFilesDir returns null when external storage is unavailable. In that case no
        // cache folder is set.
        File sdcardDir = context.getExternalFilesDir(null);
        if (sdcardDir != null) {
            vodPlayConfig.setCacheFolderPath(sdcardDir.getPath() + "/txcache");
        }
        vodPlayConfig.setMaxCacheItems(5);
        vodPlayer.setConfig(vodPlayConfig);
        // renderMode still holds 0 here, because initView runs during construction. setRenderMode
        // applies any later value.
        vodPlayer.setRenderMode(renderMode);
        vodPlayer.setVodListener(this);
        vodPlayer.enableHardwareDecode(true);
    }

    /**
     * Handles VOD events in a fixed order. The switch updates state and views, then any negative
     * event code stops the player, and the outside listener is told last.
     */
    @Override
    public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
        // Progress events are kept out of the log. Every other event is logged with its message
        // text.
        if (event != TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            String desc = param.getString(TXLiveConstants.EVT_MSG);
            Log.e("SuperPlayer", "onPlayEvent event: " + event + ", " + desc);
        }

        switch (event) {
            case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
                loadingView.setVisibility(View.GONE);
                // Called without a null check, so a callback must be set before playback begins.
                simplePlayerCallback.onPlayStart();
                break;
            case TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED:
                // 在VOD的时候需要控制状态。
                setPlayState(1);
                controllerView.onPrepared();
                controllerView.show();
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_LOADING:
            case TXLiveConstants.PLAY_WARNING_RECONNECT:
                // Loading and reconnect both mean state 3 and show the loading view. It stays
                // shown until LOADING_END or BEGIN hides it.
                setPlayState(3);
                showLoading();
                break;
            case TXLiveConstants.PLAY_EVT_VOD_LOADING_END:
                setPlayState(1);
                loadingView.setVisibility(View.GONE);
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_END:
                setPlayState(4);
                controllerView.onPlayEnd();
                simplePlayerCallback.onPlayEnd();
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_PROGRESS:
                // Millisecond values become whole seconds by integer division: 65432 ms and 180000
                // ms give 65 and 180.
                int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS);
                int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION_MS);
                controllerView.updateProgress(progress /1000, duration /1000);
                break;
        }

        if (event < 0) {
            // Runs after the switch for any negative code. The controller is then shown as not
            // playing.
            vodPlayer.stopPlay(true);
            setPlayState(2);
            controllerView.setPlaying(false);
        }

        if (vodListener != null) {
            vodListener.onPlayEvent(player, event, param);
        }
    }

    @Override
    public void onNetStatus(TXVodPlayer player, Bundle status) {
    }

    private void onGetMessage(String message) {

    }

    /**
     * Live events only change playState. Unlike the VOD path, they leave the loading view and the
     * controller untouched.
     */
    @Override
    public void onPlayEvent(int event, Bundle param) {

        if (event != TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
            String desc = param.getString(TXLiveConstants.EVT_MSG);
            Log.e("SuperPlayer", "onPlayEvent event: " + event + ", " + desc);
        }

        switch (event) {
            case TXLiveConstants.PLAY_EVT_PLAY_BEGIN:
            case TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED:
                setPlayState(1);
                break;
            case TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION:
                int width = param.getInt(TXLiveConstants.EVT_PARAM1);
                int height = param.getInt(TXLiveConstants.EVT_PARAM2);
                Log.e("SuperPlayer", "w："+width+"  h："+height);
                break;
            case TXLiveConstants.PLAY_WARNING_RECONNECT:
            case TXLiveConstants.PLAY_EVT_PLAY_LOADING:
                setPlayState(3);
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_END:
                // stopPlay sets state 2, then the next line overwrites it, so a finished live
                // stream ends in state 4.
                stopPlay();
                setPlayState(4);
                break;
            case TXLiveConstants.PLAY_EVT_GET_MESSAGE:
                try {
                    byte[] byteArray = param.getByteArray(TXLiveConstants.EVT_GET_MSG);
                    // Every Java platform supports UTF-8, so the catch only satisfies the checked
                    // exception.
                    String str = new String(byteArray, "UTF-8");
                    onGetMessage(str);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

        if (liveListener != null) {
            liveListener.onPlayEvent(event, param);
        }
    }

    public String getCurURL() {
        return currentUrl;
    }

    public TXVodPlayer getVodPlayer() {
        return vodPlayer;
    }

    public TXLivePlayer getLivePlayer() {
        return livePlayer;
    }

    public PlayerType getPlayType() {
        return playType;
    }

    @Override
    public void onNetStatus(Bundle bundle) {
    }

    public void setAutoPlay(boolean autoPlay) {

    }

    /**
     * Applies to whichever players exist; a null player is skipped.
     */
    public void setMute(boolean isMute) {
        if (livePlayer != null) {
            livePlayer.setMute(isMute);
        }

        if (vodPlayer != null) {
            vodPlayer.setMute(isMute);
        }
    }

    public void setOnSimplePlayerCallback(SimplePlayerCallback callback) {
        this.simplePlayerCallback = callback;
    }

    /**
     * Returns without change unless both the live config and the live player exist. Case 1 fixes
     * the auto-adjusted cache between 1 and 1. Case 0 lets it range from 1 to 5. Case 2 turns
     * auto-adjust off with a fixed cache of 5. Any other value reapplies the config unchanged.
     */
    public void setLiveType(int liveType) {
        if (livePlayConfig == null) {
            return;
        }
        if (livePlayer == null) {
            return;
        }
        switch (liveType) {
            case 1:
                livePlayConfig.setAutoAdjustCacheTime(true);
                livePlayConfig.setMinAutoAdjustCacheTime(1);
                livePlayConfig.setMaxAutoAdjustCacheTime(1);
                break;
            case 0:
                livePlayConfig.setAutoAdjustCacheTime(true);
                livePlayConfig.setMinAutoAdjustCacheTime(1);
                livePlayConfig.setMaxAutoAdjustCacheTime(5);
                break;
            case 2:
                livePlayConfig.setAutoAdjustCacheTime(false);
                livePlayConfig.setCacheTime(5);
                break;
            default:
                break;
        }
        livePlayer.setConfig(livePlayConfig);
    }

    public void setITXLivePlayListener(ITXLivePlayListener listener) {
        this.liveListener = listener;
    }

    public void setITXVodPlayListener(ITXVodPlayListener listener) {
        this.vodListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector first, so onDown and onScroll run before the release
        // check below.
        gestureDetector.onTouchEvent(event);
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // After a plain tap scrollMode is still -1, so onGestureEnd does nothing.
                onGestureEnd(scrollMode);
                break;
        }
        // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this view. The
        // detector's own result is ignored.
        return true;

    }

    /**
     * Mode 1 seeks to the target held by the progress overlay. Modes 2 and 3 hide the system
     * overlay. Mode -1 does nothing.
     */
    protected void onGestureEnd(int mode) {
        switch (mode) {
            case 1:
                vodPlayer.seek(progressOverlay.getTargetProgress());
                progressOverlay.hide();
                break;
            case 2:
            case 3:
                systemOverlay.hide();
                break;
        }
    }

    /**
     * sign is the per-event time step from onScroll. The current time and the duration are cast to
     * int, which drops any fraction.
     */
    protected void showSeekOverlay(int sign) {
        progressOverlay.show(
                sign, (int) vodPlayer.getCurrentPlaybackTime(), (int) vodPlayer.getDuration()
        );
    }

    protected void showVolumeOverlay(int max, int current) {
        systemOverlay.show(VideoSystemOverlay.SystemType.VOLUME, max, current);
    }

    protected void showBrightnessOverlay(int max, int current) {
        systemOverlay.show(VideoSystemOverlay.SystemType.BRIGHTNESS, max, current);
    }

    public boolean isLocked() {
        return controllerView.isLocked();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Reset, locked or not, so the next scroll picks a new mode and a release ends no earlier
        // gesture.
        scrollMode = -1;
        if (isLocked()) {
            return false;
        }
        // Record volume and brightness as the base for the next scroll.
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        try {
            // A window with no brightness override reports -1, so the system brightness is used
            // instead. onScroll clamps the result to 0..255.
            float windowBrightness = activity.getWindow().getAttributes().screenBrightness;
            savedBrightness = windowBrightness < 0
                    ? Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS)
                    : (int) (windowBrightness * maxBrightness);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The result is unused, because onTouchEvent ignores what the detector returns.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // There is no lock check here, so taps still toggle the controller while it is locked.
        controllerView.toggleDisplay();
        return false;
    }

    /**
     * The mode is chosen once, on the first scroll event after onDown. A drag at least as wide as
     * it is tall seeks. Otherwise a start in the left half (x ≤ width/2) sets brightness and a
     * start in the right half sets volume. Example: width 1080, start x 400, mostly vertical drag;
     * 400 ≤ 540, so brightness.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (isLocked()) {
            return false;
        }
        int width = getWidth();
        int height = getHeight();
        // Before layout the size can be 0, and both sizes are used as divisors below.
        if (width <= 0 || height <= 0) {
            return false;
        }
        if (scrollMode < 0) {
            if (Math.abs(e2.getX() - e1.getX()) >= Math.abs(e2.getY() - e1.getY())) {
                scrollMode = 1;
            } else {
                if (e1.getX() <= width >> 1) {
                    scrollMode = 3;
                } else {
                    scrollMode = 2;
                }
            }
        }
        switch (scrollMode) {
            case 3:
                try {
                    // distanceY is the previous y minus the current y, so dragging up is positive
                    // and raises brightness. Example: height 1000 and distanceY 10 give 0.01,
                    // which adds 2.55 to the saved value.
                    final float percent = distanceY / height;
                    // Writing this setting needs permission to modify system settings. Without it
                    // the setting is left as is and only the window brightness changes.
                    if (Settings.System.getInt(getContext().getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                        // 手动调整亮度值之前先设置成手动调整屏幕模式。
                        try {
                            Settings.System.putInt(getContext().getContentResolver(),
                                    Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                        } catch (SecurityException se) {
                            se.printStackTrace();
                        }
                    }
                    // The cast truncates: saved 100 plus 2.55 gives 102, which is then clamped to
                    // 0..255.
                    int brightness = (int) (savedBrightness + percent * maxBrightness);
                    if (brightness > maxBrightness)
                        brightness = maxBrightness;
                    else if (brightness < 0)
                        brightness = 0;
                    Window window = activity.getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // Window brightness takes 0..1, so 102 becomes 102/255 = 0.4. This overrides
                    // only this window.
                    lp.screenBrightness = (float) brightness / maxBrightness;
                    window.setAttributes(lp);
                    showBrightnessOverlay(maxBrightness, brightness);
                    // distanceY is a per-event step, not a running total, so each result becomes
                    // the base for the next step.
                    savedBrightness = brightness;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case 2:
                final float percent = distanceY / height;
                // Example: maxVolume 15, height 1000 and distanceY 20 give 0.02 × 15 = 0.3 added.
                // The result is then clamped to 0..maxVolume.
                float volume = savedVolume + percent * maxVolume;
                if (volume > maxVolume)
                    volume = maxVolume;
                else if (volume < 0)
                    volume = 0;
                // Flag 0 asks for no system volume UI; the overlay below shows the change instead.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(volume), 0);
                showVolumeOverlay(maxVolume, Math.round(volume));
                savedVolume = volume;
                break;
            case 1:
                final float ratio = 1.0f;
                // A drag across the full width equals 480 × 1000 = 480000. distanceX is the
                // previous x minus the current x, so a rightward step is negative. Example: width
                // 1080 and distanceX -27 give -12000.
                final int throwAwayTime = (int) (distanceX * ratio / width * 480f * 1000f);
                showSeekOverlay(throwAwayTime);
                break;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {

        return false;
    }

    /**
     * The values playType can hold; it starts at PLAYER_TYPE_NULL.
     */
    private enum PlayerType {
        PLAYER_TYPE_NULL,
        PLAYER_TYPE_VOD,
        PLAYER_TYPE_LIVE,
    }

    /**
     * Stores the mode and applies it to each player that exists. The VOD player was built with the
     * initial value 0.
     */
    public void setRenderMode(int mode) {
        renderMode = mode;
        if (vodPlayer != null) {
            vodPlayer.setRenderMode(renderMode);
        }
        if (livePlayer != null) {
            livePlayer.setRenderMode(renderMode);
        }
    }
}
