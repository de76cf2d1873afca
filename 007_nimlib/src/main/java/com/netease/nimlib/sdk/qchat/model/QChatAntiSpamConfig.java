package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.antispam.model.AntiSpamConfig;

/**
 * QChat反垃圾配置
 */
public class QChatAntiSpamConfig extends AntiSpamConfig {
}
