package com.netease.nimlib.sdk.avchat;

/**
 * Receives recording progress; one observer can track several sessions by id.
 */
public interface IAVChatRecordObserver {
	/**
	 * 录制时长改变
	 * @param id 录制会话id
	 * @param duration 当前累计时长
	 */
	public void onDurationChanged(String id, int duration);
}
