/*
 * Holds integer constants named after the screens a shared link can come from; the private
 * constructor stops instances, so the values are only read as static fields.
 */
package com.norlaria.tencentsdk;

public final class R$string {

    private R$string() {
    }

    /**
     * The eight values run consecutively, each one greater than the one before.
     */
    public static final int sharedata_link_from_discover = 2131820919;
    public static final int sharedata_link_from_home = 2131820920;
    public static final int sharedata_link_from_livelist = 2131820921;
    public static final int sharedata_link_from_message = 2131820922;
    public static final int sharedata_link_from_personal = 2131820923;
    public static final int sharedata_link_from_private_photo = 2131820924;
    public static final int sharedata_link_from_private_video = 2131820925;
    public static final int sharedata_link_from_userinfo = 2131820926;
}
