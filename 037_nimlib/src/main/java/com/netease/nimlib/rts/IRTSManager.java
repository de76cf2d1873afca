/*
 * Contract for creating and discarding sessions by name.
 */
package com.netease.nimlib.rts;

public interface IRTSManager {

    Session createSession(String sessionName);
    void removeSession(String sessionName);

}
