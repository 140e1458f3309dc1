package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The in-memory state of the backend stand-in and the work of each endpoint. Records are fastjson
 * objects whose keys are the app's bean fields. Seeded in {@link #seed()}.
 */
public final class Backend {

    private final StubServer server;
    private final SecureRandom random = new SecureRandom();
    private long nextId = 100;

    final Map<String, JSONObject> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    /** "a>b": a follows b. */
    final Set<String> follows = new LinkedHashSet<>();
    final TreeMap<Long, JSONObject> posts = new TreeMap<>();
    final TreeMap<Long, JSONObject> comments = new TreeMap<>();
    /** Likes of posts and comments: {id, postId, commentId, userId, time}. */
    final TreeMap<Long, JSONObject> praises = new TreeMap<>();
    /** userId -> the last like / comment id that user has seen in the received lists. */
    final Map<String, Long> readPraise = new HashMap<>();
    final Map<String, Long> readComment = new HashMap<>();
    /** postId|device -> the last voice comment played. */
    final Map<String, String> listened = new HashMap<>();
    final Map<String, JSONObject> topics = new LinkedHashMap<>();
    final List<JSONObject> categories = new ArrayList<>();
    final List<JSONObject> templates = new ArrayList<>();
    final List<JSONObject> menus = new ArrayList<>();
    final List<String> hotKeys = new ArrayList<>();
    final List<JSONObject> hobbies = new ArrayList<>();
    final List<JSONObject> life = new ArrayList<>();
    /** The news of the news service (cpu-openapi data/list), newest first. */
    public final List<JSONObject> news = new ArrayList<>();
    /** The newest app version (api/user/startinfo); a test may raise versionCode. */
    public final JSONObject upgrade = new JSONObject();
    final List<JSONObject> complaints = new ArrayList<>();
    JSONObject appConfig = new JSONObject();
    /** appid -> key -> [value, update stamp]. */
    final Map<String, Map<String, Object[]>> onlineConfig = new HashMap<>();
    /** userId -> {coin, continued, signDay, done[], log[]}. */
    final Map<String, JSONObject> coins = new HashMap<>();
    final Set<String> uploadTokens = new LinkedHashSet<>();
    /** Stored files by path under files/. */
    final Map<String, byte[]> files = new HashMap<>();

    Backend(StubServer server) {
        this.server = server;
        seed();
    }

    // ---------------------------------------------------------------- helpers

    static JSONObject ok(Object data) {
        JSONObject o = new JSONObject(true);
        o.put("status", 200);
        o.put("msg", "ok");
        o.put("data", data);
        return o;
    }

    static JSONObject fail(int status, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("status", status);
        o.put("msg", msg);
        return o;
    }

    private static final JSONObject LOGIN_FIRST = fail(401, "请先登录");

    private String url(String path) {
        return server.baseUrl() + path;
    }

