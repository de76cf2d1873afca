package com.albedor.messagecenter.event;

import java.util.List;

/**
 * The live anchors pinned to the top of the main page, as the server pushes them; posted on the
 * event bus when there is at least one.
 */
public class MyLivingInfo {
    private List<Object> anchor;

    public List<Object> getAnchor() {
        return anchor;
    }
}
