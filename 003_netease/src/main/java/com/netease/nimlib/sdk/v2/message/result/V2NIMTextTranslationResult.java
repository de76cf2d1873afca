/*
 * Describes a serializable text translation result: translated text, a source language that may be
 * null, and the target language.
 */
package com.netease.nimlib.sdk.v2.message.result;

import java.io.Serializable;

public interface V2NIMTextTranslationResult extends Serializable {
    /**
     * 翻译后的文本
     */
    String getTranslatedText();

    /**
     * 源语言，可能为null
     */
    String getSourceLanguage();

    /**
     * 目标语言
     */
    String getTargetLanguage();
}
