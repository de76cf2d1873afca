/*
 * Records what native code reports about a member who joins. It is built through the
 * package-private create factory and delivered with NEMediaEngineSink.onPeopleJoined. There are no
 * setters, so its values are fixed once built.
 */
package com.netease.nrtc.internal;

import com.netease.yunxin.base.annotation.CalledByNative;
import com.netease.yunxin.base.annotation.Keep;

@Keep
public class PeopleJoinInfo {
    private long version;
    private int type;
    /**
     * An int, unlike the boolean lowEnergy flag in NEMediaEngineConfig.
     */
    private int lowEnergy;

    public PeopleJoinInfo(long version, int type, int lowEnergy) {
        this.version = version;
        this.type = type;
        this.lowEnergy = lowEnergy;
    }

    @CalledByNative
    @Keep
    static PeopleJoinInfo create(long version, int type, int lowEnergy) {
        return new PeopleJoinInfo(version, type, lowEnergy);
    }

    public long getVersion() {
        return version;
    }

    public int getType() {
        return type;
    }

    public int getLowEnergy() {
        return lowEnergy;
    }

    @Override
    public String toString() {
        return "PeopleJoinInfo{" +
                "version=" + version +
                ", type=" + type +
                ", lowEnergy=" + lowEnergy +
                '}';
    }
}
