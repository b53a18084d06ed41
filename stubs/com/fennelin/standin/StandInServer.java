/*
 * Stand-in for the servers the app talks to, which cannot be had here:
 * - the app's own HTTP server (AppConfig.ApiUrls, host "imgHost" and upload host "uploadImgHost" of
 *   assets/setting.properties): wallpaper list, image upload and images, users and profiles, topics,
 *   replies, praise, reminders, private letters, pets, the version check and its download, the
 *   default wallpapers' details pages;
 * - the weather API (ApiUrls.weatherApiUrl, path /api/weather; the run maps its host name to
 *   127.0.0.1 through -Djdk.net.hosts.file=stubs/hosts, so it is also answered on port 80);
 * - the report endpoints that com.fennelin.net.upload.ReportSender posts files to (any POST under /report/;
 *   a GET there lists what was received).
 * Every answer is computed from what the app sent and what it stored before; the state lives in memory.
 * Weather comes from stubs/standin-weather.json (the answer WeatherParser reads, one per city), with the
 * current date filled in when it is answered. JDK and gson only, so it runs in a Robolectric test JVM
 * (start()/stop()) and standalone (main: java ... com.fennelin.standin.StandInServer [port] [weatherPort]).
 */
package com.fennelin.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class StandInServer {

    public static final int DEFAULT_PORT = 18080;
    /** The loopback address it listens on; a run may give another one with -Dstandin.host. */
    static final String HOST = System.getProperty("standin.host", "127.0.0.1");
    public static final int DEFAULT_WEATHER_PORT = 80;
    /** The weather data file; the system property "standin.weather" names another one. */
    public static final String WEATHER_FILE = "stubs/standin-weather.json";

    private static final int OK = 0, ERROR = 1, USER_NO_EXIST = 100001, NAME_DUPLICATE = 100002;
    private static final int UPLOAD_OK = 1000, UPLOAD_BAD_IMAGE = 1001;

    public static class User {
        public long userId;
        public String udid = "", userName = "", imgId = "", city = "", birthday = "", horoscope = "",
                bloodType = "", introduction = "", interested = "", cid = "";
        public int gender;
    }

    public static class Image {
        public String key, udid;
        public int type, lockScreenAdds;
        public byte[] bytes;
    }

    public static class Wallpaper {
        public int ver;
        public String key, title, content = "", link = "";
    }

    public static class Topic {
        public int id;
        public long userId, time;
        public String udid, content, city = "", imgKeys = "", cutImgKeys = "";
        public boolean deleted;
    }

    public static class Reply {
        public int id, topicId, replyId;
        public long userId, atUserId, time;
        public String udid, content, city = "", atUserName = "", atUdid = "";
    }

    public static class Support {
        public int topicId;
        public long userId, time;
        public String udid;
        public boolean read;
    }

    public static class Reminder {
        public int id, topicId, replyId;
        public long ownerId;
        public boolean read;
    }

    public static class Letter {
        public int id;
        public long sendId, recId, time;
        public String content;
        public boolean read;
    }

    public static class Pet {
        public int id, petGender;
        public long userId;
        public String petName, petType, petFavoriteFood, petAge, petHobby;
    }

    public static class Report {
        public String path, contentType, text;
        public long time;
        public byte[] body;
    }

    public static class Version {
        public int versionCode;
        public String desc = "", fileName = "";
        public boolean forbiddenUpdate;
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer server, weatherServer;
    private ExecutorService executor;

    // State; every read and write holds the lock of this object.
    private final Map<Long, User> users = new LinkedHashMap<Long, User>();
    private final Map<String, Image> images = new HashMap<String, Image>();
    private final List<Wallpaper> wallpapers = new ArrayList<Wallpaper>();
    private final List<Topic> topics = new ArrayList<Topic>();
    private final List<Reply> replies = new ArrayList<Reply>();
    private final List<Support> supports = new ArrayList<Support>();
    private final List<Reminder> reminders = new ArrayList<Reminder>();
    private final List<Letter> letters = new ArrayList<Letter>();
    private final Map<Integer, Pet> pets = new LinkedHashMap<Integer, Pet>();
    private final List<Map<String, Object>> notices = new ArrayList<Map<String, Object>>();
    private final List<Report> reports = new ArrayList<Report>();
    private final Map<String, Object[]> faults = new HashMap<String, Object[]>();
    private Version version = new Version();
    private JsonObject weatherData = new JsonObject();
    private int listVersion, nextId = 1, nextImage = 1001;
    private long nextUserId = 10001;

    // ---------------------------------------------------------------- start, stop, seed and inspect

    public static StandInServer start() {
        return start(DEFAULT_PORT, DEFAULT_WEATHER_PORT);
    }

    /** Starts on HOST:port; the weather path is also answered on weatherPort when it can be bound. */
    public static StandInServer start(int port, int weatherPort) {
        StandInServer s = new StandInServer();
        try {
            s.open(port, weatherPort);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server cannot listen on port " + port, e);
        }
        return s;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        int weatherPort = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_WEATHER_PORT;
        final StandInServer s = start(port, weatherPort);
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                s.stop();
            }
        });
        System.out.println("stand-in server on " + HOST + ":" + s.port() + ", weather on port " + s.weatherPort());
        // The server's own dispatcher thread keeps the JVM alive until it is stopped.
    }

    private StandInServer() {
        version.versionCode = 7;
        version.desc = "1.0.7";
        version.fileName = "lockscreen_v1.0.7.apk";
        loadWeather();
        addWallpaper("晨光", 0xE8A15C);
        addWallpaper("湖蓝", 0x3C7DB8);
        addWallpaper("森林", 0x3E8E5A);
    }

    private void open(int port, int weatherPort) throws IOException {
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }
        });
        HttpHandler handler = new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        };
        server = HttpServer.create(new InetSocketAddress(HOST, port), 50);
        server.createContext("/", handler);
        server.setExecutor(executor);
        server.start();
        if (weatherPort != server.getAddress().getPort()) {
            try {
                weatherServer = HttpServer.create(new InetSocketAddress(HOST, weatherPort), 50);
                weatherServer.createContext("/api/weather", handler);
                weatherServer.setExecutor(executor);
                weatherServer.start();
            } catch (IOException e) {
                weatherServer = null;
                System.err.println("stand-in server: weather port " + weatherPort + " not bound: " + e);
            }
        }
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (weatherServer != null) weatherServer.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The port the weather path is answered on besides the main port, or -1 when none could be bound. */
    public int weatherPort() {
        return weatherServer != null ? weatherServer.getAddress().getPort() : -1;
    }

    /** Adds a solid-colour wallpaper as a new list version and returns that version. */
    public int addWallpaper(String title, int rgb) {
        return addWallpaper(title, solidJpeg(rgb));
    }

    public synchronized int addWallpaper(String title, byte[] imageBytes) {
        Wallpaper w = new Wallpaper();
        w.ver = ++listVersion;
        w.key = storeImage(imageBytes, "", 0).key;
        w.title = title;
        wallpapers.add(w);
        return w.ver;
    }

    /** Stores a solid-colour image as an upload would and returns its key, e.g. for a topic's imgKeys. */
    public synchronized String addImage(int rgb) {
        return storeImage(solidJpeg(rgb), "", 0).key;
    }

    public synchronized int listVersion() {
        return listVersion;
    }

    public synchronized void setVersion(int versionCode, String desc, String fileName, boolean forbiddenUpdate) {
        version = new Version();
        version.versionCode = versionCode;
        version.desc = desc;
        version.fileName = fileName;
        version.forbiddenUpdate = forbiddenUpdate;
    }

    /** Adds a user the way a profile save would, e.g. a peer for private letters. */
    public synchronized User addUser(String udid, String userName, int gender) {
        User u = userFor(udid, 0);
        u.userName = userName;
        u.gender = gender;
        return u;
    }

    /** Adds a topic the way the post endpoint would, e.g. one another user posted before. */
    public synchronized Topic addTopic(User author, String content) {
        Topic t = new Topic();
        t.id = nextId++;
        t.userId = author.userId;
        t.udid = author.udid;
        t.content = content;
        t.time = System.currentTimeMillis();
        topics.add(t);
        return t;
    }

    public synchronized void addNotice(String title, String url, String imgUrl) {
        Map<String, Object> n = new LinkedHashMap<String, Object>();
        n.put("id", nextId++);
        n.put("title", title);
        n.put("url", url);
        n.put("imgUrl", imgUrl);
        notices.add(n);
    }

    public synchronized List<User> users() {
        return new ArrayList<User>(users.values());
    }

    public synchronized List<Topic> topics() {
        return new ArrayList<Topic>(topics);
    }

    public synchronized List<Reply> replies() {
        return new ArrayList<Reply>(replies);
    }

    public synchronized List<Support> supports() {
        return new ArrayList<Support>(supports);
    }

    public synchronized List<Reminder> reminders() {
        return new ArrayList<Reminder>(reminders);
    }

    public synchronized List<Letter> letters() {
        return new ArrayList<Letter>(letters);
    }

    public synchronized List<Pet> pets() {
        return new ArrayList<Pet>(pets.values());
    }

    public synchronized List<Report> reports() {
        return new ArrayList<Report>(reports);
    }

    public synchronized Image image(String key) {
        return images.get(key);
    }

    /** Every stored image, uploads and wallpapers alike. */
    public synchronized List<Image> images() {
        return new ArrayList<Image>(images.values());
    }

    /** The next request to path gets this status and body (as text/html); later ones are answered normally. */
    public synchronized void failNext(String path, int status, String body) {
        faults.put(path, new Object[] {status, body});
    }

    /** The next answer to path announces a longer body than it sends: the connection closes halfway. */
    public synchronized void cutNext(String path) {
        faults.put(path, new Object[] {-1, "{\"status\":0,"});
    }

    // ---------------------------------------------------------------- dispatch

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String base = "http://" + (ex.getRequestHeaders().getFirst("Host") != null
                    ? ex.getRequestHeaders().getFirst("Host") : HOST + ":" + port()) + "/";
            byte[] body = readAll(ex.getRequestBody());
            Object[] fault;
            synchronized (this) {
                fault = faults.remove(path);
            }
            if (fault != null && (Integer) fault[0] < 0) {
                byte[] part = ((String) fault[1]).getBytes("UTF-8");
                ex.sendResponseHeaders(200, part.length * 2);
                ex.getResponseBody().write(part);
                ex.getResponseBody().flush();
                ex.close();
                return;
            }
            if (fault != null) {
                send(ex, (Integer) fault[0], "text/html; charset=utf-8", ((String) fault[1]).getBytes("UTF-8"));
                return;
            }
            if (path.startsWith("/report/")) {
                // A POST is a report; a GET lists those received, for a look from outside the JVM.
                json(ex, "POST".equals(ex.getRequestMethod())
                        ? receiveReport(path, ex.getRequestHeaders().getFirst("Content-Type"), body) : reportList());
                return;
            }
            if (path.startsWith("/img/") || path.startsWith("/download/")) {
                byte[] bytes = path.startsWith("/img/") ? imageBytes(path.substring(5)) : download(path.substring(10));
                if (bytes == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, path.startsWith("/img/") ? imageType(bytes) : "application/vnd.android.package-archive", bytes);
                }
                return;
            }
            if (path.startsWith("/wallpaper/")) {
                // A default wallpaper's details page: a plain page naming it by its file (bg16.html: bg16).
                String name = path.substring(11).replace(".html", "");
                send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>" + name + "</h1></body></html>").getBytes("UTF-8"));
                return;
            }
            Map<String, String> q;
            if (path.equals("/share/uploadImg.do")) {
                if (!"POST".equals(ex.getRequestMethod())) {
                    send(ex, 405, "text/plain", new byte[0]);
                    return;
                }
                // A form whose values the client URL-encoded once more than the form does: the image
                // (Base64) is decoded once, the other values twice.
                q = params(new String(body, "UTF-8"));
                for (Map.Entry<String, String> e : q.entrySet()) {
                    if (!e.getKey().equals("image")) e.setValue(decode(e.getValue()));
                }
                json(ex, uploadImage(q, base));
                return;
            }
            q = params(ex.getRequestURI().getRawQuery());
            Object answer = answer(path, q, base);
            if (answer == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                json(ex, answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        } finally {
            ex.close();
        }
    }

    private synchronized Object answer(String path, Map<String, String> q, String base) {
        if (path.equals("/api/weather")) return weather(q);
        if (path.equals("/preview/imgList.do")) return imgList(q, base);
        if (path.equals("/preview/addLockScreenImg.do")) return addLockScreenImg(q);
        if (path.equals("/versioncheck/getVersion.do")) return versionRecord(base);
        if (path.equals("/user/getInfo.do")) {
            return str(q, "udid").length() > 0 ? userJson(userFor(q.get("udid"), 0), base, true) : error(ERROR, "udid为空");
        }
        if (path.equals("/user/getOneUserInfo.do")) return oneUserInfo(q, base);
        if (path.equals("/user/updateInfo.do")) return updateInfo(q, base);
        if (path.equals("/comm/commList.do") || path.equals("/topic/hotTopicList.do")
                || path.equals("/comm/oneUserTopic.do")) return topicList(path, q, base);
        if (path.equals("/comm/submitComm.do")) return submitTopic(q);
        if (path.equals("/topic/deleteTopic.do")) return deleteTopic(q);
        if (path.equals("/comm/replyList.do") || path.equals("/comm/ownerReplyList.do")) return replyList(path, q, base);
        if (path.equals("/comm/replyComm.do")) return submitReply(q);
        if (path.equals("/praise/submitPraise.do")) return praise(q);
        if (path.equals("/praise/getSupportList.do")) return supportList(q, base);
        if (path.equals("/topic/reminderList.do")) return reminderList(q, base);
        if (path.equals("/topic/doReminder2Read.do")) return markRemindersRead(q);
        if (path.equals("/msg/getPrivateLetterList.do")) return letterList(q, base);
        if (path.equals("/msg/getOne2OneLetterList.do")) return chat(q, base);
        if (path.equals("/msg/chat.do")) return sendLetter(q);
        if (path.equals("/pet/setPet.do")) return setPet(q);
        return null;
    }

    // ---------------------------------------------------------------- wallpapers, images, version

    /** The images of list version ver and later (all without ver), newest first; ver is the current list version. */
    private Object imgList(Map<String, String> q, String base) {
        int from = intOf(q, "ver", 0);
        List<Map<String, Object>> imgs = new ArrayList<Map<String, Object>>();
        for (int i = wallpapers.size() - 1; i >= 0; i--) {
            Wallpaper w = wallpapers.get(i);
            if (w.ver >= from) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("type", 1);
                m.put("imgType", 0);
                m.put("url", base + "img/" + w.key);
                m.put("title", w.title);
                m.put("content", w.content);
                m.put("link", w.link);
                imgs.add(m);
            }
        }
        Map<String, Object> r = ok();
        r.put("ver", listVersion);
        r.put("hasMore", 0);
        r.put("imgs", imgs);
        return r;
    }

    private Object uploadImage(Map<String, String> q, String base) {
        byte[] bytes = null;
        String image = q.get("image");
        if (image != null && image.length() > 0) {
            try {
                bytes = Base64.getMimeDecoder().decode(image.replace(' ', '+').replace('-', '+').replace('_', '/'));
            } catch (IllegalArgumentException e) {
                bytes = null;
            }
        }
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        if (bytes == null || imageType(bytes) == null) {
            r.put("status", UPLOAD_BAD_IMAGE);
            r.put("msg", "图片数据无效");
            return r;
        }
        Image img;
        synchronized (this) {
            img = storeImage(bytes, q.get("udid"), intOf(q, "type", 0));
        }
        r.put("status", UPLOAD_OK);
        r.put("msg", "");
        r.put("key", img.key);
        return r;
    }

    private Image storeImage(byte[] bytes, String udid, int type) {
        Image img = new Image();
        img.key = "k" + nextImage++;
        img.bytes = bytes;
        img.udid = udid;
        img.type = type;
        images.put(img.key, img);
        return img;
    }

    private synchronized byte[] imageBytes(String key) {
        Image img = images.get(key);
        return img != null ? img.bytes : null;
    }

    /** Records that a user put an uploaded or topic image on the lock screen. */
    private Object addLockScreenImg(Map<String, String> q) {
        Image img = images.get(q.get("imgId"));
        if (img == null) return error(ERROR, "图片不存在");
        img.lockScreenAdds++;
        return ok();
    }

    private Object versionRecord(String base) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("versionCode", version.versionCode);
        r.put("desc", version.desc);
        r.put("fileName", version.fileName);
        r.put("downloadUrl", base + "download/" + version.fileName);
        r.put("forbiddenUpdate", version.forbiddenUpdate);
        return r;
    }

    /**
     * The package of the current version record: a small zip naming its version. The path's last
     * segment names the file; the shared link puts the app's tag folder before it.
     */
    private synchronized byte[] download(String path) throws IOException {
        // The download is a zip that holds only version.txt, sent as an APK. An update download
        // from a real server is an installable package; this zip has no manifest, so Android
        // cannot install it, and it only shows which version was fetched.
        if (!path.substring(path.lastIndexOf('/') + 1).equals(version.fileName)) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("version.txt"));
        zip.write((version.versionCode + " " + version.desc).getBytes("UTF-8"));
        zip.closeEntry();
        zip.close();
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- users

    private User findUser(String udid, long userId) {
        if (userId > 0 && users.containsKey(userId)) return users.get(userId);
        if (udid != null && udid.length() > 0) {
            for (User u : users.values()) {
                if (udid.equals(u.udid)) return u;
            }
        }
        return null;
    }

    /** The user the request names, made on first sight (keeping an id the app already holds). */
    private User userFor(String udid, long userId) {
        User u = findUser(udid, userId);
        if (u == null) {
            u = new User();
            u.userId = userId > 0 ? userId : nextUserId++;
            nextUserId = Math.max(nextUserId, u.userId + 1);
            u.udid = udid != null ? udid : "";
            users.put(u.userId, u);
        }
        return u;
    }

    private User requester(Map<String, String> q) {
        return findUser(q.get("udid"), longOf(q, "userId", 0));
    }

    private Map<String, Object> userJson(User u, String base, boolean withStatus) {
        Map<String, Object> m = withStatus ? ok() : new LinkedHashMap<String, Object>();
        m.put("gender", u.gender);
        m.put("userName", u.userName);
        m.put("imgId", u.imgId);
        m.put("userIcon", icon(u, base));
        m.put("userId", u.userId);
        m.put("city", u.city);
        m.put("udid", u.udid);
        m.put("birthday", u.birthday);
        m.put("horoscope", u.horoscope);
        m.put("bloodType", u.bloodType);
        m.put("introduction", u.introduction);
        m.put("interested", u.interested);
        return m;
    }

    private String icon(User u, String base) {
        return u.imgId.length() > 0 ? base + "img/" + u.imgId : "";
    }

    private Object oneUserInfo(Map<String, String> q, String base) {
        User u = requester(q);
        return u != null ? userJson(u, base, true) : error(USER_NO_EXIST, "用户不存在");
    }

    private Object updateInfo(Map<String, String> q, String base) {
        String name = str(q, "name");
        User u = findUser(q.get("udid"), longOf(q, "userId", 0));
        for (User other : users.values()) {
            if (other != u && name.length() > 0 && name.equals(other.userName)) {
                return error(NAME_DUPLICATE, "用户名重复");
            }
        }
        u = userFor(q.get("udid"), longOf(q, "userId", 0));
        u.userName = name;
        u.gender = intOf(q, "gender", 0);
        if (q.containsKey("imgId")) u.imgId = q.get("imgId");
        if (q.containsKey("city")) u.city = q.get("city");
        if (q.containsKey("cid")) u.cid = q.get("cid");
        u.birthday = str(q, "birthday");
        u.horoscope = str(q, "horoscope");
        u.bloodType = str(q, "bloodType");
        u.introduction = str(q, "introduction");
        u.interested = str(q, "interested");
        Map<String, Object> r = ok();
        r.put("userId", u.userId);
        r.put("userIcon", icon(u, base));
        return r;
    }

    // ---------------------------------------------------------------- topics, replies, praise

    private Topic topic(int id) {
        for (Topic t : topics) {
            if (t.id == id) return t;
        }
        return null;
    }

    private Map<String, Object> topicJson(Topic t, Map<String, String> q, String base) {
        User owner = users.get(t.userId);
        int supportNum = 0, replyNum = 0, flag = autoLink(t.content);
        for (Support s : supports) {
            if (s.topicId == t.id) {
                supportNum++;
                if (sameUser(s.udid, s.userId, q)) flag |= 2;
            }
        }
        for (Reply r : replies) {
            if (r.topicId == t.id) replyNum++;
        }
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", t.id);
        m.put("userId", t.userId);
        m.put("userName", owner.userName);
        m.put("userIcon", icon(owner, base));
        m.put("gender", owner.gender);
        m.put("city", t.city);
        m.put("content", t.content);
        m.put("udid", t.udid);
        m.put("time", t.time);
        m.put("supportNum", supportNum);
        m.put("replyNum", replyNum);
        m.put("imgs", topicImgs(t.imgKeys, base));
        m.put("cutImgs", topicImgs(t.cutImgKeys, base));
        m.put("imgIds", t.imgKeys);
        m.put("imgKeys", t.imgKeys);
        m.put("cutImgIdsStr", t.cutImgKeys);
        m.put("flag", flag);
        m.put("forbidden", t.deleted ? -1 : 0);
        return m;
    }

    private List<Map<String, Object>> topicImgs(String keys, String base) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (String key : keys.split(",")) {
            if (images.containsKey(key)) {
                Map<String, Object> m = new LinkedHashMap<String, Object>();
                m.put("sUrl", base + "img/" + key);
                m.put("mUrl", base + "img/" + key);
                m.put("lUrl", base + "img/" + key);
                list.add(m);
            }
        }
        return list;
    }

    private int autoLink(String content) {
        return content.contains("http://") || content.contains("https://") || content.contains("www.") ? 1 : 0;
    }

    private boolean sameUser(String udid, long userId, Map<String, String> q) {
        long qId = longOf(q, "userId", 0);
        return (qId > 0 && qId == userId) || (udid != null && udid.length() > 0 && udid.equals(q.get("udid")));
    }

    private Map<String, Object> replyJson(Reply r, String base) {
        User u = users.get(r.userId);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("id", r.id);
        m.put("gender", u.gender);
        m.put("time", r.time);
        m.put("userId", r.userId);
        m.put("content", r.content);
        m.put("userName", u.userName);
        m.put("userIcon", icon(u, base));
        m.put("udid", r.udid);
        m.put("city", r.city);
        m.put("replyId", r.replyId);
        m.put("atUserName", r.atUserName);
        m.put("atUdid", r.atUdid);
        m.put("atUserId", r.atUserId);
        m.put("flag", autoLink(r.content));
        return m;
    }

    /** commList: all topics; hotTopicList: most praised and replied first; oneUserTopic: the topics of the named user. */
    private Object topicList(String path, Map<String, String> q, String base) {
        List<Topic> list = new ArrayList<Topic>();
        User target = path.equals("/comm/oneUserTopic.do") ? requester(q) : null;
        for (int i = topics.size() - 1; i >= 0; i--) {
            Topic t = topics.get(i);
            if (!t.deleted && (target == null ? !path.equals("/comm/oneUserTopic.do") : t.userId == target.userId)) {
                list.add(t);
            }
        }
        final Map<Integer, Integer> heat = new HashMap<Integer, Integer>();
        if (path.equals("/topic/hotTopicList.do")) {
            for (Topic t : list) {
                Map<String, Object> m = topicJson(t, q, base);
                heat.put(t.id, (Integer) m.get("supportNum") + (Integer) m.get("replyNum"));
            }
            Collections.sort(list, new Comparator<Topic>() {
                public int compare(Topic a, Topic b) {
                    int d = heat.get(b.id) - heat.get(a.id);
                    return d != 0 ? d : b.id - a.id;
                }
            });
        }
        Map<String, Object> r = ok();
        List<Map<String, Object>> comms = new ArrayList<Map<String, Object>>();
        for (Topic t : page(list, q, r)) {
            comms.add(topicJson(t, q, base));
        }
        r.put("comms", comms);
        r.put("topicNum", list.size());
        r.put("notice", new ArrayList<Map<String, Object>>(notices));
        User me = requester(q);
        int unreadReminders = 0, unreadSupports = 0, unreadLetters = 0;
        if (me != null) {
            unreadReminders = unreadReminders(me);
            unreadSupports = receivedSupports(me, false).size();
            for (Letter l : letters) {
                if (l.recId == me.userId && !l.read) unreadLetters++;
            }
        }
        r.put("reminderNumber", unreadReminders);
        r.put("unReadSupportNum", unreadSupports);
        r.put("hasNews", unreadReminders + unreadSupports + unreadLetters > 0 ? 1 : 0);
        return r;
    }

    private Object submitTopic(Map<String, String> q) {
        User u = userFor(q.get("udid"), longOf(q, "userId", 0));
        Topic t = new Topic();
        t.id = nextId++;
        t.userId = u.userId;
        t.udid = u.udid;
        t.content = str(q, "content");
        t.city = str(q, "city");
        t.imgKeys = str(q, "imgIds");
        t.cutImgKeys = str(q, "cutImgIds");
        t.time = System.currentTimeMillis();
        if (t.content.length() == 0 && t.imgKeys.length() == 0 && t.cutImgKeys.length() == 0) {
            return error(ERROR, "内容不能为空");
        }
        topics.add(t);
        return ok();
    }

    private Object deleteTopic(Map<String, String> q) {
        Topic t = topic(intOf(q, "topicId", 0));
        User u = requester(q);
        if (t == null || t.deleted) return error(ERROR, "话题不存在");
        if (u == null || u.userId != t.userId) return error(ERROR, "只能删除自己的话题");
        t.deleted = true;
        return ok();
    }

    /** replyList: the topic's replies, newest first; ownerReplyList: only those the topic's owner wrote. */
    private Object replyList(String path, Map<String, String> q, String base) {
        Topic t = topic(intOf(q, "commentId", 0));
        if (t == null || t.deleted) return error(ERROR, "话题已被删除");
        List<Reply> list = new ArrayList<Reply>();
        for (int i = replies.size() - 1; i >= 0; i--) {
            Reply r = replies.get(i);
            if (r.topicId == t.id && (path.equals("/comm/replyList.do") || r.userId == t.userId)) list.add(r);
        }
        Map<String, Object> r = ok();
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Reply reply : page(list, q, r)) {
            out.add(replyJson(reply, base));
        }
        r.put("replies", out);
        return r;
    }

    /** A reply reminds the topic's owner and the user it is addressed to, unless they wrote it. */
    private Object submitReply(Map<String, String> q) {
        Topic t = topic(intOf(q, "commentId", 0));
        if (t == null || t.deleted) return error(ERROR, "话题已被删除");
        String content = str(q, "content");
        if (content.length() == 0) return error(ERROR, "内容不能为空");
        User u = userFor(q.get("udid"), longOf(q, "userId", 0));
        Reply r = new Reply();
        r.id = nextId++;
        r.topicId = t.id;
        r.userId = u.userId;
        r.udid = u.udid;
        r.content = content;
        r.city = str(q, "city");
        r.replyId = intOf(q, "replyId", 0);
        r.atUserName = str(q, "atUserName");
        r.atUdid = str(q, "atUdid");
        r.atUserId = longOf(q, "atUserId", 0);
        r.time = System.currentTimeMillis();
        replies.add(r);
        if (t.userId != u.userId) remind(t.userId, r);
        if (r.atUserId > 0 && r.atUserId != u.userId && r.atUserId != t.userId && users.containsKey(r.atUserId)) {
            remind(r.atUserId, r);
        }
        return ok();
    }

    private void remind(long ownerId, Reply r) {
        Reminder m = new Reminder();
        m.id = nextId++;
        m.ownerId = ownerId;
        m.topicId = r.topicId;
        m.replyId = r.id;
        reminders.add(m);
    }

    /** flag 1 praises the topic, flag 0 takes the praise back. */
    private Object praise(Map<String, String> q) {
        Topic t = topic(intOf(q, "commentId", 0));
        if (t == null || t.deleted) return error(ERROR, "话题已被删除");
        User u = userFor(q.get("udid"), longOf(q, "userId", 0));
        Support found = null;
        for (Support s : supports) {
            if (s.topicId == t.id && s.userId == u.userId) found = s;
        }
        if (intOf(q, "flag", 1) == 1 && found == null) {
            Support s = new Support();
            s.topicId = t.id;
            s.userId = u.userId;
            s.udid = u.udid;
            s.time = System.currentTimeMillis();
            s.read = t.userId == u.userId;
            supports.add(s);
        } else if (intOf(q, "flag", 1) == 0 && found != null) {
            supports.remove(found);
        }
        return ok();
    }

    /** Praise others gave to the user's topics, newest first (all, or only the unread ones). */
    private List<Support> receivedSupports(User me, boolean all) {
        List<Support> list = new ArrayList<Support>();
        for (int i = supports.size() - 1; i >= 0; i--) {
            Support s = supports.get(i);
            Topic t = topic(s.topicId);
            if (t != null && t.userId == me.userId && s.userId != me.userId && (all || !s.read)) list.add(s);
        }
        return list;
    }

    /** The praise the user's topics received; the ones answered count as read from then on. */
    private Object supportList(Map<String, String> q, String base) {
        User me = requester(q);
        Map<String, Object> r = ok();
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        List<Support> list = me != null ? receivedSupports(me, true) : new ArrayList<Support>();
        for (Support s : page(list, q, r)) {
            Map<String, Object> m = topicJson(topic(s.topicId), q, base);
            m.put("clickTime", s.time);
            m.put("clickUser", userJson(users.get(s.userId), base, false));
            out.add(m);
            s.read = true;
        }
        r.put("supports", out);
        return r;
    }

    private int unreadReminders(User me) {
        int n = 0;
        for (Reminder m : reminders) {
            if (m.ownerId == me.userId && !m.read) n++;
        }
        return n;
    }

    private Object reminderList(Map<String, String> q, String base) {
        User me = requester(q);
        List<Reminder> list = new ArrayList<Reminder>();
        for (int i = reminders.size() - 1; me != null && i >= 0; i--) {
            if (reminders.get(i).ownerId == me.userId) list.add(reminders.get(i));
        }
        Map<String, Object> r = ok();
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Reminder m : page(list, q, r)) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("comm", topicJson(topic(m.topicId), q, base));
            for (Reply reply : replies) {
                if (reply.id == m.replyId) item.put("reply", replyJson(reply, base));
            }
            item.put("beenGet", m.read ? 1 : 0);
            out.add(item);
        }
        r.put("reminders", out);
        r.put("reminderNum", me != null ? unreadReminders(me) : 0);
        return r;
    }

    private Object markRemindersRead(Map<String, String> q) {
        User me = requester(q);
        for (Reminder m : reminders) {
            if (me != null && m.ownerId == me.userId) m.read = true;
        }
        return ok();
    }

    // ---------------------------------------------------------------- private letters, pets

    /** One entry per person the user exchanged letters with: the last letter and the unread count. */
    private Object letterList(Map<String, String> q, String base) {
        User me = requester(q);
        Map<Long, Map<String, Object>> byPeer = new LinkedHashMap<Long, Map<String, Object>>();
        for (int i = letters.size() - 1; me != null && i >= 0; i--) {
            Letter l = letters.get(i);
            if (l.sendId != me.userId && l.recId != me.userId) continue;
            long peer = l.sendId == me.userId ? l.recId : l.sendId;
            Map<String, Object> m = byPeer.get(peer);
            if (m == null) {
                m = new LinkedHashMap<String, Object>();
                m.put("user", userJson(users.get(peer), base, false));
                m.put("content", l.content);
                m.put("time", l.time);
                m.put("unReadCount", 0);
                byPeer.put(peer, m);
            }
            if (l.recId == me.userId && !l.read) m.put("unReadCount", (Integer) m.get("unReadCount") + 1);
        }
        Map<String, Object> r = ok();
        r.put("letters", page(new ArrayList<Map<String, Object>>(byPeer.values()), q, r));
        return r;
    }

    /** The letters between the user and talkUserId, newest first; those answered to the user count as read. */
    private Object chat(Map<String, String> q, String base) {
        User me = requester(q);
        User peer = users.get(longOf(q, "talkUserId", 0));
        if (me == null || peer == null) return error(USER_NO_EXIST, "用户不存在");
        List<Letter> list = new ArrayList<Letter>();
        for (int i = letters.size() - 1; i >= 0; i--) {
            Letter l = letters.get(i);
            if ((l.sendId == me.userId && l.recId == peer.userId) || (l.sendId == peer.userId && l.recId == me.userId)) {
                list.add(l);
            }
        }
        Map<String, Object> r = ok();
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Letter l : page(list, q, r)) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("content", l.content);
            m.put("id", l.id);
            m.put("sendId", l.sendId);
            m.put("recId", l.recId);
            out.add(m);
            if (l.recId == me.userId) l.read = true;
        }
        r.put("letters", out);
        r.put("talkUser", userJson(peer, base, false));
        return r;
    }

    private Object sendLetter(Map<String, String> q) {
        User to = users.get(longOf(q, "recId", 0));
        if (to == null) return error(USER_NO_EXIST, "用户不存在");
        String content = str(q, "content");
        if (content.length() == 0) return error(ERROR, "内容不能为空");
        User from = userFor(q.get("udid"), longOf(q, "sendId", 0));
        Letter l = new Letter();
        l.id = nextId++;
        l.sendId = from.userId;
        l.recId = to.userId;
        l.content = content;
        l.time = System.currentTimeMillis();
        letters.add(l);
        return ok();
    }

    /** Saves a new pet (no id) or changes the user's pet with that id; answers the id. */
    private Object setPet(Map<String, String> q) {
        User u = userFor(q.get("udid"), longOf(q, "userId", 0));
        Pet p = pets.get(intOf(q, "id", 0));
        if (q.containsKey("id") && (p == null || p.userId != u.userId)) return error(ERROR, "宠物不存在");
        if (p == null) {
            p = new Pet();
            p.id = nextId++;
            p.userId = u.userId;
            pets.put(p.id, p);
        }
        p.petName = str(q, "petName");
        p.petGender = intOf(q, "petGender", 0);
        p.petType = str(q, "petType");
        p.petFavoriteFood = str(q, "petFavoriteFood");
        p.petAge = str(q, "petAge");
        p.petHobby = str(q, "petHobby");
        Map<String, Object> r = ok();
        r.put("id", p.id);
        return r;
    }

    // ---------------------------------------------------------------- reports

    private synchronized Object receiveReport(String path, String contentType, byte[] body) {
        Report rep = new Report();
        rep.path = path;
        rep.contentType = contentType;
        rep.body = body;
        rep.text = decodeReport(body);
        rep.time = System.currentTimeMillis();
        reports.add(rep);
        return ok();
    }

    private synchronized Object reportList() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Report rep : reports) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("path", rep.path);
            m.put("time", rep.time);
            m.put("contentType", rep.contentType);
            m.put("size", rep.body.length);
            m.put("text", rep.text);
            list.add(m);
        }
        Map<String, Object> r = ok();
        r.put("reports", list);
        return r;
    }

    /**
     * Undoes the plain encoding com.fennelin.net.upload.DataEncryptor gives a report before it is
     * written to its file (Base64 of the UTF-8 text); null when the body is not Base64.
     */
    static String decodeReport(byte[] body) {
        try {
            return new String(Base64.getDecoder().decode(new String(body, "US-ASCII").trim()), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- weather

    private void loadWeather() {
        try {
            File file = new File(System.getProperty("standin.weather", WEATHER_FILE));
            InputStream in = file.isFile() ? new FileInputStream(file)
                    : StandInServer.class.getResourceAsStream("/" + file.getName());
            if (in == null) {
                System.err.println("stand-in server: no weather data at " + file);
                return;
            }
            Reader reader = new InputStreamReader(in, "UTF-8");
            weatherData = JsonParser.parseReader(reader).getAsJsonObject();
            reader.close();
        } catch (Exception e) {
            System.err.println("stand-in server: weather data unreadable: " + e);
        }
    }

    /** The city's stored answer with today's time and the dates from today on put in. */
    private Object weather(Map<String, String> q) {
        String city = str(q, "city").replace("市", "").trim();
        JsonElement stored = weatherData.get(city);
        if (str(q, "key").length() == 0 || stored == null) {
            Map<String, Object> r = new LinkedHashMap<String, Object>();
            r.put("result", false);
            r.put("message", str(q, "key").length() == 0 ? "key missing" : "no weather for city " + city);
            return r;
        }
        JsonObject answer = stored.getAsJsonObject().deepCopy();
        JsonArray days = answer.getAsJsonArray("weathers");
        Calendar day = Calendar.getInstance();
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        for (int i = 0; i < days.size(); i++) {
            JsonObject d = days.get(i).getAsJsonObject();
            if (i == 0) d.addProperty("processTime", new SimpleDateFormat("yyyy-M-dd HH:mm:ss").format(new Date()));
            JsonObject dated = d.getAsJsonArray("weather").get(0).getAsJsonObject();
            Iterator<Map.Entry<String, JsonElement>> it = dated.entrySet().iterator();
            JsonElement halves = it.next().getValue();
            it.remove();
            dated.add(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + " "
                    + weekDays[day.get(Calendar.DAY_OF_WEEK) - 1], halves);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return answer;
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> ok() {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("status", OK);
        r.put("msg", "");
        return r;
    }

    private static Map<String, Object> error(int status, String msg) {
        Map<String, Object> r = new LinkedHashMap<String, Object>();
        r.put("status", status);
        r.put("msg", msg);
        return r;
    }

    /** The page the request asks for (page from 1, pageSize 20 unless sent); sets hasMore 1/0 on the answer. */
    private static <T> List<T> page(List<T> all, Map<String, String> q, Map<String, Object> answer) {
        int page = Math.max(1, intOf(q, "page", 1));
        int size = intOf(q, "pageSize", 20);
        if (size <= 0) size = 20;
        int from = (int) Math.min(all.size(), (long) (page - 1) * size);
        int to = Math.min(all.size(), from + size);
        answer.put("hasMore", to < all.size() ? 1 : 0);
        return new ArrayList<T>(all.subList(from, to));
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> q = new LinkedHashMap<String, String>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.length() == 0) continue;
            q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String str(Map<String, String> q, String key) {
        String v = q.get(key);
        return v != null && !v.equals("null") ? v : "";
    }

    private static int intOf(Map<String, String> q, String key, int def) {
        return (int) longOf(q, key, def);
    }

    private static long longOf(Map<String, String> q, String key, long def) {
        try {
            return Long.parseLong(q.get(key).trim());
        } catch (Exception e) {
            return def;
        }
    }

    private static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        return null;
    }

    private static byte[] solidJpeg(int rgb) {
        try {
            BufferedImage img = new BufferedImage(480, 800, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(rgb));
            g.fillRect(0, 0, 480, 800);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private void json(HttpExchange ex, Object answer) throws IOException {
        byte[] body = gson.toJson(answer).getBytes("UTF-8");
        String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gz = new GZIPOutputStream(out);
            gz.write(body);
            gz.close();
            body = out.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        send(ex, 200, "application/json; charset=utf-8", body);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length > 0 ? body.length : -1);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
