package com.netease.nimlib.database;

/**
 * What every database handle answers besides its SQL: whether it can be used, and the reference
 * count that keeps it open while a caller works on it.
 */
public interface DatabaseApi {

    boolean isAvailable();

    void acquireReference();

    void releaseReference();

    boolean isReleased();
}
