package com.heytap.mcssdk.mode;

/**
 * Stand-in for the Oppo/Heytap push SDK (not served): an application message.
 */
public class AppMessage {
}
