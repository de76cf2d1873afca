/*
 * Describes one entry in the message center header: module id and name, content text, an int
 * avatar, an unread count, a click listener, a status and a native route URL, all with getters and
 * setters.
 */
package com.albedor.messagecenter.bean;

import android.view.View;

public class MsgCenterHeaderBean {
    private String moduleId;
    private String moduleName;
    private String content;
    private int moduleAvatar;
    private int redMsgNum;
    /**
     * The listener is held by reference, so the bean keeps whatever the listener refers to
     * reachable for as long as the bean lives.
     */
    private View.OnClickListener onClickListener;
    /**
     * Status starts at 1 rather than 0, so an entry whose status is never set reads as 1.
     */
    private int status = 1;
    private String url ;//Native 路由
    public String getContent() {
        return content;
    }

    public int getModuleAvatar() {
        return moduleAvatar;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public int getRedMsgNum() {
        return redMsgNum;
    }

    public int getStatus() {
        return status;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setModuleAvatar(int moduleAvatar) {
        this.moduleAvatar = moduleAvatar;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setRedMsgNum(int redMsgNum) {
        this.redMsgNum = redMsgNum;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
