/*
 * Describes an invitation prompt for a video or voice chat, under envelope type 14. The
 * INVITE_TYPE constants name the avchat_type codes (1 video, 2 sound), and the INVITE_STATUS
 * constants name the invite_status codes (1 pop up, 2 not). ext is a free string.
 */
package com.albedor.messagecenter.session.attachment;

import com.alibaba.fastjson.JSONObject;

/*
* 女生提示邀请消息
* */

public class GoddessInvitationAttachment extends CustomAttachment{

    public static int INVITE_TYPE_BY_VIDEO = 1;
    public static int INVITE_TYPE_BY_SOUND = 2;

    public static int INVITE_STATUS_POP = 1;//弹起邀请
    public static int INVITE_STATUS_NO_POP = 2;//不弹起

    private int invite_status;
    private int avchat_type;
    private String ext;

    public GoddessInvitationAttachment() {
        super(CustomAttachmentType.girlInvitation);
    }

    public int getAvchat_type() {
        return avchat_type;
    }

    public String getExt() {
        return ext;
    }

    public int getInvite_status() {
        return invite_status;
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        // avchat_type travels under the payload key "type". This is separate from the envelope's
        // "type", which sits one level up and holds 14.
        data.put("type",avchat_type);
        data.put("invite_status", invite_status);
        data.put("ext",ext);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Missing numbers read as 0, which matches none of the INVITE constants.
        avchat_type = data.getIntValue("type");
        invite_status = data.getIntValue("invite_status");
        ext = data.getString("ext");
    }

    public void setAvchat_type(int avchat_type) {
        this.avchat_type = avchat_type;
    }
}
