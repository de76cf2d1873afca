package com.netease.nimlib.sdk.ai.params;

import java.io.Serializable;

/**
 * The model settings an AI call overrides (the V2 API's V2NIMAIModelConfigParams); the message AI
 * config only carries it.
 */
public class NIMAIModelConfigParams implements Serializable {
}
