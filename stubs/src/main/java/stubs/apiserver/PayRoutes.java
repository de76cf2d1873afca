/*
 * Serves canned pay and welfare pages from a product table that reset() refills at registration,
 * so every offer page and the order check read the same ids: coins from 1, VIP from 21, clan from
 * 31 and packs from 41. Each account's PayState is created on its first call by computeIfAbsent
 * and then changed in place by the sign, task, recharge and level claims. Each of those moves an
 * item from 1 to 3 only after checking that its current state allows it. Every handler that
 * touches this shared state is synchronized on the one PayRoutes object. Order numbers come from a
 * counter that counts up from P1.
 */
package stubs.apiserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The API server's pay and welfare area: the recharge, VIP, clan and pack offers (GET /v1/pay/index,
 * /v1/pay/recharge-package), the official account (GET /v1/pay/official-account), orders (POST
 * /v1/pay/order, the pay_url each payment method names), sign-in (GET /v1/task/sign-info, POST
 * /v1/task/sign), tasks (POST /v1/task/info, /v1/task/reward), recharge tasks (GET
 * /v1/task/recharge-info, POST /v1/task/recharge-reward) and levels (GET /v1/user-level/info, POST
 * /v1/user-level/reward). Payment itself is billing and is not run here: every order stays unpaid,
 * so only a task's reward adds to the balance. Each payment type names the channel the order is paid
 * through: 1 WeChat pay, 2 Alipay, 3 the SandPay cashier, 4 the WeChat mini program, 5 an H5 page.
 * The VIP, clan and level pages name the calling account (LoginRoutes, by its access token), and
 * each account keeps its own PayState (callers not logged in share one), which MsgRoutes' gifts and
 * private pictures spend from too.
 */
public class PayRoutes implements ApiServer.Routes {
    static final String ORDER_PATH = "/v1/pay/order";
    private static final String[] CHANNELS = {"", "微信支付", "支付宝支付", "杉德收银台", "微信小程序", "网页支付"};

    /** Products by scene (1 coins, 2 VIP, 3 clan, 4 packs), by product id: {name, price}. */
    private final Map<Integer, Map<Integer, String[]>> products = new LinkedHashMap<>();
    /** Orders by number: scene, product, payment type, amount and state, always "unpaid". */
    final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    private int[] continuousLimits;
    /** Each account's pay state, begun again at each start of the server. */
    private final Map<LoginRoutes.Account, PayState> states = new HashMap<>();
    private final LoginRoutes.Account nobody = new LoginRoutes.Account("", "", "");
    private int orderCount;
    private ApiServer server;

    /** One account's balance, the coins it spent (its experience, MsgRoutes.level) and its welfare. */
    static class PayState {
        final LoginRoutes.Account account;
        int balance = MsgRoutes.BALANCE;
        int spent;
        /** Sign-in: each day's state (0 to come, 1 today, 2 missed, 3 signed), continuous rewards' states. */
        final int[] days = {3, 2, 1, 0, 0, 0, 0};
        final int[] continuous = {0, 0};
        /** Daily tasks by id: state (1 done, reward waiting; 2 under way; 3 rewarded). */
        final Map<Integer, Integer> tasks = new LinkedHashMap<>();
        final Map<String, Integer> rechargeTasks = new LinkedHashMap<>();
        final Map<String, Integer> levelCards = new LinkedHashMap<>();

        PayState(LoginRoutes.Account account) {
            this.account = account;
            tasks.put(101, 1);
            tasks.put(102, 2);
            rechargeTasks.put("r1", 2);
            levelCards.put("c1", 1);
            levelCards.put("c2", 2);
        }
    }

