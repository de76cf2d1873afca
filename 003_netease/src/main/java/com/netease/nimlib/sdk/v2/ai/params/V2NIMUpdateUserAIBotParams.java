package com.netease.nimlib.sdk.v2.ai.params;

/**
 * What updating a user's AI bot changes; the AI service does not serve bots.
 */
public class V2NIMUpdateUserAIBotParams {
}
