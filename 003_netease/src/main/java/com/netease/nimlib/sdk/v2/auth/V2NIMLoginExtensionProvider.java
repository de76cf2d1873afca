package com.netease.nimlib.sdk.v2.auth;

/**
 * Gives the extension a login of an account sends with it.
 */
public interface V2NIMLoginExtensionProvider {

    String getLoginExtension(String accountId);
}
