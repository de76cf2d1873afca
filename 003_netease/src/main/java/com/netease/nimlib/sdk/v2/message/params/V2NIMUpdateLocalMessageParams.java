/*
 * Describes a partial update to a locally stored message, where every field is optional and null
 * means leave it unchanged. Callers fill it with setters, the full constructor or the nested
 * builder. isValid() then decides whether the request is usable: it checks value ranges first,
 * then that at least one field was given.
 */
package com.netease.nimlib.sdk.v2.message.params;

import com.netease.nimlib.sdk.v2.message.attachment.V2NIMMessageAttachment;
import com.netease.nimlib.sdk.v2.message.enums.V2NIMMessageSendingState;

public class V2NIMUpdateLocalMessageParams {

  /**
   * 消息子类型，小于 0 为系统保留参数，禁止使用
   */
  private Integer subType;

  /**
   * 文本消息内容。
   */
  private String text;

  /**
   * 消息具体内容。
   */
  private V2NIMMessageAttachment attachment;

  /**
   * 本地扩展字段
   */
  private String localExtension;

  /**
   * 消息发送状态
   */
  private V2NIMMessageSendingState sendingState;

  /**
   * Leaves all fields null, which isValid() rejects until at least one field is set.
   */
  public V2NIMUpdateLocalMessageParams() {
  }

  public V2NIMUpdateLocalMessageParams(Integer subType, String text,
      V2NIMMessageAttachment attachment, String localExtension,
      V2NIMMessageSendingState sendingState) {
    this.subType = subType;
    this.text = text;
    this.attachment = attachment;
    this.localExtension = localExtension;
    this.sendingState = sendingState;
  }

  public Integer getSubType() {
    return subType;
  }

  public void setSubType(Integer subType) {
    this.subType = subType;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public V2NIMMessageAttachment getAttachment() {
    return attachment;
  }

  public void setAttachment(V2NIMMessageAttachment attachment) {
    this.attachment = attachment;
  }

  public String getLocalExtension() {
    return localExtension;
  }

  public void setLocalExtension(String localExtension) {
    this.localExtension = localExtension;
  }

  public V2NIMMessageSendingState getSendingState() {
    return sendingState;
  }

  public void setSendingState(V2NIMMessageSendingState sendingState) {
    this.sendingState = sendingState;
  }


  /**
   * Returns false for a negative subType or for a sendingState other than succeeded or failed,
   * returns true as soon as any field is non-null, and returns false when all five are null.
   */
  public boolean isValid() {
    // Range checks come before the presence checks, so a bad value is rejected even when other
    // fields are set: subType -1 with text gives false, while subType 0 alone gives true.
    if (subType != null && subType < 0) {
      return false;
    }
    // A null state passes here; a state that is set must be one of these two end states.
    if (sendingState != null
        && sendingState != V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_SUCCEEDED
        && sendingState != V2NIMMessageSendingState.V2NIM_MESSAGE_SENDING_STATE_FAILED) {
      return false;
    }
    // From here every value is known to be in range, so any single non-null field makes the update
    // valid, and the order of these checks does not change the result.
    if (subType != null) {
      return true;
    }
    if (text != null) {
      return true;
    }
    if (attachment != null) {
      return true;
    }
    if (localExtension != null) {
      return true;
    }
    if (sendingState != null) {
      return true;
    }
    return false;
  }

  /**
   * Each with* method overwrites one field and returns this; build() does no validation, so call
   * isValid() on the result.
   */
  public static class V2NIMUpdateLocalMessageParamsBuilder {
    private Integer subType;
    private String text;
    private V2NIMMessageAttachment attachment;
    private String localExtension;
    private V2NIMMessageSendingState sendingState;

    private V2NIMUpdateLocalMessageParamsBuilder() {
    }

    public static V2NIMUpdateLocalMessageParamsBuilder builder() {
      return new V2NIMUpdateLocalMessageParamsBuilder();
    }

    public V2NIMUpdateLocalMessageParamsBuilder withSubType(Integer subType) {
      this.subType = subType;
      return this;
    }

    public V2NIMUpdateLocalMessageParamsBuilder withText(String text) {
      this.text = text;
      return this;
    }

    public V2NIMUpdateLocalMessageParamsBuilder withAttachment(
        V2NIMMessageAttachment attachment) {
      this.attachment = attachment;
      return this;
    }

    public V2NIMUpdateLocalMessageParamsBuilder withLocalExtension(
        String localExtension) {
      this.localExtension = localExtension;
      return this;
    }

    public V2NIMUpdateLocalMessageParamsBuilder withSendingState(
        V2NIMMessageSendingState sendingState) {
      this.sendingState = sendingState;
      return this;
    }

    public V2NIMUpdateLocalMessageParams build() {
      return new V2NIMUpdateLocalMessageParams(subType, text, attachment, localExtension,
          sendingState);
    }
  }
}