    @Override
    public void register(ApiServer server) {
        this.server = server;
        reset();
        server.get("/v1/pay/index", this::payIndex);
        server.get("/v1/pay/recharge-package", call -> ApiServer.ok(packs(Integer.parseInt(call.param("pack")))));
        server.get("/v1/pay/official-account", call -> ApiServer.ok(map("code_img", "http://" + call.header("host") + "/static/official-account.png")));
        server.post(ORDER_PATH, this::order);
        server.get("/v1/task/sign-info", call -> ApiServer.ok(signInfo(state(call))));
        server.post("/v1/task/sign", this::sign);
        server.post("/v1/task/info", call -> ApiServer.ok(taskInfo(state(call))));
        server.post("/v1/task/reward", this::taskReward);
        server.get("/v1/task/recharge-info", call -> ApiServer.ok(rechargeTasks(state(call))));
        server.post("/v1/task/recharge-reward", this::rechargeReward);
        server.get("/v1/user-level/info", call -> ApiServer.ok(levelInfo(call)));
        server.post("/v1/user-level/reward", this::levelReward);
    }

    private synchronized void reset() {
        products.clear();
        products.put(1, products(1, "60米币", "6", "300米币", "30", "980米币", "98"));
        products.put(2, products(21, "月卡会员", "30", "季卡会员", "78", "年卡会员", "268"));
        products.put(3, products(31, "月度米族", "50", "季度米族", "128", "年度米族", "398"));
        products.put(4, products(41, "首充礼包", "6", "幸运礼包", "18", "特惠礼包", "30"));
        orders.clear();
        orderCount = 0;
        continuousLimits = new int[]{3, 7};
        states.clear();
    }

    private static Map<Integer, String[]> products(int firstId, String... nameAndPrice) {
        Map<Integer, String[]> out = new LinkedHashMap<>();
        for (int i = 0; i < nameAndPrice.length; i += 2) {
            out.put(firstId + i / 2, new String[]{nameAndPrice[i], nameAndPrice[i + 1]});
        }
        return out;
    }

    private synchronized Object payIndex(ApiServer.Call call) {
        int scene = Integer.parseInt(call.param("scene"));
        LoginRoutes.Account me = caller(call);
        switch (scene) {
            case 1: {
                List<Object> methods = new ArrayList<>();
                for (int type : new int[]{1, 2}) {
                    List<Object> amounts = new ArrayList<>();
                    for (Map.Entry<Integer, String[]> p : products.get(1).entrySet()) {
                        int gold = Integer.parseInt(p.getValue()[1]) * 10;
                        amounts.add(map("recharge_id", p.getKey(), "recharge_gold", gold, "give_gold", gold / 10,
                                "pay_amount", p.getValue()[1], "flag_text", "", "is_first", 0, "is_recommend", p.getKey() == 2 ? 1 : 0));
                    }
                    methods.add(map("name", CHANNELS[type], "icon", "", "icon_gray", "", "pay_url", ORDER_PATH,
                            "payment_type", String.valueOf(type), "recharge_amount_lists", amounts));
                }
                return ApiServer.ok(map("balance", String.valueOf(state(call).balance), "default_pay_type", "1",
                        "recharge_offer_pay_type", "2", "recharge_offer_flag_text", "多送10%", "isFistCalls", 0,
                        "wechat_quota_solve", "http://" + call.header("host") + "/static/quota.html", "payment_lists", methods));
            }
            case 2: {
                List<Object> methods = new ArrayList<>();
                for (int type : new int[]{3, 1}) {
                    List<Object> vips = new ArrayList<>();
                    for (Map.Entry<Integer, String[]> p : products.get(2).entrySet()) {
                        vips.add(map("vip_id", p.getKey(), "name", p.getValue()[0], "price", p.getValue()[1],
                                "day_price_text", "", "give_gold", 0, "is_first", 0, "is_recommend", p.getKey() == 22 ? 1 : 0));
                    }
                    methods.add(map("name", CHANNELS[type], "icon", "", "pay_url", ORDER_PATH,
                            "payment_type", String.valueOf(type), "vip_lists", vips));
                }
                return ApiServer.ok(map("avatar", me.avatar, "nickname", me.nickname, "vip_level", 1, "expire_time_text", "",
                        "default_pay_type", "3", "payment_lists", methods));
            }
            case 3: {
                List<Object> methods = new ArrayList<>();
                for (int type : new int[]{4, 5}) {
                    List<Object> packages = new ArrayList<>();
                    int level = 1;
                    for (Map.Entry<Integer, String[]> p : products.get(3).entrySet()) {
                        packages.add(map("recharge_id", p.getKey(), "name", p.getValue()[0], "price", p.getValue()[1],
                                "original_price", p.getValue()[1], "level", level++, "is_recommend", p.getKey() == 31 ? 1 : 0));
                    }
                    methods.add(map("name", CHANNELS[type], "payment_type", type, "pay_url", ORDER_PATH, "payment_list", packages));
                }
                return ApiServer.ok(map("avatar", me.avatar, "nickname", me.nickname, "level", 0, "rice_end_time_text", "",
                        "default_pay_type", 4, "pay_list", methods));
            }
            case 4:
                return ApiServer.ok(packs(0));
            default:
                return ApiServer.fail(400, "未知的场景");
        }
    }

