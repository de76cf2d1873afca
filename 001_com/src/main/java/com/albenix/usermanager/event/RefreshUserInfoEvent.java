package com.albenix.usermanager.event;

/**
 * Posted when the user's balance or rank may have changed, so pages showing them reload.
 */
public class RefreshUserInfoEvent {
}
