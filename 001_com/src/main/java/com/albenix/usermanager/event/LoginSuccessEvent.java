package com.albenix.usermanager.event;

/**
 * Posted when a user has logged in.
 */
public class LoginSuccessEvent {
}
