package com.albenix.usermanager.model;

import java.io.Serializable;

/**
 * The chat frame the user wears, as the server sends it with the user and in notifications.
 */
public class ChatFrameBean implements Serializable {
}
