/*
 * Holds the optional settings for sending one message: message, route, push, antispam, robot, AI
 * and target configs, plus a client antispam switch and its replacement text. Instances are
 * immutable and are made through the nested builder: call builder(), chain any with* setters in
 * any order, then build(), which copies the builder's current values into the private constructor.
 * Any config left unset stays null, so code reading the getters must treat null as not supplied.
 * The builder stays usable after build(), so it can be changed and built again to get another
 * instance that shares the same config objects.
 */
package com.netease.nimlib.sdk.v2.message.params;

import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageAntispamConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessagePushConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRobotConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageRouteConfig;
import com.netease.nimlib.sdk.v2.message.config.V2NIMMessageTargetConfig;

/**
 * All fields are final and set once by the private constructor, so an instance does not change
 * after build(); the config objects it refers to are the ones the caller passed in, not copies.
 */
public class V2NIMSendMessageParams {
  /**
   * 消息配置
   */
  private final V2NIMMessageConfig messageConfig;

  /**
   * 路由配置
   */
  private final V2NIMMessageRouteConfig routeConfig;

  /**
   * 推送配置
   */
  private final V2NIMMessagePushConfig pushConfig;

  /**
   * 抗垃圾配置
   */
  private final V2NIMMessageAntispamConfig antispamConfig;

  /**
   * 消息机器人配置
   */
  private final V2NIMMessageRobotConfig robotConfig;
  /**
   * 消息AI配置
   */
  private final V2NIMMessageAIConfigParams aiConfig;

  /**
   * 消息目标配置
   */
  private final V2NIMMessageTargetConfig targetConfig;

  /**
   * 是否启用客户端反垃圾
   */
  private final boolean clientAntispamEnabled;

  /**
   * 客户端反垃圾替换文本
   */
  private final String clientAntispamReplace;

  /**
   * Gives an instance with every config null, client antispam off and the default replacement
   * text, the same values a builder produces when no with* method is called.
   */
  private V2NIMSendMessageParams() {
    this(null, null, null, null, null, null, null, DEFAULT_CLIENT_ANTISPAM_ENABLED,
        DEFAULT_CLIENT_ANTISPAM_REPLACE);
  }

  /**
   * Assigns each argument as given, with no null checks or defaults, so null configs from the
   * builder pass straight through to the getters.
   */
  private V2NIMSendMessageParams(V2NIMMessageConfig messageConfig,
      V2NIMMessageRouteConfig routeConfig,
      V2NIMMessagePushConfig pushConfig,
      V2NIMMessageAntispamConfig antispamConfig,
      V2NIMMessageRobotConfig robotConfig, V2NIMMessageAIConfigParams aiConfig,
      V2NIMMessageTargetConfig targetConfig,
      boolean clientAntispamEnabled, String clientAntispamReplace) {
    this.messageConfig = messageConfig;
    this.routeConfig = routeConfig;
    this.pushConfig = pushConfig;
    this.antispamConfig = antispamConfig;
    this.robotConfig = robotConfig;
    this.aiConfig = aiConfig;
    this.targetConfig = targetConfig;
    this.clientAntispamEnabled = clientAntispamEnabled;
    this.clientAntispamReplace = clientAntispamReplace;
  }

  public V2NIMMessageConfig getMessageConfig() {
    return messageConfig;
  }

  public V2NIMMessageRouteConfig getRouteConfig() {
    return routeConfig;
  }

  public V2NIMMessagePushConfig getPushConfig() {
    return pushConfig;
  }

  public V2NIMMessageAntispamConfig getAntispamConfig() {
    return antispamConfig;
  }

  public V2NIMMessageRobotConfig getRobotConfig() {
    return robotConfig;
  }

  public V2NIMMessageAIConfigParams getAIConfig() {
    return aiConfig;
  }

  public V2NIMMessageTargetConfig getTargetConfig() {
    return targetConfig;
  }

  public boolean isClientAntispamEnabled() {
    return clientAntispamEnabled;
  }

  public String getClientAntispamReplace() {
    return clientAntispamReplace;
  }

