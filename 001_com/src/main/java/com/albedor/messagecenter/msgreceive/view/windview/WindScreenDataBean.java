/*
 * Plain mutable holder for one floating-screen entry's display values, passed from the queue
 * manager to a view's show method. The manager fills it from a room message, and each view reads
 * only the fields it draws. No field is validated or defaulted here, so unset strings stay null
 * and unset ints stay 0.
 */
package com.albedor.messagecenter.msgreceive.view.windview;

public class WindScreenDataBean {
    private String sendAvatarUrl;
    private String giftImageUrl;
    /**
     * Kept as text, not a number, so no parsing or range check happens here.
     */
    private String giftNum;
    private String receiverAvatarUrl;
    private String senderId;
    private String receiverId;
    private String content;
    /**
     * The manager fills this from the message's goddess status; neither view here reads it.
     */
    private int userType;
    private String receiverNickName;
    /**
     * The live-room join view maps this to a background in bands of five: 0 or below uses the 1–5
     * band, and anything above 30 uses the 31–35 band.
     */
    private int vipLevel;
    /**
     * The join view tests this with != 0, so any non-zero value picks the guardian background, not
     * only 1.
     */
    private int user_guardian;// 是否有守护(0:没守护，1:有守护)
    /**
     * The join view shows the new-user flag only when this is exactly 1; any other value hides it.
     */
    private int is_new; // 是否首次进入(1:是，0:否)
    private String vipLevelUrl;
    /***
     * 用户头像昵称大靠背
     */
    private String avatar_frame;

    public String getAvatar_frame() {
        return avatar_frame;
    }

    public void setAvatar_frame(String avatar_frame) {
        this.avatar_frame = avatar_frame;
    }

    public String getSendAvatarUrl() {
        return sendAvatarUrl;
    }

    public void setSendAvatarUrl(String sendAvatarUrl) {
        this.sendAvatarUrl = sendAvatarUrl;
    }

    public String getGiftImageUrl() {
        return giftImageUrl;
    }

    public void setGiftImageUrl(String giftImageUrl) {
        this.giftImageUrl = giftImageUrl;
    }

    public String getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(String giftNum) {
        this.giftNum = giftNum;
    }

    public String getReceiverAvatarUrl() {
        return receiverAvatarUrl;
    }

    public void setReceiverAvatarUrl(String receiverAvatarUrl) {
        this.receiverAvatarUrl = receiverAvatarUrl;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getReceiverNickName() {
        return receiverNickName;
    }

    public void setReceiverNickName(String receiverNickName) {
        this.receiverNickName = receiverNickName;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getVipLevelUrl() {
        return vipLevelUrl;
    }

    public void setVipLevelUrl(String vipLevelUrl) {
        this.vipLevelUrl = vipLevelUrl;
    }

    public int getUser_guardian() {
        return user_guardian;
    }

    public void setUser_guardian(int user_guardian) {
        this.user_guardian = user_guardian;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }
}
