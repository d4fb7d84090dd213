// Stand-in for the lznews news server (not available here): one loopback HTTP server that answers the portal, api, e-paper, api.php platform, live and forum paths by path (any host; api=category by the host the request was written for), from news-data.json, with state in memory.
package newsserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * Start with {@link #start()} (free loopback port) and point the app at {@link #baseUrl()} with the
 * system property {@code lznews.server}. Routes are keyed by path plus the selecting parameter
 * (api= / ctl=&act= / mod=&action=), or by the leading segments of a path-style URL.
 */
public class NewsServer {
    static final String DATA = "newsserver/news-data.json";
    static final int PAGE = 20;

    interface Handler { Object handle(Req r) throws Exception; }

    /** One request: query and form fields in {@code p}, multipart files in {@code files}; {@code host} is the host it was written for. */
    static final class Req {
        String path, base, cookieToken, host;
        final Map<String, String> p = new HashMap<>();
        final Map<String, Part> files = new LinkedHashMap<>();
        final List<String> setCookies = new ArrayList<>();
        String s(String k) { String v = p.get(k); return v == null ? "" : v; }
        int i(String k, int d) { try { return Integer.parseInt(s(k).trim()); } catch (NumberFormatException e) { return d; } }
    }

    static final class Part { String name, file, type; byte[] bytes; }

    /** A non-JSON answer. */
    static final class Raw {
        final int status; final String type; final byte[] body;
        Raw(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();

    // state (from the data file, then changed by requests)
    private final JSONObject d;
    private final JSONArray news, comments, users, baoliao, questions, answers, threads, replies, lives, messages, media;
    private final Map<String, Integer> tokens = new HashMap<>();           // login token -> uid
    private final Map<String, String[]> sms = new HashMap<>();             // mobile -> {code, sms token}
    private final Map<String, Map<String, Integer>> praise = new HashMap<>(); // docid -> client -> 1/2
    private final Map<String, List<String>> favourites = new HashMap<>();  // owner -> docids
    private final Map<Integer, List<String>> subscriptions = new HashMap<>(); // uid -> "type:media_uid"
    private final Map<String, Part> uploads = new HashMap<>();
    private final Map<String, byte[]> pngs = new HashMap<>();
    private final List<JSONObject> feedback = new ArrayList<>(), clients = new ArrayList<>();
    private int nextId = 1000;

    private NewsServer(int port) throws Exception {
        d = JSON.parseObject(readData());
        news = d.getJSONArray("news"); comments = d.getJSONArray("comments"); users = d.getJSONArray("users");
        baoliao = d.getJSONArray("baoliao"); questions = d.getJSONArray("questions"); answers = d.getJSONArray("answers");
        threads = d.getJSONArray("threads"); replies = d.getJSONArray("replies"); lives = d.getJSONArray("lives");
        messages = d.getJSONArray("messages"); media = d.getJSONArray("media");
        for (Object o : users) ((JSONObject) o).put("log", new JSONArray());
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "news-server"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
    }

    public static NewsServer start() {
        return start(0);
    }

    public static NewsServer start(int port) {
        try {
            return new NewsServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("news server did not start", e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to a mobile number (there is no SMS gateway here). */
    public synchronized String smsCode(String mobile) {
        String[] c = sms.get(mobile);
        return c == null ? null : c[0];
    }

    /** The client reports (index postClientsInfo) received, oldest first, as their form fields. */
    public synchronized List<JSONObject> clientReports() {
        return new ArrayList<>(clients);
    }

    public static void main(String[] args) throws Exception {
        NewsServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8808);
        System.out.println("news server at " + s.baseUrl() + " (run the app with -Dlznews.server=" + s.baseUrl() + ")");
        Thread.currentThread().join();
    }

    private static String readData() throws Exception {
        String prop = System.getProperty("lznews.data");
        if (prop != null) return new String(Files.readAllBytes(new File(prop).toPath()), StandardCharsets.UTF_8);
        InputStream in = NewsServer.class.getClassLoader().getResourceAsStream(DATA);
        if (in != null) try (InputStream i = in) { return new String(i.readAllBytes(), StandardCharsets.UTF_8); }
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/server/" + DATA);
            if (f.isFile()) return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        throw new IllegalStateException(DATA + " not found");
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        String portal = "/ajax/ajax_longsun.ashx?api=", user = "/api/appuser.ashx?api=", mobile = "/api/mobileappapi.ashx?api=";
        // A: portal
        routes.put(portal + "getnews", this::newsList);
        routes.put("/ajax/ajax_feed.ashx?api=getnews", this::newsList);
        routes.put(portal + "getnewscontent", this::newsDetail);
        routes.put(portal + "getnewscomment", r -> lzComments(r, "news", r.s("nid")));
        routes.put(portal + "postnewscomment", r -> {
            JSONObject c = addComment(r, "news", r.s("nid"), r.s("pinglun"), "1".equals(r.s("anonymous")));
            return c == null ? status("0", "评论内容不能为空") : status("1", "评论成功");
        });
        routes.put(portal + "checkpraise", r -> {
            JSONObject o = status("1", "");
            o.put("data", obj("praise_type", praise.computeIfAbsent(r.s("id"), k -> new HashMap<>()).getOrDefault(r.s("client"), 0)));
            return o;
        });
        routes.put(portal + "postpraise", this::postPraise);
        routes.put(portal + "postcollect", this::postCollect);
        routes.put(portal + "getcollect", this::getCollect);
        routes.put("/ajax/ajax_api.ashx?api=getcollect", this::getCollect);
        routes.put("/ajax/searchapi.ashx", r -> {
            String k = r.s("keyword").toLowerCase();
            List<JSONObject> hits = filter(news, n -> !k.isEmpty() && (n.getString("title") + n.getString("digest") + n.getString("body")).toLowerCase().contains(k));
            return obj("data", map(page(hits, r.i("pageindex", 1), r.i("pagesize", 20)), n -> newsItem(r, n)));
        });
        // B: api (users, tips, specials, comment counts)
        routes.put(user + "getmobilesms", this::sendSms);
        routes.put(user + "createmobile", r -> { String err = register(r); return err == null ? lz(0, "注册成功") : lz(1, err); });
        routes.put(user + "homelogin", this::login);
        routes.put(user + "getuserinfor", this::userInfo);
        routes.put(user + "usersign", r -> {
            JSONObject u = user(r);
            if (u == null) return lz(2, "请先登录");
            if (signedToday(u)) return lz(1, "今天已经签到过了");
            addIntegral(u, 5, "签到");
            return lz(0, "签到成功");
        });
        routes.put(user + "checksign", r -> { JSONObject u = user(r); return lz(u != null && signedToday(u) ? 1 : 0, u == null ? "请先登录" : ""); });
        routes.put(user + "getintegrallog", r -> { JSONObject u = user(r); return u == null ? lz(2, "请先登录") : lz(0, "").fluentPut("data", u.getJSONArray("log")); });
        routes.put(user + "gettodayintegrallog", r -> {
            JSONObject u = user(r);
            if (u == null) return lz(2, "请先登录");
            JSONArray tasks = new JSONArray();
            tasks.add(obj("task", "签到", "integral", 5, "done", signedToday(u) ? 1 : 0));
            tasks.add(obj("task", "邀请好友", "integral", 10, "done", count(users, x -> u.getString("uid").equals(x.getString("invitedBy"))) > 0 ? 1 : 0));
            return lz(0, "").fluentPut("todayintegral", todayIntegral(u)).fluentPut("data", tasks);
        });
        routes.put(user + "userinvite", this::invite);
        routes.put(user + "getbaoliao", this::baoliaoList);
        routes.put(user + "getmybaoliao", r -> {
            JSONObject u = user(r);
            List<JSONObject> mine = filter(baoliao, b -> u != null && b.getIntValue("uid") == u.getIntValue("uid"));
            mine.sort(byInt("id").reversed());
            return map(page(mine, r.i("page", 0) + 1, PAGE), b -> obj("id", b.getString("id"), "title", b.getString("title"), "adddate", b.getString("time"), "isCheck", b.getIntValue("isCheck")));
        });
        routes.put(user + "delmybaoliao", r -> delOwned(r, baoliao, "id"));
        routes.put(user + "getmypinglun", r -> {
            JSONObject u = user(r);
            List<JSONObject> mine = filter(comments, c -> u != null && c.getIntValue("uid") == u.getIntValue("uid"));
            mine.sort(byInt("id").reversed());
            return map(page(mine, r.i("page", 0) + 1, PAGE), c -> obj("id", c.getIntValue("id"), "newsid", c.getString("target"), "pl_cotent", c.getString("message"), "adddate", c.getString("time"), "isCheck", c.getIntValue("isCheck")));
        });
        routes.put(user + "delmypinglun", r -> delOwned(r, comments, "id"));
        // the topics: api.news.example as news rows under "data" (the services 专题 page), other hosts as a bare array (the topic grid)
        routes.put(mobile + "category", r -> "api.news.example".equals(r.host)
                ? obj("data", map(list(d.getJSONArray("specials")), s -> obj("docid", s.getString("catid"), "title", s.getString("catname"), "imgsrc", img(r, "special" + s.getString("catid")), "digest", s.getString("description"))))
                : map(list(d.getJSONArray("specials")), s -> obj("catid", s.getString("catid"), "catname", s.getString("catname"), "image", img(r, "special" + s.getString("catid")), "description", s.getString("description"))));
        routes.put(mobile + "news", this::specialNews);
        routes.put(mobile + "newspinluncount", r -> obj("comment", String.valueOf(commentCount("news", r.s("nid")))));
        routes.put(mobile + "epaperplcount", r -> obj("comment", String.valueOf(commentCount("epaper", first(r, "id", "newsid", "nid")))));
        routes.put(mobile + "baoliaocount", r -> obj("comment", String.valueOf(commentCount("baoliao", first(r, "id", "newsid", "nid")))));
        routes.put(mobile + "epaperpl", r -> lzComments(r, "epaper", first(r, "id", "newsid", "nid")));
        routes.put(mobile + "baoliaopl", r -> lzComments(r, "baoliao", first(r, "id", "newsid", "nid")));
        routes.put(mobile + "uploadbaoliao", this::uploadBaoliao);
        routes.put("/api/pinglunAPI.ashx?api=epaper", r -> pinglun(r, "epaper"));
        routes.put("/api/pinglunAPI.ashx?api=baoliao", r -> pinglun(r, "baoliao"));
        routes.put("/api/avatar.ashx", r -> {
            JSONObject u = find(users, "uid", r.s("uid"));
            return u != null && u.getString("faceUpload") != null ? raw(uploads.get(u.getString("faceUpload"))) : png("avatar" + r.s("uid"));
        });
        routes.put("/baoliao/show.aspx", r -> {
            JSONObject b = find(baoliao, "id", r.s("id"));
            if (!r.s("formapp").isEmpty()) return page(b == null ? "爆料不存在" : b.getString("title"), b == null ? "" : b.getString("content"));
            if (b == null) return status("0", "爆料不存在");
            JSONObject o = obj("id", b.getString("id"), "user_name", nick(b.getIntValue("uid")), "face", face(r, b.getIntValue("uid")), "title", b.getString("title"),
                    "content", b.getString("content"), "dateline", b.getString("time"), "comment_count", String.valueOf(commentCount("baoliao", b.getString("id"))),
                    "images", b.getJSONArray("photos").stream().map(x -> photo(x.toString())).toArray());
            if (b.getString("video") != null) o.put("video", obj("src", r.base + "/uploads/" + b.getString("video"), "cover", img(r, "video" + b.getString("id"))));
            return obj("data", o);
        });
        routes.put("/UserShare/index.aspx", r -> page("邀请好友", "我的邀请码：" + (find(users, "uid", r.s("uid")) == null ? "" : find(users, "uid", r.s("uid")).getString("invite"))));
        routes.put("/UserShare/user-task.html", r -> page("每日任务", "签到 +5 积分；邀请好友 +10 积分。"));
        // C: e-paper
        routes.put("/appapi/mpapi.ashx?api=baozi", this::paper);
        routes.put("/appapi/mpapi.ashx?api=search", r -> {
            String month = r.s("pubdate").replace('/', '-');
            month = month.length() >= 7 ? month.substring(0, 7) : "";
            JSONArray out = new JSONArray();
            for (String date : issueDates()) if (date.startsWith(month))
                out.add(obj("img", r.base + "/epaper/" + r.s("baokan") + "/html/" + date.replace('-', '/') + "/01/images/small.png", "riqi", date.replace('-', '/')));
            return out;
        });
        prefixes.put("/epaper/show2016.aspx", r -> {
            for (Object paper : d.getJSONObject("paper").values())
                for (Object pg : ((JSONObject) paper).getJSONArray("pages"))
                    for (Object a : ((JSONObject) pg).getJSONArray("areas"))
                        if (r.s("id").equals(((JSONObject) a).getString("id"))) return page(((JSONObject) a).getString("title"), ((JSONObject) a).getString("text"));
            return page("稿件不存在", "");
        });
        prefixes.put("/epaper/", r -> png(r.path));
        // D: api.php platform
        String php = "/api.php?ctl=";
        routes.put(php + "ask&act=catlist", r -> obj("data", d.getJSONArray("askcats")));
        routes.put(php + "ask&act=asklist", r -> {
            List<JSONObject> qs = filter(questions, q -> r.i("catid", 0) == 0 || q.getIntValue("catid") == r.i("catid", 0));
            qs.sort(byInt("qid").reversed());
            return obj("data", map(page(qs, r.i("page", 1), PAGE), q -> question(r, q, false)));
        });
        routes.put(php + "ask&act=askdetail", r -> {
            JSONObject q = find(questions, "qid", r.s("qid"));
            if (q == null) return status("0", "问题不存在");
            q.put("views", q.getIntValue("views") + 1);
            return obj("data", question(r, q, true));
        });
        routes.put(php + "ask&act=answerlist", r -> {
            List<JSONObject> as = filter(answers, a -> a.getString("qid").equals(r.s("qid")));
            as.sort(byInt("aid").reversed());
            return obj("data", map(page(as, r.i("page", 1), PAGE), a -> obj("aid", a.getIntValue("aid"), "content", a.getString("content"), "uid", a.getIntValue("uid"),
                    "username", nick(a.getIntValue("uid")), "face", face(r, a.getIntValue("uid")), "ip", "127.0.0.1", "datetime", a.getString("time"))));
        });
        routes.put(php + "ask&act=addanswer", r -> {
            JSONObject u = user(r);
            if (u == null) return result(0, "请先登录");
            if (r.s("content").trim().isEmpty() || find(questions, "qid", r.s("qid")) == null) return result(2, "回答内容不能为空");
            answers.add(obj("aid", ++nextId, "qid", r.s("qid"), "uid", u.getIntValue("uid"), "content", r.s("content"), "time", now()));
            return result(1, "回答成功");
        });
        routes.put(php + "ask&act=addask", r -> {
            JSONObject u = user(r);
            if (u == null) return result(0, "请先登录");
            if (r.s("title").trim().isEmpty()) return result(2, "标题不能为空");
            JSONArray imgs = new JSONArray();
            for (String s : r.s("images").split("[,|]")) if (!s.trim().isEmpty()) imgs.add(s.trim());
            questions.add(obj("qid", ++nextId, "catid", r.i("catid", 0), "uid", u.getIntValue("uid"), "title", r.s("title"), "content", r.s("content"),
                    "time", now(), "views", 0, "imgs", imgs, "sound", r.s("sound")));
            return result(1, "提问成功");
        });
        routes.put(php + "file&act=uploadpicture", r -> upload(r, "path"));
        routes.put(php + "file&act=uploadsound", r -> upload(r, "path"));
        routes.put(php + "center&act=editface", r -> {
            JSONObject u = user(r);
            if (u == null) return result(0, "请先登录");
            JSONObject o = upload(r, "face");
            if (o.getJSONObject("data") != null) u.put("faceUpload", r.files.values().iterator().next().name);
            return o;
        });
        routes.put(php + "center&act=editinfo", r -> {
            JSONObject u = user(r);
            if (u == null) return result(0, "请先登录");
            if (r.p.containsKey("nickname") && r.s("nickname").trim().isEmpty()) return result(2, "昵称不能为空");
            for (String k : new String[]{"nickname", "sex", "truename", "qq", "weixin"}) if (r.p.containsKey(k)) u.put(k, r.s(k));
            return result(1, "修改成功");
        });
        routes.put(php + "center&act=editpwd", r -> {
            JSONObject u = user(r);
            if (u == null) return result(0, "请先登录");
            if (!u.getString("password").equals(r.s("oldpassword"))) return result(2, "原密码不正确");
            if (r.s("newpassword").length() < 6) return result(2, "新密码至少6位");
            u.put("password", r.s("newpassword"));
            return result(1, "密码修改成功");
        });
        routes.put(php + "center&act=message", r -> {
            JSONObject u = user(r);
            List<JSONObject> ms = filter(messages, m -> u != null && m.getIntValue("uid") == u.getIntValue("uid"));
            ms.sort(byInt("messageId").reversed());
            return obj("data", map(page(ms, r.i("page", 1), PAGE), m -> obj("messageId", m.getString("messageId"), "content", m.getString("content"),
                    "create_time", String.valueOf(epoch(m.getString("time"))), "myId", u.getString("uid"), "user_name", u.getString("nickname"), "is_read", m.getString("is_read"))));
        });
        routes.put(php + "message&act=read", r -> message(r, false));
        routes.put(php + "message&act=del", r -> message(r, true));
        routes.put(php + "lzuser&act=dologin", this::login);
        routes.put(php + "lzuser&act=apilogin", this::apiLogin);
        routes.put(php + "lzuser&act=doRegister", r -> { String err = register(r); return err == null ? result(1, "注册成功") : result(2, err); });
        routes.put(php + "dingyue&act=check", r -> { JSONObject u = user(r); return u != null && subs(u).contains(r.s("type") + ":" + r.s("media_uid")) ? "1" : "0"; });
        routes.put(php + "dingyue&act=add", r -> subscribe(r, true));
        routes.put(php + "dingyue&act=cancel", r -> subscribe(r, false));
        routes.put(php + "dingyue&act=lists", r -> {
            JSONObject u = user(r);
            List<JSONObject> ms = filter(media, m -> u != null && subs(u).contains(m.getString("type") + ":" + m.getString("media_uid")));
            return obj("data", map(page(ms, r.i("page", 1), PAGE), m -> mediaItem(r, m)));
        });
        routes.put(php + "baokan&act=", r -> obj("data", map(page(list(d.getJSONArray("magazines")), r.i("page", 1), PAGE),
                m -> obj("id", m.getString("id"), "name", m.getString("name"), "pdf", img(r, "magazine" + m.getString("id"))))));
        routes.put(php + "baokan&act=show", r -> { JSONObject m = find(d.getJSONArray("magazines"), "id", r.s("magazine_id")); return page(m == null ? "期刊不存在" : m.getString("name"), ""); });
        routes.put(php + "baoliao&act=comment", r -> oldComments(r, "baoliao", r.s("baoliao_id"), b -> ""));
        routes.put(php + "live&act=livelist", r -> obj("data", map(page(list(lives), r.i("page", 1), PAGE), l -> obj("docid", l.getString("id"), "title", l.getString("title"),
                "digest", l.getString("description"), "imgsrc", img(r, "live" + l.getString("id")), "source_type", l.getString("source_type"), "news_type", "2",
                "rel_id", l.getString("id"), "ptime", l.getString("ptime"), "update_time", String.valueOf(epoch(l.getString("ptime"))), "list_type", 0))));
        routes.put(php + "live&act=livedetail", r -> liveData(r, r.s("live_id"), r.i("page", 1)));
        routes.put(php + "live&act=checkNew", r -> String.valueOf(lastLiveId(r.s("live_id"))));
        routes.put(php + "live&act=comment", r -> oldComments(r, "live", r.s("live_id"), c -> ""));
        routes.put(php + "live&act=addcomment", this::liveComment);
        routes.put(php + "news&act=showlist", r -> {
            List<JSONObject> ns = sorted(filter(news, n -> r.s("columnid").equals(n.getString("column"))));
            JSONObject o = obj("data", map(page(ns, r.i("page", 1), PAGE), n -> newsItem(r, n).fluentPut("cover", img(r, "news" + n.getString("docid")))
                    .fluentPut("mp4Hd_url", r.base + "/media/" + n.getString("docid") + ".mp4")));
            return o.fluentPut("version", version(r.s("columnid")));
        });
        routes.put(php + "news&act=checkversion", r -> String.valueOf(version(r.s("columnid"))));
        routes.put(php + "serives&act=index", r -> map(page(list(d.getJSONArray("services")), r.i("page", 1), 12), s -> obj("icon", img(r, "service" + s.getString("id")),
                "name", s.getString("name"), "url", s.getString("url").startsWith("/") ? r.base + s.getString("url") : s.getString("url"), "modle_id", s.getString("modle_id"), "id", s.getString("id"))));
        routes.put(php + "index&act=welcome", r -> {
            JSONObject w = d.getJSONObject("welcome");
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            String end = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + w.getIntValue("days") * 86400000L));
            return obj("data", obj("coverUpdate", "true", "coverURL", img(r, w.getString("image")), "coverStartDate", today, "coverEndDate", end,
                    "updatetime", String.valueOf(epoch(today + " 00:00:00")), "ad_url", r.base + w.getString("ad_url")));
        });
        routes.put(php + "index&act=leftconfig", r -> obj("data", d.getJSONObject("leftconfig")));
        routes.put(php + "index&act=checkversion", r -> {
            JSONObject u = d.getJSONObject("update");
            return obj("data", obj("versionCode", u.getIntValue("versionCode"), "versionName", u.getString("versionName"),
                    "app_url", r.base + u.getString("app_url"), "updateLog", u.getString("updateLog")));
        });
        routes.put(php + "index&act=doFeedBack", r -> {
            if (r.s("content").trim().isEmpty()) return result(2, "反馈内容不能为空");
            feedback.add(obj("uid", user(r) == null ? 0 : user(r).getIntValue("uid"), "title", r.s("title"), "content", r.s("content"), "time", now()));
            return result(1, "感谢您的反馈");
        });
        routes.put(php + "index&act=postClientsInfo", r -> { clients.add(new JSONObject(new HashMap<>(r.p))); return result(1, "ok"); });
        routes.put(php + "advertisement&act=lists", r -> obj("data", map(list(d.getJSONArray("ads")), a -> obj("title", a.getString("title"),
                "url", r.base + a.getString("url"), "image", img(r, a.getString("image"))))));
        routes.put(php + "vote&act=listhtml", r -> page("投票", "暂无进行中的投票。"));
        routes.put("/index.php?ctl=ymh_main&act=", r -> mediaPage(r.s("id")));
        // E: live service (path style)
        routes.put("/api/liveapi/show", r -> {
            JSONObject l = find(lives, "id", r.s("id"));
            if (l == null) return status("0", "直播不存在");
            return obj("data", obj("id", l.getString("id"), "title", l.getString("title"), "description", l.getString("description"), "thumb", img(r, "live" + l.getString("id")),
                    "long_img", img(r, "livelong" + l.getString("id")), "ptime", l.getString("ptime"), "live_type", l.getString("live_type"),
                    "iframe_url", r.base + "/page/live" + l.getString("id"), "video_url", r.base + "/media/live" + l.getString("id") + ".mp4", "link", r.base + "/page/live" + l.getString("id")));
        });
        routes.put("/api/liveapi/livedata", r -> liveData(r, r.s("live_id"), r.i("page", 1)));
        routes.put("/api/liveapi/getLastDataId", r -> String.valueOf(lastLiveId(r.s("live_id"))));
        routes.put("/api/comment/index", r -> {
            List<JSONObject> cs = filter(comments, c -> "live".equals(c.getString("kind")) && c.getString("target").equals(r.s("live_id")));
            cs.sort(byInt("id").reversed());
            return obj("data", map(page(cs, r.i("page", 1), PAGE), c -> obj("id", c.getIntValue("id"), "face", face(r, c.getIntValue("uid")), "dp_content", c.getString("message"),
                    "user_name", nick(c), "uid", c.getIntValue("uid"), "dp_time", c.getString("time"))));
        });
        routes.put("/api/comment/add", this::liveComment);
        routes.put("/api/html/index", r -> mediaPage(r.s("uid")));
        // F: forum
        routes.put("/forumapp/index.php?mod=forum", r -> obj("data", map(page(list(d.getJSONArray("forums")), r.i("page", 1), PAGE), f -> obj("fid", f.getString("fid"),
                "column_name", f.getString("name"), "desc", f.getString("desc"), "threads", String.valueOf(count(threads, t -> t.getString("fid").equals(f.getString("fid")))),
                "posts", String.valueOf(count(replies, x -> f.getString("fid").equals(find(threads, "tid", x.getString("tid")).getString("fid")))), "icon", img(r, "forum" + f.getString("fid"))))));
        routes.put("/forumapp/index.php?mod=thread", r -> {
            List<JSONObject> ts = filter(threads, t -> r.s("fid").isEmpty() || t.getString("fid").equals(r.s("fid")));
            ts.sort(("views".equals(r.s("orderby")) || "heats".equals(r.s("orderby")) ? byInt("views") : "dateline".equals(r.s("orderby")) ? byInt("tid") : Comparator.comparing(this::lastPost)).reversed());
            return obj("data", map(page(ts, r.i("page", 1), PAGE), t -> thread(r, t)));
        });
        routes.put("/forumapp/index.php?mod=viewthread", r -> {
            JSONObject t = find(threads, "tid", r.s("tid"));
            if (t == null) return status("0", "帖子不存在");
            t.put("views", t.getIntValue("views") + 1);
            JSONObject f = find(d.getJSONArray("forums"), "fid", t.getString("fid"));
            return obj("data", thread(r, t).fluentPut("section_name", f == null ? "" : f.getString("name")).fluentPut("message", t.getString("message")));
        });
        routes.put("/forumapp/index.php?mod=reply", r -> {
            List<JSONObject> rs = filter(replies, x -> x.getString("tid").equals(r.s("tid")));
            rs.sort(byInt("id"));
            return obj("data", map(page(rs, r.i("page", 1), PAGE), x -> obj("id", x.getIntValue("id"), "news_id", x.getString("tid"), "title", "", "imgsrc", "",
                    "portrait", face(r, x.getIntValue("uid")), "content", x.getString("message"), "author", nick(x.getIntValue("uid")), "authorid", x.getIntValue("uid"), "pubDate", x.getString("time"))));
        });
        routes.put("/longsunyum/index.php?mod=post&action=newthread", r -> {
            JSONObject u = user(r);
            if (u == null) return result(0, "请先登录");
            if (r.s("subject").trim().isEmpty() || r.s("message").trim().isEmpty()) return result(2, "标题和内容不能为空");
            if (find(d.getJSONArray("forums"), "fid", r.s("fid")) == null) return result(2, "请选择版块");
            threads.add(obj("tid", String.valueOf(++nextId), "fid", r.s("fid"), "uid", u.getIntValue("uid"), "subject", r.s("subject"), "message", r.s("message"), "time", now(), "views", 0));
            return result(1, "发帖成功");
        });
        routes.put("/longsunyum/index.php?mod=post&action=reply", r -> {
            JSONObject u = user(r);
            if (u == null) return result(0, "请先登录");
            if (r.s("message").trim().isEmpty() || find(threads, "tid", r.s("tid")) == null) return result(2, "回复内容不能为空");
            replies.add(obj("id", ++nextId, "tid", r.s("tid"), "uid", u.getIntValue("uid"), "message", r.s("message"), "time", now()));
            return result(1, "回复成功");
        });
        routes.put("/longsunyum/index.php?mod=synlogin", r -> {
            if (tokens.containsKey(r.s("token"))) r.setCookies.add("lzsid=" + r.s("token") + "; Path=/");
            return "";
        });
        // files, images, web pages
        prefixes.put("/img/", r -> png(r.path));
        prefixes.put("/uploads/", r -> { Part f = uploads.get(r.path.substring("/uploads/".length())); return f == null ? new Raw(404, "text/plain", new byte[0]) : raw(f); });
        prefixes.put("/media/", r -> new Raw(200, "video/mp4", ("placeholder media " + r.path).getBytes(StandardCharsets.UTF_8)));
        prefixes.put("/news/show.aspx", r -> { JSONObject n = find(news, "docid", r.s("id")); return n == null ? page("新闻不存在", "") : page(n.getString("title"), n.getString("body")); });
        prefixes.put("/page/", r -> page(r.path.substring(6), "本页为服务端替身提供的占位页面。"));
        prefixes.put("/sms/outbox", r -> { String c = smsCode(r.s("mobile")); return c == null ? "" : c; });
    }

    // ---------------------------------------------------------------- portal: news, comments, praise, favourites

    private Object newsList(Req r) {
        boolean video = "1".equals(r.s("has_video"));
        JSONObject col = r.s("scid").isEmpty() ? null : find(d.getJSONArray("columns"), "scid", r.s("scid"));
        Predicate<JSONObject> in = n -> n.getString("column") != null && (r.s("scid").isEmpty() || col != null && col.getString("id").equals(n.getString("column")));
        List<JSONObject> ns = sorted(filter(news, n -> in.test(n) && (!video || n.getIntValue("has_video") > 0)));
        int page = r.i("page", 1);
        JSONObject o = obj("data", map(page(ns, page, PAGE), n -> newsItem(r, n)), "version", version(col != null ? col.getString("id") : r.s("scid").isEmpty() ? null : ""));
        if (page <= 1 && !video)
            o.put("headimg", map(ns.stream().filter(n -> n.getIntValue("head") > 0).collect(java.util.stream.Collectors.toList()), n -> {
                JSONObject i = newsItem(r, n);
                JSONObject h = new JSONObject();
                for (String k : new String[]{"title", "imgsrc", "url", "news_type", "rel_id", "rel", "image_long", "source", "source_type", "source_face", "custom_mark", "link", "views", "comment_count", "has_video", "label", "update_time"})
                    h.put(k, i.get(k));
                return h.fluentPut("id", n.getString("docid"));
            }));
        return o;
    }

    private JSONObject newsItem(Req r, JSONObject n) {
        String id = n.getString("docid");
        JSONObject o = obj("docid", id, "title", n.getString("title"), "digest", str(n, "digest"), "imgsrc", img(r, "news" + id), "source", str(n, "source"),
                "source_type", str(n, "source_type"), "source_face", img(r, "source" + Math.abs(str(n, "source").hashCode() % 100)), "ptime", n.getString("ptime"),
                "update_time", String.valueOf(epoch(n.getString("ptime"))), "label", str(n, "label"), "url", r.base + "/news/show.aspx?id=" + id,
                "comment_count", String.valueOf(commentCount("news", id)), "news_type", str(n, "news_type"), "rel_id", str(n, "rel_id"),
                "rel", str(n, "rel").startsWith("/") ? r.base + n.getString("rel") : str(n, "rel"), "image_long", img(r, "long" + id),
                "list_type", n.getIntValue("list_type"), "content_type", str(n, "content_type"), "custom_mark", str(n, "custom_mark"),
                "link", r.base + "/news/show.aspx?id=" + id, "views", n.getIntValue("views"), "background_color", str(n, "background_color"),
                "title_color", str(n, "title_color"), "has_video", n.getIntValue("has_video"), "has_sound", n.getIntValue("has_sound"), "is_top", n.getIntValue("top"),
                "url_mp4", n.getIntValue("has_video") > 0 ? r.base + "/media/" + id + ".mp4" : "");
        if (n.getJSONArray("imgextra") != null)
            o.put("imgextra", map(list(n.getJSONArray("imgextra")), i -> obj("imgsrc", img(r, i.getString("name")), "alt", i.getString("alt"))));
        return o;
    }

    private Object newsDetail(Req r) {
        JSONObject n = find(news, "docid", r.s("id"));
        if (n == null) return status("0", "新闻不存在");
        n.put("views", n.getIntValue("views") + 1);
        String id = n.getString("docid");
        JSONObject u = user(r);
        JSONObject m = n.getString("media_uid") == null ? null : find(media, "media_uid", n.getString("media_uid"));
        Map<String, Integer> pr = praise.getOrDefault(id, new HashMap<>());
        String owner = u != null ? "u" + u.getString("uid") : "c" + r.s("client");
        JSONObject o = obj("docid", id, "title", n.getString("title"), "source", str(n, "source"), "source_type", str(n, "source_type"),
                "source_face", img(r, "source" + Math.abs(str(n, "source").hashCode() % 100)), "media_uid", str(n, "media_uid"),
                "is_subscribe", u != null && m != null && subs(u).contains(m.getString("type") + ":" + m.getString("media_uid")) ? 1 : 0,
                "ptime", n.getString("ptime"), "update_time", String.valueOf(epoch(n.getString("ptime"))), "body", n.getString("body"),
                "link", r.base + "/news/show.aspx?id=" + id, "fav_state", favourites.getOrDefault(owner, new ArrayList<>()).contains(id) ? 1 : 0,
                "comment_count", String.valueOf(commentCount("news", id)), "rel_id", str(n, "rel_id"),
                "praise", (int) pr.values().stream().filter(t -> t == 1).count(), "tread", (int) pr.values().stream().filter(t -> t == 2).count());
        if (n.getIntValue("has_video") > 0) o.put("video", obj("url_mp4", r.base + "/media/" + id + ".mp4", "cover", img(r, "news" + id)));
        if (n.getJSONArray("imgextra") != null) o.put("img", map(list(n.getJSONArray("imgextra")), i -> obj("src", img(r, i.getString("name")))));
        List<JSONObject> rel = filter(news, x -> x != n && x.getString("column") != null && x.getString("column").equals(n.getString("column")));
        o.put("relative", map(page(sorted(rel), 1, 3), x -> obj("rid", x.getIntValue("docid"), "rtitle", x.getString("title"),
                "rurl", r.base + "/news/show.aspx?id=" + x.getString("docid"), "thumb", img(r, "news" + x.getString("docid")), "source", str(x, "source"), "ptime", String.valueOf(epoch(x.getString("ptime"))))));
        return obj("data", o);
    }

    private Object specialNews(Req r) {
        int before = r.s("nid").isEmpty() ? Integer.MAX_VALUE : r.i("nid", Integer.MAX_VALUE);
        List<JSONObject> ns = filter(news, n -> r.s("cid").equals(n.getString("special")) && n.getIntValue("docid") < before);
        ns.sort(byInt("docid").reversed());
        List<JSONObject> pg = page(ns, 1, PAGE);
        JSONObject last = pg.isEmpty() ? null : pg.get(pg.size() - 1);
        return obj("MinID", last == null ? r.s("nid") : last.getString("docid"), "MinInputtime", last == null ? r.s("ntime") : String.valueOf(epoch(last.getString("ptime"))),
                "data", map(pg, n -> obj("id", n.getString("docid"), "title", n.getString("title"), "description", str(n, "digest"),
                        "url", r.base + "/news/show.aspx?id=" + n.getString("docid"), "inputtime", String.valueOf(epoch(n.getString("ptime"))), "comment", String.valueOf(commentCount("news", n.getString("docid"))),
                        "thumbs", img(r, "news" + n.getString("docid")), "copyfrom", str(n, "source"),
                        "images", n.getJSONArray("images") == null ? new JSONArray() : n.getJSONArray("images").stream().map(x -> img(r, x.toString())).toArray())));
    }

    private JSONObject addComment(Req r, String kind, String target, String text, boolean anonymous) {
        if (text == null || text.trim().isEmpty() || target.isEmpty()) return null;
        JSONObject u = user(r);
        JSONObject c = obj("id", ++nextId, "kind", kind, "target", target, "uid", u == null ? 0 : u.getIntValue("uid"), "message", text.trim(), "time", now());
        if (anonymous || u == null) c.put("nickname", "网友");
        comments.add(c);
        return c;
    }

    private Object lzComments(Req r, String kind, String target) {
        List<JSONObject> cs = filter(comments, c -> kind.equals(c.getString("kind")) && c.getString("target").equals(target));
        cs.sort(byInt("id").reversed());
        return obj("errorCode", 0, "data", map(page(cs, r.i("page", 1), PAGE), c -> obj("id", c.getIntValue("id"), "uid", c.getIntValue("uid"), "nickname", nick(c),
                "figureurl", face(r, c.getIntValue("uid")), "message", c.getString("message"), "inputedate", c.getString("time"))));
    }

    private Object oldComments(Req r, String kind, String target, java.util.function.Function<JSONObject, String> title) {
        List<JSONObject> cs = filter(comments, c -> kind.equals(c.getString("kind")) && c.getString("target").equals(target));
        cs.sort(byInt("id").reversed());
        return obj("data", map(page(cs, r.i("page", 1), PAGE), c -> obj("id", c.getIntValue("id"), "news_id", target, "title", title.apply(c), "imgsrc", "",
                "portrait", face(r, c.getIntValue("uid")), "content", c.getString("message"), "author", nick(c), "authorid", c.getIntValue("uid"), "pubDate", c.getString("time"))));
    }

    private Object pinglun(Req r, String kind) {
        String target = r.s("newsid");
        if ("baoliao".equals(kind) && find(baoliao, "id", target) == null) return lz(1, "爆料不存在");
        return addComment(r, kind, target, r.s("Pinglun"), "1".equals(r.s("anonymous"))) == null ? lz(1, "评论内容不能为空") : lz(0, "评论成功");
    }

    private Object postPraise(Req r) {
        if (find(news, "docid", r.s("nid")) == null) return obj("result", obj("errorCode", 1, "errorMessage", "新闻不存在"));
        int type = r.i("type", 0);
        if (type != 1 && type != 2) return obj("result", obj("errorCode", 1, "errorMessage", "参数错误"));
        Map<String, Integer> pr = praise.computeIfAbsent(r.s("nid"), k -> new HashMap<>());
        String who = r.s("client");
        if (Integer.valueOf(type).equals(pr.get(who))) pr.remove(who); else pr.put(who, type);
        // no "result" key on success: the app reads errorCode 0 (the default) as done
        return status("1", "操作成功").fluentPut("data", obj("praise_type", pr.getOrDefault(who, 0),
                "praise", (int) pr.values().stream().filter(t -> t == 1).count(), "tread", (int) pr.values().stream().filter(t -> t == 2).count()));
    }

    private Object postCollect(Req r) {
        JSONObject u = user(r);
        List<String> fav = favourites.computeIfAbsent(u != null ? "u" + u.getString("uid") : "c" + r.s("client"), k -> new ArrayList<>());
        String nid = r.s("nid");
        switch (r.s("program")) {
            case "add":
                if (find(news, "docid", nid) == null) return status("0", "新闻不存在");
                if (fav.contains(nid)) return status("0", "已经收藏过了");
                fav.add(0, nid);
                return status("1", "收藏成功");
            case "delete":
                return fav.remove(nid) ? status("1", "已取消收藏") : status("0", "没有收藏这条新闻");
            case "clear":
                fav.clear();
                return status("1", "已清空收藏");
            default:
                return status("0", "参数错误");
        }
    }

    private Object getCollect(Req r) {
        JSONObject u = user(r);
        List<JSONObject> ns = new ArrayList<>();
        for (String id : favourites.getOrDefault(u != null ? "u" + u.getString("uid") : "c" + r.s("client"), new ArrayList<>())) ns.add(find(news, "docid", id));
        return obj("data", map(page(ns, r.i("page", 1), PAGE), n -> newsItem(r, n)));
    }

    // ---------------------------------------------------------------- users

    private Object sendSms(Req r) {
        String m = r.s("mobile");
        if (!m.matches("1\\d{10}")) return obj("status", "1", "message", "手机号码格式不正确");
        if (find(users, "mobile", m) != null) return obj("status", "1", "message", "该手机号已注册");
        String code = String.format("%06d", new Random().nextInt(1000000)), token = UUID.randomUUID().toString();
        sms.put(m, new String[]{code, token});
        System.out.println("[news server] SMS code for " + m + ": " + code);
        return obj("status", "0", "message", "验证码已发送", "token", token);
    }

    /** Returns null when the user was created, else the reason. */
    private String register(Req r) {
        String m = r.s("mobile");
        String[] c = sms.get(m);
        if (c == null || !c[0].equals(r.s("code"))) return "验证码不正确";
        if (r.p.containsKey("token") && !c[1].equals(r.s("token"))) return "验证码已失效，请重新获取";
        if (r.s("password").length() < 6) return "密码至少6位";
        if (find(users, "mobile", m) != null) return "该手机号已注册";
        sms.remove(m);
        int uid = users.stream().mapToInt(u -> ((JSONObject) u).getIntValue("uid")).max().orElse(0) + 1;
        users.add(obj("uid", uid, "mobile", m, "password", r.s("password"), "nickname", r.s("nickname").isEmpty() ? m.substring(7) : r.s("nickname"),
                "truename", "", "qq", "", "weixin", "", "invite", String.format("LZ%04d", uid), "integral", 0, "sex", 0, "log", new JSONArray()));
        return null;
    }

    private Object login(Req r) {
        String name = r.p.containsKey("username") ? r.s("username") : r.s("mobile");
        JSONObject u = find(users, "mobile", name);
        if (u == null || !u.getString("password").equals(r.s("password"))) return result(0, "用户名或密码错误");
        return loggedIn(r, u, "mobile");
    }

    private Object apiLogin(Req r) {
        if (r.s("openid").isEmpty()) return result(0, "授权失败");
        JSONObject u = find(users, "openid", r.s("openid"));
        if (u == null) {
            int uid = users.stream().mapToInt(x -> ((JSONObject) x).getIntValue("uid")).max().orElse(0) + 1;
            u = obj("uid", uid, "openid", r.s("openid"), "mobile", "", "password", UUID.randomUUID().toString(), "nickname", r.s("username"), "truename", "",
                    "qq", "", "weixin", "", "invite", String.format("LZ%04d", uid), "integral", 0, "sex", r.i("sex", 0), "face", r.s("face"), "log", new JSONArray());
            users.add(u);
        }
        return loggedIn(r, u, "user_name");
    }

    private Object loggedIn(Req r, JSONObject u, String nameKey) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.getIntValue("uid"));
        r.setCookies.add("lzsid=" + token + "; Path=/");
        JSONArray ucjs = new JSONArray();
        ucjs.add(r.base + "/longsunyum/index.php?mod=synlogin&token=" + token);
        return obj("result", obj("errorCode", 1, "errorMessage", "登录成功"),
                "user", obj("id", u.getIntValue("uid"), nameKey, "mobile".equals(nameKey) ? u.getString("mobile") : u.getString("nickname"), "token", token), "uc_js", ucjs);
    }

    /** The user named by the token parameter, else by the session cookie set at login. */
    private JSONObject user(Req r) {
        Integer uid = tokens.get(r.s("token"));
        if (uid == null && r.cookieToken != null) uid = tokens.get(r.cookieToken);
        return uid == null ? null : find(users, "uid", String.valueOf(uid));
    }

    private Object userInfo(Req r) {
        JSONObject u = user(r);
        if (u == null) return lz(1, "请先登录");
        int uid = u.getIntValue("uid");
        return obj("status", 0, "userinfor", obj("uid", uid, "account", u.getString("mobile").isEmpty() ? u.getString("nickname") : u.getString("mobile"),
                "invite", u.getString("invite"), "figureurl", face(r, uid), "truename", u.getString("truename"), "nickname", u.getString("nickname"),
                "qq", u.getString("qq"), "weixin", u.getString("weixin"), "mobile", u.getString("mobile"), "todayintegral", todayIntegral(u),
                "integral", u.getIntValue("integral"), "blCount", count(baoliao, b -> b.getIntValue("uid") == uid), "plCount", count(comments, c -> c.getIntValue("uid") == uid),
                "invited", u.getString("invitedBy") == null ? 0 : 1, "scCount", favourites.getOrDefault("u" + uid, new ArrayList<>()).size()));
    }

    private Object invite(Req r) {
        JSONObject u = user(r);
        if (u == null) return lz(2, "请先登录");
        JSONObject inviter = find(users, "invite", r.s("touser").trim().toUpperCase());
        if (inviter == null) return lz(1, "邀请码不存在");
        if (inviter == u) return lz(1, "不能填写自己的邀请码");
        if (u.getString("invitedBy") != null) return lz(1, "您已填写过邀请码");
        u.put("invitedBy", inviter.getString("uid"));
        addIntegral(inviter, 10, "邀请好友");
        addIntegral(u, 10, "填写邀请码");
        return lz(0, "提交成功");
    }

    private boolean signedToday(JSONObject u) {
        String today = now().substring(0, 10);
        return u.getJSONArray("log").stream().anyMatch(l -> "签到".equals(((JSONObject) l).getString("title")) && ((JSONObject) l).getString("adddate").startsWith(today));
    }

    private int todayIntegral(JSONObject u) {
        String today = now().substring(0, 10);
        return u.getJSONArray("log").stream().map(l -> (JSONObject) l).filter(l -> l.getString("adddate").startsWith(today)).mapToInt(l -> l.getIntValue("integral")).sum();
    }

    private void addIntegral(JSONObject u, int n, String why) {
        u.put("integral", u.getIntValue("integral") + n);
        u.getJSONArray("log").add(0, obj("title", why, "integral", n, "adddate", now()));
    }

    private Object subscribe(Req r, boolean add) {
        JSONObject u = user(r);
        if (u == null) return result(0, "请先登录");
        if (find(media, "media_uid", r.s("media_uid")) == null) return result(2, "媒体号不存在");
        String key = r.s("type") + ":" + r.s("media_uid");
        List<String> s = subs(u);
        if (add == s.contains(key)) return result(2, add ? "已经订阅过了" : "没有订阅");
        if (add) s.add(key); else s.remove(key);
        return result(1, add ? "订阅成功" : "已取消订阅");
    }

    private List<String> subs(JSONObject u) {
        return subscriptions.computeIfAbsent(u.getIntValue("uid"), k -> new ArrayList<>());
    }

    private Object message(Req r, boolean delete) {
        JSONObject u = user(r);
        if (u == null || !u.getString("uid").equals(r.s("member_id"))) return result(0, "该操作需要登录才能完成");
        JSONObject m = find(messages, "messageId", r.s("message_id"));
        if (m == null || m.getIntValue("uid") != u.getIntValue("uid")) return result(2, "消息不存在");
        if (delete) messages.remove(m); else m.put("is_read", "1");
        return result(1, "操作成功");
    }

    // ---------------------------------------------------------------- tips, ask, live, paper, uploads

    private Object baoliaoList(Req r) {
        int before = r.s("nid").isEmpty() ? Integer.MAX_VALUE : r.i("nid", Integer.MAX_VALUE);
        List<JSONObject> bs = filter(baoliao, b -> b.getIntValue("id") < before);
        bs.sort(byInt("id").reversed());
        List<JSONObject> pg = page(bs, 1, PAGE);
        return obj("MinID", pg.isEmpty() ? r.s("nid") : pg.get(pg.size() - 1).getString("id"), "data", map(pg, b -> obj("id", b.getString("id"),
                "nickname", nick(b.getIntValue("uid")), "uid", b.getString("uid"), "title", b.getString("title"), "content", b.getString("content"),
                "adddate", String.valueOf(epoch(b.getString("time"))), "comment", String.valueOf(commentCount("baoliao", b.getString("id"))),
                "photos", b.getJSONArray("photos").stream().map(x -> photo(x.toString())).toArray())));
    }

    private Object uploadBaoliao(Req r) {
        if (r.s("title").trim().isEmpty() || r.s("content").trim().isEmpty()) return obj("status", "1", "message", "标题和内容不能为空");
        JSONObject u = user(r);
        JSONArray photos = new JSONArray();
        for (String b64 : r.s("images").split("\\[==item==\\]")) {
            if (b64.trim().isEmpty()) continue;
            Part p = new Part();
            p.name = (++nextId) + "/photo.jpg"; p.type = "image/jpeg"; p.bytes = Base64.getMimeDecoder().decode(b64.trim());
            uploads.put(p.name, p);
            photos.add("/uploads/" + p.name);
        }
        JSONObject b = obj("id", ++nextId, "uid", u == null ? 0 : u.getIntValue("uid"), "title", r.s("title").trim(), "content", r.s("content").trim(),
                "time", now(), "photos", photos, "isCheck", 0);
        for (Part f : r.files.values()) b.put("video", keep(f));
        baoliao.add(b);
        return obj("status", "0", "message", "爆料提交成功");
    }

    private Object liveComment(Req r) {
        if (user(r) == null) return result(0, "请先登录");
        if (find(lives, "id", r.s("live_id")) == null) return result(2, "直播不存在");
        return addComment(r, "live", r.s("live_id"), r.s("content"), false) == null ? result(2, "评论内容不能为空") : result(1, "评论成功");
    }

    private JSONObject question(Req r, JSONObject q, boolean detail) {
        int qid = q.getIntValue("qid");
        JSONObject o = obj("qid", qid, "catid", q.getIntValue("catid"), "title", q.getString("title"), "uid", q.getIntValue("uid"), "username", nick(q.getIntValue("uid")),
                "face", face(r, q.getIntValue("uid")), "ip", "127.0.0.1", "updatetime", String.valueOf(epoch(q.getString("time"))), "views", q.getIntValue("views"),
                "answers", count(answers, a -> a.getIntValue("qid") == qid), "sound", str(q, "sound"),
                "imgs", q.getJSONArray("imgs").stream().map(x -> x.toString().startsWith("http") ? x.toString() : img(r, x.toString())).toArray());
        if (detail) o.put("content", q.getString("content"));
        return o;
    }

    private JSONObject upload(Req r, String key) {
        if (r.files.isEmpty()) return result(2, "没有收到文件");
        return result(1, "上传成功").fluentPut("data", obj(key, r.base + "/uploads/" + keep(r.files.values().iterator().next())));
    }

    private String keep(Part f) {
        f.name = (++nextId) + "/" + (f.file == null || f.file.isEmpty() ? "file" : f.file.replaceAll("[^A-Za-z0-9._-]", "_"));
        uploads.put(f.name, f);
        return f.name;
    }

    private Object liveData(Req r, String liveId, int page) {
        JSONObject l = find(lives, "id", liveId);
        List<JSONObject> ds = l == null ? new ArrayList<>() : list(l.getJSONArray("data"));
        ds.sort(byInt("id").reversed());
        return obj("data", map(page(ds, page, PAGE), x -> {
            JSONObject o = obj("id", x.getString("id"), "user_name", x.getString("user_name"), "face", img(r, "reporter"), "content", x.getString("content"),
                    "flowers", x.getString("flowers"), "add_time", x.getString("time"));
            if (x.getJSONArray("imgs") != null) {
                JSONArray imgs = new JSONArray();
                for (Object i : x.getJSONArray("imgs")) imgs.add(obj("id", i.toString(), "src", img(r, i.toString())));
                o.put("imgs", imgs);
            }
            if (x.getString("video") != null) o.put("video", obj("id", x.getString("video"), "src", r.base + "/media/" + x.getString("video") + ".mp4", "cover", img(r, x.getString("video"))));
            if (x.getString("sound") != null) o.put("sound", obj("id", x.getString("sound"), "src", r.base + "/media/" + x.getString("sound") + ".wav", "length", "5"));
            return o;
        }));
    }

    private int lastLiveId(String liveId) {
        JSONObject l = find(lives, "id", liveId);
        return l == null ? 0 : l.getJSONArray("data").stream().mapToInt(x -> ((JSONObject) x).getIntValue("id")).max().orElse(0);
    }

    private List<String> issueDates() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < 3; i++) out.add(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - i * 86400000L)));
        return out;
    }

    private Object paper(Req r) {
        JSONObject paper = d.getJSONObject("paper").getJSONObject(r.s("baokan"));
        if (paper == null) return status("0", "报纸不存在");
        String server = r.base + "/epaper/", latest = issueDates().get(0);
        if ("index".equals(r.s("execute")))
            return obj("pubdate", latest, "server", server, "PAGEIMGLINK", "html/" + latest.replace('-', '/') + "/01/images/page.png");
        String date = r.s("pubdate").replace('/', '-');
        if (!issueDates().contains(date)) return obj("server", server, "pubdate", date, "pages", new JSONArray());
        return obj("server", server, "pubdate", date, "pages", map(list(paper.getJSONArray("pages")), p -> obj("pagename", p.getString("pagename"),
                "channel", p.getString("channel"), "PAGEIMGLINK", "html/" + date.replace('-', '/') + "/" + p.getString("pagename") + "/images/page.png",
                "News", map(list(p.getJSONArray("areas")), a -> obj("id", a.getString("id"), "poinX", a.getString("poinX"), "poinY", a.getString("poinY"),
                        "width", a.getString("width"), "height", a.getString("height"))))));
    }

    private Object mediaPage(String uid) {
        JSONObject m = find(media, "media_uid", uid);
        return page(m == null ? "媒体号不存在" : m.getString("media_name"), m == null ? "" : m.getString("desc"));
    }

    private JSONObject mediaItem(Req r, JSONObject m) {
        return obj("id", m.getString("id"), "media_name", m.getString("media_name"), "media_uid", m.getString("media_uid"), "media_face", img(r, "media" + m.getString("id")),
                "desc", m.getString("desc"), "type", m.getString("type"), "sign", m.getString("sign"));
    }

    private JSONObject thread(Req r, JSONObject t) {
        return obj("tid", t.getString("tid"), "fid", t.getString("fid"), "author", nick(t.getIntValue("uid")), "authorid", t.getString("uid"), "dateline", lastPost(t),
                "subject", t.getString("subject"), "views", t.getString("views"), "replies", String.valueOf(count(replies, x -> x.getString("tid").equals(t.getString("tid")))),
                "avatar", face(r, t.getIntValue("uid")), "url", r.base + "/page/thread" + t.getString("tid"));
    }

    private String lastPost(JSONObject t) {
        return filter(replies, x -> x.getString("tid").equals(t.getString("tid"))).stream().map(x -> x.getString("time")).max(String::compareTo).orElse(t.getString("time"));
    }

    private Object delOwned(Req r, JSONArray items, String key) {
        JSONObject u = user(r);
        if (u == null) return lz(2, "请先登录");
        JSONObject o = find(items, key, r.s("id"));
        if (o == null || o.getIntValue("uid") != u.getIntValue("uid")) return lz(1, "没有找到这一条");
        items.remove(o);
        return lz(0, "删除成功");
    }

    // ---------------------------------------------------------------- small helpers

    private int commentCount(String kind, String target) { return count(comments, c -> kind.equals(c.getString("kind")) && target.equals(c.getString("target"))); }

    private int version(String columnId) { return count(news, n -> columnId == null ? n.getString("column") != null : columnId.equals(n.getString("column"))); }

    private String nick(int uid) { JSONObject u = find(users, "uid", String.valueOf(uid)); return u == null ? "网友" : u.getString("nickname"); }

    private String nick(JSONObject c) { return c.getString("nickname") != null ? c.getString("nickname") : nick(c.getIntValue("uid")); }

    private String face(Req r, int uid) { return r.base + "/api/avatar.ashx?uid=" + uid; }

    private static String img(Req r, String name) { return r.base + "/img/" + name + ".png"; }

    /** Tip photos are sent as paths: the app puts its own host in front of them. */
    private static String photo(String name) { return name.startsWith("/") ? name : "/img/" + name + ".png"; }

    private static String str(JSONObject o, String k) { String v = o.getString(k); return v == null ? "" : v; }

    private static String first(Req r, String... keys) { for (String k : keys) if (!r.s(k).isEmpty()) return r.s(k); return ""; }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static JSONObject status(String s, String msg) { return obj("status", s, "message", msg); }

    private static JSONObject lz(int s, String msg) { return obj("status", s, "message", msg); }

    private static JSONObject result(int code, String msg) { return obj("result", obj("errorCode", code, "errorMessage", msg)); }

    private static List<JSONObject> list(JSONArray a) { List<JSONObject> l = new ArrayList<>(); for (Object o : a) l.add((JSONObject) o); return l; }

    private static List<JSONObject> filter(JSONArray a, Predicate<JSONObject> p) { List<JSONObject> l = list(a); l.removeIf(p.negate()); return l; }

    private static int count(JSONArray a, Predicate<JSONObject> p) { return filter(a, p).size(); }

    private static JSONObject find(JSONArray a, String k, String v) { for (Object o : a) if (v != null && v.equals(((JSONObject) o).getString(k))) return (JSONObject) o; return null; }

    private static Comparator<JSONObject> byInt(String k) { return Comparator.comparingInt(o -> o.getIntValue(k)); }

    private static List<JSONObject> sorted(List<JSONObject> ns) {
        ns.sort(Comparator.<JSONObject>comparingInt(n -> n.getIntValue("top")).thenComparing(n -> n.getString("ptime")).reversed());
        return ns;
    }

    /** Page n (1-based) of size items; past the end gives an empty list. */
    private static <T> List<T> page(List<T> l, int n, int size) {
        int from = Math.max(0, (Math.max(n, 1) - 1) * size);
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }

    private static <T> JSONArray map(List<T> l, java.util.function.Function<T, Object> f) { JSONArray a = new JSONArray(); for (T t : l) a.add(f.apply(t)); return a; }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    private static long epoch(String time) {
        try { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000; } catch (Exception e) { return 0; }
    }

    private static Raw page(String title, String body) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
        return new Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static Raw raw(Part f) {
        String type = f.type == null || f.type.equals("application/octet-stream") ? java.net.URLConnection.guessContentTypeFromName(f.name) : f.type;
        return new Raw(200, type == null ? "application/octet-stream" : type, f.bytes);
    }

    /** A plain solid-colour placeholder PNG; the colour follows the name. */
    private synchronized Raw png(String name) throws Exception {
        byte[] b = pngs.get(name);
        if (b == null) {
            int h = name.hashCode(), rgb = 0x404040 | (h & 0xbfbfbf);
            BufferedImage im = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 120; y++) for (int x = 0; x < 160; x++) im.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(im, "png", out);
            pngs.put(name, b = out.toByteArray());
        }
        return new Raw(200, "image/png", b);
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void exchange(HttpExchange ex) {
        try {
            Req r = new Req();
            String path = ex.getRequestURI().getRawPath();
            int amp = path.indexOf('&');                       // ".../show.aspx&id=5" is sent with '&' for '?'
            if (amp > 0) { form(r.p, path.substring(amp + 1)); path = path.substring(0, amp); }
            r.path = URLDecoder.decode(path, "UTF-8");
            form(r.p, ex.getRequestURI().getRawQuery());
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = "http://" + (host == null ? "127.0.0.1:" + http.getAddress().getPort() : host);
            String kept = ex.getRequestHeaders().getFirst("X-Original-Host");   // the host the app wrote, kept when lznews.server redirects
            r.host = kept != null ? kept : host;
            String cookies = ex.getRequestHeaders().getFirst("Cookie");
            if (cookies != null) for (String c : cookies.split(";\\s*")) if (c.startsWith("lzsid=")) r.cookieToken = c.substring(6);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) multipart(r, body, type);
            else if (body.length > 0) form(r.p, new String(body, StandardCharsets.UTF_8));
            Object out;
            synchronized (this) {
                Handler h = route(r);
                out = h == null ? new Raw(404, "text/plain; charset=utf-8", ("no route for " + r.path).getBytes(StandardCharsets.UTF_8)) : h.handle(r);
            }
            Raw raw = out instanceof Raw ? (Raw) out : out instanceof String ? new Raw(200, "text/plain; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8))
                    : new Raw(200, "application/json; charset=utf-8", JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
            for (String c : r.setCookies) ex.getResponseHeaders().add("Set-Cookie", c);
            ex.getResponseHeaders().set("Content-Type", raw.type);
            ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
            if (raw.body.length > 0) ex.getResponseBody().write(raw.body);
        } catch (Exception e) {
            e.printStackTrace();
            try { ex.sendResponseHeaders(500, -1); } catch (Exception ignored) { }
        } finally {
            ex.close();
        }
    }

    private Handler route(Req r) {
        String path = r.path, key = path;
        String[] seg = path.split("/");
        if (path.matches("/api/(liveapi|comment|html)/.*") && seg.length >= 4) {   // /api/liveapi/show/id/5/page/2
            key = "/" + seg[1] + "/" + seg[2] + "/" + seg[3];
            for (int i = 4; i + 1 < seg.length; i += 2) r.p.put(seg[i], seg[i + 1]);
        } else if (path.endsWith(".php") && r.p.containsKey("ctl")) key = path + "?ctl=" + r.s("ctl") + "&act=" + r.s("act");
        else if (path.endsWith(".php") && r.p.containsKey("mod")) key = path + "?mod=" + r.s("mod") + (r.p.containsKey("action") ? "&action=" + r.s("action") : "");
        else if (path.endsWith(".ashx") && r.p.containsKey("api")) key = path + "?api=" + r.s("api");
        Handler h = routes.get(key);
        if (h != null) return h;
        for (Map.Entry<String, Handler> e : prefixes.entrySet()) if (path.startsWith(e.getKey())) return e.getValue();
        return null;
    }

    private static void form(Map<String, String> p, String q) throws Exception {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int eq = kv.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8");
            if (!k.isEmpty()) p.put(k, eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
    }

    private static void multipart(Req r, byte[] body, String type) {
        String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;                                                            // CRLF after the delimiter
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] value = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.matches("(?s).*\\bfilename=\".*")) {
                Part f = new Part();
                f.file = head.replaceAll("(?s).*\\bfilename=\"([^\"]*)\".*", "$1");
                f.type = head.matches("(?is).*content-type:.*") ? head.replaceAll("(?is).*content-type:\\s*([^\\r\\n]+).*", "$1").trim() : "application/octet-stream";
                f.bytes = value;
                r.files.put(name, f);
            } else {
                r.p.put(name, new String(value, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
