/*
 * Stand-in for the app's analytics service: the events the pages report, by their ids (jy: the
 * make-friend home's recommend and new-user tabs and search; xy: heart select and its video call
 * button; mbcc: the coin recharge page; xx: the message center's tabs and a chat's video and voice
 * call buttons; zbtj: the live invite, its close and accept buttons).
 */
package analytics.event.core.model;

public enum PageEvent {
    jy_tuijian,
    jy_xinren,
    jy_ss,
    xy_ym,
    xy_ymspclick,
    mbcc_ym,
    xx_xx,
    xx_ssq,
    xx_xx_ltyspclick,
    xx_x_ltyyyclick,
    zbtj_zbtjzs,
    zbtj_zbtjgb,
    zbtj_zbtjclick;

    public String getPageId() {
        return name();
    }
}
