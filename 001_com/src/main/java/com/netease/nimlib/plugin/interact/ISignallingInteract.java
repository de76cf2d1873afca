package com.netease.nimlib.plugin.interact;

/**
 * What the signalling plugin offers the core: signalling events it kept for an observer that
 * registers later, keyed "Interface/method".
 */
public interface ISignallingInteract {

    Object consumeEvent(String eventKey);
}
