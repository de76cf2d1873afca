/*
 * Carries one text translation request: the text, an optional source language and the target
 * language. It can be made through the public constructors and setters, which accept any value, or
 * through the nested builder, which takes text and target language up front. isValid() then checks
 * that text and target language are both non-empty.
 */
package com.netease.nimlib.sdk.v2.message.params;

import java.io.Serializable;

public class V2NIMTextTranslateParams implements Serializable {

  /**
   * Default for sourceLanguage in the no-argument constructor and in the builder; isValid() never
   * looks at sourceLanguage.
   */
  public static final String DEFAULT_SOURCE_LANGUAGE = "";
  /**
   * 需要翻译的文本内容
   */
  private String text;
  /**
   * 原文语言
   */
  private String sourceLanguage;
  /**
   * 翻译目标语言
   */
  private String targetLanguage;

  /**
   * Leaves text and targetLanguage null, so isValid() returns false until both setters are called
   * with non-empty values.
   */
  public V2NIMTextTranslateParams() {
    this(null, DEFAULT_SOURCE_LANGUAGE, null);
  }

  public V2NIMTextTranslateParams(String text, String sourceLanguage, String targetLanguage) {
    this.text = text;
    this.sourceLanguage = sourceLanguage;
    this.targetLanguage = targetLanguage;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getSourceLanguage() {
    return sourceLanguage;
  }

  public void setSourceLanguage(String sourceLanguage) {
    this.sourceLanguage = sourceLanguage;
  }

  public String getTargetLanguage() {
    return targetLanguage;
  }

  public void setTargetLanguage(String targetLanguage) {
    this.targetLanguage = targetLanguage;
  }

  @Override
  public String toString() {
    return "V2NIMTextTranslateParams{" +
        "text='" + text + '\'' +
        ", sourceLanguage='" + sourceLanguage + '\'' +
        ", targetLanguage='" + targetLanguage + '\'' +
        '}';
  }

  /**
   * 是否有效
   *
   * @return true 有效 false 无效
   */
  public boolean isValid() {
    // Null and empty are both rejected; for example, builder("hello", "").build() passes this text
    // check but fails at the target language check below.
    if (text == null || text.isEmpty()) {
      return false;
    }
    if (targetLanguage == null || targetLanguage.isEmpty()) {
      return false;
    }
    return true;
  }

  public static final class V2NIMTextTranslateParamsBuilder {
    private final String text;
    /**
     * Unlike text and targetLanguage, this can change after the builder is created, and it keeps
     * the default when withSourceLanguage is not called.
     */
    private String sourceLanguage = DEFAULT_SOURCE_LANGUAGE;
    private final String targetLanguage;

    private V2NIMTextTranslateParamsBuilder(String text, String targetLanguage) {
      this.text = text;
      this.targetLanguage = targetLanguage;
    }

    public static V2NIMTextTranslateParamsBuilder builder(String text, String targetLanguage) {
      return new V2NIMTextTranslateParamsBuilder(text, targetLanguage);
    }

    public V2NIMTextTranslateParamsBuilder withSourceLanguage(String sourceLanguage) {
      this.sourceLanguage = sourceLanguage;
      return this;
    }

    public V2NIMTextTranslateParams build() {
      return new V2NIMTextTranslateParams(text, sourceLanguage, targetLanguage);
    }
  }
}
