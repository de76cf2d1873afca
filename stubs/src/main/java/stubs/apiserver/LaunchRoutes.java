package stubs.apiserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The API server's start area: the install report (GET /vlog/install/index), which must be signed
 * with the shared salt, and the app's start configuration (GET /v1/init/start).
 */
public class LaunchRoutes implements ApiServer.Routes {
    /** The salt the app signs its install report with. */
    static final String SIGN_SALT = "YOUR_SIGN_SALT";

    /** The server's settings handed to the app at start. */
    private final Map<String, String> loginConfig = new LinkedHashMap<>();
    /** Installed devices by device_id, each with what it reported. */
    final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();

    public LaunchRoutes() {
        loginConfig.put("wechat_app_id", "wx-login-app");
        loginConfig.put("qq_app_id", "qq-login-app");
        loginConfig.put("pay_wechat_app_id", "wx-pay-app");
        loginConfig.put("yidun_business_id", "quick-login-business");
    }

    @Override
    public void register(ApiServer server) {
        server.get("/vlog/install/index", this::install);
        server.get("/v1/init/start", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("login", loginConfig);
            return ApiServer.ok(data);
        });
    }

    private Object install(ApiServer.Call call) throws Exception {
        String time = call.param("time");
        String deviceId = call.param("device_id");
        if (time == null || deviceId == null || deviceId.isEmpty()) {
            return ApiServer.fail(400, "time and device_id are required");
        }
        if (!md5("|" + SIGN_SALT + "|" + time).equals(call.param("sign"))) {
            return ApiServer.fail(403, "bad sign");
        }
        devices.put(deviceId, new LinkedHashMap<>(call.params));
        return ApiServer.ok(null);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
