/*
 * Stand-in for the high-availability native library's newer object (see HighAvailableObject):
 * with no library loaded there is none to create.
 */
package com.netease.nim.highavailable;

public class HighAvailableObjectNext extends HighAvailableObject {

    private HighAvailableObjectNext(HighAvailableTool tool) {
        super(tool);
    }

    /**
     * Null while the library is not loaded.
     */
    public static HighAvailableObject createHAvailableObject() {
        return null;
    }
}
