package stubs.apiserver;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The API server's message-center area: the nearby, secret, game and gentry lists of the server's
 * users, remarks, the auto-call switch and call invites, quick greetings, the message tab's
 * banner; the interaction messages (list, read, clean) with the post or video they are about;
 * anchors' live status; gifts (the panel's tabs, a user's bag and balance, sending, asking for
 * one, each told to the receiver's chat through the IM server the API server is joined to);
 * private pictures' prices and paying to view them. Bags, remarks, the auto-call state and the
 * interaction messages are kept per device (the device-id header); the balance, from BALANCE
 * coins, and the coins spent, which give the level, are the calling account's (PayRoutes.PayState).
 * Each start of a server begins again from its own data.
 */
public class MsgRoutes implements ApiServer.Routes {
    static final int PAGE_SIZE = 10;
    static final int BALANCE = 100;
    /** The refusal codes the app reads (the app's ErrorCode). */
    static final int BALANCE_NOT_ENOUGH = 4001;
    static final int PAY_NOT_ENOUGH = 4005;

    /** A user: id, IM account, nickname, goddess, online status (1 online, 2 offline, 3 busy), grade, VIP and clan levels, live record when live. */
    static class User {
        final int id;
        final String accid;
        final String nickname;
        final boolean goddess;
        final int onlineStatus;
        final int grade;
        final int vipLevel;
        final int riceLevel;
        final String liveRecordId;

        User(int id, String nickname, boolean goddess, int onlineStatus, int grade, int vipLevel, int riceLevel, String liveRecordId) {
            this.id = id;
            this.accid = "yx" + id;
            this.nickname = nickname;
            this.goddess = goddess;
            this.onlineStatus = onlineStatus;
            this.grade = grade;
            this.vipLevel = vipLevel;
            this.riceLevel = riceLevel;
            this.liveRecordId = liveRecordId;
        }
    }

    /** A gift: id, name, price, type ("3": live rooms only), the counts offered. */
    static class Gift {
        final int id;
        final String name;
        final int price;
        final String type;
        final List<Integer> counts;

