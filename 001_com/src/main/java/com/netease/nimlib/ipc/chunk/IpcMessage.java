package com.netease.nimlib.ipc.chunk;

/**
 * A message between the SDK's processes: what it is about and what it carries. This build runs
 * the SDK in the app's own process, so none crosses.
 */
public class IpcMessage {

    private final int what;

    private final Object data;

    public IpcMessage(int what, Object data) {
        this.what = what;
        this.data = data;
    }

    public int getWhat() {
        return what;
    }

    public Object getData() {
        return data;
    }
}
