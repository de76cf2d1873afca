package com.netease.nimlib.sdk.v2.ai.result;

/**
 * The user's AI bot created; the AI service does not serve bots.
 */
public class V2NIMCreateUserAIBotResult {
}
