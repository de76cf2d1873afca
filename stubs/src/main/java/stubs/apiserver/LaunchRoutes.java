package stubs.apiserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The API server's start area: the install report (GET /vlog/install/index), which must be signed
 * with the shared salt, and the app's start configuration (GET /v1/init/start): login ids, the
 * welfare features open, the official-account recharge entry, the main page's tabs (the
 * make-friend home's own tabs and the lists it appends), the message center's auto-calling
 * (offered, off) and the live invite: the anchor it may recommend (one of the message-center
 * area's users, who is live) a minute after start.
 */
public class LaunchRoutes implements ApiServer.Routes {
    /** The salt the app signs its install report with. */
    static final String SIGN_SALT = "YOUR_SIGN_SALT";

    /** The server's settings handed to the app at start. */
    private final Map<String, String> loginConfig = new LinkedHashMap<>();
    /** The rest of the start configuration. */
    private final Map<String, Object> startConfig = new LinkedHashMap<>();
    /** Installed devices by device_id, each with what it reported. */
    final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();

    public LaunchRoutes() {
        loginConfig.put("wechat_app_id", "wx-login-app");
        loginConfig.put("qq_app_id", "qq-login-app");
        loginConfig.put("pay_wechat_app_id", "wx-pay-app");
        loginConfig.put("yidun_business_id", "quick-login-business");
        for (String feature : new String[]{"open_sign", "open_task", "open_anchor_task", "open_recharge", "open_level",
                "open_continuous"}) {
            startConfig.put(feature, 1);
        }
        startConfig.put("h5web", Collections.singletonMap("open_wechat_officialAccounts", 1));
        Map<String, Object> makeFriend = new LinkedHashMap<>();
        makeFriend.put("type", "make_friend");
        makeFriend.put("select", "recommend");
        makeFriend.put("tab_list", Arrays.asList(Collections.singletonMap("type", "recommend"),
                Collections.singletonMap("type", "new")));
        makeFriend.put("tab_list_append", Arrays.asList(appended("goddess", "女神", 1), appended("online", "在线", 2)));
        startConfig.put("tab_list", Arrays.asList(makeFriend, Collections.singletonMap("type", "message")));
        startConfig.put("auto_call", 1);
        Map<String, Object> anchor = new LinkedHashMap<>();
        anchor.put("uid", "2001");
        anchor.put("nickname", "小美");
        startConfig.put("recommend_anchor", Collections.singletonList(anchor));
        startConfig.put("delay_start_live_invited_time", 60);
    }

    /** An appended list: show_style 1 shows it as the recommend list, any other as a grid. */
    private static Map<String, Object> appended(String id, String title, int showStyle) {
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("id", id);
        list.put("title", title);
        list.put("show_style", showStyle);
        return list;
    }

    @Override
    public void register(ApiServer server) {
        server.get("/vlog/install/index", this::install);
        server.get("/v1/init/start", call -> {
            Map<String, Object> data = new LinkedHashMap<>(startConfig);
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
