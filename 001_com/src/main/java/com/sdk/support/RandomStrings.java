/*
 * Makes random strings from SecureRandom. Each character is equally likely to be a letter or a
 * digit, and each letter is equally likely to be upper or lower case.
 */
package com.sdk.support;

import com.sdk.core.SdkBase;
import com.sdk.config.Config;

import java.security.SecureRandom;
import java.util.Random;

public class RandomStrings extends SdkBase {

    public static final String logTag = "com.sdk.q.a";
    public static boolean debugMode = Config.debug;

    /**
     * 产生随机字符串
     */
    public static String randomString(int length) {
        Random random = new SecureRandom();
        String s = "";

        for (int i = 0; i < length; i++) {
            String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
            if ("char".equalsIgnoreCase(charOrNum)) {// 字符串

                // 65 and 97 are the codes of 'A' and 'a', and adding 0 to 25 picks a letter; for
                // example, 97 + 2 gives 'c'.
                int choice = random.nextInt(2) % 2 == 0 ? 65 : 97; // 取得大写字母还是小写字母
                choice += random.nextInt(26);
                s += (char) choice;

            } else if ("num".equalsIgnoreCase(charOrNum)) { // 数字
                s += String.valueOf(random.nextInt(10));
            }
        }
        return s;
    }
}
