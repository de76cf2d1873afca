/*
 * Holds a native pointer and an environment handle and uses them only as a guard.
 * setHavHttpRequestTracker forwards the callback to the static
 * HighAvailableObject.nativeSetHavHttpRequestTracker, which receives only the callback and not
 * these values.
 */
package com.netease.nim.highavailable;

public class HighAvailableTracker {
	// 请求场景定义
	public static final int REQUEST_SCENE_UNKNOWN       = 0;  // 未知场景（默认值）
	public static final int REQUEST_SCENE_IM_LBS        = 1;  // IM LBS场景
	public static final int REQUEST_SCENE_CHATROOM_LBS  = 2;  // 聊天室 LBS场景
	public static final int REQUEST_SCENE_NOS_LBS       = 3;  // NOS LBS场景
	public static final int REQUEST_SCENE_AB_TEST       = 4;  // AB测试场景
	public static final int REQUEST_SCENE_CUSTOM        = 5;  // 自定义场景

	protected HighAvailableTracker(long nativePtr, int nativeEnv) {
		this.nativePtr = nativePtr;
		this.environmentHandle = nativeEnv;
	}

	private final long nativePtr;
	private final int environmentHandle;

	public long getNativePtr() {
		return nativePtr;
	}

	public int getEnvironmentHandle() {
		return environmentHandle;
	}

	public void setHavHttpRequestTracker(HighAvailableTrackerCallback callback) {
		// Either value being 0 means there is no usable native object, so the callback is dropped
		// silently.
		if (nativePtr == 0 || environmentHandle == 0) {
			return;
		}

		HighAvailableObject.nativeSetHavHttpRequestTracker(callback);
	}
}
