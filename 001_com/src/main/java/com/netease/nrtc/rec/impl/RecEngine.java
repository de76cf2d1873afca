/*
 * Implements LocalRecorder over a native recorder handle. init creates the handle and starts a
 * one-second free-space poll on the constructing thread's Looper. The start and stop methods track
 * which uids, and whether audio, are being recorded; they ask the policy and flush native output
 * when a recording stops. release tears everything down. While uninitialized, the start and stop
 * methods only log and return false. The private @Keep callbacks forward start and completion
 * events to the listener while one is set.
 */
package com.netease.nrtc.rec.impl;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;

import com.netease.nrtc.rec.LocalRecorder;
import com.netease.yunxin.base.annotation.Keep;
import com.netease.yunxin.base.trace.Trace;
import com.netease.yunxin.base.utils.Checker;
import com.netease.yunxin.base.utils.Compatibility;
import com.netease.yunxin.base.utils.StringUtils;
import com.netease.yunxin.base.utils.jni.LibraryUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

@Keep
public class RecEngine implements LocalRecorder {
    /**
     * Guarded by lock; holds the uids whose audio/video recording has been accepted.
     */
    private Set<Long> recordingUids;
    private boolean audioRecording;
    /**
     * Bound to the Looper of the constructing thread, so that thread needs a Looper, and the disk
     * check runs on it.
     */
    private Handler handler = new Handler(Looper.myLooper());
    private RecordPolicy policy;
    private RecordListener listener;
    private boolean initialized = false;
    private final Object lock = new Object();
    /**
     * Stored so that a setAudioType2 call made before init still reaches create; defaults to 4.
     */
    private int audioType = 4;

