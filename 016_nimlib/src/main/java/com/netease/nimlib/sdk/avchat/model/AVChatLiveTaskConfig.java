/*
 * Mutable holder for a bypass live-push task: the push URL, the layout mode and layout string, a
 * server recording flag, the main-picture account and the task ID. Setters store values exactly as
 * given, with no validation or parsing. Format errors in the layout string therefore show up only
 * where that string is consumed.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatLiveMode;

/**
 *
 * 旁路直播参数
 *
 */
public class AVChatLiveTaskConfig {

    /**
     * Null until setTaskId is called; according to the getter's note, the ID arrives
     * asynchronously after the request.
     */
    private String taskId;

    private String pushUrl;

    /**
     * Defaults to 0, the right-side vertical floating layout, when setLayoutMode is never called;
     * any int is accepted, not only AVChatLiveMode values.
     */
    private int layoutMode = AVChatLiveMode.LAYOUT_FLOATING_RIGHT_VERTICAL;

    /**
     * Kept as an opaque string; nothing in this class splits it into the colon-separated fields
     * that the setter describes.
     */
    private String layoutPara;

    /**
     * False by default, so live data is not recorded unless this is enabled.
     */
    private boolean serverRecord;

    private String mainPictureAccount;

    /**
     * 获得直播任务ID，由于请求后异步返回的
     *
     */
    public String getTaskId() {
        return taskId;
    }

    /**
     * 设置任务ID
     * @param taskId 任务ID
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * 获得推流地址
     *
     */
    public String getPushUrl() {
        return pushUrl;
    }

    /**
     * 设置推流地址
     * @param pushUrl 推流地址
     */
    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    /**
     * 获得直播模式
     */
    public int getLayoutMode() {
        return layoutMode;
    }

    /**
     * 设置布局模式
     * @param layoutMode 直播模式
     *
     * @see AVChatLiveMode
     */
    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    /**
     * 获得布局参数
     *
     */
    public String getLayoutPara() {
        return layoutPara;
    }

    /**
     * 设置布局参数
     * 格式：width:height:maxFps:bitrate:borderColor:backgroundColor:fullScreen:offset_crop,offset_crop,offset_crop,offset_crop
     * 其中offset_crop格式为uid:x:y:w:h:crop_x:crop_y:crop_w:crop_h:time_offset
     * 其中time_offset格式为start_x:start_y:start_w:start_h:start_crop_x:start_crop_y:start_crop_w:start_crop_h:从起点浮入的时间（毫秒）
     * 话者补位x,y,w,h:crop_x,crop_y,crop_w,crop_h:从起点浮入的时间（毫秒）,uid:x:y:w:h:crop_x:crop_y:crop_w:crop_h:time_offset 其中time_offset格式为start_x:start_y:start_w:start_h:start_crop_x:start_crop_y:start_crop_w:start_crop_h:从起点浮入的时间（毫秒）。
     *
     * @param layoutPara 布局串
     */
    public void setLayoutPara(String layoutPara) {
        this.layoutPara = layoutPara;
    }

    /**
     * 判断是否录制直播数据
     */
    public boolean isServerRecord() {
        return serverRecord;
    }

    /**
     * 设置是否录制直播数据
     * @param serverRecord true:录制，false:不录制
     */
    public void setServerRecord(boolean serverRecord) {
        this.serverRecord = serverRecord;
    }

    /**
     * 获得语音激励的大画面账号
     */
    public String getMainPictureAccount() {
        return mainPictureAccount;
    }

    /**
     * 设置语音激励的大画面
     * @param mainPictureAccount 视频大画面账号
     */
    public void setMainPictureAccount(String mainPictureAccount) {
        this.mainPictureAccount = mainPictureAccount;
    }
}
