package com.albenix.usermanager.event;

/**
 * Posted once the user has recharged: the first-recharge hints come down.
 */
public class RefreshHintEvent {
}
