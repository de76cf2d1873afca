package com.netease.nrtc.engine.impl;

/**
 * The engine's state holder; the engine keeps one and reads nothing from it yet.
 */
class EngineState {
}
