/*
 * Decrypts a JSON response envelope with the fields aesKey, data and key. When
 * SdkSettings.encryptMode is 0, the key comes from decrypting aesKey with the configured secret
 * key; any other mode takes the key field as given, after a check. CryptoHelper then decrypts data
 * with that key. Any failure is recorded in ErrorLog and returns null, which DecryptingCallback
 * reports as error 302001.
 */
package com.sdk.response;

import com.sdk.config.Config;
import com.sdk.util.Logger2;
import com.sdk.util.log.ErrorLog;
import com.sdk.crypto.AesUtil;
import com.sdk.support.CryptoHelper;
import com.sdk.settings.SdkSettings;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class ResponseDecryptor {

    public static final String logTag = ResponseDecryptor.class.getSimpleName();
    public static Boolean debugMode = Config.debug;


    /**
     * 解密
     */
    public static String decryptResponse(String encryptResult) {
        try {

            String jsonString = encryptResult;
            JSONObject encryptkv = new JSONObject(jsonString);
            String aesKey = encryptkv.optString("aesKey");
            String aseData = encryptkv.optString("data");
            String sign = encryptkv.optString("sign");
            String parmKey = null;
            if (SdkSettings.encryptMode == 0) {
                parmKey = AesUtil.decrypt(aesKey, SdkSettings.secretKey);
            } else {
                String encKey = encryptkv.optString("key");
                String key = CryptoHelper.getInstance().key;
                // Here the key field is decrypted only as a check. Non-empty text that does not
                // parse as true returns null; otherwise the raw key field, not its decrypted form,
                // is used.
                String decryptedKey = AesUtil.decrypt(encKey, key);
                parmKey = encKey;
                if (Logger2.isNotEmpty(decryptedKey)) {
                    if (!Boolean.parseBoolean(decryptedKey)) {
                        return null;
                    }
                }
            }
            return CryptoHelper.getInstance().decrypt(parmKey, aseData);
        } catch (Throwable e) {
            try {
                String errorMsg = e.toString();
                // The error text is appended to the shared ErrorLog message list before it is
                // logged.
                List<String> logMsg = ErrorLog.instance.messages;
                logMsg.add(errorMsg);
                ErrorLog.instance.messages = logMsg;
            } catch (Throwable t) {
                // ignore
            }
            Logger2.log(logTag, "SDK解密异常：" + e.toString(), debugMode);
            return null;
        }
    }

    private static Map transPrmsTree = new TreeMap<String, String>();
}
