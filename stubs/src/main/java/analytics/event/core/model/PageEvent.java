/*
 * Stand-in for the app's analytics service: the events the make-friend pages report, by their ids
 * (jy: the make-friend home's recommend and new-user tabs and search; xy: heart select and its
 * video call button; mbcc: the coin recharge page).
 */
package analytics.event.core.model;

public enum PageEvent {
    jy_tuijian,
    jy_xinren,
    jy_ss,
    xy_ym,
    xy_ymspclick,
    mbcc_ym;

    public String getPageId() {
        return name();
    }
}