  /**
   * Concatenates the listed fields, so unset configs show as null and the replacement text appears
   * inside single quotes.
   */
  @Override
  public String toString() {
    return "V2NIMSendMessageParams{" +
        "messageConfig=" + messageConfig +
        ", routeConfig=" + routeConfig +
        ", pushConfig=" + pushConfig +
        ", antispamConfig=" + antispamConfig +
        ", robotConfig=" + robotConfig +
        ", clientAntispamEnabled=" + clientAntispamEnabled +
        ", clientAntispamReplace='" + clientAntispamReplace + '\'' +
        '}';
  }

  /**
   * Used only by the no-argument constructor; the builder writes the same two values as literals
   * in its own field initialisers.
   */
  private static final boolean DEFAULT_CLIENT_ANTISPAM_ENABLED = false;
  private static final String DEFAULT_CLIENT_ANTISPAM_REPLACE = "";

  /**
   * Collects values in mutable fields; each with* method overwrites one field and returns the same
   * builder, so the last call for a field wins.
   */
  public static final class V2NIMSendMessageParamsBuilder {
    private V2NIMMessageConfig messageConfig;
    private V2NIMMessageRouteConfig routeConfig;
    private V2NIMMessagePushConfig pushConfig;
    private V2NIMMessageAntispamConfig antispamConfig;
    private V2NIMMessageRobotConfig robotConfig;
    private V2NIMMessageAIConfigParams aiConfig;
    private V2NIMMessageTargetConfig targetConfig;
    /**
     * These two start at false and an empty string, so a built instance has them even if no with*
     * call sets them, while the seven configs start as null.
     */
    private boolean clientAntispamEnabled = false;
    private String clientAntispamReplace = "";

    private V2NIMSendMessageParamsBuilder() {
    }

    /**
     * The only way to get a builder, since its constructor is private.
     */
    public static V2NIMSendMessageParamsBuilder builder() {
      return new V2NIMSendMessageParamsBuilder();
    }

    public V2NIMSendMessageParamsBuilder withMessageConfig(V2NIMMessageConfig messageConfig) {
      this.messageConfig = messageConfig;
      return this;
    }

    public V2NIMSendMessageParamsBuilder withRouteConfig(V2NIMMessageRouteConfig routeConfig) {
      this.routeConfig = routeConfig;
      return this;
    }

    public V2NIMSendMessageParamsBuilder withPushConfig(V2NIMMessagePushConfig pushConfig) {
      this.pushConfig = pushConfig;
      return this;
    }

    public V2NIMSendMessageParamsBuilder withAntispamConfig(
        V2NIMMessageAntispamConfig antispamConfig) {
      this.antispamConfig = antispamConfig;
      return this;
    }

    public V2NIMSendMessageParamsBuilder withRobotConfig(V2NIMMessageRobotConfig robotConfig) {
      this.robotConfig = robotConfig;
      return this;
    }

    public V2NIMSendMessageParamsBuilder withClientAntispamEnabled(boolean clientAntispamEnabled) {
      this.clientAntispamEnabled = clientAntispamEnabled;
      return this;
    }

    /**
     * Stored as given; a null argument is not replaced with the empty default.
     */
    public V2NIMSendMessageParamsBuilder withClientAntispamReplace(String clientAntispamReplace) {
      this.clientAntispamReplace = clientAntispamReplace;
      return this;
    }

    public V2NIMSendMessageParamsBuilder withAIConfig(V2NIMMessageAIConfigParams aiConfig) {
      this.aiConfig = aiConfig;
      return this;
    }

    public V2NIMSendMessageParamsBuilder withTargetConfig(V2NIMMessageTargetConfig targetConfig) {
      this.targetConfig = targetConfig;
      return this;
    }

    /**
     * Reads the fields at call time, so with* calls made after build() affect only later builds,
     * not the instance already returned.
     */
    public V2NIMSendMessageParams build() {
      return new V2NIMSendMessageParams(messageConfig, routeConfig, pushConfig, antispamConfig,
          robotConfig, aiConfig, targetConfig, clientAntispamEnabled, clientAntispamReplace);
    }
  }
}
