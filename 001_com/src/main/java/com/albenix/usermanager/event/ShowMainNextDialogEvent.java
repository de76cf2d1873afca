package com.albenix.usermanager.event;

/**
 * Asks the main page to show its next queued dialog; type names the tab that is now in sight.
 */
public class ShowMainNextDialogEvent {
    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
