/*
 * Lists the chat buttons, each pairing a drawable resource, a display label and a numeric type id,
 * readable through getters; labels and drawables can be replaced at runtime, while the type id is
 * fixed.
 */
package com.netease.nim.uikit.dict;

import com.netease.nim.uikit.R;

public enum ChatButtonTypeEnum {

    /**
     * A request and its matching action share one icon and type id, as with gift 1, voice 2 and
     * video 3, so the type id alone cannot tell the two apart.
     */
    REQUEST_GIFT(R.drawable.nim_chat_ic_gift,"求赏",1),//求赏
    SEND_GIFT(R.drawable.nim_chat_ic_gift,"打赏",1),//打赏

    INVITE_VOICE(R.drawable.nim_chat_ic_voice,"语音邀请",2),//语音邀请
    CALL_VOICE(R.drawable.nim_chat_ic_voice,"语音通话",2),//语音通话

    INVITE_VIDEO(R.drawable.nim_chat_ic_video, "视频邀请",3),//视频邀请
    CALL_VIDEO(R.drawable.nim_chat_ic_video,"视频通话",3),//视频通话


    MORE_BUTTON(R.drawable.nim_chat_ic_seemore,"更多",4), //更多
    SEND_PHOTO(R.drawable.nim_chat_ic_photo, "图片",5),
    SEND_CAMERA(R.drawable.nim_chat_ic_camera,"拍照",6),
    SEND_VIDEO(R.drawable.nim_chat_ic_nsvideo, "视频拨打",7),

    ENTER_INTO_LIVING(R.drawable.nim_chat_ic_liveroom, "进入直播间",8),

    SEND_TRICK(R.drawable.nim_chat_icon_verbal, "发送话术", 9);

    private int resId;
    private String functionName;
    private int typeId;

    ChatButtonTypeEnum(int resId, String functionName, int typeId){
        this.resId = resId;
        this.typeId=typeId;
        this.functionName = functionName;
    }

    public String getFunctionName() {
        return functionName;
    }

    public int getResId() {
        return resId;
    }

    public int getTypeId() {
        return typeId;
    }

    /**
     * Enum constants are single shared instances, so this setter and setResId change the label or
     * icon for every user of the constant until the process ends.
     */
    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
