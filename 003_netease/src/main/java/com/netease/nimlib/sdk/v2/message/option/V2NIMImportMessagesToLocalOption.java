package com.netease.nimlib.sdk.v2.message.option;

/**
 * Options of an import of messages into the local database.
 */
public class V2NIMImportMessagesToLocalOption {

    private final boolean shouldUpdateConversation;

    public V2NIMImportMessagesToLocalOption(boolean shouldUpdateConversation) {
        this.shouldUpdateConversation = shouldUpdateConversation;
    }

    public boolean isShouldUpdateConversation() {
        return shouldUpdateConversation;
    }
}
