package com.netease.nimlib.aop;

public final class R {
    public final static class string {
        public static int app_name = 0x7f150001;

        private string() {}
    }
}
