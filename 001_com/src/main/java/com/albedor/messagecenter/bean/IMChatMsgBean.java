/*
 * Plain mutable holder with a getter and setter for each field. MsgCenterPresenter receives a list
 * of these from DataChangeUtil, passes it to the view, and later reads contactId back by row
 * position when a chat is deleted.
 */
package com.albedor.messagecenter.bean;

/**
 * One row of the message tab: a chat with its contact's name and avatar, its last message, when
 * it came, its state (the SDK's MsgStatusEnum value: 0 sending, 2 failed) and the unread count.
 */
public class IMChatMsgBean {
    /**
     * The account that deletion uses to remove the recent contact and clear its P2P history, so it
     * must match the SDK's contact id.
     */
    private String contactId;
    private String contractShowName;
    private String contractHeaderImage;
    private String chatContent;
    /**
     * Held as display text, already formatted, not as a timestamp.
     */
    private String timeShow;
    /**
     * Kept as the enum's int value, so the numbers in the class doc are what readers compare
     * against.
     */
    private int status;
    private int redMsgNum;
    private boolean vip;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getContractShowName() {
        return contractShowName;
    }

    public void setContractShowName(String contractShowName) {
        this.contractShowName = contractShowName;
    }

    public String getContractHeaderImage() {
        return contractHeaderImage;
    }

    public void setContractHeaderImage(String contractHeaderImage) {
        this.contractHeaderImage = contractHeaderImage;
    }

    public String getChatContent() {
        return chatContent;
    }

    public void setChatContent(String chatContent) {
        this.chatContent = chatContent;
    }

    public String getTimeShow() {
        return timeShow;
    }

    public void setTimeShow(String timeShow) {
        this.timeShow = timeShow;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRedMsgNum() {
        return redMsgNum;
    }

    public void setRedMsgNum(int redMsgNum) {
        this.redMsgNum = redMsgNum;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }
}
