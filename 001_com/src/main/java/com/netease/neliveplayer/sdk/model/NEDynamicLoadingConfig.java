package com.netease.neliveplayer.sdk.model;

/**
 * Whether the player's native libraries are downloaded at run time instead of shipped, for
 * which processor architectures, and who hears how each download went.
 */
public class NEDynamicLoadingConfig {

    public enum ArchitectureType {
        NELP_ARCHITECTURE_INVALID,
        NELP_ARCHITECTURE_ARMEABI,
        NELP_ARCHITECTURE_ARMEABI_V7A,
        NELP_ARCHITECTURE_ARM64_V8A,
        NELP_ARCHITECTURE_X86
    }

    public interface OnDynamicLoadingListener {
        void onDynamicLoading(ArchitectureType type, boolean success);
    }

    public boolean isDynamicLoading;
    public boolean isArmeabi;
    public boolean isArmeabiv7a;
    public boolean isArmeabiv8a;
    public boolean isX86;
    public OnDynamicLoadingListener onDynamicLoadingListener;
}
