package com.albenix.usermanager.state;

/**
 * How far a logged-in user has got: the sex is chosen or not yet.
 */
public enum UserState {
    NotSelectSex,
    HaveSelectSex
}
