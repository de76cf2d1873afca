package com.heytap.mcssdk.mode;

/**
 * Stand-in for the Oppo/Heytap push SDK (not served): a data message and its content.
 */
public class SptDataMessage {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