    private long id() {
        return ++nextId;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static long num(String s, long def) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The signed-in user of the request, or null. */
    public String userOf(StubServer.Req r) {
        return r.token == null ? null : tokens.get(r.token);
    }

    /** The user whose view is asked for: the signed-in one, else the named one. */
    private String viewer(StubServer.Req r, String param) {
        String me = userOf(r);
        return me != null ? me : r.q(param);
    }

    /** The SMS code last sent to [phone], for tests (it is also printed). */
    public String codeFor(String phone) {
        return codes.get(phone);
    }

    private int focusState(String a, String b) {
        if (a == null || !follows.contains(a + ">" + b)) return 0;
        return follows.contains(b + ">" + a) ? 2 : 1;
    }

    private List<JSONObject> page(List<JSONObject> all, int pageIndex, int pageSize) {
        int from = Math.max(0, (Math.max(pageIndex, 1) - 1) * pageSize);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    private JSONObject postJson(JSONObject p, String viewer) {
        JSONObject o = new JSONObject(true);
        o.putAll(p);
        JSONObject u = users.get(p.getString("userId"));
        o.put("nickname", u == null ? "已注销" : u.getString("nickname"));
        o.put("avatar", u == null ? "" : u.getString("avatar"));
        String id = p.getString("id");
        o.put("praised", praises.values().stream().filter(x -> id.equals(x.getString("postId")) && x.getString("commentId") == null).count());
        o.put("commented", comments.values().stream().filter(c -> id.equals(c.getString("postId"))).count());
        o.put("isPraised", praiseOf(id, null, viewer) != null);
        o.put("focusState", focusState(viewer, p.getString("userId")));
        return o;
    }

    private JSONObject praiseOf(String postId, String commentId, String userId) {
        if (userId == null) return null;
        for (JSONObject x : praises.values()) {
            if (userId.equals(x.getString("userId")) && postId.equals(x.getString("postId"))
                    && (commentId == null ? x.getString("commentId") == null : commentId.equals(x.getString("commentId")))) {
                return x;
            }
        }
        return null;
    }

    private JSONObject post(String id) {
        return posts.get(num(id, -1));
    }

    private boolean visible(JSONObject p, String viewer) {
        return p.getIntValue("auditState") == 1 || p.getString("userId").equals(viewer);
    }

    /** Newest first; direction 1 with an index gives the posts older than it. */
    private List<JSONObject> cursor(List<JSONObject> newestFirst, String index, int direction, int limit) {
        long idx = num(index, -1);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : newestFirst) {
            if (direction == 1 && idx >= 0 && p.getLongValue("id") >= idx) continue;
            if (out.size() >= limit) break;
            out.add(p);
        }
        return out;
    }

    private List<JSONObject> newestPosts() {
        List<JSONObject> all = new ArrayList<>(posts.descendingMap().values());
        return all;
    }

    private JSONObject userHead(String uid, String viewer) {
        JSONObject u = users.get(uid);
        return obj("userId", uid, "nickname", u.getString("nickname"), "avatar", u.getString("avatar"),
                "signature", u.getString("signature"), "focusState", focusState(viewer, uid));
    }

    private JSONObject loginBean(JSONObject u, String token) {
        return obj("userId", u.getString("userId"), "token", token, "nickname", u.getString("nickname"),
                "avatar", u.getString("avatar"), "phone", u.getString("phone"), "pendant", u.getString("pendant"),
                "templateId", "code_album_1", "template", url("files/templates/code_album_1"));
    }

    // ---------------------------------------------------------------- routes

    void routes() {
        StubServer s = server;
        // users
        s.route("POST", "api/user/authcode", this::sendCode);
        s.route("POST", "api/user/login", this::login);
        s.route("POST", "api/user/logout", this::unregister);
        s.route("GET", "api/user/profile", this::profile);
        s.route("POST", "api/user/profile", this::saveProfile);
        s.route("GET", "api/user/hobby", r -> ok(hobbies));
        s.route("POST", "api/user/follow", this::follow);
        s.route("GET", "api/user/focus", r -> relations(r, true));
        s.route("GET", "api/user/fans", r -> relations(r, false));
        s.route("GET", "api/user/rec", this::recUsers);
        s.route("GET", "api/user/getqnuploadtoken", this::uploadToken);
        // posts
        s.route("GET", "api/post", this::posts);
        s.route("POST", "api/post", this::publish);
        s.route("GET", "api/post/rec", this::hotPosts);
        s.route("GET", "api/post/focususerpost", this::focusPosts);
        s.route("GET", "api/post/user/list", this::userPosts);
        s.route("GET", "api/post/user/statistic", this::statistic);
        s.route("GET", "api/post/user/unread", this::unread);
        s.route("GET", "api/post/user/unreadpraise", this::receivedPraises);
        s.route("GET", "api/post/user/unreadcomment", this::receivedComments);
        s.route("GET", "api/post/praise", this::likers);
        s.route("POST", "api/post/praise", this::praise);
        s.route("POST", "api/post/triple", this::flower);
        s.route("POST", "api/post/delete/{}", this::deletePost);
        s.route("POST", "api/post/complain", this::complain);
        s.route("GET", "api/post/template/{}", r -> template(r.params.get(0)));
        s.route("GET", "api/post/{}", this::postDetail);
        // comments
        s.route("GET", "api/post/comment", this::commentList);
        s.route("POST", "api/post/comment", this::comment);
        s.route("POST", "api/post/comment/praise", this::praiseComment);
        s.route("POST", "api/post/comment/delete", this::deleteComment);
        s.route("GET", "api/post/audio", this::voiceComments);
        s.route("POST", "api/post/audioposition", this::listenedAt);
        // topics, templates, config
        s.route("GET", "api/topic", this::topicList);
        s.route("GET", "api/topic/{}", this::topic);
        s.route("GET", "tmpl/api/category/{}", r -> ok(filter(categories, c -> c.getString("type").equals(r.params.get(0)))));
        s.route("GET", "tmpl/api/template", this::templatesOfType);
        s.route("GET", "tmpl/api/template/waterfall", this::waterfall);
        s.route("GET", "tmpl/api/template/search", this::search);
        s.route("GET", "tmpl/api/template/roll", this::roll);
        s.route("GET", "tmpl/api/template/recsearch", r -> ok(hotKeys));
        s.route("GET", "tmpl/api/template/layout", r -> ok(obj("menus", menus)));
        s.route("GET", "api/config", r -> ok(appConfig));
        s.route("GET", "api/config/ab", r -> ok(userOf(r) != null && Math.abs(userOf(r).hashCode()) % 2 == 0));
        s.route("GET", "api/life", r -> ok(life));
        s.route("GET", "api/user/startinfo", r -> ok(upgrade));
        s.route("POST", "api/v2/data/list", r -> obj("ads", new JSONArray(), "baiduid", "", "baseResponse", new JSONObject(),
                "bizCode", 0, "contentInfo", new JSONObject(), "items", news));
        s.route("GET", "api/getallconfig.ashx", this::onlineConfig);
        // coins
        s.route("GET", "api/coin_activity/getmissions", this::missions);
        s.route("GET", "api/coin_activity/complete", this::complete);
        s.route("GET", "api/user/getcoindetail", this::coinDetail);
        // files
        s.route("POST", "upload", this::upload);
        s.route("GET", "files/{}", this::file);
    }

    interface Test<T> {
        boolean ok(T t);
    }

    private static List<JSONObject> filter(List<JSONObject> all, Test<JSONObject> t) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : all) if (t.ok(o)) out.add(o);
        return out;
    }

    // ---------------------------------------------------------------- users

    private Object sendCode(StubServer.Req r) {
        String phone = r.json().getString("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return obj("status", 400, "msg", "手机号格式不正确", "data", false);
        }
        String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        codes.put(phone, code);
        System.out.println("[stub] SMS code for " + phone + ": " + code);
        return obj("status", 200, "msg", "验证码已发送", "data", true);
    }

    private Object login(StubServer.Req r) {
        JSONObject b = r.json();
        String type = b.getString("type");
        if ("0".equals(type)) return fail(400, "微信登录不可用");
        if (!"2".equals(type)) return fail(400, "不支持的登录方式");
        String phone = b.getString("openid");
        String code = b.getString("accessToken");
        if (phone == null || code == null || !code.equals(codes.get(phone))) return fail(400, "验证码错误");
        codes.remove(phone);
        JSONObject user = null;
        for (JSONObject u : users.values()) if (phone.equals(u.getString("phone"))) user = u;
        if (user == null) {
            String uid = "u" + id();
            user = newUser(uid, "用户" + phone.substring(7), phone);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.getString("userId"));
        return ok(loginBean(user, token));
    }

    private JSONObject newUser(String uid, String nickname, String phone) {
        JSONObject u = obj("userId", uid, "nickname", nickname, "avatar", url("files/img/avatar_" + uid + ".png"),
                "phone", phone, "pendant", "", "background", "", "sex", 0, "birth", "", "signature", "",
                "location", "", "hobby", new JSONArray());
        users.put(uid, u);
        return u;
    }

    /** Deletes the signed-in account and everything it wrote. */
    private Object unregister(StubServer.Req r) {
        String me = userOf(r);
        if (me == null) return LOGIN_FIRST;
        users.remove(me);
        tokens.values().removeIf(me::equals);
        follows.removeIf(f -> f.startsWith(me + ">") || f.endsWith(">" + me));
        posts.values().removeIf(p -> me.equals(p.getString("userId")));
        comments.values().removeIf(c -> me.equals(c.getString("userId")) || post(c.getString("postId")) == null);
        praises.values().removeIf(x -> me.equals(x.getString("userId")) || post(x.getString("postId")) == null);
        return ok(true);
    }

    private Object profile(StubServer.Req r) {
        String me = userOf(r);
        if (me == null) return LOGIN_FIRST;
        JSONObject u = users.get(me);
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"userId", "nickname", "avatar", "background", "sex", "birth", "signature", "location", "hobby"}) {
            o.put(k, u.get(k));
        }
        return ok(o);
    }

    private Object saveProfile(StubServer.Req r) {
        String me = userOf(r);
        if (me == null) return LOGIN_FIRST;
        JSONObject b = r.json();
        String nickname = b.getString("nickname");
        if (nickname != null && nickname.trim().isEmpty()) return fail(400, "昵称不能为空");
        JSONObject u = users.get(me);
        for (String k : new String[]{"nickname", "avatar", "background", "sex", "birth", "signature", "location", "hobby"}) {
            if (b.get(k) != null) u.put(k, b.get(k));
        }
        return ok(true);
    }

    private Object follow(StubServer.Req r) {
        String me = userOf(r);
        if (me == null) return LOGIN_FIRST;
        JSONArray ids = r.json().getJSONArray("focus");
        JSONArray out = new JSONArray();
        if (ids == null || ids.isEmpty()) return fail(400, "缺少关注对象");
        for (Object o : ids) {
            String uid = String.valueOf(o);
            if (uid.equals(me) || !users.containsKey(uid)) continue;
            String key = me + ">" + uid;
            if (!follows.remove(key)) follows.add(key);
            out.add(obj("userId", uid, "state", focusState(me, uid)));
        }
        return ok(out);
    }

    private Object relations(StubServer.Req r, boolean following) {
        String me = userOf(r);
        if (me == null) return LOGIN_FIRST;
        List<JSONObject> all = new ArrayList<>();
        for (String f : follows) {
            String[] ab = f.split(">");
            String other = following ? (ab[0].equals(me) ? ab[1] : null) : (ab[1].equals(me) ? ab[0] : null);
            if (other == null || !users.containsKey(other)) continue;
            JSONObject head = userHead(other, me);
            head.put("state", head.remove("focusState"));
            all.add(head);
        }
        return ok(page(all, r.qInt("pageIndex", 1), r.qInt("pageSize", 20)));
    }

    private List<JSONObject> recommendedFor(String me) {
        List<JSONObject> all = new ArrayList<>();
        for (String uid : users.keySet()) {
            if (uid.equals(me) || focusState(me, uid) > 0) continue;
            JSONObject head = userHead(uid, me);
            head.put("isRec", true);
            head.put("fans", fans(uid));
            all.add(head);
        }
        all.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("fans")).reversed());
        for (JSONObject o : all) o.remove("fans");
        return all;
    }

    private long fans(String uid) {
        return follows.stream().filter(f -> f.endsWith(">" + uid)).count();
    }

    private Object recUsers(StubServer.Req r) {
        List<JSONObject> all = recommendedFor(viewer(r, "userId"));
        int pageIndex = r.qInt("pageIndex", 1), pageSize = r.qInt("pageSize", 10);
        return ok(obj("recUsers", page(all, pageIndex, pageSize), "hasNext", pageIndex * pageSize < all.size()));
    }

    private Object statistic(StubServer.Req r) {
        String uid = r.q("userId");
        JSONObject u = users.get(uid);
        if (u == null) return fail(404, "用户不存在");
        String viewer = userOf(r) != null ? userOf(r) : r.q("loginUserId");
        long praised = 0, commented = 0;
        for (JSONObject x : praises.values()) if (uid.equals(ownerOf(x))) praised++;
        for (JSONObject c : comments.values()) {
            JSONObject p = post(c.getString("postId"));
            if (p != null && uid.equals(p.getString("userId"))) commented++;
        }
        return ok(obj("userId", uid, "nickname", u.getString("nickname"), "avatar", u.getString("avatar"),
                "background", u.getString("background"), "signature", u.getString("signature"), "sex", u.getIntValue("sex"),
                "fans", fans(uid), "attention", follows.stream().filter(f -> f.startsWith(uid + ">")).count(),
                "praised", praised, "commented", commented, "focusState", focusState(viewer, uid)));
    }

    /** The owner of what a like is on (the comment's author or the post's author). */
    private String ownerOf(JSONObject praise) {
        String cid = praise.getString("commentId");
        if (cid != null) {
            JSONObject c = comments.get(num(cid, -1));
            return c == null ? null : c.getString("userId");
        }
        JSONObject p = post(praise.getString("postId"));
        return p == null ? null : p.getString("userId");
    }

    private Object uploadToken(StubServer.Req r) {
        if (userOf(r) == null) return LOGIN_FIRST;
        // Shaped as an object-storage upload token (access key : signature : policy), which the upload client parses.
        String policy = JSON.toJSONString(obj("scope", "stub", "deadline", System.currentTimeMillis() / 1000 + 3600));
        // The middle part of this token is a random id, not a signature: a token from the
        // object-storage service signs the encoded policy with the account's secret key. Here the
        // deadline in the policy is written but never checked.
        String token = "stub:" + UUID.randomUUID().toString().replace("-", "") + ":"
                + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        uploadTokens.add(token);
        return ok(obj("token", token, "baseUrl", url("files/up")));
    }

    // ---------------------------------------------------------------- posts

    private Object posts(StubServer.Req r) {
        String viewer = viewer(r, "userId");
        String topic = r.q("topic");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject p : newestPosts()) {
            if (!visible(p, viewer)) continue;
            if (!topic.isEmpty() && !topic.equals(p.getString("topic")) && !topic.equals(p.getString("topicId"))) continue;
            all.add(p);
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : cursor(all, r.q("index"), r.qInt("direction", 0), r.qInt("limit", 10))) out.add(postJson(p, viewer));
        return ok(out);
    }

    private Object hotPosts(StubServer.Req r) {
        String viewer = viewer(r, "userId");
        String topic = r.q("topic");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject p : newestPosts()) {
            if (!visible(p, viewer)) continue;
            if (!topic.isEmpty() && !topic.equals(p.getString("topic")) && !topic.equals(p.getString("topicId"))) continue;
            all.add(postJson(p, viewer));
        }
        all.sort(Comparator.comparingLong((JSONObject p) -> p.getLongValue("praised") * 2 + p.getLongValue("commented")
                + p.getLongValue("viewed") / 10).reversed());
        int from = r.qInt("direction", 0) == 0 ? 0 : (int) num(r.q("index"), 0);
        List<JSONObject> pg = from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + 10));
        return ok(obj("index", String.valueOf(from + pg.size()), "second", r.q("second"), "posts", new ArrayList<>(pg)));
    }

    private Object focusPosts(StubServer.Req r) {
        String me = viewer(r, "userId");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject p : newestPosts()) {
            if (focusState(me, p.getString("userId")) > 0 && visible(p, me)) all.add(p);
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : cursor(all, r.q("index"), r.qInt("direction", 0), r.qInt("limit", 10))) out.add(postJson(p, me));
        boolean hasFocus = follows.stream().anyMatch(f -> f.startsWith(me + ">"));
        List<JSONObject> allRec = recommendedFor(me);
        List<JSONObject> rec = hasFocus && !"true".equals(r.q("getRec")) ? new ArrayList<>() : page(allRec, 1, 10);
        return ok(obj("hasFocus", hasFocus, "posts", out, "recUsers", rec, "hasNext", !rec.isEmpty() && allRec.size() > rec.size()));
    }

    private Object userPosts(StubServer.Req r) {
        String owner = r.q("userId");
        String viewer = userOf(r) != null ? userOf(r) : r.q("loginUserId");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject p : newestPosts()) {
            if (owner.equals(p.getString("userId")) && visible(p, viewer)) all.add(p);
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : cursor(all, r.q("index"), r.q("index").isEmpty() ? 0 : 1, r.qInt("limit", 10))) out.add(postJson(p, viewer));
        return ok(out);
    }

    private Object postDetail(StubServer.Req r) {
        JSONObject p = post(r.params.get(0));
        String viewer = viewer(r, "userId");
        if (p == null || !visible(p, viewer)) return fail(404, "帖子不存在或已删除");
        p.put("viewed", p.getLongValue("viewed") + 1);
        JSONObject o = postJson(p, viewer);
        o.put("hasMusic", p.getBooleanValue("hasMusic"));
        o.put("makable", p.getString("templateId") != null && !p.getString("templateId").isEmpty());
        return ok(o);
    }

    private Object publish(StubServer.Req r) {
        String me = userOf(r);
        if (me == null) return LOGIN_FIRST;
        JSONObject b = r.json();
        int type = b.getIntValue("postType");
        JSONArray media = b.getJSONArray("mediaContent");
        JSONArray links = b.getJSONArray("repostLink");
        String text = b.getString("textContent");
        boolean empty = (text == null || text.trim().isEmpty()) && (media == null || media.isEmpty());
        if (type == 5 ? links == null || links.isEmpty() : empty) return fail(400, "内容不能为空");
        if ((type == 1 || type == 4) && (media == null || media.isEmpty())) return fail(400, "缺少视频");
        long id = id();
        JSONObject p = obj("id", String.valueOf(id), "userId", me, "postType", type, "textContent", text == null ? "" : text,
                "mediaContent", media == null ? new JSONArray() : media, "preview", b.getString("preview"),
                "width", b.getIntValue("width"), "height", b.getIntValue("height"), "createTime", now(),
                "viewed", 0, "auditState", 1, "supportState", 0, "template", b.getString("template"),
                "templateId", b.getString("templateId"), "modeName", b.getString("modeName"),
                "repostLink", links == null ? new JSONArray() : links);
        JSONObject topic = topics.get(b.getString("topicId"));
        if (topic != null) {
            p.put("topicId", topic.getString("id"));
            p.put("topic", topic.getString("topic"));
            p.put("topicViewed", topic.getLongValue("viewed"));
        }
        posts.put(id, p);
        return ok(postJson(p, me));
    }

    private Object deletePost(StubServer.Req r) {
        String me = userOf(r);
        if (me == null) return LOGIN_FIRST;
        JSONObject p = post(r.params.get(0));
        if (p == null) return fail(404, "帖子不存在或已删除");
        if (!me.equals(p.getString("userId"))) return fail(403, "只能删除自己的帖子");
        String id = p.getString("id");
        posts.remove(p.getLongValue("id"));
        comments.values().removeIf(c -> id.equals(c.getString("postId")));
        praises.values().removeIf(x -> id.equals(x.getString("postId")));
        return ok(true);
    }

    /** Toggles the signed-in user's like: data is the like's id, or "" once taken back. */
    private Object praise(StubServer.Req r) {
        String me = userOf(r);
        if (me == null) return LOGIN_FIRST;
        JSONObject p = post(r.json().getString("postId"));
        if (p == null) return fail(404, "帖子不存在或已删除");
        return ok(toggle(p.getString("id"), null, me));
    }

    private String toggle(String postId, String commentId, String me) {
        JSONObject have = praiseOf(postId, commentId, me);
        if (have != null) {
            praises.remove(have.getLongValue("id"));
            return "";
        }
        long id = id();
        praises.put(id, obj("id", String.valueOf(id), "postId", postId, "commentId", commentId, "userId", me, "createTime", now()));
        return String.valueOf(id);
    }

    /** The flower: a like (if not yet) and the flower comment. */
    private Object flower(StubServer.Req r) {
        String me = userOf(r);
        if (me == null) return LOGIN_FIRST;
        JSONObject b = r.json();
        JSONObject p = post(b.getString("postId"));
        if (p == null) return fail(404, "帖子不存在或已删除");
        if (praiseOf(p.getString("id"), null, me) == null) toggle(p.getString("id"), null, me);
        addComment(p.getString("id"), me, 0, b.getString("content"), new JSONArray());
        return ok(true);
    }

    private Object likers(StubServer.Req r) {
        String postId = r.q("postId");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject x : praises.descendingMap().values()) {
            if (postId.equals(x.getString("postId")) && x.getString("commentId") == null && users.containsKey(x.getString("userId"))) {
                JSONObject u = users.get(x.getString("userId"));
                all.add(obj("id", x.getString("id"), "userId", u.getString("userId"), "nickname", u.getString("nickname"), "avatar", u.getString("avatar")));
            }
        }
        return ok(cursor(all, r.q("index"), r.q("index").isEmpty() ? 0 : 1, r.qInt("limit", 20)));
    }

    private Object complain(StubServer.Req r) {
        JSONObject b = r.json();
        int type = b.getIntValue("type");
        JSONArray reasons = b.getJSONArray("complainTypes");
        String text = b.getString("reason");
        if ((reasons == null || reasons.isEmpty()) && (text == null || text.trim().isEmpty())) return fail(400, "请选择举报原因");
        if (type == 1 && post(b.getString("postId")) == null) return fail(404, "帖子不存在或已删除");
        if (type == 2 && comments.get(num(b.getString("commentId"), -1)) == null) return fail(404, "评论不存在或已删除");
        b.put("reporter", userOf(r) != null ? userOf(r) : b.getString("userId"));
        b.put("createTime", now());
        complaints.add(b);
        return ok("举报成功");
    }

    private Object unread(StubServer.Req r) {
        String me = userOf(r);
        if (me == null) return LOGIN_FIRST;
        return ok(obj("unreadFavorite", received(praises, me, true).stream().filter(x -> x.getLongValue("id") > readPraise.getOrDefault(me, 0L)).count(),
                "unreadComment", received(comments, me, false).stream().filter(x -> x.getLongValue("id") > readComment.getOrDefault(me, 0L)).count()));
    }

    /** Likes (or comments) by others on the user's posts and comments, newest first. */
    private List<JSONObject> received(TreeMap<Long, JSONObject> from, String me, boolean likes) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject x : from.descendingMap().values()) {
            if (me.equals(x.getString("userId"))) continue;
            String owner = likes ? ownerOf(x) : (post(x.getString("postId")) == null ? null : post(x.getString("postId")).getString("userId"));
            if (me.equals(owner)) out.add(x);
        }
        return out;
    }

    private Object receivedPraises(StubServer.Req r) {
        String me = userOf(r);
        if (me == null) return LOGIN_FIRST;
        List<JSONObject> all = received(praises, me, true);
        if (!all.isEmpty()) readPraise.put(me, Math.max(readPraise.getOrDefault(me, 0L), all.get(0).getLongValue("id")));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject x : cursor(all, r.q("index"), r.qInt("direction", 0), 10)) {
            JSONObject p = post(x.getString("postId"));
            JSONObject from = users.get(x.getString("userId"));
            JSONObject o = obj("id", x.getString("id"), "postId", p.getString("id"), "postType", p.getIntValue("postType"),
                    "praiseUserId", x.getString("userId"), "praiseUserNickname", from == null ? "" : from.getString("nickname"),
                    "praiseUserAvatar", from == null ? "" : from.getString("avatar"), "nickname", users.get(me).getString("nickname"),
                    "textContent", p.getString("textContent"), "preview", p.getString("preview"), "createTime", x.getString("createTime"),
                    "topic", p.getString("topic"), "topicId", p.getString("topicId"), "postMediaContent", p.getJSONArray("mediaContent"));
            JSONObject c = x.getString("commentId") == null ? null : comments.get(num(x.getString("commentId"), -1));
            o.put("praiseType", c == null ? 0 : 1);
            if (c != null) {
                o.put("commentType", c.getIntValue("type"));
                o.put("content", c.getString("content"));
                o.put("commentUserNickname", users.get(me).getString("nickname"));
                o.put("mediaContent", c.getJSONArray("mediaContent"));
            }
            out.add(o);
        }
        return ok(out);
    }

    private Object receivedComments(StubServer.Req r) {
        String me = userOf(r);
        if (me == null) return LOGIN_FIRST;
        List<JSONObject> all = received(comments, me, false);
        if (!all.isEmpty()) readComment.put(me, Math.max(readComment.getOrDefault(me, 0L), all.get(0).getLongValue("id")));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : cursor(all, r.q("index"), r.qInt("direction", 0), 10)) {
            JSONObject p = post(c.getString("postId"));
            JSONObject from = users.get(c.getString("userId"));
            out.add(obj("id", c.getString("id"), "postId", p.getString("id"), "postType", p.getIntValue("postType"),
                    "commentType", c.getIntValue("type"), "commentUserId", c.getString("userId"),
                    "commentUserNickname", from == null ? "" : from.getString("nickname"),
                    "commentUserAvatar", from == null ? "" : from.getString("avatar"), "nickname", users.get(me).getString("nickname"),
                    "textContent", p.getString("textContent"), "content", c.getString("content"), "createTime", c.getString("createTime"),
                    "preview", p.getString("preview"), "mediaContent", c.getJSONArray("mediaContent"),
                    "postMediaContent", p.getJSONArray("mediaContent")));
        }
        return ok(out);
    }

    // ---------------------------------------------------------------- comments

    private JSONObject addComment(String postId, String userId, int type, String content, JSONArray media) {
        long id = id();
        JSONObject c = obj("id", String.valueOf(id), "postId", postId, "userId", userId, "type", type,
                "content", content == null ? "" : content, "mediaContent", media, "auditState", 1, "createTime", now());
        comments.put(id, c);
        return c;
    }

    private JSONObject commentJson(JSONObject c, String viewer) {
        JSONObject o = new JSONObject(true);
        o.putAll(c);
        JSONObject u = users.get(c.getString("userId"));
        o.put("nickname", u == null ? "已注销" : u.getString("nickname"));
        o.put("avatar", u == null ? "" : u.getString("avatar"));
        String id = c.getString("id");
        o.put("praised", praises.values().stream().filter(x -> id.equals(x.getString("commentId"))).count());
        o.put("isPraised", praiseOf(c.getString("postId"), id, viewer) != null);
        return o;
    }

    private Object commentList(StubServer.Req r) {
        String viewer = viewer(r, "userId");
        String postId = r.q("postId");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject c : comments.descendingMap().values()) if (postId.equals(c.getString("postId"))) all.add(c);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : cursor(all, r.q("index"), r.q("index").isEmpty() ? 0 : 1, r.qInt("limit", 10))) out.add(commentJson(c, viewer));
        return ok(out);
    }

    /** A text comment (content) or, with type 1, a voice comment (mediaContent [{url, length}]). */
    private Object comment(StubServer.Req r) {
        String me = userOf(r);
        if (me == null) return LOGIN_FIRST;
        JSONObject b = r.json();
        if (post(b.getString("postId")) == null) return fail(404, "帖子不存在或已删除");
        int type = b.getIntValue("type");
        JSONArray media = b.getJSONArray("mediaContent");
        if (type == 1 ? media == null || media.isEmpty() : b.getString("content") == null || b.getString("content").trim().isEmpty()) {
            return fail(400, "评论内容不能为空");
        }
        return ok(addComment(b.getString("postId"), me, type, b.getString("content"), media == null ? new JSONArray() : media).getString("id"));
    }

    private Object praiseComment(StubServer.Req r) {
        String me = userOf(r);
        if (me == null) return LOGIN_FIRST;
        JSONObject c = comments.get(num(r.json().getString("commentId"), -1));
        if (c == null) return fail(404, "评论不存在或已删除");
        return ok(toggle(c.getString("postId"), c.getString("id"), me));
    }

    private Object deleteComment(StubServer.Req r) {
        String me = userOf(r);
        if (me == null) return LOGIN_FIRST;
        JSONObject c = comments.get(num(r.json().getString("commentId"), -1));
        if (c == null) return fail(404, "评论不存在或已删除");
        if (!me.equals(c.getString("userId"))) return fail(403, "只能删除自己的评论");
        comments.remove(c.getLongValue("id"));
        praises.values().removeIf(x -> c.getString("id").equals(x.getString("commentId")));
        return ok("删除成功");
    }

    /**
     * Voice comments in the order they were made, 10 a page: direction 0 the ones after index, 1 the
     * ones before it. Without an index the page starts near where this device stopped listening
     * (selected).
     */
    private Object voiceComments(StubServer.Req r) {
        String postId = r.q("postId");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject c : comments.values()) {
            if (postId.equals(c.getString("postId")) && c.getIntValue("type") == 1) all.add(c);
        }
        String selected = listened.get(postId + "|" + r.q("did"));
        int at = -1;
        String index = r.q("index");
        for (int i = 0; i < all.size(); i++) if (all.get(i).getString("id").equals(index.isEmpty() ? selected : index)) at = i;
        int from, to;
        if (index.isEmpty()) {
            from = Math.max(0, at - 5);
            to = Math.min(all.size(), from + 10);
        } else if (r.qInt("direction", 0) == 1) {
            to = Math.max(0, at);
            from = Math.max(0, to - 10);
        } else {
            from = at + 1;
            to = Math.min(all.size(), from + 10);
        }
        List<JSONObject> audios = new ArrayList<>();
        for (JSONObject c : all.subList(Math.min(from, all.size()), Math.max(Math.min(from, all.size()), to))) {
            JSONObject u = users.get(c.getString("userId"));
            audios.add(obj("id", c.getString("id"), "userId", c.getString("userId"), "nickname", u == null ? "" : u.getString("nickname"),
                    "avatar", u == null ? "" : u.getString("avatar"), "mediaContent", c.getJSONArray("mediaContent")));
        }
        return ok(obj("audios", audios, "selected", selected, "hasNext", to < all.size(), "hasPre", from > 0));
    }

    private Object listenedAt(StubServer.Req r) {
        JSONObject b = r.json();
        if (post(b.getString("postId")) == null) return fail(404, "帖子不存在或已删除");
        String last = b.getString("lastId");
        if (last != null && !last.isEmpty()) listened.put(b.getString("postId") + "|" + b.getString("did"), last);
        return ok("ok");
    }

    // ---------------------------------------------------------------- topics and templates

    private Object topicList(StubServer.Req r) {
        String title = r.q("title");
        boolean picker = "false".equals(r.q("isH5"));
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject t : topics.values()) {
            if (!title.isEmpty() && !t.getString("topic").contains(title)) continue;
            if (picker && t.getBooleanValue("isH5")) continue;
            all.add(t);
        }
        all.sort(Comparator.comparing((JSONObject t) -> !t.getBooleanValue("isTop")).thenComparingInt(t -> t.getIntValue("sort"))
                .thenComparing(Comparator.comparingLong((JSONObject t) -> t.getLongValue("viewed")).reversed()));
        return ok(page(all, r.qInt("pageIndex", 1), r.qInt("pageSize", 10)));
    }

    private Object topic(StubServer.Req r) {
        String key = r.params.get(0);
        for (JSONObject t : topics.values()) {
            if (t.getString("topic").equals(key) || t.getString("id").equals(key)) {
                t.put("viewed", t.getLongValue("viewed") + 1);
                return ok(t);
            }
        }
        return fail(404, "话题不存在");
    }

    private JSONObject itemOf(JSONObject tpl) {
        JSONObject data = new JSONObject(true);
        data.putAll(tpl);
        data.remove("categoryId");
        data.remove("rec");
        return obj("type", 9, "isRec", tpl.getBooleanValue("rec"), "picture",
                obj("url", tpl.getString("thumbnail"), "name", tpl.getString("name"), "width", 360, "height", 480), "data", data);
    }

    private JSONObject pageOf(List<JSONObject> items, int pageIndex, int pageSize) {
        return obj("hasNext", pageIndex * pageSize < items.size(), "items", page(items, pageIndex, pageSize));
    }

    private Object templatesOfType(StubServer.Req r) {
        int type = r.qInt("templateType", -1);
        String category = r.q("categoryId");
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject t : templates) {
            if (t.getIntValue("templateType") == type && (category.isEmpty() || category.equals(t.getString("categoryId")))) items.add(itemOf(t));
        }
        return ok(pageOf(items, r.qInt("pageIndex", 1), r.qInt("pageSize", 20)));
    }

    /** A publish-tab menu: its templates (menu "all" has every template and a link to a topic). */
    private Object waterfall(StubServer.Req r) {
        String menu = r.q("categoryId");
        List<JSONObject> items = new ArrayList<>();
        if ("all".equals(menu)) {
            JSONObject t = topics.values().iterator().next();
            items.add(obj("type", 2, "isRec", true, "picture", obj("url", t.getString("image1"), "name", t.getString("topic"),
                    "width", 360, "height", 360), "data", obj("topicId", t.getString("id"))));
        }
        for (JSONObject t : templates) {
            if ("all".equals(menu) || menu.equals(String.valueOf(t.getIntValue("templateType")))) items.add(itemOf(t));
        }
        return ok(pageOf(items, r.qInt("pageIndex", 1), r.qInt("pageSize", 20)));
    }

    private Object search(StubServer.Req r) {
        String name = r.q("name").trim();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject t : templates) if (!name.isEmpty() && t.getString("name").contains(name)) found.add(itemOf(t));
        boolean any = !found.isEmpty();
        if (!any) for (JSONObject t : templates) if (t.getBooleanValue("rec")) found.add(itemOf(t));
        JSONObject page = pageOf(found, r.qInt("pageIndex", 1), r.qInt("pageSize", 10));
        page.put("extra", obj("searchAny", any));
        return ok(page);
    }

    /**
     * The next (direction 1) or earlier templates around one, of a type (empty: any) and of a category or
     * publish-tab menu (its id as categoryId, as waterfall reads it).
     */
    private Object roll(StubServer.Req r) {
        List<JSONObject> all = new ArrayList<>();
        String category = r.q("categoryId"), type = r.q("templateType");
        for (JSONObject t : templates) {
            String ofType = String.valueOf(t.getIntValue("templateType"));
            if ((type.isEmpty() || ofType.equals(type)) && (category.isEmpty() || category.equals(t.getString("categoryId"))
                    || "all".equals(category) || category.equals(ofType))) all.add(t);
        }
        int at = -1;
        for (int i = 0; i < all.size(); i++) if (all.get(i).getString("id").equals(r.q("templateId"))) at = i;
        int from, to;
        if (r.qInt("direction", 1) == 1) {
            from = at + 1;
            to = Math.min(all.size(), from + 5);
        } else {
            to = Math.max(0, at);
            from = Math.max(0, to - 5);
        }
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject t : all.subList(Math.min(from, to), to)) items.add(itemOf(t).getJSONObject("data"));
        return ok(obj("hasNext", r.qInt("direction", 1) == 1 ? to < all.size() : from > 0, "items", items));
    }

    private Object template(String code) {
        for (JSONObject t : templates) {
            if (t.getString("code").equals(code)) return ok(itemOf(t).getJSONObject("data"));
        }
        return fail(404, "模板不存在");
    }

    // ---------------------------------------------------------------- online config and coins

    /** Base64 values of the keys changed after lastupdate; r is the newest change. */
    private Object onlineConfig(StubServer.Req r) {
        Map<String, Object[]> cfg = onlineConfig.getOrDefault(r.q("appid"), new HashMap<>());
        long since = num(r.q("lastupdate"), 0);
        long newest = since;
        JSONObject msg = new JSONObject(true);
        for (Map.Entry<String, Object[]> e : cfg.entrySet()) {
            long stamp = (Long) e.getValue()[1];
            if (stamp > since) {
                msg.put(e.getKey(), Base64.getEncoder().encodeToString(((String) e.getValue()[0]).getBytes(StandardCharsets.UTF_8)));
                newest = Math.max(newest, stamp);
            }
        }
        return obj("status", 1, "r", newest, "rver", newest, "msg", msg);
    }

    /** Sets a key of the online config (new stamp), as the config service's console would. */
    public void putOnlineConfig(String appid, String key, String value) {
        Map<String, Object[]> cfg = onlineConfig.computeIfAbsent(appid, k -> new LinkedHashMap<>());
        long newest = 0;
        for (Object[] v : cfg.values()) newest = Math.max(newest, (Long) v[1]);
        cfg.put(key, new Object[]{value, Math.max(newest + 1, System.currentTimeMillis())});
    }

    private JSONObject coinState(String uid) {
        return coins.computeIfAbsent(uid, k -> obj("coin", 0, "continued", 0, "signDay", "", "done", new JSONArray(), "log", new JSONArray()));
    }

    private static final int[] SIGN_COINS = {10, 20, 30, 40, 50, 60, 100};

    private Object missions(StubServer.Req r) {
        String me = userOf(r);
        JSONObject st = me == null ? coinState("") : coinState(me);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        JSONArray done = st.getJSONArray("done");
        JSONArray data = new JSONArray();
        data.add(obj("type", 1, "status", today.equals(st.getString("signDay")) ? 1 : 0, "continued", st.getIntValue("continued"),
                "coin_signin_contents", SIGN_COINS));
        data.add(obj("type", 2, "missions", JSONArray.parseArray(JSON.toJSONString(new Object[]{
                obj("code", "comment", "title", "评论一次", "coin", 20, "status", done.contains("comment") ? 1 : 0),
                obj("code", "publish", "title", "发布一条动态", "coin", 50, "status", done.contains("publish") ? 1 : 0)}))));
        data.add(obj("type", 3, "missions", JSONArray.parseArray(JSON.toJSONString(new Object[]{
                obj("code", "tuia", "title", "逛一逛领金币", "coin", 30, "status", done.contains("tuia") ? 1 : 0)}))));
        data.add(obj("type", 4, "missions", JSONArray.parseArray(JSON.toJSONString(new Object[]{
                obj("code", "video", "title", "看视频领金币", "coin", 40, "status", done.contains("video") ? 1 : 0)}))));
        return obj("status", 200, "msg", "ok", "data", data);
    }

    /** Completes a mission (code "signin" signs in for today) and pays its coins once. */
    private Object complete(StubServer.Req r) {
        String me = userOf(r);
        if (me == null) return LOGIN_FIRST;
        JSONObject st = coinState(me);
        String code = r.q("code");
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        int coin;
        String title;
        if ("signin".equals(code)) {
            if (today.equals(st.getString("signDay"))) return fail(400, "今天已经签到");
            coin = SIGN_COINS[st.getIntValue("continued") % SIGN_COINS.length];
            st.put("continued", st.getIntValue("continued") + 1);
            st.put("signDay", today);
            title = "签到";
        } else {
            Map<String, Object[]> known = new HashMap<>();
            known.put("comment", new Object[]{20, "评论一次"});
            known.put("publish", new Object[]{50, "发布一条动态"});
            known.put("tuia", new Object[]{30, "逛一逛领金币"});
            known.put("video", new Object[]{40, "看视频领金币"});
            if (!known.containsKey(code)) return fail(404, "任务不存在");
            if (st.getJSONArray("done").contains(code)) return fail(400, "任务已完成");
            st.getJSONArray("done").add(code);
            coin = (Integer) known.get(code)[0];
            title = (String) known.get(code)[1];
        }
        st.put("coin", st.getIntValue("coin") + coin);
        st.getJSONArray("log").add(0, obj("title", title, "coin", coin, "time", now()));
        return obj("status", 200, "msg", "ok", "data", obj("coin", coin, "total", st.getIntValue("coin")));
    }

    private Object coinDetail(StubServer.Req r) {
        String me = userOf(r);
        if (me == null) return LOGIN_FIRST;
        JSONObject st = coinState(me);
        return obj("status", 200, "msg", "ok", "data", obj("coin", st.getIntValue("coin"), "coinLog", st.getJSONArray("log")));
    }

    // ---------------------------------------------------------------- files

    /**
     * A form upload as object storage takes it (multipart fields token, key, file): the bytes are
     * kept under files/up/KEY.
     */
    private Object upload(StubServer.Req r) throws Exception {
        Map<String, byte[]> parts = multipart(r);
        String token = parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : "";
        // The storage service would check the token's signature and its deadline. This stub only
        // checks that the token was issued by uploadToken and is still in uploadTokens, so tokens
        // never expire.
        if (!uploadTokens.contains(token)) return new StubServer.Raw(401, "application/json", "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8));
        byte[] file = parts.get("file");
        if (file == null) return new StubServer.Raw(400, "application/json", "{\"error\":\"no file\"}".getBytes(StandardCharsets.UTF_8));
        String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : sha1(file);
        files.put("up/" + key, file);
        // Here "hash" and the default key are the lowercase hex SHA-1 of the bytes. The
        // object-storage service reports its own hash format instead, which is a URL-safe Base64
        // value, not plain hex.
        return obj("key", key, "hash", sha1(file));
    }

    private Object file(StubServer.Req r) throws Exception {
        String path = r.params.get(0);
        byte[] bytes = files.get(path);
        if (bytes != null) return new StubServer.Raw(200, "application/octet-stream", bytes);
        if (path.startsWith("templates/")) {
            String rest = path.substring("templates/".length());
            for (JSONObject t : templates) {
                String code = t.getString("code");
                if (rest.equals(code + ".zip")) return new StubServer.Raw(200, "application/zip", templateZip(t));
                if (rest.startsWith(code + "/")) {
                    String html = "<html><body><h3>" + t.getString("name") + "</h3></body></html>";
                    return new StubServer.Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        if (path.startsWith("img/")) return new StubServer.Raw(200, "image/png", PIXEL);
        return new StubServer.Raw(404, "text/plain", ("no file " + path).getBytes(StandardCharsets.UTF_8));
    }

    /** A video template's package: index.json names its AE json, which holds the slot count. */
    private static byte[] templateZip(JSONObject t) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(buf)) {
            zip.putNextEntry(new ZipEntry("index.json"));
            zip.write(JSON.toJSONString(obj("aeJson", "data.json")).getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("data.json"));
            JSONArray assets = new JSONArray();
            for (int i = 0; i < t.getIntValue("assetsCount"); i++) assets.add(obj("id", "image_" + i, "w", 720, "h", 1280, "p", "img_" + i + ".png"));
            zip.write(JSON.toJSONString(obj("nm", t.getString("name"), "w", 720, "h", 1280, "fr", 25, "ip", 0, "op", 75,
                    "assets", assets)).getBytes(StandardCharsets.UTF_8));
        }
        return buf.toByteArray();
    }

    private static final byte[] PIXEL = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    private static String sha1(byte[] b) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-1").digest(b)) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** The fields of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(StubServer.Req r) {
        Map<String, byte[]> out = new HashMap<>();
        String ct = r.contentType == null ? "" : r.contentType;
        int bi = ct.indexOf("boundary=");
        if (bi < 0) return out;
        byte[] boundary = ("--" + ct.substring(bi + 9).replace("\"", "").trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.body;
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            if (next < 0 || start >= body.length) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int ni = head.indexOf("name=\"");
            if (ni >= 0) {
                String name = head.substring(ni + 6, head.indexOf('"', ni + 6));
                int dataStart = headEnd + 4, dataEnd = next - 2;
                byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                out.put(name, data);
            }
            pos = next;
        }
        return out;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- seed

    private void seed() {
        JSONObject zhang = newUser("u1", "张阿姨", "13800000001");
        zhang.put("sex", 0);
        zhang.put("signature", "爱养花的退休老师");
        zhang.put("location", "浙江 杭州");
        zhang.put("birth", "1958-03-12");
        zhang.put("hobby", JSONArray.parseArray("[\"养花\",\"摄影\"]"));
        JSONObject li = newUser("u2", "李叔叔", "13800000002");
        li.put("sex", 1);
        li.put("signature", "喜欢下棋和钓鱼");
        JSONObject wang = newUser("u3", "王奶奶", "13800000003");
        wang.put("signature", "每天做一道家常菜");
        follows.add("u2>u1");
        follows.add("u3>u1");
        follows.add("u1>u2");

        topic("t1", "晒晒我的花园", 1280, true, false, 1);
        topic("t2", "今日美食", 860, false, false, 2);
        topic("t3", "重阳节活动", 3020, false, true, 3);

        String img = "files/img/";
        seedPost("u2", 0, "阳台上的月季开了", new String[]{url(img + "rose1.jpg"), url(img + "rose2.jpg")}, "t1", null);
        seedPost("u3", 1, "红烧肉的做法", new String[]{url("files/up/braised.mp4")}, "t2", null);
        seedPost("u1", 2, "去年秋天的西湖", new String[]{url(img + "lake1.jpg"), url(img + "lake2.jpg"), url(img + "lake3.jpg")}, null, "code_album_1");
        seedPost("u2", 3, "早上好", new String[]{url(img + "morning.gif")}, "t3", "code_gif_1");
        seedPost("u3", 4, "给孙子的生日视频", new String[]{url("files/up/birthday.mp4")}, null, "code_video_1");
        JSONObject repost = seedPost("u1", 5, "秋天养生的五个小窍门", new String[]{url(img + "news.jpg")}, null, null);
        repost.put("repostLink", JSONArray.parseArray("[\"" + url("files/news/autumn.html") + "\"]"));

        addComment("101", "u1", 0, "真漂亮！", new JSONArray());
        addComment("101", "u3", 0, "我家的也开了", new JSONArray());
        addComment("101", "u1", 1, "", JSONArray.parseArray("[{\"url\":\"" + url("files/up/voice1.mp3") + "\",\"length\":6}]"));
        addComment("101", "u3", 1, "", JSONArray.parseArray("[{\"url\":\"" + url("files/up/voice2.mp3") + "\",\"length\":9}]"));
        addComment("103", "u2", 0, "拍得好", new JSONArray());
        toggle("101", null, "u1");
        toggle("103", null, "u2");
        toggle("103", null, "u3");

        String[][] cats = {{"1", "c_album_1", "生日"}, {"1", "c_album_2", "节日"}, {"2", "c_gif_1", "问候"}, {"2", "c_gif_2", "搞笑"},
                {"3", "c_video_1", "祝福"}, {"3", "c_video_2", "风景"}};
        for (String[] c : cats) categories.add(obj("id", c[1], "name", c[2], "type", c[0]));
        seedTemplate("tpl_1", "code_album_1", "生日快乐相册", 0, "c_album_1", 0, true);
        seedTemplate("tpl_2", "code_album_2", "中秋团圆相册", 0, "c_album_2", 0, false);
        seedTemplate("tpl_3", "code_gif_1", "早安问候", 1, "c_gif_1", 1, true);
        seedTemplate("tpl_4", "code_gif_2", "开心一笑", 1, "c_gif_2", 1, false);
        seedTemplate("tpl_5", "code_video_1", "生日祝福视频", 2, "c_video_1", 4, true);
        seedTemplate("tpl_6", "code_video_2", "山水风景视频", 2, "c_video_2", 6, false);
        templates.get(5).put("isVip", true);
        menus.add(obj("id", "all", "name", "推荐"));
        menus.add(obj("id", "0", "name", "影集"));
        menus.add(obj("id", "1", "name", "表情"));
        menus.add(obj("id", "2", "name", "视频"));
        hotKeys.add("生日");
        hotKeys.add("早安");
        hotKeys.add("中秋");

        for (String h : new String[]{"养花", "摄影", "广场舞", "书法", "钓鱼", "旅游", "美食", "下棋"}) {
            hobbies.add(obj("hobby", h, "image", url("files/img/hobby_" + hobbies.size() + ".png")));
        }
        life.add(obj("id", "l1", "title", "天气", "image", url("files/img/weather.png"), "url", url("files/life/weather.html")));
        life.add(obj("id", "l2", "title", "老黄历", "image", url("files/img/almanac.png"), "url", url("files/life/almanac.html")));
        String[] headlines = {"秋季养生：多喝温水少熬夜", "社区开展重阳敬老活动", "手机支付防诈骗五个要点", "广场舞队伍获市级比赛一等奖",
                "天气转凉，注意关节保暖", "老年大学新学期开始报名"};
        for (int i = 0; i < headlines.length; i++) {
            news.add(obj("id", "n" + (i + 1), "title", headlines[i], "images", new String[]{url("files/img/news_" + (i + 1) + ".png")},
                    "detailUrl", url("files/news/n" + (i + 1) + ".html")));
        }
        upgrade.putAll(obj("versionCode", 2000080, "versionName", "2.0.8", "content", "修复已知问题", "url", url("files/app/senior.apk"),
                "wififorcedownload", false));

        appConfig = obj(
                "tabs", JSONArray.parseArray("[{\"id\":1,\"name\":\"热门\",\"isDefaultX\":false},{\"id\":2,\"name\":\"关注\",\"isDefaultX\":false},"
                        + "{\"id\":3,\"name\":\"最新\",\"isDefaultX\":true}]"),
                "activityBean", obj("id", "t3", "title", "重阳节活动", "picture", url("files/img/chongyang.png"), "width", 600, "height", 800,
                        "end", "2099-12-31 23:59:59", "isShow", true),
                "wxService", obj("position", JSONArray.parseArray("[{\"type\":1,\"svga\":\"" + url("files/img/redbag.svga")
                        + "\",\"link\":\"" + url("files/life/redbag.html") + "\",\"width\":0,\"height\":0}]")),
                "videoShare", obj("type", "web"),
                "wxRepost", JSONArray.parseArray("[{\"postType\":0,\"content\":\"快来看看我的新动态\"},{\"postType\":2,\"content\":\"我做了一个新影集\"}]"),
                "complainTypes", JSONArray.parseArray("[{\"id\":1,\"name\":\"色情低俗\",\"item_type\":0},{\"id\":2,\"name\":\"广告骚扰\",\"item_type\":0},"
                        + "{\"id\":3,\"name\":\"谣言诈骗\",\"item_type\":0}]"));

        putOnlineConfig("YOUR_APP_ID", "coin_config", "{\"switch_value\":true,\"switch_life\":true,\"weixin\":\"example_support\"}");
    }

    private void topic(String id, String title, long viewed, boolean hot, boolean h5, int sort) {
        topics.put(id, obj("id", id, "topic", title, "image1", url("files/img/topic_" + id + ".png"), "viewed", viewed,
                "sort", sort, "supportState", h5 ? 1 : 0, "isH5", h5, "isHot", hot, "isTop", sort == 1));
    }

    private JSONObject seedPost(String uid, int type, String text, String[] media, String topicId, String templateCode) {
        long id = id();
        JSONObject t = topicId == null ? null : topics.get(topicId);
        JSONObject p = obj("id", String.valueOf(id), "userId", uid, "postType", type, "textContent", text,
                "mediaContent", JSONArray.parseArray(JSON.toJSONString(media)),
                "preview", type == 1 || type == 4 ? media[0] + "?vframe/jpg/offset/0" : "", "width", 720, "height", 960,
                "createTime", now(), "viewed", 10 * id % 97, "auditState", 1, "supportState", t == null ? 0 : t.getIntValue("supportState"),
                "topic", t == null ? "" : t.getString("topic"), "topicId", t == null ? "" : topicId,
                "templateId", templateCode == null ? "" : templateCode,
                "template", templateCode == null ? "" : url("files/templates/" + templateCode), "repostLink", new JSONArray());
        posts.put(id, p);
        return p;
    }

    private void seedTemplate(String id, String code, String name, int type, String category, int assets, boolean rec) {
        String material = type == 2 ? url("files/templates/" + code + ".zip") : url("files/templates/" + code);
        templates.add(obj("id", id, "code", code, "name", name, "material", material, "thumbnail", url("files/img/" + code + ".jpg"),
                "templateType", type, "hasMusic", type != 1, "makable", true, "assetsCount", assets, "categoryId", category,
                "rec", rec, "isVip", false, "avatar", users.get("u1").getString("avatar"), "nickname", "官方模板"));
    }
}
