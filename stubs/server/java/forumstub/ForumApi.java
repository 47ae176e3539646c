// A stand-in for the game forum's back end: every API call, its web pages and its state in memory, seeded from seed.json, for tests and the start command.
package forumstub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import forumstub.ForumServer.Request;
import forumstub.ForumServer.Response;
import forumstub.ForumServer.Upload;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The forum API: routes on the path and the m/c/a query values, and answers in the envelope the
 * app's handlers read ({@code erron} "0" for success, {@code msg}, {@code data}, {@code totalPage}).
 */
final class ForumApi {

    /** Where served images and uploads live (stubs/hosts maps the host to 127.0.0.1). */
    static final String BASE = "http://api.forum.example";

    private static final Pattern QUOTE = Pattern.compile("\\[quote\\](.*?)\\[/quote\\]", Pattern.DOTALL);
    private static final Pattern TAG = Pattern.compile("\\[/?[a-zA-Z]+(=[^\\]]*)?\\]");
    private static final Pattern SAFE_NAME = Pattern.compile("[A-Za-z0-9_.-]+");

    private final File dataDir;
    private final JSONArray users;
    private final JSONObject games;
    private final JSONArray forums;
    private final JSONArray threads;
    private final JSONArray sysmsgs;
    private final JSONObject pages;

    /** token → uid */
    private final Map<String, String> tokens = new HashMap<String, String>();
    /** favid, uid, kind ("thread" or "forum"), id (tid or fid), dateline */
    private final List<JSONObject> favorites = new ArrayList<JSONObject>();
    /** id, uid (to), tid, authorid (from), note, dateline, news ("1" unread) */
    private final List<JSONObject> notices = new ArrayList<JSONObject>();
    /** "uid:tid" of every like or dislike */
    private final Set<String> votes = new HashSet<String>();
    /** "uid:id" of every system message read */
    private final Set<String> sysRead = new HashSet<String>();
    private final Map<String, Upload> uploads = new HashMap<String, Upload>();
    private final List<JSONObject> comments = new ArrayList<JSONObject>();
    private final List<JSONObject> feedback = new ArrayList<JSONObject>();
    private final List<JSONObject> reports = new ArrayList<JSONObject>();
    private int nextId = 1;