        Gift(int id, String name, int price, String type, List<Integer> counts) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.type = type;
            this.counts = counts;
        }
    }

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Gift> gifts = new LinkedHashMap<>();
    private final Map<String, Map<Integer, Integer>> bags = new HashMap<>();
    private final Map<String, Map<String, String>> remarks = new HashMap<>();
    private final Map<String, Integer> autoCall = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> interactions = new HashMap<>();
    private final List<Map<String, String>> invites = new ArrayList<>();
    private ApiServer server;

    @Override
    public synchronized void register(ApiServer server) {
        this.server = server;
        users.clear();
        gifts.clear();
        bags.clear();
        remarks.clear();
        autoCall.clear();
        interactions.clear();
        invites.clear();
        addUser(new User(2001, "小美", true, 1, 12, 3, 1, "live-2001"));
        addUser(new User(2002, "晓晓", true, 2, 5, 1, 0, null));
        addUser(new User(2003, "安安", true, 3, 31, 5, 2, null));
        addUser(new User(2004, "阿强", false, 1, 8, 2, 0, null));
        addUser(new User(2005, "大刘", false, 2, 3, 0, 0, null));
        addGift(new Gift(1, "玫瑰", 10, "1", Arrays.asList(1, 10, 99)));
        addGift(new Gift(2, "跑车", 1000, "1", Arrays.asList(1, 5)));
        addGift(new Gift(3, "爱心", 20, "1", Collections.<Integer>emptyList()));
        addGift(new Gift(4, "直播火箭", 50, "3", Arrays.asList(1)));

        server.get("/v1/message/banner", call -> {
            Map<String, Object> banner = new LinkedHashMap<>();
            banner.put("title", "充值有礼");
            banner.put("url", "https://example.invalid/activity");
            banner.put("jump_type", 3);
            banner.put("is_festival", 0);
            return ApiServer.ok(banner);
        });
        server.get("/v1/message/nearby-list", this::nearbyList);
        server.get("/v1/message/secret-list", this::secretList);
        server.post("/v1/message/remark", this::remark);
        server.get("/v1/message/game-list", call -> ApiServer.ok(page(peopleList(call), call)));
        server.get("/v1/message/gentry-list", call -> ApiServer.ok(page(peopleList(call), call)));
        server.post("/v1/message/auto-call", call -> {
            autoCall.put(device(call), Integer.parseInt(call.param("status")));
            return ApiServer.ok(Collections.emptyMap());
        });
        server.post("/v1/message/call-invite", this::callInvite);
        server.get("/v1/message/say-hello", call -> {
            Map<String, Object> greetings = new LinkedHashMap<>();
            greetings.put("goddess", Arrays.asList("哥哥好呀", "在忙什么呢？"));
            greetings.put("user", Arrays.asList("你好，很高兴认识你", "可以和你聊聊吗？"));
            return ApiServer.ok(greetings);
        });
        server.get("/v1/interaction/list", call -> ApiServer.ok(page(interactionsOf(call), call)));
        server.post("/v1/interaction/read", call -> {
            for (Map<String, Object> item : interactionsOf(call)) {
                if (String.valueOf(item.get("id")).equals(call.param("id"))) {
                    item.put("read_status", 1);
                }
            }
            return ApiServer.ok(Collections.emptyMap());
        });
        server.post("/v1/interaction/clean", call -> {
            interactionsOf(call).clear();
            return new ApiServer.Envelope(200, "清空成功", null);
        });
        server.get("/v1/dynamic/detail", this::dynamicDetail);
        server.get("/v1/dynamic/video", this::dynamicVideo);
        server.get("/v1/live/status", call -> {
            User user = users.get(Integer.parseInt(call.param("uid")));
            if (user == null || user.liveRecordId == null) {
                return ApiServer.fail(404, "未在直播");
            }
            return ApiServer.ok(Collections.singletonMap("record_id", user.liveRecordId));
        });
        server.get("/v1/gift/list", this::giftList);
        server.get("/v1/gift/info", this::giftInfo);
        server.post("/v1/gift/send", this::sendGift);
        server.post("/v1/gift/request", this::requestGift);
        server.get("/v1/private/photo-price", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            List<Map<String, Object>> prices = new ArrayList<>();
            for (int price : new int[]{0, 10, 50, 200}) {
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("price", price);
                entry.put("name", price == 0 ? "免费" : price + "米币");
                prices.add(entry);
            }
            data.put("price_lists", prices);
            data.put("gold_name", "米币");
            data.put("text_a", "设置私密照价格");
            return ApiServer.ok(data);
        });
        server.post("/v1/private/pay-photo", this::payPrivate);
        server.post("/v1/private/pay-video", this::payPrivate);
    }

    private void addUser(User user) {
        users.put(user.id, user);
    }

    private void addGift(Gift gift) {
        gifts.put(gift.id, gift);
    }

    public synchronized List<Map<String, String>> invites() {
        return new ArrayList<>(invites);
    }

    /** The server's own: an interaction message for the device, as when someone likes or comments on its post. */
    public synchronized void addInteraction(String device, int id, int fromUid, int msgType, String content, int postId, int postType) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", id);
        item.put("from_uid", fromUid);
        item.put("from_nickname", users.containsKey(fromUid) ? users.get(fromUid).nickname : String.valueOf(fromUid));
        item.put("from_goddess_status", users.containsKey(fromUid) && users.get(fromUid).goddess ? 2 : 1);
        item.put("msg_type", msgType);
        item.put("content", content);
        item.put("update_time", "刚刚");
        item.put("read_status", 2);
        item.put("post_id", postId);
        item.put("post_type", postType);
        interactions.computeIfAbsent(device, d -> new ArrayList<>()).add(item);
    }

    /** A gift put into the device's bag, as rewards are. */
    public synchronized void addToBag(String device, int giftId, int count) {
        bags.computeIfAbsent(device, d -> new LinkedHashMap<>()).merge(giftId, count, Integer::sum);
    }

    public synchronized String remark(String device, String uid) {
        return remarks.getOrDefault(device, Collections.<String, String>emptyMap()).get(uid);
    }

    private static String device(ApiServer.Call call) {
        String device = call.header("device-id");
        return device == null ? "" : device;
    }

    private static int pageNumber(ApiServer.Call call) {
        String page = call.param("page");
        return page == null ? 1 : Math.max(1, Integer.parseInt(page));
    }

    private static <T> List<T> page(List<T> all, ApiServer.Call call) {
        int from = (pageNumber(call) - 1) * PAGE_SIZE;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private synchronized Object nearbyList(ApiServer.Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        int i = 0;
        for (User user : users.values()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("yunxin_accid", user.accid);
            item.put("uid", String.valueOf(user.id));
            item.put("nickname", user.nickname);
            item.put("gender", user.goddess ? "女" : "男");
            item.put("age", 20 + user.id % 10);
            item.put("distance", (++i) * 0.8 + "km");
            item.put("area", "杭州");
            item.put("per_sign", "hi，我是" + user.nickname);
            item.put("online_status", user.liveRecordId != null ? "4" : String.valueOf(user.onlineStatus));
            if (user.goddess) {
                Map<String, Object> dynamic = new LinkedHashMap<>();
                dynamic.put("dynamic_id", 3000 + user.id);
                dynamic.put("images_all", Collections.emptyList());
                item.put("dynamic", dynamic);
            }
            list.add(item);
        }
        return ApiServer.ok(Collections.singletonMap("nearby_lists", page(list, call)));
    }

    private synchronized Object secretList(ApiServer.Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (User user : users.values()) {
            if (user.goddess) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("uid", user.id);
            item.put("yunxin_accid", user.accid);
            String remark = remarks.getOrDefault(device(call), Collections.<String, String>emptyMap()).get(String.valueOf(user.id));
            item.put("nickname", remark != null ? remark : user.nickname);
            item.put("user_grade", user.grade);
            item.put("online_status", user.onlineStatus);
            item.put("last_login_time", "1小时前");
            item.put("is_rice", user.riceLevel > 0);
            list.add(item);
        }
        return ApiServer.ok(Collections.singletonMap("list", page(list, call)));
    }

    private synchronized List<Map<String, Object>> peopleList(ApiServer.Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (User user : users.values()) {
            if (user.goddess) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("yunxin_accid", user.accid);
            item.put("user_id", user.id);
            item.put("gender", 1);
            item.put("nickname", user.nickname);
            item.put("per_sign", "");
            item.put("user_grade", user.grade);
            item.put("online_status", user.onlineStatus);
            item.put("vip_level", user.vipLevel);
            item.put("rice_level", user.riceLevel);
            list.add(item);
        }
        return list;
    }

    private synchronized Object remark(ApiServer.Call call) {
        String remark = call.param("remark");
        if (remark == null || remark.trim().isEmpty()) {
            return ApiServer.fail(400, "备注不能为空");
        }
        if (remark.length() > 30) {
            return ApiServer.fail(400, "备注不能超过30个字");
        }
        remarks.computeIfAbsent(device(call), d -> new HashMap<>()).put(call.param("uid"), remark);
        return new ApiServer.Envelope(200, "修改成功", null);
    }

    private synchronized Object callInvite(ApiServer.Call call) {
        String uid = call.param("uid");
        if (uid == null || !users.containsKey(Integer.parseInt(uid))) {
            return ApiServer.fail(404, "用户不存在");
        }
        Map<String, String> invite = new LinkedHashMap<>();
        invite.put("device", device(call));
        invite.put("uid", uid);
        invite.put("type", call.param("type"));
        invites.add(invite);
        return new ApiServer.Envelope(200, "邀请成功", Collections.emptyMap());
    }

    private synchronized List<Map<String, Object>> interactionsOf(ApiServer.Call call) {
        return interactions.computeIfAbsent(device(call), d -> new ArrayList<>());
    }

    /** The post an interaction message is about: one dynamic (pictures, detail type 2). */
    private synchronized Object dynamicDetail(ApiServer.Call call) {
        int postId = Integer.parseInt(call.param("post_id"));
        Map<String, Object> dynamic = new LinkedHashMap<>();
        dynamic.put("dynamic_id", postId);
        dynamic.put("detail_type", 2);
        dynamic.put("describe", "我的动态");
        return new ApiServer.Envelope(200, "ok", Collections.singletonList(dynamic));
    }

    /** The video an interaction message is about, when it is still there. */
    private synchronized Object dynamicVideo(ApiServer.Call call) {
        int postId = Integer.parseInt(call.param("post_id"));
        if (postId <= 0) {
            return ApiServer.ok(Collections.emptyList());
        }
        Map<String, Object> video = new LinkedHashMap<>();
        video.put("nickname", "我");
        video.put("online_status", 1);
        return ApiServer.ok(Collections.singletonList(video));
    }

    private Map<String, Object> giftItem(Gift gift, Integer bagCount) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("gift_id", gift.id);
        item.put("name", gift.name);
        item.put("price_text", gift.price + "米币");
        item.put("gift_type", gift.type);
        item.put("remark", "送出" + gift.name + "，表达你的心意");
        if (bagCount != null) {
            item.put("gift_num", String.valueOf(bagCount));
        }
        List<Map<String, Object>> quantities = new ArrayList<>();
        for (int count : gift.counts) {
            Map<String, Object> quantity = new LinkedHashMap<>();
            quantity.put("num", count);
            quantity.put("desc", count >= 99 ? "长长久久" : "");
            quantity.put("animation", count >= 99 ? 1 : 0);
            quantities.add(quantity);
        }
        item.put("quantities", quantities);
        return item;
    }

    /** The account's level: a grade more than its own for each 100 coins spent, the rest toward the next. */
    static Map<String, Object> level(PayRoutes.PayState payer, Map<String, Object> into) {
        into.put("user_current_exp", payer.spent % 100);
        into.put("user_level_exp", 100);
        into.put("user_grade", payer.account.grade + payer.spent / 100);
        return into;
    }

    private synchronized Object giftList(ApiServer.Call call) {
        String device = device(call);
        PayRoutes.PayState payer = server.area(PayRoutes.class).state(call);
        List<Map<String, Object>> normal = new ArrayList<>();
        for (Gift gift : gifts.values()) {
            normal.add(giftItem(gift, null));
        }
        List<Map<String, Object>> bag = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : bags.getOrDefault(device, Collections.<Integer, Integer>emptyMap()).entrySet()) {
            bag.add(giftItem(gifts.get(entry.getKey()), entry.getValue()));
        }
        List<Map<String, Object>> tabs = new ArrayList<>();
        tabs.add(tab("礼物", 0, normal));
        tabs.add(tab("背包", 1, bag));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("balance_text", payer.balance + "米币");
        data.put("gift_lists", tabs);
        data.put("banner", Collections.emptyList());
        return ApiServer.ok(level(payer, data));
    }

    private static Map<String, Object> tab(String name, int isPack, List<Map<String, Object>> gifts) {
        Map<String, Object> tab = new LinkedHashMap<>();
        tab.put("name", name);
        tab.put("is_pack", isPack);
        tab.put("data", gifts);
        return tab;
    }

    private synchronized Object giftInfo(ApiServer.Call call) {
        Gift gift = gifts.get(Integer.parseInt(call.param("gift_id")));
        if (gift == null) {
            return ApiServer.fail(404, "礼物不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("gift_id", gift.id);
        data.put("gift_name", gift.name);
        data.put("gift_num", call.param("gift_num"));
        data.put("gift_price", gift.price * Integer.parseInt(call.param("gift_num")));
        data.put("gold_name", "米币");
        data.put("balance_text", server.area(PayRoutes.class).state(call).balance + "米币");
        return ApiServer.ok(data);
    }

    /**
     * A gift from the bag (send_type 1) takes from the bag's count; any other costs its price
     * times the count, refused when the balance is short.
     */
    private synchronized Object sendGift(ApiServer.Call call) {
        String device = device(call);
        PayRoutes.PayState payer = server.area(PayRoutes.class).state(call);
        Gift gift = gifts.get(Integer.parseInt(call.param("gift_id")));
        String number = call.param("gift_num");
        if (gift == null) {
            return ApiServer.fail(404, "礼物不存在");
        }
        if (number == null || !number.matches("[1-9][0-9]*")) {
            return ApiServer.fail(400, "请选择礼物数量");
        }
        int count = Integer.parseInt(number);
        Map<String, Object> data = new LinkedHashMap<>();
        if ("1".equals(call.param("send_type"))) {
            Map<Integer, Integer> bag = bags.getOrDefault(device, new LinkedHashMap<>());
            int left = bag.getOrDefault(gift.id, 0) - count;
            if (left < 0) {
                return ApiServer.fail(400, "背包礼物不足");
            }
            if (left == 0) {
                bag.remove(gift.id);
            } else {
                bag.put(gift.id, left);
            }
            data.put("gift_id", gift.id);
            data.put("gift_num", left);
        } else {
            int cost = gift.price * count;
            if (cost > payer.balance) {
                return ApiServer.fail(BALANCE_NOT_ENOUGH, "余额不足");
            }
            payer.balance -= cost;
            payer.spent += cost;
        }
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("gift_name", gift.name);
        message.put("gift_num", count);
        message.put("gift_price_text", gift.price * count + "米币");
        tell(call, 13, message);
        data.put("balance", payer.balance + "米币");
        return new ApiServer.Envelope(200, "赠送成功", level(payer, data));
    }

    /** Asking the receiver for a gift: told to the receiver's chat. */
    private synchronized Object requestGift(ApiServer.Call call) {
        Gift gift = gifts.get(Integer.parseInt(call.param("gift_id")));
        if (gift == null) {
            return ApiServer.fail(404, "礼物不存在");
        }
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("gift_id", gift.id);
        message.put("gift_name", gift.name);
        message.put("gift_num", Integer.parseInt(call.param("gift_num")));
        tell(call, 12, message);
        return new ApiServer.Envelope(200, "求赏已发送", null);
    }

    /**
     * A gift message, as the IM server's custom message the app's attachment parser reads ({type,
     * data}), from the caller's IM account to the receiver's (to_accid), when joined to an IM server,
     * which shows it in the caller's own chat too.
     */
    private void tell(ApiServer.Call call, int type, Map<String, Object> data) {
        String from = server.area(LoginRoutes.class).imAccount(call);
        if (server.imServer != null && from != null) {
            Map<String, Object> attach = new LinkedHashMap<>();
            attach.put("type", type);
            attach.put("data", data);
            server.imServer.sendMessage(from, call.param("to_accid"), 100, "", new Gson().toJson(attach));
        }
    }

    private synchronized Object payPrivate(ApiServer.Call call) {
        PayRoutes.PayState payer = server.area(PayRoutes.class).state(call);
        int price = Integer.parseInt(call.param("price"));
        if (price > payer.balance) {
            return ApiServer.fail(PAY_NOT_ENOUGH, "余额不足，请先充值");
        }
        payer.balance -= price;
        payer.spent += price;
        return ApiServer.ok(Collections.emptyMap());
    }
}
