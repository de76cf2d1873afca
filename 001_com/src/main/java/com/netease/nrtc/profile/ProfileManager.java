/*
 * Chooses, once per process, which ProfileController backs profiling: a native one when
 * CapabilityChecker reports native profiling support, and a no-op one otherwise. Callers go
 * through getInstance or getSink. The native controller forwards each call to the static methods
 * in ProfilesNative. It also shares one ProfileStats object two ways: as the sink that callers
 * write to, and, wrapped in ProfilesPlatformNative, as the reader handed to native code at init.
 * The choice is fixed after the first call.
 */
package com.netease.nrtc.profile;

import com.netease.nrtc.utility.CapabilityChecker;

public class ProfileManager {
    /**
     * Volatile so that the double-checked lazy initialisation in getInstance publishes a fully
     * built controller to other threads.
     */
    private static volatile ProfileController instance = null;

    public static ProfileController getInstance() {
        if (instance == null) {
            synchronized (ProfileManager.class) {
                if (instance == null) {
                    // The second null check runs under the class lock, so racing first callers
                    // create only one controller, and the capability check runs once.
                    instance = CapabilityChecker.isNativeProfilingSupported() ? new NativeProfileController() : new NoOpProfileController();
                }
            }
        }
        return instance;
    }

    /**
     * Calling this triggers controller selection if it has not happened yet.
     */
    public static ProfileSink getSink() {
        return getInstance().getSink();
    }

    public interface ProfileController {
        /**
         * Returns an id for the opened span, which end takes; the no-op controller returns null.
         */
        String begin(String param, String args, String session, int flag);

        String beginMultiThread(String param, String args, String session, int flag);

        /**
         * Takes the id from the caller instead of returning one.
         */
        void beginWithId(String param, String args, String session, String id, int flag);

        void end(String id);

        void endWithId(String session, String param, String args, String id);

        void duration(String param, String args, String session, int flag);

        void init(boolean state);

        void start();

        void stop();

        boolean isEnabled();

        ProfileSink getSink();
    }

    private static class NoOpProfileController implements ProfileController {
        private ProfileSink sink = new NoOpProfileSink();

        @Override
        public String begin(String param, String args, String session, int flag) {
            return null;
        }

        @Override
        public void start() {

        }

        @Override
        public void end(String id) {

        }

        @Override
        public void endWithId(String session, String param, String args, String id) {

        }

        @Override
        public void beginWithId(String param, String args, String session, String id, int flag) {

        }

        @Override
        public void init(boolean state) {
            // This still calls native init, with the mute flag set and no reader, and the state
            // argument is ignored.
            ProfilesNative.nativeInit(true, null);
        }

        @Override
        public String beginMultiThread(String param, String args, String session, int flag) {
            return null;
        }

        @Override
        public void stop() {

        }

        @Override
        public void duration(String param, String args, String session, int flag) {

        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public ProfileSink getSink() {
            return sink;
        }
    }


    private static class NativeProfileController implements ProfileController {
        private ProfileStats stats = new ProfileStats();

        @Override
        public String begin(String param, String args, String session, int flag) {
            return ProfilesNative.nativeBegin(param, args, session, flag);
        }

        @Override
        public void start() {
            ProfilesNative.nativeStart();
        }

        @Override
        public void end(String id) {
            ProfilesNative.nativeEnd(id);
        }

        @Override
        public void endWithId(String session, String param, String args, String id) {
            ProfilesNative.nativeEndWithId(session, param, args, id);
        }

        @Override
        public void beginWithId(String param, String args, String session, String id, int flag) {
            ProfilesNative.nativeBeginWithId(param, args, session, id, flag);
        }

        @Override
        public void init(boolean state) {
            // Wraps the same ProfileStats that getSink returns, so values written through the sink
            // are the ones native code reads back.
            ProfilesPlatformNative ppn = new ProfilesPlatformNative(stats);
            // The argument is inverted into nativeInit's mute flag, so init(true) passes
            // mute=false.
            ProfilesNative.nativeInit(!state, ppn);
        }

        @Override
        public String beginMultiThread(String param, String args, String session, int flag) {
            return ProfilesNative.nativeBeginMultiThread(param, args, session, flag);
        }

        @Override
        public void stop() {
            ProfilesNative.nativeStop();
        }

        @Override
        public void duration(String param, String args, String session, int flag) {
            ProfilesNative.nativeDuration(param, args, session, flag);
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public ProfileSink getSink() {
            return stats;
        }
    }

}
