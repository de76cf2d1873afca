/*
 * Defines the local recording contract. A recorder is initialised with a policy, a listener and a
 * target path; it then starts and stops audio recording or per-user audio/video recording, and is
 * finally released. Listener callbacks report recording paths and completion.
 */
package com.netease.nrtc.rec;

public interface LocalRecorder {

    boolean init(RecordPolicy policy, RecordListener listener, String recordPath);

    boolean startAvRecording(long uid);

    boolean startAudioRecording();

    boolean stopAvRecording(long uid);

    boolean stopAudioRecording();

    void release();

    void setAudioType2(int audioType);

    interface RecordListener {

        void onAudioRecordingStarted(String path);

        void onAvRecordingStarted(long uid, String path);

        void onAudioRecordingCompleted(String path);

        void onAvRecordingCompleted(long uid, String path);

        void onAvUserAdded(long uid);
    }

    interface RecordPolicy {

        boolean allowsPair(long uid1, long uid2);

        boolean allows(long uid1);
    }
}
