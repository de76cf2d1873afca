/*
 * Forwards every ProfileReader getter, unchanged, to the delegate given at construction.
 * ProfileManager builds it around its ProfileStats and passes it to nativeInit. The
 * @CalledByNative and @Keep marks flag methods invoked from native code and keep their names
 * intact for those lookups.
 */
package com.netease.nrtc.profile;

import com.netease.yunxin.base.annotation.CalledByNative;
import com.netease.yunxin.base.annotation.Keep;

@Keep
public class ProfilesPlatformNative implements ProfileReader {
    /**
     * Never null-checked, so a null delegate makes every getter throw NullPointerException.
     */
    private ProfileReader delegate;

    public ProfilesPlatformNative(ProfileReader delegate) {
        this.delegate = delegate;
    }

    @Override
    @CalledByNative
    @Keep
    public final float getCpu() {
        return delegate.getCpu();
    }

    @Override
    @CalledByNative
    @Keep
    public final int getCpuFreq() {
        return delegate.getCpuFreq();
    }

    @Override
    @CalledByNative
    @Keep
    public int getCpuCoreCnt() {
        return delegate.getCpuCoreCnt();
    }

    @Override
    @CalledByNative
    @Keep
    public String getNetStatus() {
        // When ProfileManager builds this wrapper, the call reaches ProfileStats.getNetStatus, so
        // each native read also clears the stored entries.
        return delegate.getNetStatus();
    }

    @Override
    @CalledByNative
    @Keep
    public final String getSessionId() {
        return delegate.getSessionId();
    }

    @Override
    @CalledByNative
    @Keep
    public final float getBattery() {
        return delegate.getBattery();
    }

    @Override
    @CalledByNative
    @Keep
    public final String getSessionInfo() {
        return delegate.getSessionInfo();
    }

    @Override
    @CalledByNative
    @Keep
    public final int getTemperature() {
        return delegate.getTemperature();
    }

    @Override
    @CalledByNative
    @Keep
    public final int ProfilesGetMemoryUsage() {
        return delegate.ProfilesGetMemoryUsage();
    }

    @Override
    @CalledByNative
    @Keep
    public String getCpuThread() {
        return delegate.getCpuThread();
    }
}
