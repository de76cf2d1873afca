package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * A MessageNotifierCustomization whose wording may be styled text; its Chars methods are used in
 * place of the plain ones.
 */
public interface MessageNotifierCustomizationCompat extends MessageNotifierCustomization {

    CharSequence makeNotifyContentChars(String nick, IMMessage message);

    CharSequence makeTickerChars(String nick, IMMessage message);
}
