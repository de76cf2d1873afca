package com.netease.nimlib.sdk.v2.ai.params;

/**
 * Which user's AI bot's token to refresh; the AI service does not serve bots.
 */
public class V2NIMRefreshUserAIBotTokenParams {
}
