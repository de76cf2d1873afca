package stubs.apiserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Predicate;

/**
 * The API server's login area, at the paths LoginService gives. It keeps the accounts it creates:
 * a guest account for a device the first time it asks for its accounts, an account per phone
 * number, per QQ openid and per WeChat code. Each login hands out a new access token, by which
 * later calls (profile, avatar, account change) find their account. Codes sent by SMS are kept
 * for whoever started the server to read (smsCode), as the phone would show them. The IM account
 * each login hands out is registered with the IM server the API server is joined to, with the
 * account's name, avatar and user id. Each account keeps its role (user_roles, 3 a goddess) and
 * grade; one goddess account is there from the start, logged in to by SMS on GODDESS_MOBILE.
 */
public class LoginRoutes implements ApiServer.Routes {
    public static final String GODDESS_MOBILE = "13700000001";

    /** One account, as the server keeps it. */
    static class Account {
        final String uid;
        final String token = UUID.randomUUID().toString();
        final String deviceId;
        String mobile;
        String nickname;
        String avatar;
        int gender;
        int perfectInfoStatus;
        int roles = 1;
        int grade = 1;
        String accessToken;

        Account(String uid, String deviceId, String nickname) {
            this.uid = uid;
            this.deviceId = deviceId;
            this.nickname = nickname;
        }
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Accounts by QQ openid, WeChat code or phone number. */
    private final Map<String, Account> linked = new ConcurrentHashMap<>();
    private final Map<String, String> serverTokens = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private ApiServer server;

