package com.netease.nimlib.session;

/**
 * The holder SessionStateCache hands out for the session states; nothing keeps a state in it
 * yet.
 */
public class StateHolder {
}
