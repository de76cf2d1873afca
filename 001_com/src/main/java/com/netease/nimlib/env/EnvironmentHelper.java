/*
 * Reports which build environment applies, along with the server and crypto settings. The
 * environment comes from the fixed value in EnvHolder. The custom settings come from the
 * ServerAddresses object in NimConfig, which each accessor reads afresh on every call. When that
 * object is null or a field is unset, the code falls back to built-in defaults. The nested enum
 * holds each environment's code letter and endpoint strings.
 */
package com.netease.nimlib.env;

import android.text.TextUtils;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.push.packet.asymmetric.AsymmetricType;
import com.netease.nimlib.push.packet.symmetry.SymmetryType;
import com.netease.nimlib.sdk.ServerAddresses;

/**
 * [环境切换]辅助类
 */
public final class EnvironmentHelper {

    public static boolean isTestEnv() {
        return EnvHolder.currentEnv == Environment.TEST;
    }

    public static boolean isPreReleaseEnv() {
        return EnvHolder.currentEnv == Environment.PRE_REL;
    }

    /**
     * 是否存在服务器地址
     */
    public static boolean hasServerAddresses() {
        return NimConfig.getServerAddresses() != null;
    }

    /**
     * 是否存在加密参数
     */
    public static boolean hasNegoKeyParts() {
        ServerAddresses serverAddresses = NimConfig.getServerAddresses();
        // Both key parts must be non-empty: a null object, or a null or empty string in either
        // part, gives false.
        return serverAddresses != null && !TextUtils.isEmpty(serverAddresses.negoKeyEncaKeyParta) &&
                !TextUtils.isEmpty(serverAddresses.negoKeyEncaKeyPartb);
    }

    /**
     * 是否配置了module参数
     */
    public static boolean hasModule() {
        ServerAddresses serverAddresses = NimConfig.getServerAddresses();
        return serverAddresses != null && !TextUtils.isEmpty(serverAddresses.module);
    }

    /**
     * 获取非对称加密方法
     */
    public static AsymmetricType getAsymmetricType() {
        ServerAddresses serverAddresses = NimConfig.getServerAddresses();
        // A configured but null algorithm counts as no configuration, so RSA is returned.
        if (serverAddresses != null && serverAddresses.negoKeyNeca != null) {
            return serverAddresses.negoKeyNeca;
        }

        return AsymmetricType.RSA;
    }

    /**
     * 获取对称加密方法
     */
    public static SymmetryType getCommSymmetryType() {
        ServerAddresses serverAddresses = NimConfig.getServerAddresses();
        // Same fallback rule as the asymmetric case, with RC4 as the default.
        if (serverAddresses != null && serverAddresses.commEnca != null) {
            return serverAddresses.commEnca;
        }

        return SymmetryType.RC4;
    }

    /**
     * 获取属于哪个环境 [1]test [2]pre [3]release
     */
    public static int getEnvironmentId() {
        // Maps the code letter to an id: "t" to 1, "p" to 2 and "r" to 3, and any other letter
        // also yields 3. With the holder set to REL, this returns 3.
        if (EnvHolder.currentEnv.code.equals("t")) {
            return 1;
        } else if (EnvHolder.currentEnv.code.equals("p")) {
            return 2;
        } else if (EnvHolder.currentEnv.code.equals("r")) {
            return 3;
        }

        return 3;
    }

    public static boolean isTestServer() {
        // The null check runs first, so the test flag is read only when addresses are configured;
        // otherwise the result is false.
        return hasServerAddresses() && NimConfig.getServerAddresses().test;
    }

    /**
     * Each constant carries a one-letter code matched by getEnvironmentId, followed by the link
     * address and the URL strings exposed through the getters.
     */
    enum Environment {
        /**
         * 测试环境
         */
        TEST("t", "test.example:2000", "https://test.example/lbs/conf.jsp", "https://test.example/1.gif", "https://test4.example/test", "https://test6.example:8012/"),

        /**
         * 预发布环境
         */
        PRE_REL("p", "203.0.113.10:8081", "https://test.example/lbsrc/conf.jsp", "https://test.example/1.gif", "https://test4.example/test", "https://test6.example:8012/"),

        /**
         * 生产环境
         */
        REL("r", "link.example:8080", "https://lbs.example/lbs/conf.jsp", "https://dr.example/1.gif", "https://test4.example/test", "https://test6.example:8012/");

        /**
         * 标识
         */
        String code;

        /**
         * link地址
         */
        String address;

        String confUrl;

        String gifUrl;

        String testUrl;

        String fallbackUrl;

        Environment(String code, String address, String confUrl, String gifUrl, String testUrl, String fallbackUrl) {
            this.code = code;
            this.address = address;
            this.confUrl = confUrl;
            this.gifUrl = gifUrl;
            this.testUrl = testUrl;
            this.fallbackUrl = fallbackUrl;
        }

        public String getAddress() {
            return address;
        }

        public String getConfUrl() {
            return confUrl;
        }

        public String getGifUrl() {
            return gifUrl;
        }

        public String getTestUrl() {
            return testUrl;
        }

        public String getFallbackUrl() {
            return fallbackUrl;
        }
    }
}