    /** The last code sent to a phone number, or null. */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    @Override
    public void register(ApiServer server) {
        this.server = server;
        linked.computeIfAbsent(GODDESS_MOBILE, mobile -> {
            Account goddess = create("goddess-phone", "");
            goddess.mobile = mobile;
            goddess.nickname = "小雅";
            goddess.gender = 2;
            goddess.perfectInfoStatus = 1;
            goddess.roles = 3;
            goddess.grade = 15;
            return goddess;
        });
        server.post("/v1/login/token", call -> {
            String serverToken = UUID.randomUUID().toString();
            serverTokens.put(serverToken, device(call));
            return ApiServer.ok(map("server_token", serverToken));
        });
        server.post("/v1/login/device-list", call -> {
            String deviceId = serverTokens.get(String.valueOf(call.param("server_token")));
            if (deviceId == null) {
                return ApiServer.fail(401, "server_token is not valid");
            }
            if (find(a -> a.deviceId.equals(deviceId)).isEmpty()) {
                create(deviceId, "游客");
            }
            return ApiServer.ok(list(find(a -> a.deviceId.equals(deviceId))));
        });
        server.post("/v1/login/mobile-list", call -> {
            if (serverTokens.get(String.valueOf(call.param("server_token"))) == null) {
                return ApiServer.fail(401, "server_token is not valid");
            }
            String mobile = call.param("mobile");
            if (!checkCode(mobile, call.param("code"))) {
                return ApiServer.fail(400, "验证码错误");
            }
            linkedAccount(mobile, call, "手机用户");
            return ApiServer.ok(list(find(a -> mobile.equals(a.mobile))));
        });
        server.post("/v1/login/change-list", call -> {
            Account current = current(call);
            if (current == null) {
                return ApiServer.fail(401, "not logged in");
            }
            return ApiServer.ok(list(find(a -> a.deviceId.equals(current.deviceId)
                    || a.mobile != null && a.mobile.equals(current.mobile))));
        });
        server.post("/v1/login/index", call -> {
            Account account = accounts.get(String.valueOf(call.param("uid")));
            if (account == null || !account.token.equals(call.param("token"))) {
                return ApiServer.fail(401, "token does not match the account");
            }
            return login(account);
        });
        server.post("/v1/login/device", call -> {
            List<Account> own = find(a -> a.deviceId.equals(device(call)));
            return login(own.isEmpty() ? create(device(call), "游客") : own.get(0));
        });
        server.post("/v1/login/sms", call -> {
            String mobile = call.param("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return ApiServer.fail(400, "手机号格式错误");
            }
            smsCodes.put(mobile, String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)));
            return new ApiServer.Envelope(200, "验证码已发送", null);
        });
        server.post("/v1/login/mobile", call -> {
            String mobile = call.param("mobile");
            if (!checkCode(mobile, call.param("code"))) {
                return ApiServer.fail(400, "验证码错误");
            }
            return login(linkedAccount(mobile, call, "手机用户"));
        });
        // the quick-login service's access code is the phone's own number
        server.post("/v1/login/to-one", call -> {
            String mobile = call.param("access_token");
            if (call.param("token") == null || mobile == null || !mobile.matches("1\\d{10}")) {
                return ApiServer.fail(401, "quick-login token is not valid");
            }
            return login(linkedAccount(mobile, call, "手机用户"));
        });
        server.post("/v1/login/qq", call -> {
            if (call.param("openid") == null || call.param("access_token") == null) {
                return ApiServer.fail(401, "QQ authorization is missing");
            }
            return login(linkedAccount("qq:" + call.param("openid"), call, "QQ用户"));
        });
        server.post("/v1/login/wechat", call -> {
            if (call.param("code") == null || call.param("code").isEmpty()) {
                return ApiServer.fail(401, "WeChat code is missing");
            }
            return login(linkedAccount("wx:" + call.param("code"), call, "微信用户"));
        });
        server.post("/v1/login/perfect-info", call -> {
            Account account = current(call);
            if (account == null) {
                return ApiServer.fail(401, "not logged in");
            }
            String nickname = call.param("nickname");
            if (nickname == null || nickname.isEmpty()) {
                return ApiServer.fail(400, "昵称不能为空");
            }
            account.gender = Integer.parseInt(call.param("gender"));
            account.nickname = nickname;
            account.perfectInfoStatus = 1;
            registerIm(account);
            Map<String, Object> data = map("gender", account.gender);
            data.put("perfect_info_status", account.perfectInfoStatus);
            return ApiServer.ok(data);
        });
        server.post("/v1/upload/avatar", call -> {
            Account account = current(call);
            if (account == null) {
                return ApiServer.fail(401, "not logged in");
            }
            String body = new String(call.body, StandardCharsets.ISO_8859_1);
            int part = body.indexOf("name=\"images\"");
            if (part < 0) {
                return ApiServer.fail(400, "no image sent");
            }
            // the picture (from the part's blank line to the next boundary, the body's first line) is
            // kept and given back at an address of this server's own, the account's avatar from now on
            int start = body.indexOf("\r\n\r\n", part) + 4;
            byte[] picture = Arrays.copyOfRange(call.body, start, body.indexOf("\r\n" + body.substring(0, body.indexOf("\r\n")), start));
            String path = "/avatar/" + account.uid + "/" + UUID.randomUUID();
            server.get(path, get -> picture);
            account.avatar = server.getBaseUrl() + path;
            return new ApiServer.Envelope(200, "头像上传成功", null);
        });
    }

    private static String device(ApiServer.Call call) {
        String deviceId = call.header("device-id");
        return deviceId == null ? "" : deviceId;
    }

    Account current(ApiServer.Call call) {
        String accessToken = call.header("access-token");
        List<Account> found = find(a -> a.accessToken != null && a.accessToken.equals(accessToken));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The IM account of the account the call came from (its access token), or null. */
    String imAccount(ApiServer.Call call) {
        Account account = current(call);
        return account == null ? null : "im" + account.uid;
    }

    private boolean checkCode(String mobile, String code) {
        return mobile != null && code != null && code.equals(smsCodes.get(mobile));
    }

    private Account linkedAccount(String key, ApiServer.Call call, String nickname) {
        return linked.computeIfAbsent(key, k -> {
            Account account = create(device(call), nickname);
            account.mobile = k.matches("1\\d{10}") ? k : null;
            return account;
        });
    }

    private Account create(String deviceId, String nickname) {
        String uid = String.valueOf(100000 + accounts.size());
        Account account = new Account(uid, deviceId, nickname + uid);
        accounts.put(uid, account);
        return account;
    }

    private List<Account> find(Predicate<Account> which) {
        List<Account> found = new ArrayList<>();
        for (Account account : accounts.values()) {
            if (which.test(account)) {
                found.add(account);
            }
        }
        return found;
    }

    private Map<String, Object> list(List<Account> found) {
        List<Map<String, Object>> users = new ArrayList<>();
        for (Account account : found) {
            Map<String, Object> user = map("uid", account.uid);
            user.put("token", account.token);
            user.put("nickname", account.nickname);
            user.put("avatar", account.avatar);
            // its grade (user_grade), as its level page and gift panel give it
            MsgRoutes.level(server.area(PayRoutes.class).state(account), user);
            users.add(user);
        }
        Map<String, Object> data = map("total", users.size());
        data.put("userList", users);
        return data;
    }

    private ApiServer.Envelope login(Account account) {
        account.accessToken = UUID.randomUUID().toString();
        Map<String, Object> data = map("access_token", account.accessToken);
        data.put("authorization", "Bearer " + account.accessToken);
        data.put("user_id", account.uid);
        data.put("mobile", account.mobile);
        data.put("nickname", account.nickname);
        data.put("avatar", account.avatar);
        data.put("gender", account.gender);
        data.put("perfect_info_status", account.perfectInfoStatus);
        data.put("user_roles", account.roles);
        data.put("yunxin_accid", registerIm(account));
        data.put("yunxin_token", account.token);
        return ApiServer.ok(data);
    }

    /** The account's IM account, registered with the IM server, when there is one. */
    private String registerIm(Account account) {
        String accid = "im" + account.uid;
        if (server.imServer != null) {
            server.imServer.addAccount(accid, account.token, account.nickname, account.avatar,
                    "{\"user_id\":" + account.uid + "}");
        }
        return accid;
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }
}