    private Runnable diskCheckTask = new Runnable() {
        @SuppressLint("NewApi")
        @Override
        public void run() {
            // Measures free space on external storage. If StatFs rejects the path, the task
            // returns without rescheduling, so polling ends.
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = null;
            try {
                sf = new StatFs(sdcardDir.getPath());
            } catch (IllegalArgumentException e) {
                Trace.d("RecordEngine", "StatFs exception, " + e.getMessage());
            }

            if (null == sf) {
                return;
            }

            long available = 0;
            // The long getters need JellyBean MR2; older releases use the int versions.
            long blockSize = Compatibility.runningOnJellyBeanMR2OrHigher() ? sf.getBlockSizeLong() : sf.getBlockSize();
            long blocks = Compatibility.runningOnJellyBeanMR2OrHigher() ? sf.getAvailableBlocksLong() : sf.getAvailableBlocks();

            // Example: 5,000 free blocks of 4,096 bytes give 20,480,000 bytes, at or below
            // 20,971,520 (20 × 1024 × 1024), so the listener is notified and the task is not
            // posted again. 6,000 blocks would give 24,576,000 bytes and reschedule it.
            available = blocks * blockSize;
            // stop polling once free space drops to 20 MB or less
            if (available <= 20971520L) {
                // Checked under lock so that release cannot null the listener between the test and
                // the call.
                synchronized (lock) {
                    if (initialized && null != listener) {
                        listener.onAvUserAdded(available);
                    }
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Zero until init; a zero result from create is treated as failure.
     */
    private long nativeHandle;

    public RecEngine() {
        Trace.d("RecordEngine", "ctor");
        recordingUids = new HashSet<>();
        audioRecording = false;
    }

    private void clearRecordingUsers() {
        if ((null != recordingUids) && (recordingUids.size() > 0)) {
            // Copies the uids to an array first because stopAvRecording removes each uid from the
            // set being iterated. The lock is reentrant, so calling it from release while holding
            // lock works.
            Long[] users = new Long[recordingUids.size()];
            recordingUids.toArray(users);
            for (Long user : users) {
                stopAvRecording(user);
            }
            recordingUids.clear();
        }
    }

    @Keep
    private void onAVRecordingCompletion(long uid, String path) {
        // Reads listener without the lock; once release has set it to null, later calls are
        // dropped.
        if (null != listener) {
            listener.onAvRecordingCompleted(uid, path);
        }
    }

    @Keep
    private void onAVRecordingStart(long uid, String path) {
        if (null != listener) {
            listener.onAvRecordingStarted(uid, path);
        }
    }

    @Keep
    private void onAudioRecordingCompletion(String path) {
        if (null != listener) {
            listener.onAudioRecordingCompleted(path);
        }
    }

    @Keep
    private void onAudioRecordingStart(String path) {
        if (null != listener) {
            listener.onAudioRecordingStarted(path);
        }
    }

    native long create(String path, boolean withMux, int type);

    native void flush(long handle, long sessionId, int type);

    native void dispose(long handle);

    native void setAudioType(long handle, int type);

    @Override
    public void release() {
        Trace.i("RecordEngine", "dispose local recorder");
        synchronized (lock) {
            if (!initialized) {
                Trace.w("RecordEngine", "local record is not initialized");
                return;
            }
            // Removes the pending disk check first, then stops every recording while initialized
            // is still true, since the stop methods return early otherwise. The handle is disposed
            // only after those flushes have used it.
            handler.removeCallbacks(diskCheckTask);
            clearRecordingUsers();
            stopAudioRecording();
            dispose(nativeHandle);
            policy = null;
            listener = null;
            initialized = false;
            Trace.ReturnTrace();
        }
    }

    @Override
    public void setAudioType2(int type) {
        // Applied to the native recorder right away only if one exists; otherwise the value is
        // kept for the next init.
        audioType = type;
        if (initialized)
            setAudioType(nativeHandle, type);
    }

    @Override
    public boolean startAvRecording(long uid) {
        Trace.i("RecordEngine", "request for starting av local recording, uid:" + uid);

        synchronized (lock) {
            if (!initialized) {
                Trace.w("RecordEngine", "local record is not initialized");
                return false;
            }

            if (recordingUids.contains(uid)) {
                Trace.w("RecordEngine", " user " + uid + " is already start av recoding!");
                // A repeat request for the same uid succeeds without asking the policy again.
                return true;
            }

            if (!policy.allowsPair(uid, nativeHandle)) {
                return false;
            }

            recordingUids.add(uid);
        }
        return true;
    }

    @Override
    public boolean init(RecordPolicy policy, RecordListener listener, String recordPath) {
        // Unlocked fast path. The check is repeated under lock so that concurrent init calls
        // create at most one handle.
        if (initialized) {
            Trace.w("RecordEngine", "local record is already initialized");
            return true;
        }
        Trace.i("RecordEngine", "init local recorder, file path:" + recordPath);
        Checker.checkArgument(null != policy);
        Checker.checkArgument(StringUtils.isNotEmpty(recordPath));
        boolean bRet;
        synchronized (lock) {
            if (initialized) {
                Trace.w("RecordEngine", "local record is already initialized");
            } else {
                this.policy = policy;
                this.listener = listener;
                boolean noMp4v2 = StringUtils.isEmpty(LibraryUtils.findLibrary("nrtc_mp4v2"));
                // withMux is true only on JellyBean MR2 or later when the nrtc_mp4v2 library is
                // not found.
                boolean sysMp4Support = Compatibility.runningOnJellyBeanMR2OrHigher() && noMp4v2;
                this.nativeHandle = create(recordPath, sysMp4Support, audioType);
                initialized = (nativeHandle != 0);
                if (initialized) {
                    // Paired with Trace.ReturnTrace in release; the first disk check runs one
                    // second later.
                    Trace.CreateTrace();
                    handler.postDelayed(diskCheckTask, 1000);
                }
            }
            bRet = initialized;
        }
        return bRet;
    }

    @Override
    public boolean startAudioRecording() {
        Trace.i("RecordEngine", "request for starting audio local recording");
        synchronized (lock) {
            if (!initialized) {
                Trace.w("RecordEngine", "local record is not initialized");
                return false;
            }

            if (!audioRecording) {
                // The policy's answer becomes the recording state; a repeat call returns true
                // without asking again.
                audioRecording = policy.allows(nativeHandle);
            } else {
                Trace.w("RecordEngine", "local audio recording is already start!");
            }

            return audioRecording;
        }
    }

    @Override
    public boolean stopAvRecording(long uid) {
        Trace.i("RecordEngine", "stop av local recording, uid:" + uid);
        synchronized (lock) {
            if (!initialized) {
                Trace.w("RecordEngine", "local record is not initialized");
                return false;
            }

            if (recordingUids.contains(uid)) {
                policy.allowsPair(uid, 0);
                recordingUids.remove(uid);
                flush(nativeHandle, uid, 1);
            } else {
                Trace.w("RecordEngine", "user " + uid + " is not start av recording!");
            }

            // Returns true whether or not this uid was recording; only an uninitialized engine
            // returns false.
            return true;
        }
    }

    @Override
    public boolean stopAudioRecording() {
        Trace.i("RecordEngine", "stop audio local recording");
        synchronized (lock) {
            if (!initialized) {
                Trace.w("RecordEngine", "local record is not initialized");
                return false;
            }

            if (audioRecording) {
                policy.allows(0);
                // Audio uses flush type 2 with session 0, whereas audio/video stops use type 1
                // with the uid.
                flush(nativeHandle, 0, 2);
                audioRecording = false;
            } else {
                Trace.w("RecordEngine", "local audio recording is already stop!");
            }

            return true;
        }
    }
}
