package com.basebizguotang.base.bean;

/**
 * Posted on the EventBus once, the first time the app gets past the agreement.
 */
public class AppInitEvent {
}
