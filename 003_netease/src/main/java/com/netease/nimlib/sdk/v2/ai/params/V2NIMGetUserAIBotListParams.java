package com.netease.nimlib.sdk.v2.ai.params;

/**
 * Which of a user's AI bots to list; the AI service does not serve bots.
 */
public class V2NIMGetUserAIBotListParams {
}