    ForumApi(File dataDir) throws Exception {
        this.dataDir = dataDir;
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(new File(dataDir, "seed.json").toPath()),
                StandardCharsets.UTF_8));
        users = seed.getJSONArray("users");
        games = seed.getJSONObject("games");
        forums = seed.getJSONArray("forums");
        threads = seed.getJSONArray("threads");
        sysmsgs = seed.getJSONArray("sysmsgs");
        pages = seed.getJSONObject("pages");
        for (int i = 0; i < users.size(); i++) {
            // One avatar URL per user, as the app expects: an upload changes what it serves, not the URL.
            JSONObject u = users.getJSONObject(i);
            u.put("avatarImage", u.getString("avatar"));
            u.put("avatar", BASE + "/avatar/" + u.getString("uid"));
        }
        SimpleDateFormat fmt = dateFormat();
        for (int i = 0; i < threads.size(); i++) {
            JSONObject t = threads.getJSONObject(i);
            JSONArray posts = t.getJSONArray("posts");
            long start = fmt.parse(t.getString("dateline")).getTime();
            for (int j = 0; j < posts.size(); j++) {
                JSONObject p = posts.getJSONObject(j);
                p.put("pid", String.valueOf(nextId++));
                if (p.getString("dateline") == null) {
                    p.put("dateline", fmt.format(new Date(start + j * 600000L)));
                }
            }
        }
    }

    Response handle(Request r) {
        String path = r.path;
        if (path.equals("/login.php")) {
            return json(login(r));
        } else if (path.equals("/register.php")) {
            return json(register(r));
        } else if (path.equals("/index.php")) {
            return json(call(r));
        } else if (path.matches("/[^/]+/menu")) {
            return json(forumMenu(path.split("/")[1]));
        } else if (path.startsWith("/img/") || path.startsWith("/upload/")) {
            return image(path);
        } else if (path.startsWith("/avatar/")) {
            String uid = path.substring(8);
            Upload up = uploads.get("avatar" + uid);
            JSONObject u = userById(uid);
            return up != null ? new Response(200, isPng(up.data) ? "image/png" : "image/jpeg", up.data)
                    : image(u == null ? path : u.getString("avatarImage").replace(BASE, ""));
        } else if (path.startsWith("/web/") || path.startsWith("/handbook/") || path.equals("/")) {
            return page(path);
        }
        return html(404, "页面不存在", "<p>" + esc(path) + "</p>");
    }

    private JSONObject call(Request r) {
        String key = r.p("m") + "/" + r.p("c") + "/" + r.p("a");
        switch (key) {
            case "index/activityandrecommend/actandrecList": return index(r);
            case "forum/forumList/forumListTree": return forumTree(r);
            case "forum/forumThreadList/viewthreadlist": return threadList(r);
            case "forum/forumThreadList/focusThreadList": return pinnedList(r);
            case "forum/forumThread/viewThread": return viewThread(r);
            case "forum/forumThread/addSub": return addSub(r);
            case "forum/forumPostReply/reply": return reply(r);
            case "forum/forumNewThread/newThread": return newThread(r);
            case "forum/forumMyThread/myThread": return myThreads(r);
            case "misc/miscReport/report": return report(r);
            case "search/search/searchForum": return search(r);
            case "home/favorite/favoriteList": return favoriteList(r);
            case "home/favorite/favoriteForumAdd": return favoriteAdd(r, "forum");
            case "home/favorite/favoriteThreadAdd": return favoriteAdd(r, "thread");
            case "home/favorite/favoriteDel": return favoriteDel(r);
            case "user/userInfo/userInfo": return userInfo(r);
            case "user/userInfo/userInfoUpdate": return userInfoUpdate(r);
            case "user/userInfo/avatarUpload": return avatarUpload(r);
            case "user/userMsg/msgNume": return msgCount(r);
            case "user/userMsg/noticereply": return myReplies(r);
            case "user/userMsg/threadMsg": return threadMsgs(r);
            case "user/userMsg/systemMsg": return systemMsgs(r);
            case "/api-atlas/": return handbookNav(r);
            case "/data/": return handbookEntries(r);
            case "/api_memo/comment": return handbookComment(r);
            case "/api_feedback/post": return handbookFeedback(r);
            case "/selection/": return selection(r);
            default: return err("404", "未知的接口");
        }
    }

    // ---- account -------------------------------------------------------------------------------

    private JSONObject login(Request r) {
        if (r.p("username").isEmpty() || r.p("password").isEmpty()) {
            return err("1", "请输入用户名和密码");
        }
        JSONObject u = userByName(r.p("username"));
        if (u == null) {
            return err("1", "用户不存在");
        }
        if (!u.getString("password").equals(r.p("password"))) {
            return err("1", "密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.getString("uid"));
        JSONObject res = ok("登录成功");
        res.put("token", token);
        res.put("data", obj("uid", u.getString("uid"), "username", u.getString("username"),
                "nickname", u.getString("username"), "avtUrl", u.getString("avatar"), "email", u.getString("email")));
        return res;
    }

    private JSONObject register(Request r) {
        String name = r.p("username").trim();
        String email = r.p("email").trim();
        if (name.isEmpty() || email.isEmpty() || r.p("password").isEmpty()) {
            return err("1", "请填写用户名、邮箱和密码");
        }
        if (!r.p("password").equals(r.p("password2"))) {
            return err("1", "两次输入的密码不一致");
        }
        if (r.p("password").length() < 6) {
            return err("1", "密码长度不小于6位");
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+")) {
            return err("1", "邮箱格式不正确");
        }
        if (userByName(name) != null) {
            return err("1", "该用户名已被注册");
        }
        for (int i = 0; i < users.size(); i++) {
            if (users.getJSONObject(i).getString("email").equalsIgnoreCase(email)) {
                return err("1", "该邮箱已被注册");
            }
        }
        String uid = String.valueOf(maxId(users, "uid") + 1);
        users.add(obj("uid", uid, "username", name, "password", r.p("password"), "email", email,
                "avatar", BASE + "/avatar/" + uid, "avatarImage", BASE + "/img/avatar_gray.png", "grouptitle", "新手上路", "level", "1",
                "regdate", now().substring(0, 10), "oltime", "0", "lastvisit", now(), "credits", "0",
                "prestige", "0", "money", "0", "contribution", "0"));
        JSONObject res = ok("注册成功");
        res.put("data", obj("uid", uid, "username", name));
        return res;
    }

    private JSONObject userInfo(Request r) {
        JSONObject u = r.p("uid").isEmpty() ? me(r) : userById(r.p("uid"));
        if (u == null) {
            return err("1", "用户不存在");
        }
        int posts = 0;
        String lastPost = "";
        for (JSONObject t : all(threads)) {
            for (JSONObject p : all(t.getJSONArray("posts"))) {
                if (p.getString("authorid").equals(u.getString("uid"))) {
                    posts++;
                    if (p.getString("dateline").compareTo(lastPost) > 0) {
                        lastPost = p.getString("dateline");
                    }
                }
            }
        }
        JSONArray ext = new JSONArray();
        ext.add(obj("title", "威望", "value", u.getString("prestige")));
        ext.add(obj("title", "金钱", "value", u.getString("money")));
        ext.add(obj("title", "贡献", "value", u.getString("contribution")));
        JSONObject res = ok("");
        res.put("data", obj("uid", u.getString("uid"), "username", u.getString("username"),
                "avatar", u.getString("avatar"), "posts", String.valueOf(posts), "grouptitle", u.getString("grouptitle"),
                "regdate", u.getString("regdate"), "oltime", u.getString("oltime"), "lastvisit", u.getString("lastvisit"),
                "lastpost", lastPost, "credits", u.getString("credits"), "extcredits", ext));
        return res;
    }

    private JSONObject userInfoUpdate(Request r) {
        JSONObject u = me(r);
        if (u == null) {
            return noLogin(r);
        }
        if (!u.getString("password").equals(r.p("oldpassword"))) {
            return err("1", "原密码错误");
        }
        if (r.p("newpassword").isEmpty() && r.p("emailnew").isEmpty()) {
            return err("1", "没有需要修改的内容");
        }
        if (!r.p("newpassword").isEmpty()) {
            if (r.p("newpassword").length() < 6) {
                return err("1", "新密码长度不小于6位");
            }
            u.put("password", r.p("newpassword"));
            tokens.values().removeIf(uid -> uid.equals(u.getString("uid")));
        }
        if (!r.p("emailnew").isEmpty()) {
            u.put("email", r.p("emailnew"));
        }
        return ok("修改成功");
    }

    private JSONObject avatarUpload(Request r) {
        JSONObject u = me(r);
        if (u == null) {
            return noLogin(r);
        }
        List<Upload> files = r.files.get("avatar");
        if (files == null || files.isEmpty() || files.get(0).data.length == 0) {
            return err("1", "请选择头像图片");
        }
        uploads.put("avatar" + u.getString("uid"), files.get(0));
        JSONObject res = ok("头像上传成功");
        res.put("data", obj("avtUrl", u.getString("avatar")));
        return res;
    }

    // ---- home, forums, thread lists -----------------------------------------------------------

    private JSONObject index(Request r) {
        JSONObject game = games.getJSONObject(r.p("blockid"));
        if (game == null) {
            return err("1", "没有数据");
        }
        List<JSONObject> banners = all(game.getJSONArray("banners"));
        int size = num(r.p("activity_size"), banners.size());
        JSONArray activity = new JSONArray();
        for (int i = 0; i < banners.size() && i < size; i++) {
            activity.add(banners.get(i));
        }
        List<JSONObject> rec = new ArrayList<JSONObject>();
        for (Object tid : game.getJSONArray("recommend")) {
            JSONObject t = thread((String) tid);
            if (t != null) {
                JSONObject item = threadItem(t);
                JSONObject f = forum(t.getString("fid"));
                item.put("threads", String.valueOf(threadCount(f)));
                item.put("todayposts", f.getString("todayposts"));
                item.put("yesterdayposts", f.getString("yesterdayposts"));
                item.put("forumImgurl", f.getString("imageurl"));
                item.put("gameid", f.getString("gameid"));
                rec.add(item);
            }
        }
        JSONObject res = ok("");
        res.put("totalPage", String.valueOf(totalPages(rec.size(), r.p("recommendpagesize"), 0)));
        res.put("data", obj("activitylist", activity,
                "recommendlist", slice(rec, r.p("recommendpage"), r.p("recommendpagesize"), 0)));
        return res;
    }

    private JSONObject forumMenu(String gameid) {
        JSONObject game = games.getJSONObject(gameid);
        JSONObject f = game == null ? null : forum(game.getString("mainfid"));
        if (f == null) {
            return err("1", "版块不存在");
        }
        JSONObject res = ok("");
        res.put("data", forumHeader(f));
        return res;
    }

    private JSONObject forumTree(Request r) {
        JSONArray list = new JSONArray();
        for (JSONObject f : all(forums)) {
            if (r.p("gameid").isEmpty() || f.getString("gameid").equals(r.p("gameid"))) {
                JSONObject item = forumHeader(f);
                item.put("imgurl", f.getString("imageurl"));
                list.add(item);
            }
        }
        JSONObject res = ok("");
        res.put("data", obj("forumlist", list));
        return res;
    }

    private JSONObject threadList(Request r) {
        JSONObject f = forum(r.p("fid"));
        if (f == null) {
            return err("1", "版块不存在");
        }
        String typeid = r.p("typeid");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject t : byLastPost()) {
            boolean pinned = num(t.getString("displayorder"), 0) > 0;
            if (t.getString("fid").equals(f.getString("fid"))
                    && (typeid.isEmpty() ? !pinned : typeid.equals(t.getString("typeid")))) {
                list.add(threadItem(t));
            }
        }
        return listAnswer(list, r, 10, "forumlist");
    }

    private JSONObject pinnedList(Request r) {
        JSONObject f = forum(r.p("fid"));
        if (f == null) {
            return err("1", "版块不存在");
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject t : all(threads)) {
            if (t.getString("fid").equals(f.getString("fid")) && num(t.getString("displayorder"), 0) > 0) {
                list.add(t);
            }
        }
        list.sort((a, b) -> num(b.getString("displayorder"), 0) - num(a.getString("displayorder"), 0));
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject t : list) {
            items.add(threadItem(t));
        }
        return listAnswer(items, r, 0, "forumlist");
    }

    private JSONObject search(Request r) {
        String kw = r.p("kw").trim().toLowerCase();
        if (kw.isEmpty()) {
            return err("1", "请输入搜索内容");
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject t : byLastPost()) {
            JSONObject f = forum(t.getString("fid"));
            if (!r.p("gameid").isEmpty() && !f.getString("gameid").equals(r.p("gameid"))) {
                continue;
            }
            boolean hit = t.getString("subject").toLowerCase().contains(kw);
            for (JSONObject p : all(t.getJSONArray("posts"))) {
                hit = hit || p.getString("message").toLowerCase().contains(kw);
            }
            if (hit) {
                list.add(threadItem(t));
            }
        }
        return listAnswer(list, r, 10, null);
    }

    private JSONObject myThreads(Request r) {
        JSONObject u = me(r);
        if (u == null) {
            return noLogin(r);
        }
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject t : all(threads)) {
            if (t.getString("authorid").equals(u.getString("uid"))) {
                list.add(t);
            }
        }
        list.sort((a, b) -> b.getString("dateline").compareTo(a.getString("dateline")));
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject t : list) {
            items.add(threadItem(t));
        }
        return listAnswer(items, r, 0, null);
    }

    /** The threads the user replied to, latest reply first. */
    private JSONObject myReplies(Request r) {
        JSONObject u = me(r);
        if (u == null) {
            return noLogin(r);
        }
        final Map<JSONObject, String> latest = new HashMap<JSONObject, String>();
        for (JSONObject t : all(threads)) {
            List<JSONObject> posts = all(t.getJSONArray("posts"));
            for (int i = 1; i < posts.size(); i++) {
                String d = posts.get(i).getString("dateline");
                if (posts.get(i).getString("authorid").equals(u.getString("uid"))
                        && (latest.get(t) == null || d.compareTo(latest.get(t)) > 0)) {
                    latest.put(t, d);
                }
            }
        }
        List<JSONObject> list = new ArrayList<JSONObject>(latest.keySet());
        list.sort((a, b) -> latest.get(b).compareTo(latest.get(a)));
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject t : list) {
            items.add(threadItem(t));
        }
        return listAnswer(items, r, 0, null);
    }

    // ---- a thread --------------------------------------------------------------------------------

    private JSONObject viewThread(Request r) {
        JSONObject t = thread(r.p("tid"));
        if (t == null) {
            return err("1", "帖子不存在或已被删除");
        }
        List<JSONObject> posts = all(t.getJSONArray("posts"));
        List<JSONObject> floors = new ArrayList<JSONObject>();
        for (int i = 0; i < posts.size(); i++) {
            // with authorid only that author's posts are listed; the thread's first post always is
            if (i == 0 || r.p("authorid").isEmpty() || posts.get(i).getString("authorid").equals(r.p("authorid"))) {
                floors.add(postItem(t, posts.get(i), i + 1));
            }
        }
        if (num(r.p("page"), 1) <= 1) {
            t.put("views", String.valueOf(num(t.getString("views"), 0) + 1));
        }
        JSONObject res = ok("");
        res.put("totalPage", String.valueOf(totalPages(floors.size(), r.p("pagesize"), 0)));
        res.put("data", obj("recommend_add", t.getString("recommend_add"), "recommend_sub", t.getString("recommend_sub"),
                "forummsginfo", slice(floors, r.p("page"), r.p("pagesize"), 0)));
        return res;
    }

    private JSONObject addSub(Request r) {
        JSONObject u = me(r);
        if (u == null) {
            return noLogin(r);
        }
        JSONObject t = thread(r.p("tid"));
        if (t == null) {
            return err("1", "帖子不存在或已被删除");
        }
        String field = r.p("type").equals("add") ? "recommend_add" : r.p("type").equals("sub") ? "recommend_sub" : null;
        if (field == null) {
            return err("1", "参数错误");
        }
        if (!votes.add(u.getString("uid") + ":" + t.getString("tid"))) {
            return err("1", "您已经评价过该帖子了");
        }
        t.put(field, String.valueOf(num(t.getString(field), 0) + 1));
        JSONObject res = ok(field.equals("recommend_add") ? "顶帖成功" : "踩帖成功");
        res.put("data", obj("recommend_add", t.getString("recommend_add"), "recommend_sub", t.getString("recommend_sub")));
        return res;
    }

    private JSONObject reply(Request r) {
        JSONObject u = me(r);
        if (u == null) {
            return noLogin(r);
        }
        JSONObject t = thread(r.p("tid"));
        if (t == null) {
            return err("1", "帖子不存在或已被删除");
        }
        if (r.p("message").trim().isEmpty()) {
            return err("1", "请输入回帖内容");
        }
        JSONObject p = newPost(u, r);
        t.getJSONArray("posts").add(p);
        JSONObject f = forum(t.getString("fid"));
        f.put("todayposts", String.valueOf(num(f.getString("todayposts"), 0) + 1));
        Set<String> to = new LinkedHashSet<String>();
        to.add(t.getString("authorid"));
        to.add(r.p("noticeto"));
        to.remove(u.getString("uid"));
        for (String uid : to) {
            if (userById(uid) != null) {
                notices.add(obj("id", String.valueOf(nextId++), "uid", uid, "tid", t.getString("tid"),
                        "authorid", u.getString("uid"), "dateline", p.getString("dateline"), "news", "1",
                        "note", u.getString("username") + " 回复了您的帖子《" + t.getString("subject") + "》："
                                + summary(p.getString("message"))));
            }
        }
        JSONObject res = ok("回复成功");
        res.put("data", obj("pid", p.getString("pid"), "floor", String.valueOf(t.getJSONArray("posts").size())));
        return res;
    }

    private JSONObject newThread(Request r) {
        JSONObject u = me(r);
        if (u == null) {
            return noLogin(r);
        }
        JSONObject f = forum(r.p("fid"));
        if (f == null) {
            return err("1", "版块不存在");
        }
        if (r.p("subject").trim().isEmpty()) {
            return err("1", "请输入标题");
        }
        if (r.p("message").trim().isEmpty()) {
            return err("1", "请输入内容");
        }
        JSONObject p = newPost(u, r);
        JSONArray posts = new JSONArray();
        posts.add(p);
        String tid = String.valueOf(maxId(threads, "tid") + 1);
        threads.add(obj("tid", tid, "fid", f.getString("fid"), "typeid", r.p("typeid"), "authorid", u.getString("uid"),
                "subject", r.p("subject"), "dateline", p.getString("dateline"), "views", "0", "displayorder", "0",
                "digest", "0", "recommend_add", "0", "recommend_sub", "0", "posts", posts));
        f.put("todayposts", String.valueOf(num(f.getString("todayposts"), 0) + 1));
        JSONObject res = ok("发帖成功");
        res.put("data", obj("tid", tid));
        return res;
    }

    private JSONObject report(Request r) {
        JSONObject u = me(r);
        if (u == null) {
            return noLogin(r);
        }
        if (thread(r.p("tid")) == null) {
            return err("1", "帖子不存在或已被删除");
        }
        if (r.p("message").trim().isEmpty()) {
            return err("1", "请填写举报原因");
        }
        reports.add(obj("uid", u.getString("uid"), "tid", r.p("tid"), "rtype", r.p("rtype"), "message", r.p("message"),
                "dateline", now()));
        return ok("举报成功，我们会尽快处理");
    }

    // ---- favourites --------------------------------------------------------------------------------

    private JSONObject favoriteList(Request r) {
        JSONObject u = me(r);
        if (u == null) {
            return noLogin(r);
        }
        String kind = r.p("type").equals("forum") ? "forum" : "thread";
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (int i = favorites.size() - 1; i >= 0; i--) {
            JSONObject fav = favorites.get(i);
            if (!fav.getString("uid").equals(u.getString("uid")) || !fav.getString("kind").equals(kind)) {
                continue;
            }
            JSONObject item;
            if (kind.equals("forum")) {
                JSONObject f = forum(fav.getString("id"));
                item = obj("fid", f.getString("fid"), "title", f.getString("title"), "imgurl", f.getString("imageurl"),
                        "threads", String.valueOf(threadCount(f)), "todayposts", f.getString("todayposts"),
                        "yesterdayposts", f.getString("yesterdayposts"), "gameid", f.getString("gameid"));
            } else {
                item = threadItem(thread(fav.getString("id")));
            }
            item.put("favid", fav.getString("favid"));
            items.add(item);
        }
        JSONObject res = ok("");
        res.put("totalPage", String.valueOf(totalPages(items.size(), r.p("pagesize"), 0)));
        res.put("data", obj("favoriteList", slice(items, r.p("page"), r.p("pagesize"), 0)));
        return res;
    }

    private JSONObject favoriteAdd(Request r, String kind) {
        JSONObject u = me(r);
        if (u == null) {
            return noLogin(r);
        }
        String id = r.p("id").isEmpty() ? r.p(kind.equals("forum") ? "fid" : "tid") : r.p("id");
        if (kind.equals("forum") ? forum(id) == null : thread(id) == null) {
            return err("1", kind.equals("forum") ? "版块不存在" : "帖子不存在或已被删除");
        }
        JSONObject fav = null;
        for (JSONObject f : favorites) {
            if (f.getString("uid").equals(u.getString("uid")) && f.getString("kind").equals(kind)
                    && f.getString("id").equals(id)) {
                fav = f;
            }
        }
        String msg = kind.equals("forum") ? "您已经关注过该版块了" : "您已经收藏过该帖子了";
        if (fav == null) {
            fav = obj("favid", String.valueOf(nextId++), "uid", u.getString("uid"), "kind", kind, "id", id,
                    "dateline", now());
            favorites.add(fav);
            msg = kind.equals("forum") ? "关注成功" : "收藏成功";
        }
        JSONObject res = ok(msg);
        res.put("favid", fav.getString("favid"));
        res.put("data", obj("favid", fav.getString("favid")));
        return res;
    }

    private JSONObject favoriteDel(Request r) {
        JSONObject u = me(r);
        if (u == null) {
            return noLogin(r);
        }
        Set<String> ids = new HashSet<String>();
        Collections.addAll(ids, r.p("favorite").split(","));
        boolean removed = favorites.removeIf(f -> f.getString("uid").equals(u.getString("uid"))
                && ids.contains(f.getString("favid")));
        return removed ? ok("删除成功") : err("1", "收藏不存在或已删除");
    }

    // ---- messages ----------------------------------------------------------------------------------

    private JSONObject msgCount(Request r) {
        JSONObject u = me(r);
        if (u == null) {
            return noLogin(r);
        }
        int mypost = 0;
        for (JSONObject n : notices) {
            if (n.getString("uid").equals(u.getString("uid")) && n.getString("news").equals("1")) {
                mypost++;
            }
        }
        int pm = 0;
        for (JSONObject m : mySysMsgs(u)) {
            if (!sysRead.contains(u.getString("uid") + ":" + m.getString("id"))) {
                pm++;
            }
        }
        JSONObject res = ok("");
        res.put("data", obj("mypost", String.valueOf(mypost), "pm", String.valueOf(pm)));
        return res;
    }

    /** Reply notices on the user's threads (and quotes of the user), newest first; reading marks them read. */
    private JSONObject threadMsgs(Request r) {
        JSONObject u = me(r);
        if (u == null) {
            return noLogin(r);
        }
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            JSONObject n = notices.get(i);
            if (n.getString("uid").equals(u.getString("uid"))) {
                JSONObject from = userById(n.getString("authorid"));
                items.add(obj("id", n.getString("id"), "tid", n.getString("tid"), "author", from.getString("username"),
                        "authorid", from.getString("uid"), "authoravatar", from.getString("avatar"),
                        "note", n.getString("note"), "dateline", n.getString("dateline"), "news", n.getString("news")));
                n.put("news", "0");
            }
        }
        return listAnswer(items, r, 0, null);
    }

    /** System messages to everybody or to the user, newest first; reading marks them read. */
    private JSONObject systemMsgs(Request r) {
        JSONObject u = me(r);
        if (u == null) {
            return noLogin(r);
        }
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject m : mySysMsgs(u)) {
            String key = u.getString("uid") + ":" + m.getString("id");
            items.add(obj("id", m.getString("id"), "message", m.getString("author") + "&nbsp; " + m.getString("message"),
                    "authorid", m.getString("authorid"), "authoravatar", m.getString("authoravatar"),
                    "dateline", m.getString("dateline"), "news", sysRead.contains(key) ? "0" : "1"));
            sysRead.add(key);
        }
        return listAnswer(items, r, 0, null);
    }

    private List<JSONObject> mySysMsgs(JSONObject u) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject m : all(sysmsgs)) {
            if (m.getString("to").equals("all") || m.getString("to").equals(u.getString("uid"))) {
                list.add(m);
            }
        }
        list.sort((a, b) -> b.getString("dateline").compareTo(a.getString("dateline")));
        return list;
    }

    // ---- handbook ----------------------------------------------------------------------------------

    private JSONObject handbookNav(Request r) {
        JSONObject game = games.getJSONObject(r.p("gameid"));
        JSONArray data = new JSONArray();
        if (game != null) {
            for (JSONObject s : all(game.getJSONArray("handbook"))) {
                data.add(obj("value", s.getString("value"), "name", s.getString("name"),
                        "isComment", s.getString("isComment"), "cate", s.getJSONArray("cate")));
            }
        }
        JSONObject res = game == null ? err("1", "没有图鉴数据") : ok("");
        res.put("data", data);
        return res;
    }

    private JSONObject handbookEntries(Request r) {
        JSONObject section = section(r.p("gameid"), r.p("name"));
        if (section == null) {
            JSONObject res = err("1", "没有图鉴数据");
            res.put("data", new JSONArray());
            return res;
        }
        List<JSONObject> items = new ArrayList<JSONObject>();
        List<JSONObject> entries = all(section.getJSONArray("entries"));
        for (int i = 0; i < entries.size(); i++) {
            JSONObject e = entries.get(i);
            boolean match = true;
            for (JSONObject cate : all(section.getJSONArray("cate"))) {
                Set<String> chosen = new HashSet<String>();
                for (String v : r.p(cate.getString("value")).split(",")) {
                    if (!v.trim().isEmpty()) {
                        chosen.add(v.trim());
                    }
                }
                match = match && (chosen.isEmpty() || chosen.contains(e.getJSONObject("attrs").getString(cate.getString("value"))));
            }
            if (match) {
                items.add(obj("Title", e.getString("Title"), "Title_align", e.getString("Title_align"),
                        "Image", e.getString("Image"), "Name", e.getString("Name"), "SubName", e.getString("SubName"),
                        "Link", "http://api.gameguide.example/handbook/" + r.p("gameid") + "/" + section.getString("value")
                                + "/" + (i + 1) + ".html"));
            }
        }
        JSONObject res = ok("");
        res.put("totalPage", String.valueOf(totalPages(items.size(), r.p("pagesize"), 0)));
        res.put("data", slice(items, r.p("page"), r.p("pagesize"), 0));
        return res;
    }

    private JSONObject handbookComment(Request r) {
        if (r.p("content").trim().isEmpty()) {
            return err("1", "请输入评论内容");
        }
        comments.add(obj("gameid", r.p("gameid"), "name", r.p("name"), "content", r.p("content"),
                "username", r.p("username").trim().isEmpty() ? "匿名" : r.p("username"), "dateline", now()));
        return ok("评论成功");
    }

    private JSONObject handbookFeedback(Request r) {
        if (r.p("message").trim().isEmpty()) {
            return err("1", "请输入纠错信息");
        }
        feedback.add(obj("gameid", r.p("gameid"), "url", r.p("url"), "username", r.p("username"), "uid", r.p("uid"),
                "message", r.p("message"), "dateline", now()));
        return ok("提交成功，感谢您的纠错");
    }

    private JSONObject selection(Request r) {
        JSONObject game = games.getJSONObject(r.p("gameid"));
        if (game == null) {
            return err("1", "没有数据");
        }
        JSONObject res = ok("");
        res.put("footdata", game.getJSONArray("footdata"));
        return res;
    }

    private JSONObject section(String gameid, String value) {
        JSONObject game = games.getJSONObject(gameid);
        if (game != null) {
            for (JSONObject s : all(game.getJSONArray("handbook"))) {
                if (s.getString("value").equals(value)) {
                    return s;
                }
            }
        }
        return null;
    }

    // ---- web pages and images -------------------------------------------------------------------

    private Response page(String path) {
        Matcher m = Pattern.compile("/web/([A-Za-z0-9_-]+)\\.html").matcher(path);
        if (m.matches() && pages.getJSONObject(m.group(1)) != null) {
            JSONObject pg = pages.getJSONObject(m.group(1));
            return html(200, pg.getString("title"), pg.getString("body"));
        }
        m = Pattern.compile("/handbook/([^/]+)/([^/]+)/(\\d+)\\.html").matcher(path);
        JSONObject section = m.matches() ? section(m.group(1), m.group(2)) : null;
        int n = m.matches() ? num(m.group(3), 0) : 0;
        if (section != null && n >= 1 && n <= section.getJSONArray("entries").size()) {
            JSONObject e = section.getJSONArray("entries").getJSONObject(n - 1);
            StringBuilder body = new StringBuilder("<p><img src=\"" + esc(e.getString("Image")) + "\" width=\"160\"></p><p>"
                    + esc(e.getString("SubName")) + "</p><p>" + esc(e.getString("desc")) + "</p><h3>评论</h3><ul>");
            for (JSONObject c : comments) {
                if (c.getString("gameid").equals(m.group(1)) && c.getString("name").equals(e.getString("Name"))) {
                    body.append("<li>").append(esc(c.getString("username"))).append("：").append(esc(c.getString("content")))
                            .append("</li>");
                }
            }
            return html(200, e.getString("Name"), body.append("</ul>").toString());
        }
        if (path.equals("/")) {
            StringBuilder body = new StringBuilder("<ul>");
            for (String key : pages.keySet()) {
                body.append("<li><a href=\"/web/").append(key).append(".html\">")
                        .append(esc(pages.getJSONObject(key).getString("title"))).append("</a></li>");
            }
            return html(200, "社区", body.append("</ul>").toString());
        }
        return html(404, "页面不存在", "<p>" + esc(path) + "</p>");
    }

    private Response image(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] data = null;
        if (path.startsWith("/upload/") && uploads.containsKey(name)) {
            data = uploads.get(name).data;
        } else if (path.startsWith("/img/") && SAFE_NAME.matcher(name).matches()) {
            File f = new File(new File(dataDir, "img"), name);
            try {
                data = f.isFile() ? Files.readAllBytes(f.toPath()) : null;
            } catch (Exception e) {
                data = null;
            }
        }
        if (data == null) {
            return new Response(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
        return new Response(200, isPng(data) ? "image/png" : "image/jpeg", data);
    }

    /** Keeps an upload in memory and gives the URL it is served back at. */
    private String store(Upload up) {
        String name = "u" + (nextId++) + (isPng(up.data) ? ".png" : ".jpg");
        uploads.put(name, up);
        return BASE + "/upload/" + name;
    }

    // ---- records as the handlers read them -----------------------------------------------------------

    private JSONObject forumHeader(JSONObject f) {
        return obj("fid", f.getString("fid"), "fup", f.getString("fup"), "type", f.getString("type"),
                "title", f.getString("title"), "threads", String.valueOf(threadCount(f)),
                "todayposts", f.getString("todayposts"), "yesterdayposts", f.getString("yesterdayposts"),
                "icon", f.getString("icon"), "urls", "", "imageurl", f.getString("imageurl"),
                "gameid", f.getString("gameid"), "menu", f.getJSONArray("menu"));
    }

    /** A thread as every list reads it (forum lists, pinned, index, search, favourites, my threads). */
    private JSONObject threadItem(JSONObject t) {
        List<JSONObject> posts = all(t.getJSONArray("posts"));
        JSONObject first = posts.get(0);
        JSONObject last = posts.get(posts.size() - 1);
        JSONObject author = userById(t.getString("authorid"));
        String pic = first.getJSONArray("images") != null && !first.getJSONArray("images").isEmpty()
                ? first.getJSONArray("images").getString(0)
                : first.getJSONArray("attachments") != null && !first.getJSONArray("attachments").isEmpty()
                ? first.getJSONArray("attachments").getString(0) : "";
        return obj("tid", t.getString("tid"), "fid", t.getString("fid"), "pid", first.getString("pid"),
                "subject", t.getString("subject"), "title", t.getString("subject"),
                "author", author.getString("username"), "authorid", author.getString("uid"),
                "authoravatar", author.getString("avatar"), "groupname", author.getString("grouptitle"),
                "dateline", t.getString("dateline"), "lastpost", last.getString("dateline"),
                "lastposter", userById(last.getString("authorid")).getString("username"),
                "views", t.getString("views"), "replies", String.valueOf(posts.size() - 1),
                "forumname", forum(t.getString("fid")).getString("title"), "displayorder", t.getString("displayorder"),
                "typeid", t.getString("typeid"), "digest", t.getString("digest"), "urls", "",
                "attachment", pic.isEmpty() ? "0" : "1", "attachmenturl", pic, "remote", "0",
                "timage", pic, "tpic", pic, "sharetimes", "0", "message", summary(first.getString("message")));
    }

    /** One floor as the thread screen reads it; a [quote] becomes the "block". */
    private JSONObject postItem(JSONObject t, JSONObject p, int floor) {
        JSONObject author = userById(p.getString("authorid"));
        String text = p.getString("message");
        JSONArray block = new JSONArray();
        Matcher m = QUOTE.matcher(text);
        if (m.find()) {
            block.add(obj("msgType", "0", "msg", TAG.matcher(m.group(1)).replaceAll(""), "imgType", "0"));
            text = (text.substring(0, m.start()) + text.substring(m.end())).trim();
        }
        JSONArray message = new JSONArray();
        message.add(obj("msgType", "0", "msg", text, "imgType", "0"));
        if (p.getJSONArray("images") != null) {
            for (Object url : p.getJSONArray("images")) {
                message.add(obj("msgType", "1", "msg", url, "imgType", "0"));
            }
        }
        JSONArray attachments = new JSONArray();
        if (p.getJSONArray("attachments") != null) {
            for (Object url : p.getJSONArray("attachments")) {
                attachments.add(obj("url", url));
            }
        }
        return obj("tid", t.getString("tid"), "pid", p.getString("pid"), "author", author.getString("username"),
                "authorid", author.getString("uid"), "avatarUrl", author.getString("avatar"), "userSpaceUrl", "",
                "dateline", p.getString("dateline"), "replyUrl", "", "nofollowUrl", "", "floor", String.valueOf(floor),
                "title", t.getString("subject"), "urls", "", "locationFloor", String.valueOf(floor),
                "level", author.getString("level"), "message", message, "block", block, "attachments", attachments);
    }

    private JSONObject newPost(JSONObject u, Request r) {
        JSONArray attachments = new JSONArray();
        List<Upload> files = r.files.get("uploadedfile[]");
        if (files != null) {
            for (Upload up : files) {
                if (up.data.length > 0) {
                    attachments.add(store(up));
                }
            }
        }
        return obj("pid", String.valueOf(nextId++), "authorid", u.getString("uid"), "dateline", now(),
                "message", r.p("message"), "attachments", attachments);
    }

    // ---- helpers ----------------------------------------------------------------------------------

    /** A list answer: erron, msg, top-level totalPage, and the page under data (or data.key). */
    private JSONObject listAnswer(List<JSONObject> items, Request r, int defaultSize, String key) {
        JSONObject res = ok("");
        res.put("totalPage", String.valueOf(totalPages(items.size(), r.p("pagesize"), defaultSize)));
        JSONArray page = slice(items, r.p("page"), r.p("pagesize"), defaultSize);
        res.put("data", key == null ? page : obj(key, page));
        return res;
    }

    /** Page {@code page} (from 1) of {@code size} items; an empty size means the default, 0 means all. */
    private static JSONArray slice(List<JSONObject> items, String page, String size, int defaultSize) {
        int n = num(size, defaultSize);
        int p = Math.max(1, num(page, 1));
        JSONArray out = new JSONArray();
        int from = n <= 0 ? 0 : (p - 1) * n;
        int to = n <= 0 ? (p == 1 ? items.size() : 0) : Math.min(items.size(), from + n);
        for (int i = from; i < to; i++) {
            out.add(items.get(i));
        }
        return out;
    }

    private static int totalPages(int count, String size, int defaultSize) {
        int n = num(size, defaultSize);
        return n <= 0 ? 1 : Math.max(1, (count + n - 1) / n);
    }

    private List<JSONObject> byLastPost() {
        List<JSONObject> list = all(threads);
        list.sort((a, b) -> {
            JSONArray pa = a.getJSONArray("posts");
            JSONArray pb = b.getJSONArray("posts");
            JSONObject la = pa.getJSONObject(pa.size() - 1);
            JSONObject lb = pb.getJSONObject(pb.size() - 1);
            // times are to the minute: within one minute the later post (higher pid) comes first
            int byTime = lb.getString("dateline").compareTo(la.getString("dateline"));
            return byTime != 0 ? byTime : num(lb.getString("pid"), 0) - num(la.getString("pid"), 0);
        });
        return list;
    }

    private int threadCount(JSONObject f) {
        int n = 0;
        for (JSONObject t : all(threads)) {
            n += t.getString("fid").equals(f.getString("fid")) ? 1 : 0;
        }
        return n;
    }

    private JSONObject me(Request r) {
        String uid = tokens.get(r.p("token"));
        return uid == null ? null : userById(uid);
    }

    private static JSONObject noLogin(Request r) {
        return err("-1", r.p("token").isEmpty() ? "请先登录" : "登录已失效，请重新登录");
    }

    private JSONObject userById(String uid) {
        return find(users, "uid", uid);
    }

    private JSONObject userByName(String name) {
        return find(users, "username", name);
    }

    private JSONObject forum(String fid) {
        return find(forums, "fid", fid);
    }

    private JSONObject thread(String tid) {
        return find(threads, "tid", tid);
    }

    private static JSONObject find(JSONArray list, String key, String value) {
        for (JSONObject o : all(list)) {
            if (o.getString(key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static int maxId(JSONArray list, String key) {
        int max = 0;
        for (JSONObject o : all(list)) {
            max = Math.max(max, num(o.getString(key), 0));
        }
        return max;
    }

    private static List<JSONObject> all(JSONArray array) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < array.size(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    private static String summary(String message) {
        String s = TAG.matcher(QUOTE.matcher(message).replaceAll("")).replaceAll("").trim();
        return s.length() > 60 ? s.substring(0, 60) + "…" : s;
    }

    private static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private static boolean isPng(byte[] d) {
        return d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G';
    }

    private static SimpleDateFormat dateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    /** Wall-clock time (new Date(), not System.currentTimeMillis(), which Robolectric's clock replaces). */
    private static String now() {
        return dateFormat().format(new Date());
    }

    static JSONObject ok(String msg) {
        return obj("erron", "0", "msg", msg);
    }

    static JSONObject err(String code, String msg) {
        return obj("erron", code, "msg", msg);
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static Response json(JSONObject o) {
        return new Response(200, "application/json; charset=utf-8",
                JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
    }

    private static Response html(int status, String title, String body) {
        String doc = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<meta name=\"Description\" content=\"" + esc(title) + "\"><title>" + esc(title) + "</title></head>"
                + "<body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
        return new Response(status, "text/html; charset=utf-8", doc.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
