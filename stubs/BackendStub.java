/*
 * Serves the app's requests from one HttpServer on a daemon cached thread pool, created once by
 * start and dropped by stop. handle reads the whole body, merges query and non-multipart form
 * fields into one map, and picks a handler by path suffix and lower-cased Action or action. The
 * user, photo and note handlers, confirm, mail and like lock the instance, so the maps and
 * counters change one request at a time. Replies are JSON arrays built by obj and arr; stored
 * files go out through serve, which writes half, flushes, then waits for fileLock before sending
 * the rest.
 */
package stubs;

/*
 * BackendStub: a stand-in replacement for the HTTP backend of the RahianeNoor app
 * (ir.obdemex.RahianeNoor), written only from the app's own callers (HttpHelper.post users,
 * media/ImageUploader, the download/ workers, recieve/RecieveApk) and ../shared/SERVER.md.
 *
 * - Plain JDK 17 (com.sun.net.httpserver, javax.imageio); listens on 127.0.0.1:80.
 * - Routes by PATH only (every *.example host of the app points here through a hosts file).
 * - State (accounts, photos, notes, likes, published update) lives in memory; reset() clears it.
 * - Files live under the data folder: images/NAME, thumbnail/NAME (uploaded photos and their
 *   thumbnails) and mail/NNNNNN-ADDRESS.txt (one file per "sent" mail, newest = highest number).
 * - JSON replies are written by hand; every non-ASCII character is sent as a \\uXXXX escape, so the
 *   reply is plain ASCII and decodes correctly whatever charset the client reads it with.
 *
 * Run: java stubs/BackendStub.java <data folder> [<apk file> <versionCode> <subject>]
 * (the optional three arguments publish a newer app version at APK_URL).
 *
 * Paging: "part" is 0-based, 25 rows per page, rows in the order they were added. The app asks
 * first for part floor(count/25)-1 (or 0 when count < 25) and then walks down to part 0 (it stops
 * at -1), or picks parts 0..floor(count/25) at random; part 0 must therefore be the first page.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStub {
    /** Prefixes of the photo URLs handed out; the app strips exactly these to get file names. */
    public static final String IMAGE_PREFIX = "http://www.photoserver.example/rahianeNoor/images/";
    public static final String THUMB_PREFIX = "http://www.photoserver.example/rahianeNoor/thumbnail/";
    /** Link put in confirmation mails (a GET marks the account confirmed). */
    public static final String CONFIRM_URL =
            "http://www.appserver.example/rahianeNoor/dataAccessObject/user.php?Action=confirm&code=";
    /** Where a published APK is served (the update reply's Link). */
    public static final String APK_PATH = "/rahianeNoor/apk/RahianeNoor.apk";
    public static final String APK_URL = "http://www.updates.example" + APK_PATH;
    static final int PORT = 80, PAGE = 25, THUMB_SIZE = 200;
    static final String JSON = "text/html; charset=utf-8";
    static final ZoneId IRAN = ZoneId.of("Asia/Tehran");

    static final class User {
        int id;
        String name, lastName, age, city, province, phone, email, password, androidId, code;
        boolean confirmed;
    }

    /** A photo (file != null) or a note (text != null); score is the number of liking devices. */
    static final class Post {
        int id, userId;
        int[] date;
        String file, text;
        final Set<String> likes = new HashSet<>();
    }

    private static BackendStub instance;

    private final File dataDir, imageDir, thumbDir, mailDir;
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private boolean verbose;
    /**
     * Held while a photo or thumbnail is sent, and while the second half of any file is: whoever
     * holds it delays downloads, as a slow network does.
     */
    public final Object fileLock = new Object();
    /** Set: files go out without Content-Length (chunked), as a server compressing on the fly sends them. */
    public volatile boolean unsized;
    /** When set, every request is answered with this page and status 500, as a server whose scripts fail. */
    public volatile String errorPage;
    private int mailSeq;
    // in-memory state, guarded by "this"
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Post> photos = new LinkedHashMap<>(), notes = new LinkedHashMap<>();
    private int nextUser, nextPhoto, nextNote;
    private File apk;
    private int apkVersion;
    private String apkSubject;

    private BackendStub(File dataDir) {
        this.dataDir = dataDir.getAbsoluteFile();
        imageDir = new File(this.dataDir, "images");
        thumbDir = new File(this.dataDir, "thumbnail");
        mailDir = new File(this.dataDir, "mail");
        for (File d : new File[]{imageDir, thumbDir, mailDir}) d.mkdirs();
        // mail numbers continue after the files already there, so the newest is always the highest
        String[] old = mailDir.list();
        for (String n : old == null ? new String[0] : old)
            mailSeq = Math.max(mailSeq, num(n.split("-")[0], 0));
        reset();
    }

    /** Starts the server once (127.0.0.1:80) and returns it; later calls return the same one. */
    public static synchronized BackendStub start(File dataDir) {
        if (instance == null) {
            BackendStub stub = new BackendStub(dataDir);
            try {
                stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
            } catch (IOException e) {
                throw new UncheckedIOException("cannot listen on 127.0.0.1:" + PORT, e);
            }
            stub.server.createContext("/", stub::handle);
            stub.server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "BackendStub");
                t.setDaemon(true);
                return t;
            }));
            stub.server.start();
            instance = stub;
        }
        return instance;
    }

    /** Stops the server, as one that is down: connections are refused until start() makes a new one. */
    public static synchronized void stop() {
        if (instance != null) instance.server.stop(0);
        instance = null;
    }

    /** Clears all in-memory state (users, photos, notes, likes, update); files stay. */
    public synchronized void reset() {
        users.clear();
        photos.clear();
        notes.clear();
        nextUser = nextPhoto = nextNote = 1;
        apk = null;
        apkVersion = 0;
        apkSubject = null;
        errorPage = null;
        unsized = false;
    }

    /** Publishes a newer app version served at APK_URL; a null apk withdraws it. */
    public synchronized void publish(File apk, int versionCode, String subject) {
        this.apk = apk;
        apkVersion = apk == null ? 0 : versionCode;
        apkSubject = apk == null ? null : subject;
    }

    public File dataDir() {
        return dataDir;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1 && args.length != 4) {
            System.err.println("usage: java stubs/BackendStub.java <data folder> [<apk file> <versionCode> <subject>]");
            System.exit(2);
        }
        BackendStub stub = start(new File(args[0]));
        stub.verbose = true;
        if (args.length == 4) stub.publish(new File(args[1]), Integer.parseInt(args[2]), args[3]);
        System.out.println("BackendStub listening on http://127.0.0.1:" + PORT + "/ , data in " + stub.dataDir
                + (args.length == 4 ? " , update " + args[2] + " at " + APK_URL : ""));
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (errorPage != null) {
                send(ex, 500, "text/html; charset=utf-8", errorPage);
                return;
            }
            Map<String, String> f = form(query);
            String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            boolean multipart = ctype.toLowerCase(Locale.ROOT).startsWith("multipart/");
            if (!multipart) f.putAll(form(new String(body, StandardCharsets.UTF_8)));
            String action = f.containsKey("Action") ? f.get("Action") : f.getOrDefault("action", "");
            action = action.toLowerCase(Locale.ROOT);

            int seg = Math.max(path.lastIndexOf("/images/"), path.lastIndexOf("/thumbnail/"));
            if (seg >= 0) {
                boolean thumb = path.startsWith("/thumbnail/", seg);
                String name = path.substring(seg + (thumb ? 11 : 8));
                File file = safeName(name) ? new File(thumb ? thumbDir : imageDir, name) : null;
                if (unsized) serve(ex, file, contentType(name));
                else synchronized (fileLock) { serve(ex, file, contentType(name)); }
            } else if (path.endsWith(APK_PATH)) {
                File a;
                synchronized (this) { a = apk; }
                serve(ex, a, "application/vnd.android.package-archive");
            } else if (path.endsWith("test.php") && action.equals("upload")) {
                send(ex, 200, JSON, upload(ctype, body));
            } else if (path.endsWith("dataAccessObject/user.php") && action.equals("confirm")) {
                String who = confirm(f.getOrDefault("code", ""));
                send(ex, who == null ? 404 : 200, "text/plain; charset=utf-8",
                        who == null ? "Unknown or expired confirmation code." : "Account " + who + " is confirmed. You can log in now.");
            } else {
                String reply = null;
                if (path.endsWith("dataAccessObject/user.php")) reply = user(action, f);
                else if (path.endsWith("dataAccessObject/photo.php")) reply = photo(action, f);
                else if (path.endsWith("dataAccessObject/del.php")) reply = note(action, f);
                else if (path.endsWith("test.php") && action.equals("delete_likedell"))
                    reply = like(notes, f.get("id"), f.get("id_android"), false);
                if (reply == null) send(ex, 404, "text/plain; charset=utf-8", "no such request: " + path + " " + action);
                else send(ex, 200, JSON, reply);
            }
        } catch (Exception e) {
            if (e instanceof IOException) System.err.println("BackendStub: " + e); else e.printStackTrace();
            try { send(ex, 500, "text/plain; charset=utf-8", "error: " + e); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    private void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
        log(ex, status);
    }

    /** Sends a stored file, with its Content-Length unless unsized (404 when missing); its second half waits for fileLock. */
    private void serve(HttpExchange ex, File file, String type) throws IOException {
        if (file == null || !file.isFile()) {
            send(ex, 404, "text/plain; charset=utf-8", "not found");
            return;
        }
        byte[] b = Files.readAllBytes(file.toPath());
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, unsized ? 0 : b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b, 0, b.length / 2);
            o.flush();
            synchronized (fileLock) { o.write(b, b.length / 2, b.length - b.length / 2); }
        }
        log(ex, 200);
    }

    private void log(HttpExchange ex, int status) {
        if (verbose) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status);
    }

    // ---------------------------------------------------------------- user.php

    private synchronized String user(String action, Map<String, String> f) throws IOException {
        switch (action) {
            case "registration": {
                String email = f.getOrDefault("Email", "").trim();
                if (email.isEmpty() || byMail(email) != null)
                    return "[" + obj("insert", 0, "lastId", 0, "send", 0) + "]";
                User u = new User();
                u.id = nextUser++;
                u.email = email;
                u.password = f.getOrDefault("password", "");
                u.androidId = f.getOrDefault("androidId", "");
                profile(u, f);
                u.code = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Integer.toHexString(random.nextInt() & 0xfffffff);
                users.put(u.id, u);
                boolean sent = mail(email, "RahianeNoor: confirm your account",
                        "Hello " + u.name + " " + u.lastName + ",\n\nopen this link to confirm your account:\n"
                                + CONFIRM_URL + u.code + "\n");
                return "[" + obj("insert", 1, "lastId", u.id, "send", sent ? 1 : 0) + "]";
            }
            case "login": {
                User u = byMail(f.getOrDefault("Mail", ""));
                if (u == null || !u.password.equals(f.getOrDefault("Password", "")))
                    return "[" + obj("result", "0") + "]";
                if (!u.confirmed)
                    return "[" + obj("result", "1") + "," + obj("valid", "0") + "]";
                return "[" + obj("result", "1") + "," + obj("valid", "1") + "," + obj("Id", u.id, "androidId", u.androidId,
                        "Name", u.name, "LastName", u.lastName, "password", u.password, "Email", u.email,
                        "PhoneNumber", u.phone, "City", u.city, "Province", u.province, "Age", num(u.age, 0)) + "]";
            }
            case "updateuser": {
                User u = users.get(num(f.get("Id"), -1));
                if (u != null) profile(u, f);
                return "[" + obj("Result", u != null ? "true" : "false") + "]";
            }
            case "changpwd": {
                User u = users.get(num(f.get("id"), -1));
                boolean ok = u != null && u.password.equals(f.getOrDefault("old", "")) && f.containsKey("new");
                if (ok) u.password = f.get("new");
                return "[" + obj("Result", ok ? "1" : "0") + "]";
            }
            case "forgetpassword": {
                User u = byMail(f.getOrDefault("Mail", ""));
                if (u == null) return "[" + obj("sent", "user incorrect") + "]";
                boolean sent = mail(u.email, "RahianeNoor: your password",
                        "Hello " + u.name + " " + u.lastName + ",\n\nyour password is:\n" + u.password + "\n");
                return "[" + obj("sent", sent ? "true" : "false") + "]";
            }
            default:
                return null;
        }
    }

    /** Copies the profile fields present in the request (registration and updateUser). */
    private static void profile(User u, Map<String, String> f) {
        u.name = f.getOrDefault("Name", u.name == null ? "" : u.name);
        u.lastName = f.getOrDefault("LastName", u.lastName == null ? "" : u.lastName);
        u.age = f.getOrDefault("Age", u.age == null ? "0" : u.age);
        u.city = f.getOrDefault("City", u.city == null ? "" : u.city);
        u.province = f.getOrDefault("Province", u.province == null ? "" : u.province);
        u.phone = f.getOrDefault("PhoneNumber", u.phone == null ? "" : u.phone);
    }

    private User byMail(String mail) {
        String m = mail.trim();
        for (User u : users.values()) if (u.email.equalsIgnoreCase(m)) return u;
        return null;
    }

    private synchronized String confirm(String code) {
        for (User u : users.values())
            if (!code.isEmpty() && code.equals(u.code)) {
                u.confirmed = true;
                return u.email;
            }
        return null;
    }

    /** Writes one mail file, mail/NNNNNN-address.txt, holding To, Subject and the body. */
    private synchronized boolean mail(String to, String subject, String body) {
        String file = String.format("%06d-%s.txt", ++mailSeq, to.replaceAll("[^A-Za-z0-9@._+-]", "_"));
        try {
            Files.writeString(new File(mailDir, file).toPath(),
                    "To: " + to + "\nSubject: " + subject + "\n\n" + body, StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    // ---------------------------------------------------------------- photo.php

    private synchronized String photo(String action, Map<String, String> f) {
        switch (action) {
            case "insertphoto": {
                User u = users.get(num(f.get("Id"), -1));
                String name = base(f.getOrDefault("Name", ""));
                if (u == null || !safeName(name)) return "[" + obj("Id", 0) + "]";
                return "[" + obj("Id", post(photos, nextPhoto++, u.id, name, null).id) + "]";
            }
            case "allphoto": {
                List<String> rows = new ArrayList<>();
                int uid = num(f.get("userId"), -1);
                for (Post p : photos.values())
                    if (p.userId == uid) rows.add(obj("Id", p.id, "okManager", "ok", "Name", p.file, "link", IMAGE_PREFIX + p.file));
                return arr(rows);
            }
            case "deleteimage":
                return "[" + obj("Result", photos.remove(num(f.get("id"), -1)) != null ? 1 : 0) + "]";
            case "getsizearchive":
                return "[" + obj("count", matching(photos, f, false).size()) + "]";
            case "photoarchive":
            case "download":
                return page(photos, f, false, this::photoRow);
            case "search":
                return page(photos, f, true, this::photoRow);
            case "getlike":
                return likes(photos, f.get("id_android"), "PhotoId");
            case "insertlike":
                return like(photos, f.get("id"), f.get("id_android"), true);
            case "deletelike":
                return like(photos, f.get("id"), f.get("id_android"), false);
            case "update":
                if (apk != null && apkVersion > num(f.get("versionCode"), 0))
                    return "[" + obj("Subject", apkSubject == null ? "" : apkSubject, "Link", APK_URL, "VersionCode", apkVersion) + "]";
                return "[]";
            default:
                return null;
        }
    }

    private String photoRow(Post p) {
        User u = poster(p);
        return obj("year", p.date[0], "month", p.date[1], "day", p.date[2], "Id", p.id, "Name", u.name,
                "LastName", u.lastName, "url", IMAGE_PREFIX + p.file, "urlThumb", THUMB_PREFIX + p.file,
                "Score", p.likes.size(), "City", u.city, "Age", num(u.age, 0));
    }

    /** content/test.php?action=upload: ImageUploader's multipart body; without a boundary (RFC 2046 asks 1 to 70 characters) it is refused. */
    private String upload(String ctype, byte[] body) throws IOException {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]*)\"?").matcher(ctype);
        String boundary = bm.find() ? bm.group(1).trim() : "";
        byte[] open = ("--" + boundary + "\r\n").getBytes(StandardCharsets.ISO_8859_1);
        int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (boundary.isEmpty() || headEnd < 0 || !Arrays.equals(Arrays.copyOf(body, open.length), open)) return "0";
        // headers are bytes as DataOutputStream.writeBytes wrote them (one byte per char)
        String head = new String(body, open.length, headEnd - open.length, StandardCharsets.ISO_8859_1);
        Matcher fm = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
        if (!head.contains("name=\"file\"") || !fm.find()) return "0";
        String name = base(fm.group(1));
        if (!safeName(name)) return "0";
        // The data runs to the closing delimiter CRLF "--" boundary "--", searched from the end.
        int start = headEnd + 4;
        int end = lastIndexOf(body, ("\r\n--" + boundary + "--").getBytes(StandardCharsets.ISO_8859_1));
        if (end < start) end = body.length;
        byte[] data = Arrays.copyOfRange(body, start, end);
        Files.write(new File(imageDir, name).toPath(), data);
        Files.write(new File(thumbDir, name).toPath(), thumbnail(data));
        return "1";
    }

    /** Scales the image down (longest side THUMB_SIZE) in its own format; undecodable: a copy. */
    static byte[] thumbnail(byte[] data) {
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) return data;
            ImageReader reader = readers.next();
            String format = reader.getFormatName().toLowerCase(Locale.ROOT);
            reader.setInput(in);
            BufferedImage src = reader.read(0);
            reader.dispose();
            double s = Math.min(1.0, (double) THUMB_SIZE / Math.max(src.getWidth(), src.getHeight()));
            int w = Math.max(1, (int) Math.round(src.getWidth() * s)), h = Math.max(1, (int) Math.round(src.getHeight() * s));
            boolean opaque = format.startsWith("jp") || format.equals("bmp") || format.equals("wbmp");
            BufferedImage t = new BufferedImage(w, h, opaque ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = t.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(src, 0, 0, w, h, null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            return ImageIO.write(t, format, out) ? out.toByteArray() : data;
        } catch (Exception | LinkageError e) {
            return data;
        }
    }

    // ---------------------------------------------------------------- del.php (notes)

    private synchronized String note(String action, Map<String, String> f) {
        switch (action) {
            case "insertdel": {
                User u = users.get(num(f.get("userId"), -1));
                if (u == null) return "[" + obj("Id", 0) + "]";
                return "[" + obj("Id", post(notes, nextNote++, u.id, null, f.getOrDefault("Text", "")).id) + "]";
            }
            case "alldel": {
                List<String> rows = new ArrayList<>();
                int uid = num(f.get("userId"), -1);
                for (Post p : notes.values())
                    if (p.userId == uid) rows.add(obj("Id", p.id, "okManager", "ok", "Text", p.text));
                return arr(rows);
            }
            case "deletedel":
                return "[" + obj("Result", notes.remove(num(f.get("id"), -1)) != null ? 1 : 0) + "]";
            case "getsizearchive":
                return "[" + obj("count", matching(notes, f, false).size()) + "]";
            case "delarchive":
                return page(notes, f, false, this::noteRow);
            case "search":
                return page(notes, f, true, this::noteRow);
            case "getlike":
                return likes(notes, f.get("id_android"), "delId");
            case "updatescore":
                return like(notes, f.get("Id"), f.get("AndroidId"), true);
            default:
                return null;
        }
    }

    private String noteRow(Post p) {
        User u = poster(p);
        return obj("year", p.date[0], "month", p.date[1], "day", p.date[2], "Id", p.id, "Name", u.name,
                "LastName", u.lastName, "Score", p.likes.size(), "City", u.city, "Text", p.text);
    }

    // ---------------------------------------------------------------- shared archive logic

    private static Post post(Map<Integer, Post> into, int id, int userId, String file, String text) {
        Post p = new Post();
        p.id = id;
        p.userId = userId;
        p.file = file;
        p.text = text;
        p.date = jalali(LocalDate.now(IRAN));
        into.put(id, p);
        return p;
    }

    private User poster(Post p) {
        User u = users.get(p.userId);
        if (u != null) return u;
        u = new User();
        u.name = u.lastName = u.city = "";
        u.age = "0";
        return u;
    }

    /**
     * Rows matching the date fields (empty, missing, non-numeric or 0 means any; the app sends ""
     * or no value when no date is chosen) and, for search, the text fields name/lastName/city
     * (empty or missing means any; otherwise case-insensitive "contains" on the poster's profile,
     * with Arabic yeh/kaf folded to the Persian letters).
     */
    private List<Post> matching(Map<Integer, Post> posts, Map<String, String> f, boolean search) {
        List<Post> out = new ArrayList<>();
        for (Post p : posts.values()) {
            if (!same(f.get("year"), p.date[0]) || !same(f.get("month"), p.date[1]) || !same(f.get("day"), p.date[2]))
                continue;
            User u = poster(p);
            if (search && !(contains(u.name, f.get("name")) && contains(u.lastName, f.get("lastName"))
                    && contains(u.city, f.get("city"))))
                continue;
            out.add(p);
        }
        return out;
    }

    /**
     * Page "part" (0-based, PAGE rows). With no matching rows at all an archive request answers
     * one row holding only today's date (the callers read only year/month/day when getSizeArchive
     * said 0, and take it as "now" for their date pickers); a search answers [].
     */
    private String page(Map<Integer, Post> posts, Map<String, String> f, boolean search, Function<Post, String> row) {
        List<Post> all = matching(posts, f, search);
        if (all.isEmpty() && !search) {
            int[] t = jalali(LocalDate.now(IRAN));
            return "[" + obj("year", t[0], "month", t[1], "day", t[2]) + "]";
        }
        long from = (long) Math.max(0, num(f.get("part"), 0)) * PAGE;
        List<String> rows = new ArrayList<>();
        for (long i = from; i < Math.min(all.size(), from + PAGE); i++) rows.add(row.apply(all.get((int) i)));
        return arr(rows);
    }

    private static String likes(Map<Integer, Post> posts, String device, String key) {
        List<String> rows = new ArrayList<>();
        for (Post p : posts.values()) if (p.likes.contains(device == null ? "" : device)) rows.add(obj(key, p.id));
        return arr(rows);
    }

    /** Score +1 only when this device has not liked the post yet, -1 only when it has. */
    private synchronized String like(Map<Integer, Post> posts, String id, String device, boolean add) {
        Post p = posts.get(num(id, -1));
        String d = device == null ? "" : device;
        boolean changed = p != null && (add ? p.likes.add(d) : p.likes.remove(d));
        return "[" + obj("Result", changed ? 1 : 0, "Score", p == null ? 0 : p.likes.size()) + "]";
    }

    // ---------------------------------------------------------------- Persian (Jalali) calendar

    /** Jalali year y is leap in the 33-year arithmetic cycle when (25y + 11) mod 33 < 8. */
    static boolean leap(int y) {
        return Math.floorMod(25 * y + 11, 33) < 8;
    }

    /** Gregorian -> {year, month, day} Jalali, counting days from 1404/1/1 = 2025-03-21. */
    static int[] jalali(LocalDate g) {
        int y = 1404;
        long d = g.toEpochDay() - LocalDate.of(2025, 3, 21).toEpochDay();
        while (d < 0) d += leap(--y) ? 366 : 365;
        while (d >= (leap(y) ? 366 : 365)) d -= leap(y++) ? 366 : 365;
        // months 1-6 have 31 days, 7-11 have 30, 12 has 29 (30 in a leap year)
        return d < 186 ? new int[]{y, (int) d / 31 + 1, (int) d % 31 + 1}
                : new int[]{y, (int) (d - 186) / 30 + 7, (int) (d - 186) % 30 + 1};
    }

    // ---------------------------------------------------------------- small helpers

    /** Parses an x-www-form-urlencoded string (UTF-8); a repeated field keeps its LAST value. */
    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            m.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return m;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Integer value of s (Persian/Arabic digits accepted), or def when absent or not a number. */
    static int num(String s, int def) {
        if (s == null) return def;
        StringBuilder b = new StringBuilder();
        for (char c : s.trim().toCharArray()) {
            if (c >= '\u06F0' && c <= '\u06F9') c = (char) ('0' + c - '\u06F0');
            else if (c >= '\u0660' && c <= '\u0669') c = (char) ('0' + c - '\u0660');
            b.append(c);
        }
        try {
            return Integer.parseInt(b.toString());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static boolean same(String filter, int value) {
        int n = num(filter, 0);
        return n <= 0 || n == value;
    }

    private static boolean contains(String have, String want) {
        String w = fold(want);
        return w.isEmpty() || fold(have).contains(w);
    }

    private static String fold(String s) {
        return s == null ? "" : s.trim().replace('\u064A', '\u06CC').replace('\u0649', '\u06CC')
                .replace('\u0643', '\u06A9').toLowerCase(Locale.ROOT);
    }

    private static String base(String path) {
        return path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1).trim();
    }

    private static boolean safeName(String n) {
        return !n.isEmpty() && !n.equals(".") && !n.equals("..") && n.indexOf('/') < 0 && n.indexOf('\\') < 0;
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        return "application/octet-stream";
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static int lastIndexOf(byte[] hay, byte[] needle) {
        outer:
        for (int i = hay.length - needle.length; i >= 0; i--) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A JSON object from key/value pairs: Numbers as numbers, anything else as a string. */
    static String obj(Object... kv) {
        StringBuilder b = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) b.append(',');
            str(b, String.valueOf(kv[i])).append(':');
            if (kv[i + 1] instanceof Number) b.append(kv[i + 1]);
            else str(b, kv[i + 1] == null ? "" : String.valueOf(kv[i + 1]));
        }
        return b.append('}').toString();
    }

    static String arr(List<String> items) {
        return "[" + String.join(",", items) + "]";
    }

    /** JSON string; quotes, backslashes, control and all non-ASCII characters are escaped. */
    private static StringBuilder str(StringBuilder b, String s) {
        b.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"');
    }
}
