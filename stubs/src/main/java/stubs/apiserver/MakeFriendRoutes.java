package stubs.apiserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The API server's make-friend area: the user lists of the make-friend home (recommend, new,
 * appended lists by pid), its banners, the follow page with follow, praise and the anchors
 * recommended to follow, quick match, an anchor's live status, and the search page. The users,
 * dynamics and banners are the server's own; follows, praises, footprints and the last match are
 * kept per device (the device-id header). Each start of a server begins again from its own data.
 */
public class MakeFriendRoutes implements ApiServer.Routes {
    private static final int PAGE_SIZE = 10;
    private static final int RECOMMEND_FOLLOW_SIZE = 4;

    /** A user: id, nickname, goddess, online status (1 free, 2 offline, 3 busy, 4 live), stars, city, age, job, tags, preview video. */
    static class User {
        final long id;
        final String nickname;
        final boolean goddess;
        int onlineStatus;
        final int stars;
        final String city;
        final String age;
        final String profession;
        final List<String> tags;
        final boolean video;

        User(long id, String nickname, boolean goddess, int onlineStatus, int stars, String city, String age,
             String profession, List<String> tags, boolean video) {
            this.id = id;
            this.nickname = nickname;
            this.goddess = goddess;
            this.onlineStatus = onlineStatus;
            this.stars = stars;
            this.city = city;
            this.age = age;
            this.profession = profession;
            this.tags = tags;
            this.video = video;
        }
    }

    /** A dynamic: a video (detail type 1) or pictures (2) with its text and counts. */
    static class Dynamic {
        final int id;
        final long userId;
        final int detailType;
        final String text;
        final int pictures;
        final int praises;
        final int comments;

        Dynamic(int id, long userId, int detailType, String text, int pictures, int praises, int comments) {
            this.id = id;
            this.userId = userId;
            this.detailType = detailType;
            this.text = text;
            this.pictures = pictures;
            this.praises = praises;
            this.comments = comments;
        }
    }

    private final Map<Long, User> users = new LinkedHashMap<>();
    private final List<Dynamic> dynamics = new ArrayList<>();
    private final Map<String, Set<Long>> follows = new HashMap<>();
    private final Map<String, Set<Integer>> praises = new HashMap<>();
    private final Map<String, List<Long>> footprints = new HashMap<>();
    private final Map<String, Long> lastMatch = new HashMap<>();

