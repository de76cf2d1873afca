package com.albenix.usermanager.event;

/**
 * Posted when the signed-in user is logged out, before another account logs in.
 */
public class LoginOutEvent {
}
