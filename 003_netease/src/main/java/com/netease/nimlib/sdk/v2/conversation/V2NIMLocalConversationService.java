package com.netease.nimlib.sdk.v2.conversation;

/**
 * The V2 service of local conversations. No code here calls a method of it; the service proxy
 * only names it among the services whose calls without callbacks run synchronously.
 */
public interface V2NIMLocalConversationService {
}
