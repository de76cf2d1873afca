package com.netease.nimlib.sdk.ai.model;

import java.io.Serializable;

/**
 * A source an AI reply drew on, in the V1 message model (the V2 API's V2NIMAIRAGInfo); the AI
 * config and results only carry it.
 */
public class NIMAIRAGInfo implements Serializable {
}
