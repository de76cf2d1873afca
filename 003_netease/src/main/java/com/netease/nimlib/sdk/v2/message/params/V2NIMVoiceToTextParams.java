/*
 * Holds the input for turning a voice clip into text: a local path or remote URL, the format, the
 * sample rate, the duration and an optional storage scene name. Instances are immutable and are
 * made through the nested builder, which requires the duration up front and takes the rest through
 * chained with* calls before build(). getSceneName() is the one getter that does more than return
 * its field: it substitutes the default IM scene when no name was given.
 */
package com.netease.nimlib.sdk.v2.message.params;

import android.text.TextUtils;

import com.netease.nimlib.sdk.v2.storage.V2NIMStorageSceneConfig;

public class V2NIMVoiceToTextParams {
  /**
   * 音频本地路径
   */
  private final String voicePath;
  /**
   * 音频URL
   */
  private final String voiceUrl;
  /**
   * 音频格式
   */
  private final String mimeType;
  /**
   * 音频采样率
   */
  private final String sampleRate;
  /**
   * 音频时长
   */
  private final long duration;
  /**
   * 指定场景名称，为空时使用 V2NIMStorageSceneConfig.DEFAULT_IM 的场景名称
   */
  private final String sceneName;

  /**
   * Sets path, URL and scene name to empty strings, format and sample rate to null, and the
   * duration to zero; the builder, by contrast, leaves every unset string null.
   */
  private V2NIMVoiceToTextParams() {
    this("", "",
        null, null, 0L, "");
  }

  private V2NIMVoiceToTextParams(String voicePath, String voiceUrl, String mimeType,
      String sampleRate, long duration, String sceneName) {
    this.voicePath = voicePath;
    this.voiceUrl = voiceUrl;
    this.mimeType = mimeType;
    this.sampleRate = sampleRate;
    this.duration = duration;
    this.sceneName = sceneName;
  }

  public String getVoicePath() {
    return voicePath;
  }

  public String getVoiceUrl() {
    return voiceUrl;
  }

  public String getMimeType() {
    return mimeType;
  }

  public String getSampleRate() {
    return sampleRate;
  }

  public long getDuration() {
    return duration;
  }

  public String getSceneName() {
    // TextUtils.isEmpty covers both null and an empty string, so a builder that never called
    // withSceneName still yields the default scene's name.
    if (TextUtils.isEmpty(sceneName)) {
      return V2NIMStorageSceneConfig.DEFAULT_IM.getSceneName();
    }
    return sceneName;
  }

  /**
   * Prints the stored sceneName, not the fallback from getSceneName(), so an unset name shows as
   * null.
   */
  @Override
  public String toString() {
    return "V2NIMVoiceToTextParams{" +
        "voicePath='" + voicePath + '\'' +
        ", voiceUrl='" + voiceUrl + '\'' +
        ", mimeType='" + mimeType + '\'' +
        ", sampleRate='" + sampleRate + '\'' +
        ", duration=" + duration +
        ", sceneName='" + sceneName + '\'' +
        '}';
  }

  public static final class V2NIMVoiceToTextParamsBuilder {
    private String voicePath;
    private String voiceUrl;
    private String mimeType;
    private String sampleRate;
    /**
     * Final because builder(duration) fixes it; no with* method can change it later, and it is
     * passed through without a range check.
     */
    private final long duration;
    private String sceneName;

    private V2NIMVoiceToTextParamsBuilder(long duration) {
      this.duration = duration;
    }

    public static V2NIMVoiceToTextParamsBuilder builder(long duration) {
      return new V2NIMVoiceToTextParamsBuilder(duration);
    }

    public V2NIMVoiceToTextParamsBuilder withVoicePath(String voicePath) {
      this.voicePath = voicePath;
      return this;
    }

    public V2NIMVoiceToTextParamsBuilder withVoiceUrl(String voiceUrl) {
      this.voiceUrl = voiceUrl;
      return this;
    }

    public V2NIMVoiceToTextParamsBuilder withMimeType(String mimeType) {
      this.mimeType = mimeType;
      return this;
    }

    public V2NIMVoiceToTextParamsBuilder withSampleRate(String sampleRate) {
      this.sampleRate = sampleRate;
      return this;
    }

    public V2NIMVoiceToTextParamsBuilder withSceneName(String sceneName) {
      this.sceneName = sceneName;
      return this;
    }

    public V2NIMVoiceToTextParams build() {
      return new V2NIMVoiceToTextParams(voicePath, voiceUrl, mimeType, sampleRate, duration,
          sceneName);
    }
  }
}
