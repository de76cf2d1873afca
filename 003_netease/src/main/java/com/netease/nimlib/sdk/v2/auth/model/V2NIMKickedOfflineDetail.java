/*
 * Read-only description of a forced logout: the reason as an enum and as text, plus a client type
 * enum and a custom client type. The custom type is a boxed Integer, so it can hold null.
 */
package com.netease.nimlib.sdk.v2.auth.model;

import com.netease.nimlib.sdk.v2.auth.enums.V2NIMKickedOfflineReason;
import com.netease.nimlib.sdk.v2.auth.enums.V2NIMLoginClientType;

public interface V2NIMKickedOfflineDetail {

    V2NIMKickedOfflineReason getReason();

    String getReasonDesc();

    V2NIMLoginClientType getClientType();

    Integer getCustomClientType();

}
