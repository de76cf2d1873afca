package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/**
 * A message's pin: who pinned it, with what id, when, and whether the pin is deleted.
 */
public interface MsgPinOption extends Serializable {
}
