package com.netease.nimlib.sdk;

/**
 * How long uploaded files of each scene are kept, set in SDKOptions.mNosTokenSceneConfig.
 */
public class NosTokenSceneConfig implements java.io.Serializable {
}