    /** The packs on offer: one of them (1 first recharge, 2 luck, 3 discount), or 0 for all. */
    private synchronized Map<String, Object> packs(int pack) {
        List<Object> charge = new ArrayList<>();
        int n = 0;
        for (Map.Entry<Integer, String[]> p : products.get(4).entrySet()) {
            if (pack == 0 || ++n == pack) {
                charge.add(map("productId", p.getKey(), "remark", p.getValue()[0], "price", p.getValue()[1],
                        "old_price", String.valueOf(Integer.parseInt(p.getValue()[1]) * 2),
                        "bag", List.of(map("cover", "", "title", "米币", "num", "x" + p.getValue()[1], "tag_text", p.getValue()[1] + "元",
                                "type_tag", "金币", "data_num", Integer.parseInt(p.getValue()[1]) * 10))));
            }
        }
        List<Object> pay = new ArrayList<>();
        for (int type : new int[]{2, 3}) {
            pay.add(map("name", CHANNELS[type], "icon", "", "pay_url", ORDER_PATH, "payment_type", String.valueOf(type)));
        }
        return map("charge", charge, "pay", pay);
    }

    private synchronized Object order(ApiServer.Call call) throws Exception {
        int scene = Integer.parseInt(call.param("scene"));
        Map<Integer, String[]> offer = products.get(scene);
        String[] product = offer == null ? null : offer.get(parseInt(call.param("product_id")));
        int type = parseInt(call.param("payment_type"));
        if (product == null) {
            return ApiServer.fail(400, "商品不存在");
        }
        if (type < 1 || type >= CHANNELS.length) {
            return ApiServer.fail(400, "不支持的支付方式");
        }
        String no = "P" + (++orderCount);
        Map<String, String> order = new LinkedHashMap<>(call.params);
        order.put("amount", product[1]);
        order.put("state", "unpaid");
        orders.put(no, order);
        String host = "http://" + call.header("host");
        Map<String, Object> info = new LinkedHashMap<>();
        String ident;
        switch (type) {
            case 1:
                ident = "wechat";
                info.putAll(map("appid", "wx-pay-app", "partnerid", "1900000109", "prepayid", "wx" + no,
                        "noncestr", no, "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "packageValue", "Sign=WXPay"));
                info.put("sign", md5(info.toString()));
                break;
            case 2:
                ident = "alipay";
                info.put("pay_info", "out_trade_no=" + no + "&total_amount=" + product[1] + "&subject=" + product[0]);
                break;
            case 3:
                ident = "sandpay_ali_sdk";
                info.putAll(map("version", "10", "sign_type", "MD5", "mer_no", "6888800000001", "mer_key", "mer-key",
                        "mer_order_no", no, "create_time", "20261216000000", "expire_time", "20261216003000",
                        "order_amt", product[1], "notify_url", host + "/v1/pay/notify", "return_url", host + "/v1/pay/return",
                        "create_ip", "localhost", "goods_name", product[0], "store_id", "000000", "product_code", "02020004",
                        "clear_cycle", "0", "pay_extra", "{}", "accsplit_flag", "NO", "jump_scheme", "sandcash://scpay"));
                info.put("sign", md5(info.toString()));
                break;
            case 4:
                ident = "mini_wechat";
                info.putAll(map("appid", "wx-pay-app", "userName", "gh_mini_pay", "path", "pages/pay?order=" + no));
                break;
            default:
                ident = "h5";
                info.put("url", host + "/h5/pay?order=" + no);
        }
        return ApiServer.ok(map("mode", type == 5 ? 2 : 1, "ident", ident, "h5OpenType", 3, "referrer", host, "info", info));
    }

    private synchronized Map<String, Object> signInfo(PayState me) {
        int[] days = me.days;
        int[] continuous = me.continuous;
        List<Object> daily = new ArrayList<>();
        for (int i = 0; i < days.length; i++) {
            daily.add(map("status", days[i], "sign_id", i + 1, "day_limit", 1, "title", "第" + (i + 1) + "天",
                    "reward_list", rewards(i + 1)));
        }
        List<Object> conti = new ArrayList<>();
        for (int i = 0; i < continuous.length; i++) {
            conti.add(map("sign_id", 100 + i, "day_limit", continuousLimits[i], "title", "连续签到" + continuousLimits[i] + "天",
                    "reward_list", rewards(continuousLimits[i] * 2)));
        }
        int signed = signedDays(days);
        return map("big_title", "已连续签到" + signed + "天", "sub_title", "明日签到可得10米币", "sign_list", list(days),
                "continuous_check_list", list(continuous), "default_datalist", daily, "continuous_datalist", conti);
    }

    private static Map<String, Object> rewards(int coins) {
        return map("1", List.of(map("num", coins * 10, "icon", "", "title", "米币")),
                "2", List.of(map("num", coins * 20, "icon", "", "title", "米币")));
    }

    private static int signedDays(int[] days) {
        int signed = 0;
        for (int d : days) {
            signed += d == 3 ? 1 : 0;
        }
        return signed;
    }

    /** type 1 signs (scene 1 today, 2 a missed day, 3 claims a continuous reward); type 2 claims a reward. */
    private synchronized Object sign(ApiServer.Call call) {
        PayState me = state(call);
        int[] days = me.days;
        int[] continuous = me.continuous;
        int scene = parseInt(call.param("scene"));
        int signId = parseInt(call.param("sign_id"));
        if (scene == 3 || "2".equals(call.param("type"))) {
            int i = signId - 100;
            if (i < 0 || i >= continuous.length || continuous[i] != 1) {
                return ApiServer.fail(400, i >= 0 && i < continuous.length && continuous[i] == 3 ? "奖励已领取" : "连续签到天数不足");
            }
            continuous[i] = 3;
        } else {
            int i = signId - 1;
            int wanted = scene == 2 ? 2 : 1;
            if (i < 0 || i >= days.length || days[i] != wanted) {
                return ApiServer.fail(400, i >= 0 && i < days.length && days[i] == 3 ? "今日已签到" : "不能签到");
            }
            days[i] = 3;
            for (int c = 0; c < continuous.length; c++) {
                if (continuous[c] == 0 && signedDays(days) >= continuousLimits[c]) {
                    continuous[c] = 1;
                }
            }
        }
        Map<String, Object> info = signInfo(me);
        info.put("recommend_info", null);
        return ApiServer.ok(info);
    }

    private synchronized Map<String, Object> taskInfo(PayState me) {
        List<Object> daily = new ArrayList<>();
        for (Map.Entry<Integer, Integer> t : me.tasks.entrySet()) {
            boolean login = t.getKey() == 101;
            int state = t.getValue();
            int val = state == 2 ? 0 : 1;
            daily.add(map("task_id", t.getKey(), "title", login ? "每日登录" : "充值一次", "val", val, "condition_num", 1,
                    "btn_type", login ? 0 : 1, "btn_title", state == 1 ? "领取" : state == 3 ? "已领取" : login ? "未完成" : "去完成",
                    "complete_text", state == 2 ? val + "/1" : "已完成", "icon_url", "",
                    "jump_page", "guotangapp://com.guotang.nblive/pay/recharge", "record_status", state,
                    "reward_list", List.of(map("num", 10, "icon", "", "title", "米币"))));
        }
        return map("daily", daily, "newcomer", new ArrayList<>());
    }

    private synchronized Object taskReward(ApiServer.Call call) {
        PayState me = state(call);
        Integer state = me.tasks.get(parseInt(call.param("task_id")));
        if (state == null || state != 1) {
            return ApiServer.fail(400, state != null && state == 3 ? "奖励已领取" : "任务未完成");
        }
        me.tasks.put(parseInt(call.param("task_id")), 3);
        me.balance += 10;
        return ApiServer.ok(taskInfo(me));
    }

    private synchronized Map<String, Object> rechargeTasks(PayState me) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Integer> t : me.rechargeTasks.entrySet()) {
            list.add(map("id", t.getKey(), "name", "累计充值30元", "money", "30", "get_status", t.getValue(),
                    "reward_list", List.of(map("icon", "", "title", "米币", "num", "x100", "type_tag", "金币"))));
        }
        return map("user_money", "0", "list", list);
    }

