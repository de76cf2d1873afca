package com.solnerex.loginmodule.business.guestaccount;

/**
 * One account in the guest-account list: its nickname and level badge.
 */
public interface GuestAccountItem {
    String getNickName();

    int getLvDrawableResId();
}
