/*
 * Checks the SDK's request and response helpers one at a time: UrlSigner's HMAC signing,
 * HostRequest's host choice, ResponseDecryptor's two layers of AES, DecryptingCallback's error
 * mapping and AccessLimiter's counting. Expected values are built in the test with the JDK's
 * Cipher and Mac, so each helper is compared with a separate computation rather than with its own
 * output. The Config and SdkSettings fields set here are static, so tearDown clears them after
 * every test; otherwise one test's host or keys would leak into the next.
 */
package com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.sdk.callback.CallbackHandler;
import com.sdk.callback.DecryptingCallback;
import com.sdk.config.Config;
import com.sdk.host.HostRequest;
import com.sdk.http2.UrlSigner;
import com.sdk.response.ResponseDecryptor;
import com.sdk.settings.SdkSettings;
import com.sdk.support.AccessLimiter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    /**
     * Both keys are 16 characters, so their UTF-8 bytes form the 128-bit AES keys that aes needs.
     */
    private static final String SECRET = "0123456789abcdef";
    private static final String DATA_KEY = "fedcba9876543210";

    /**
     * Runs after every test, even a failing one, and puts each static field a test may set back to
     * its off or null state.
     */
    @After
    public void tearDown() {
        Config.testMode = false;
        SdkSettings.secretKey = null;
        SdkSettings.appKey = null;
        SdkSettings.testHost = null;
        SdkSettings.host = null;
    }

    /**
     * Encrypts with AES in ECB mode with PKCS5 padding and returns the result as Base64 without
     * line breaks. The key string's UTF-8 bytes are used directly as the key, so the string must
     * be 16, 24 or 32 bytes long.
     */
    private static String aes(String plain, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    @Test
    public void signsTheSortedQueryLeavingOutSignFileUnderscoredAndEmptyValues() throws Exception {
        SdkSettings.appKey = "app-key";
        // A TreeMap keeps the keys sorted. Of the six entries, only a and b should reach the
        // signed string.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("b", 2);
        params.put("a", "x");
        params.put("sign", "old");
        params.put("_ts", 1);
        params.put("file", "f");
        params.put("empty", "");

        // The expected value is the lowercase two-digit hex HMAC-SHA256 of the base URL, the path
        // and the query a=x&b=2, keyed by appKey. The sign, _ts, file and empty entries are all
        // left out, and the remaining keys appear in alphabetical order.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("app-key".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder expected = new StringBuilder();
        for (byte b : mac.doFinal("http://h/api?a=x&b=2".getBytes(StandardCharsets.UTF_8))) {
            expected.append(String.format("%02x", b));
        }
        // The equality shows that buildSignedUrl returns only the hex signature, not the URL with
        // the signature attached.
        assertEquals(expected.toString(), UrlSigner.buildSignedUrl("http://h", "/api", params));
        // With a null parameter map, the method returns null instead of a signature.
        assertNull(UrlSigner.buildSignedUrl("http://h", "/api", null));
    }

    @Test
    public void testModeTakesTheTestHostAndFallsBackToProduction() {
        SdkSettings.host = "https://prod.invalid";
        Context context = RuntimeEnvironment.getApplication();
        // With testMode off, mainHost is the production host.
        assertEquals("https://prod.invalid", new HostRequest<String>(context, null, null).mainHost);
        Config.testMode = true;
        // testMode alone is not enough: while testHost is null, mainHost falls back to host.
        assertEquals("https://prod.invalid", new HostRequest<String>(context, null, null).mainHost);
        SdkSettings.testHost = "https://test.invalid";
        assertEquals("https://test.invalid", new HostRequest<String>(context, null, null).mainHost);
    }

    @Test
    public void decryptsTheDataWithTheKeyCarriedUnderTheSecret() throws Exception {
        SdkSettings.secretKey = SECRET;
        // The response carries the data key, encrypted under SECRET, in aesKey, and the payload,
        // encrypted under that data key, in data. decryptResponse must undo both layers to give
        // back the plain JSON text.
        JSONObject response = new JSONObject()
                .put("aesKey", aes(DATA_KEY, SECRET))
                .put("data", aes("{\"ok\":1}", DATA_KEY));
        assertEquals("{\"ok\":1}", ResponseDecryptor.decryptResponse(response.toString()));
    }

    @Test
    public void aResponseThatFailsToDecryptIsReportedAsCode302001() throws Exception {
        SdkSettings.secretKey = SECRET;
        final List<Object[]> results = new ArrayList<>();
        // onError is left empty because the assertions show both failures arrive through onResult.
        DecryptingCallback callback = new DecryptingCallback(new CallbackHandler(RuntimeEnvironment.getApplication()) {
            @Override
            public void onError(int action, int errorCode, String errorMsg) {
            }

            @Override
            public void onResult(int action, String method, int statusCode, Object body, String url) {
                results.add(new Object[]{action, statusCode, body});
            }
        });
        // aesKey is encrypted under a different 16-byte key, so decrypting it with SECRET does not
        // give DATA_KEY. data is not a whole AES block either.
        String wrongKey = new JSONObject().put("aesKey", aes(DATA_KEY, "another-16-bytes")).put("data", "AAAA").toString();

        callback.onSuccess(0, "GET", 200, wrongKey, "http://h/api");
        // A body that is not JSON at all must fail the same way.
        callback.onSuccess(0, "GET", 200, "not json", "http://h/api");

        // Each failure gives exactly one onResult call, with action 1 rather than the 0 passed in,
        // status 302001 instead of 200, and a null body.
        assertEquals(2, results.size());
        for (Object[] result : results) {
            assertEquals(1, result[0]);
            assertEquals(302001, result[1]);
            assertNull(result[2]);
        }
    }

    @Test
    public void accessIsRefusedAfterThirtyOneRecordsInTenMinutes() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric starts each test with a new application, so the count of records starts out
        // empty. 31 records still allow access and the 32nd refuses it.
        assertTrue(AccessLimiter.isAccessAllowed(context));
        for (int i = 0; i < 31; i++) {
            AccessLimiter.recordAccess(context);
        }
        assertTrue(AccessLimiter.isAccessAllowed(context));
        AccessLimiter.recordAccess(context);
        assertFalse(AccessLimiter.isAccessAllowed(context));
    }
}