    private synchronized Object rechargeReward(ApiServer.Call call) {
        PayState me = state(call);
        Integer state = me.rechargeTasks.get(call.param("a_id"));
        if (state == null || state != 1) {
            return ApiServer.fail(400, "充值金额未达到");
        }
        me.rechargeTasks.put(call.param("a_id"), 3);
        return ApiServer.ok(rechargeTasks(me));
    }

    private synchronized List<Object> cards(PayState me) {
        List<Object> cards = new ArrayList<>();
        int level = 5;
        for (Map.Entry<String, Integer> c : me.levelCards.entrySet()) {
            cards.add(map("id", c.getKey(), "name", "Lv." + level + "礼包", "level", level, "get_status", c.getValue(),
                    "reward_list", List.of(map("type", "1", "title", "座驾", "icon", "", "remark", "专属座驾", "animation", ""))));
            level += 5;
        }
        return cards;
    }

    /** The account calling, found by its access token; one blank one for callers not logged in. */
    private LoginRoutes.Account caller(ApiServer.Call call) {
        LoginRoutes.Account account = server.area(LoginRoutes.class).current(call);
        return account == null ? nobody : account;
    }

    /** The calling account's pay state. */
    synchronized PayState state(ApiServer.Call call) {
        return state(caller(call));
    }

    /** An account's pay state, as its own calls find it. */
    synchronized PayState state(LoginRoutes.Account account) {
        return states.computeIfAbsent(account, PayState::new);
    }

    private synchronized Map<String, Object> levelInfo(ApiServer.Call call) {
        PayState me = state(call);
        return MsgRoutes.level(me, map("avatar", me.account.avatar, "nickname", me.account.nickname,
                "first_key", 0, "card_list", cards(me)));
    }

    private synchronized Object levelReward(ApiServer.Call call) {
        PayState me = state(call);
        Integer state = me.levelCards.get(call.param("a_id"));
        if (state == null || state != 1) {
            return ApiServer.fail(400, "等级未达到");
        }
        me.levelCards.put(call.param("a_id"), 3);
        return ApiServer.ok(cards(me));
    }

    private static List<Integer> list(int[] values) {
        List<Integer> out = new ArrayList<>();
        for (int v : values) {
            out.add(v);
        }
        return out;
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            out.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return out;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
