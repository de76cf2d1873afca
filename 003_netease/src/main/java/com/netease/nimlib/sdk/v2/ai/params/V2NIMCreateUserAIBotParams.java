package com.netease.nimlib.sdk.v2.ai.params;

/**
 * What creating a user's AI bot takes; the AI service does not serve bots.
 */
public class V2NIMCreateUserAIBotParams {
}
