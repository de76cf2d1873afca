/*
 * Exposes a single static int, app_name, through a class with no public constructor.
 */
package com.netease.nimlib.ysf;

public final class R$string {
    /**
     * Private, so code outside this class cannot create instances.
     */
    private R$string() {
    }

    public static int app_name = 2132082689;
}
