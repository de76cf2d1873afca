package com.netease.nimlib.sdk.v2.ai.params;

/**
 * Which user's AI bot to bind to a QR code; the AI service does not serve bots.
 */
public class V2NIMBindUserAIBotToQrCodeParams {
}