    @Override
    public synchronized void register(ApiServer server) {
        users.clear();
        dynamics.clear();
        follows.clear();
        praises.clear();
        footprints.clear();
        lastMatch.clear();
        addUser(new User(1001, "小雨", true, 1, 3, "杭州", "22", "模特", Arrays.asList("爱笑", "吃货", "旅行"), true));
        addUser(new User(1002, "晴天", true, 3, 4, "上海", "24", "教师", Arrays.asList("温柔", "读书"), false));
        addUser(new User(1003, "阿紫", true, 4, 5, "成都", "23", "主播", Arrays.asList("唱歌", "跳舞"), true));
        addUser(new User(1004, "米粒", true, 1, 2, "广州", "21", "学生", Arrays.asList("可爱"), true));
        addUser(new User(1005, "大卫", false, 1, 0, "北京", "28", "程序员", Arrays.asList("健身"), false));
        addUser(new User(1006, "老王", false, 2, 0, "深圳", "35", "司机", Collections.<String>emptyList(), false));
        dynamics.add(new Dynamic(3001, 1001, 2, "今天天气真好", 3, 5, 2));
        dynamics.add(new Dynamic(3002, 1003, 1, "今晚八点直播，不见不散", 0, 12, 6));
        dynamics.add(new Dynamic(3003, 1002, 2, "周末读完了一本书", 1, 3, 1));
        dynamics.add(new Dynamic(3004, 1004, 2, "新拍的照片", 2, 8, 0));

        server.get("/v1/friend/new-users", call -> ApiServer.ok(lists("lists", page(newest(), call), call)));
        server.get("/v1/friend/recommend-users", this::recommendUsers);
        server.get("/v1/friend/banners", this::banners);
        server.get("/v1/friend/follow-page", this::followPage);
        server.get("/v1/friend/follow-dynamics", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("dynamic_list", dynamicsOf(call, pageNumber(call)));
            return ApiServer.ok(data);
        });
        server.get("/v1/friend/follow-recommend", this::followRecommend);
        server.post("/v1/dynamic/praise", call -> praise(call, true));
        server.post("/v1/dynamic/cancel-praise", call -> praise(call, false));
        server.post("/v1/user/follow", this::follow);
        server.post("/v1/friend/quick-match", this::quickMatch);
        server.get("/v1/user/anchor-status", this::anchorStatus);
        server.get("/v1/search/page", this::searchPage);
        server.get("/v1/search/index", this::search);
        server.post("/v1/search/clear-foot", call -> {
            footprintsOf(call).clear();
            return new ApiServer.Envelope(200, "清除成功", null);
        });
    }

    /** What the server does when a user's status changes (a goddess takes a call, goes live, logs off). */
    public synchronized void setOnlineStatus(long userId, int onlineStatus) {
        users.get(userId).onlineStatus = onlineStatus;
    }

    private void addUser(User user) {
        users.put(user.id, user);
    }

    private static String device(ApiServer.Call call) {
        String device = call.header("device-id");
        return device == null ? "" : device;
    }

    private static String host(ApiServer.Call call) {
        return "http://" + call.header("host");
    }

    private static int pageNumber(ApiServer.Call call) {
        String page = call.param("page");
        return page == null ? 1 : Math.max(1, Integer.parseInt(page));
    }

    private static <T> List<T> page(List<T> all, ApiServer.Call call) {
        return page(all, pageNumber(call), PAGE_SIZE);
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = (page - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private Map<String, Object> lists(String key, List<User> page, ApiServer.Call call) {
        List<Map<String, Object>> lists = new ArrayList<>();
        for (User user : page) {
            lists.add(userItem(user, call));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(key, lists);
        return data;
    }

    /** The newest users first. */
    private List<User> newest() {
        List<User> all = new ArrayList<>(users.values());
        Collections.reverse(all);
        return all;
    }

    /** Goddesses first, those free or live before the others. */
    private List<User> recommended() {
        List<User> all = new ArrayList<>(users.values());
        all.sort((a, b) -> a.goddess != b.goddess ? (a.goddess ? -1 : 1)
                : Integer.compare(rank(a.onlineStatus), rank(b.onlineStatus)));
        return all;
    }

    private static int rank(int onlineStatus) {
        return onlineStatus == 4 ? 0 : onlineStatus == 1 ? 1 : onlineStatus == 3 ? 2 : 3;
    }

    private Map<String, Object> userItem(User user, ApiServer.Call call) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("user_id", user.id);
        item.put("nickname", user.nickname);
        item.put("avatar", host(call) + "/image/avatar/" + user.id + ".png");
        item.put("sign", user.city + " · " + user.profession);
        item.put("background_image", host(call) + "/image/background/" + user.id + ".png");
        item.put("call_images", host(call) + "/image/call/" + user.id + ".png");
        item.put("video_url", user.video ? host(call) + "/video/" + user.id + ".mp4" : null);
        item.put("video_price", user.goddess ? String.valueOf(20 + user.stars * 10) : "10");
        item.put("rice_price", user.goddess ? String.valueOf(10 + user.stars * 5) : "5");
        item.put("price", user.goddess ? 20 + user.stars * 10 : 10);
        item.put("price_gold_name", "金币/分钟");
        item.put("goddess_status", user.goddess ? 1 : 0);
        item.put("star_rating", user.stars);
        item.put("online_status", user.onlineStatus);
        item.put("profession_tags", user.profession);
        item.put("my_tags", user.tags);
        return item;
    }

    private Map<String, Object> liveInfo(User user, ApiServer.Call call) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("user_id", String.valueOf(user.id));
        item.put("income_uid", String.valueOf(user.id));
        item.put("nickname", user.nickname);
        item.put("avatar", host(call) + "/image/avatar/" + user.id + ".png");
        item.put("cover_url", host(call) + "/image/cover/" + user.id + ".png");
        item.put("call_images", host(call) + "/image/call/" + user.id + ".png");
        item.put("online_status", user.onlineStatus);
        if (user.onlineStatus == 4) {
            item.put("online_num", String.valueOf(100 + user.stars * 20));
            item.put("record_id", String.valueOf(500 + user.id % 1000));
            item.put("live_record_id", String.valueOf(500 + user.id % 1000));
        }
        return item;
    }

    private synchronized Object recommendUsers(ApiServer.Call call) {
        String pid = call.param("pid");
        List<User> list = new ArrayList<>();
        if (pid == null || pid.isEmpty()) {
            list = recommended();
        } else if (pid.equals("goddess") || pid.equals("online")) {
            for (User user : recommended()) {
                if (pid.equals("goddess") ? user.goddess : user.onlineStatus == 1 || user.onlineStatus == 4) {
                    list.add(user);
                }
            }
        } else {
            return ApiServer.fail(404, "没有这个列表");
        }
        return ApiServer.ok(lists("lists", page(list, call), call));
    }

    private Object banners(ApiServer.Call call) {
        List<Map<String, Object>> banners = new ArrayList<>();
        banners.add(banner(call, 1, 3, null, 0));
        banners.add(banner(call, 2, 8, null, 1003));
        banners.add(banner(call, 3, 8, null, 1002));
        banners.add(banner(call, 4, 1, host(call) + "/activity/index.html", 0));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("focus_lists", banners);
        return ApiServer.ok(data);
    }

    private static Map<String, Object> banner(ApiServer.Call call, int id, int jumpType, String url, int jumpId) {
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("type", 1);
        banner.put("images", host(call) + "/image/banner/" + id + ".png");
        banner.put("jump_type", jumpType);
        banner.put("url", url);
        banner.put("jump_id", jumpId);
        return banner;
    }

    private synchronized Set<Long> followsOf(ApiServer.Call call) {
        return follows.computeIfAbsent(device(call), d -> new LinkedHashSet<>());
    }

    private synchronized List<Long> footprintsOf(ApiServer.Call call) {
        return footprints.computeIfAbsent(device(call), d -> new ArrayList<>(Arrays.asList(1002L, 1004L)));
    }

    /** The dynamics of the users followed, or of everyone while nobody is followed; newest first. */
    private synchronized List<Map<String, Object>> dynamicsOf(ApiServer.Call call, int page) {
        Set<Long> followed = followsOf(call);
        Set<Integer> praised = praises.computeIfAbsent(device(call), d -> new LinkedHashSet<>());
        List<Dynamic> list = new ArrayList<>();
        for (Dynamic dynamic : dynamics) {
            if (followed.isEmpty() || followed.contains(dynamic.userId)) {
                list.add(0, dynamic);
            }
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (Dynamic dynamic : page(list, page, PAGE_SIZE)) {
            User user = users.get(dynamic.userId);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("dynamic_id", dynamic.id);
            item.put("user_id", user.id);
            item.put("nickname", user.nickname);
            item.put("avatar", host(call) + "/image/avatar/" + user.id + ".png");
            item.put("anchor_grade", user.stars * 5);
            item.put("online_status", user.onlineStatus);
            item.put("audio_status", 1);
            item.put("video_status", 1);
            item.put("describe", dynamic.text);
            item.put("detail_type", dynamic.detailType);
            item.put("pub_time", (dynamic.id - 3000) + "小时前");
            List<String> pictures = new ArrayList<>();
            for (int i = 1; i <= dynamic.pictures; i++) {
                pictures.add(host(call) + "/image/dynamic/" + dynamic.id + "_" + i + ".png");
            }
            item.put("images_all", pictures);
            item.put("images", pictures.isEmpty() ? null : pictures.get(0));
            item.put("video", dynamic.detailType == 1 ? host(call) + "/video/dynamic/" + dynamic.id + ".mp4" : null);
            boolean praisedHere = praised.contains(dynamic.id);
            item.put("is_praise", praisedHere ? 1 : 2);
            item.put("praise_num", String.valueOf(dynamic.praises + (praisedHere ? 1 : 0)));
            item.put("comment_num", String.valueOf(dynamic.comments));
            item.put("yunxin_accid", "im" + user.id);
            result.add(item);
        }
        return result;
    }

    /** Goddesses this device doesn't follow yet, a few at a time. */
    private synchronized List<Map<String, Object>> toFollow(ApiServer.Call call, int page) {
        Set<Long> followed = followsOf(call);
        List<User> list = new ArrayList<>();
        for (User user : recommended()) {
            if (user.goddess && !followed.contains(user.id)) {
                list.add(user);
            }
        }
        List<Map<String, Object>> result = new ArrayList<>();
        for (User user : page(list, page, RECOMMEND_FOLLOW_SIZE)) {
            result.add(liveInfo(user, call));
        }
        return result;
    }

    private synchronized Object followPage(ApiServer.Call call) {
        Map<String, Object> data = new LinkedHashMap<>();
        List<Map<String, Object>> followed = new ArrayList<>();
        for (long userId : followsOf(call)) {
            followed.add(liveInfo(users.get(userId), call));
        }
        data.put("follow_lists", followed);
        data.put("recommand_list", followed.isEmpty() ? toFollow(call, 1) : new ArrayList<>());
        data.put("dynamic_list", dynamicsOf(call, 1));
        return ApiServer.ok(data);
    }

    private Object followRecommend(ApiServer.Call call) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("lists", toFollow(call, pageNumber(call)));
        return ApiServer.ok(data);
    }

    private synchronized Object praise(ApiServer.Call call, boolean praise) {
        String id = call.param("dynamic_id");
        Dynamic found = null;
        for (Dynamic dynamic : dynamics) {
            if (String.valueOf(dynamic.id).equals(id)) {
                found = dynamic;
            }
        }
        if (found == null) {
            return ApiServer.fail(404, "动态不存在");
        }
        Set<Integer> praised = praises.computeIfAbsent(device(call), d -> new LinkedHashSet<>());
        if (praise) {
            return praised.add(found.id) ? new ApiServer.Envelope(200, "点赞成功", null) : ApiServer.fail(400, "已经赞过了");
        }
        return praised.remove(found.id) ? new ApiServer.Envelope(200, "已取消点赞", null) : ApiServer.fail(400, "还没有赞过");
    }

    private synchronized Object follow(ApiServer.Call call) {
        String ids = call.param("user_ids");
        if (ids == null || ids.isEmpty()) {
            return ApiServer.fail(400, "请选择要关注的人");
        }
        List<Long> toFollow = new ArrayList<>();
        for (String id : ids.split(",")) {
            long userId = Long.parseLong(id.trim());
            if (!users.containsKey(userId)) {
                return ApiServer.fail(404, "用户不存在");
            }
            toFollow.add(userId);
        }
        return followsOf(call).addAll(toFollow) ? new ApiServer.Envelope(200, "关注成功", null) : ApiServer.fail(400, "已经关注过了");
    }

    /** A free goddess, the next one after the last this device was matched with. */
    private synchronized Object quickMatch(ApiServer.Call call) {
        List<User> free = new ArrayList<>();
        for (User user : users.values()) {
            if (user.goddess && user.onlineStatus == 1) {
                free.add(user);
            }
        }
        if (free.isEmpty()) {
            return ApiServer.fail(1, "暂时没有空闲的女神，再试一次吧");
        }
        Long last = lastMatch.get(device(call));
        User match = free.get(0);
        for (int i = 0; last != null && i < free.size(); i++) {
            if (free.get(i).id == last) {
                match = free.get((i + 1) % free.size());
            }
        }
        lastMatch.put(device(call), match.id);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", match.id);
        data.put("nickname", match.nickname);
        data.put("avatar", host(call) + "/image/avatar/" + match.id + ".png");
        data.put("age", match.age);
        data.put("city", match.city);
        data.put("profession_tags", match.profession);
        data.put("tags", match.tags);
        data.put("yunxin_accid", "im" + match.id);
        return ApiServer.ok(data);
    }

    private synchronized Object anchorStatus(ApiServer.Call call) {
        String uid = call.param("uid");
        User user = uid == null || !uid.matches("\\d+") ? null : users.get(Long.parseLong(uid));
        if (user == null) {
            return ApiServer.fail(404, "用户不存在");
        }
        if (user.onlineStatus != 4) {
            return ApiServer.fail(400, "主播不在直播");
        }
        return ApiServer.ok(Collections.singletonMap("record_id", String.valueOf(500 + user.id % 1000)));
    }

    /** Before a search: type 1 recommends free goddesses, type 2 live anchors; the top three by stars; the footprints. */
    private synchronized Object searchPage(ApiServer.Call call) {
        String type = call.param("type");
        List<Map<String, Object>> recommend = new ArrayList<>();
        for (User user : recommended()) {
            if ("2".equals(type) ? user.onlineStatus == 4 : user.goddess && user.onlineStatus == 1) {
                recommend.add(liveInfo(user, call));
            }
        }
        List<User> byStars = new ArrayList<>(users.values());
        byStars.sort((a, b) -> Integer.compare(b.stars, a.stars));
        List<Map<String, Object>> rank = new ArrayList<>();
        for (User user : byStars.subList(0, 3)) {
            rank.add(liveInfo(user, call));
        }
        List<Map<String, Object>> foot = new ArrayList<>();
        for (long userId : footprintsOf(call)) {
            foot.add(liveInfo(users.get(userId), call));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("recommend", recommend);
        data.put("rank", rank);
        data.put("foot", foot);
        data.put("rank_url", host(call) + "/rank/index.html");
        return ApiServer.ok(data);
    }

    /** Users whose nickname holds the keyword, or whose id it is. */
    private synchronized Object search(ApiServer.Call call) {
        String keyword = call.param("keyword");
        if (keyword == null || keyword.trim().isEmpty()) {
            return ApiServer.fail(400, "请输入搜索内容");
        }
        List<Map<String, Object>> found = new ArrayList<>();
        for (User user : users.values()) {
            if (user.nickname.contains(keyword.trim()) || String.valueOf(user.id).equals(keyword.trim())) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("user_id", user.id);
                item.put("nickname", user.nickname);
                item.put("avatar", host(call) + "/image/avatar/" + user.id + ".png");
                item.put("online_status", user.onlineStatus);
                if (user.onlineStatus == 4) {
                    item.put("live_record_id", String.valueOf(500 + user.id % 1000));
                }
                found.add(item);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("search_lists", page(found, call));
        return ApiServer.ok(data);
    }
}
