package com.netease.nim.uikit.api.model.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * How the app shapes a chat: the actions of its input panel, whether stickers are offered, the
 * extra title-bar buttons, and the checks and answers the chat asks of it.
 */
public class SessionCustomization implements Serializable {
    public ArrayList<BaseAction> actions;

    public boolean withSticker;

    public ArrayList<Object> buttons;

    /**
     * Asked before each message goes out; false keeps it back.
     */
    public boolean isAllowSendMessage(IMMessage message) {
        return true;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public MsgAttachment createStickerAttachment(String category, String item) {
        return null;
    }

    /**
     * Told the text about to be sent and whether the user is a goddess, for the price of a message.
     */
    public void getMessagePirce(String msg, boolean isGoddess) {
    }

    /**
     * Asked when a chat opens to fetch its quick greetings.
     */
    public void SayHellow() {
    }

    /**
     * The quick greetings to offer, or null when there are none yet.
     */
    public ArrayList<String> getQuickSayHellow(Context context) {
        return null;
    }
}
