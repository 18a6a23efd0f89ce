/*
 * A stand-in for the app's own server, which can't be had here. The tests and the start command
 * start it in-process on a free loopback port; the app reaches it through PREFS BASE_URL. It keeps
 * everything in memory and computes each reply from its state and the request, in the server's
 * wire format: text/plain JSON arrays of strings (tables are arrays of such arrays).
 */
package com.fenvatec.ccchat.server;

import com.fenvatec.ccchat.server.Wire.Part;
import com.fenvatec.ccchat.server.Wire.Request;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

/**
 * An in-memory HTTP server on a free loopback port that answers the app's requests from its own
 * state, under the ChatServer object's lock, which covers users, chats, boards, files and the
 * shared counters. `handle` checks a path in this order: a reply queued by `replyNext`, then a
 * stored file under `files/`, then a fixed HTML page, then a route. A hold set by `holdNext` first
 * delays the request for up to ten seconds. Routes added with `user` or `userTable` find the
 * caller by matching the `id` parameter against a user's key. If no user matches, they answer a
 * failure list or a failure table. A user's `registCd` moves from 0 to 1 to 2 through
 * `users/init`, `provisionalRegist` and `registAllProfile`, and only users at 2 are listed in the
 * searches and logs. `start` must run before `baseUrl` or any endpoint that builds a file URL,
 * because these read the bound port.
 */
public class ChatServer {
    private static final String[][] CATEGORIES = {{"1", "Friends"}, {"2", "Chat"}, {"3", "Hobbies"}, {"4", "Food"}, {"5", "Other"}};
    private static final String[][] PRODUCTS = {{"point_100", "100"}, {"point_500", "550"}, {"point_1000", "1200"}};
    private static final int[] RANGE_KM = {1, 5, 10, 50};
    private static final Map<Integer, Integer> PRICES = Map.of(0, 5, 3, 10, 4, 5, 5, 10, 6, 5, 7, 10, 9, 5, 14, 30);
    private static final String[][] ARTICLES = {
        {"Terms of Service", "By using this app you agree to treat other users with respect. Points bought are not refunded."},
        {"Privacy Policy", "We keep your profile, messages and last location only to run the service."},
        {"Legal Notice", "Seller: the app operator. Prices are shown on the point purchase screen."},
        {"Tutorial", "Search for people nearby, open a profile and send a message. Messages cost points."},
    };
    private static final String[][] OTHER_APPS = {
        {"com.android.chrome", "Please install Chrome to continue.", "https://play.google.com/store/apps/details?id=com.android.chrome"},
        {"com.google.android.apps.maps", "Please install Maps to continue.", "https://play.google.com/store/apps/details?id=com.google.android.apps.maps"},
    };
    private static final Map<String, String> PAGES = Map.of(
            "campaigns/banner", "<p style=\"margin:0;text-align:center\">Campaign: 10% bonus on 500 points</p>",
            "articles/getAndroidInformations", "<h3>News</h3><p>Welcome! Fill in your profile to be found by others.</p>",
            "settlements/informalPayment", "<h3>Points</h3><p>Points can be bought in the app.</p>");
    private static final String UNKNOWN_USER = "Unknown user";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Map<String, Function<Request, String>> routes = new HashMap<>();
    private final Map<String, Part> files = new HashMap<>();
    private final Map<String, Reply> nextReplies = new HashMap<>();
    private final Map<String, CountDownLatch> holds = new HashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Long, Chat> chats = new LinkedHashMap<>();
    private final Map<Integer, Board> boards = new LinkedHashMap<>();
    private final Set<String> usedTokens = new HashSet<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private int inspectType;
    private int nextUserId = 1;
    private long nextChatId = 1;
    private int nextBoardId = 1;
    private int nextFileId = 1;
    private long sequence;

    private static final class User {
        final int id;
        final String key;
        final String mail;
        final String password;
        int registCd;
        String sex = "";
        String nickName = "";
        String address = "";
        String birthDay = "";
        String intro = "";
        String height = "";
        final String[] prof = {"", "", "", "", ""};
        String picture = "";
        String movie = "";
        Double latitude;
        Double longitude;
        String locationTime = "";
        long locationSeq;
        int points = 100;
        int profileOpenCd;
        String notificationId = "";
        boolean informed;
        final Map<String, String> open = new HashMap<>();
        final Map<String, String> crossing = new HashMap<>();
        final Set<Integer> blocks = new HashSet<>();
        final List<Integer> reports = new ArrayList<>();
        final Set<Integer> free = new HashSet<>();
        final Map<Integer, String> favorites = new LinkedHashMap<>();
        final Map<Integer, String> visitors = new LinkedHashMap<>();

        User(int id, String key, String password) {
            this.id = id;
            this.key = key;
            this.mail = id + "@ccchat.invalid";
            this.password = password;
        }
    }

    private static final class Message {
        final int from;
        final String text;
        final String image;
        final String movie;
        final String time;

        Message(int from, String text, String image, String movie, String time) {
            this.from = from;
            this.text = text;
            this.image = image;
            this.movie = movie;
            this.time = time;
        }
    }

    /** A thread between users a and b (b = 0 for the system thread); type 1 random, 2 individual, 3 system. */
    private static final class Chat {
        final long id;
        final int type;
        final int a;
        final int b;
        final List<Message> messages = new ArrayList<>();
        final Map<Integer, Integer> readUpTo = new HashMap<>();
        final Map<Integer, Integer> clearedUpTo = new HashMap<>();
        long lastSeq;

        Chat(long id, int type, int a, int b) {
            this.id = id;
            this.type = type;
            this.a = a;
            this.b = b;
        }

        int partner(int userId) {
            return userId == a ? b : a;
        }

        int firstVisible(int userId) {
            return clearedUpTo.getOrDefault(userId, 0);
        }

        int unread(int userId) {
            int count = 0;
            for (int i = Math.max(firstVisible(userId), readUpTo.getOrDefault(userId, 0)); i < messages.size(); i++) {
                if (messages.get(i).from != userId) {
                    count++;
                }
            }
            return count;
        }
    }

    private static final class Board {
        final int id;
        final int userId;
        final String category;
        final String title;
        final String contents;
        final String image;
        final String movie;
        final String time;
        final Double latitude;
        final Double longitude;
        int views;

        Board(int id, int userId, String category, String title, String contents, String image, String movie, String time, Double latitude, Double longitude) {
            this.id = id;
            this.userId = userId;
            this.category = category;
            this.title = title;
            this.contents = contents;
            this.image = image;
            this.movie = movie;
            this.time = time;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    public ChatServer() {
        routes.put("users/init", this::initUser);
        routes.put("users/provisionalRegist", this::provisionalRegist);
        user("users/registAllProfile", this::registAllProfile);
        user("users/getLoginUserData", this::getLoginUserData);
        user("users/getUserData", this::getUserData);
        user("users/getChatUserData", this::getChatUserData);
        routes.put("users/preLoginSucceed", this::preLoginSucceed);
        routes.put("users/checkCity", this::checkCity);
        userTable("users/thumbnailSearch", this::searchThumbnails);
        userTable("users/search", this::searchUsers);
        user("users/registProfileOpenCds", this::registProfileOpenSettings);
        user("users/registNotification", this::registNotification);
        user("users/sendFreeUser", this::sendFreeUser);
        user("users/sendWarning", this::sendWarning);
        user("users/userBlock", this::blockUser);
        routes.put("homes/checkFunction", this::checkFunction);
        routes.put("inspects/inspectStartUp", this::inspectStartUp);
        routes.put("inspects/inspectImageList", this::inspectImageList);
        routes.put("inspects/inspectNothing", this::inspectNothing);
        routes.put("inspects/inspectOtherTransition", this::inspectOtherTransition);
        routes.put("inspects/inspectSelfTransition", this::inspectSelfTransition);
        userTable("messages/getAllMessages", this::getAllMessages);
        userTable("messages/getMessage", this::getMessage);
        user("messages/getMessageId", this::getMessageId);
        user("messages/getMessageUserId", this::getMessageUserId);
        user("messages/getThreadCounts", this::getThreadCounts);
        user("messages/getUnreadCount", this::getUnreadCount);
        user("messages/sendMessage", this::sendMessage);
        user("messages/deleteMessages", this::deleteMessages);
        user("messages/sendRandomMessage", this::sendRandomMessage);
        user("favorites/regist", this::registFavorite);
        user("favorites/remove", this::removeFavorite);
        userTable("favorites/getFavorites", this::getFavorites);
        userTable("visitLogs/getVisitLogs", this::getVisitLogs);
        userTable("crossingLogs/getCrossingLogs", this::getCrossingLogs);
        user("crossings/registSettings", this::registCrossingSettings);
        user("points/getActionPoint", this::getActionPoint);
        user("points/usePoint", this::usePoint);
        userTable("boards/getCategories", this::getCategories);
        user("boards/regist", this::registBoard);
        user("boards/checkOwned", this::checkBoardOwned);
        user("boards/delete", this::deleteBoard);
        userTable("boards/search", this::searchBoards);
        userTable("settlements/getProductIds", this::getProductIds);
        user("settlements/androidConsumable", this::consumeAndroidPurchase);
        user("settlements/getInformalPaymentUrl", this::getInformalPaymentUrl);
        user("campaigns/getCampaignBanner", this::getCampaignBanner);
        user("articles/checkInformations", this::checkInformations);
        routes.put("articles/unAuthGetArticle", this::getUnauthArticle);
        routes.put("cities/getCities", this::getCities);
        int[] colours = {0xE94E77, 0x4A90E2, 0x7ED321};
        for (int i = 0; i < PRODUCTS.length; i++) {
            files.put(PRODUCTS[i][0] + ".png", new Part(PRODUCTS[i][0] + ".png", Wire.png(colours[i])));
            files.put("inspect" + (i + 1) + ".png", new Part("inspect" + (i + 1) + ".png", Wire.png(colours[i] ^ 0xFFFFFF)));
        }
    }

    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** What inspects/inspectStartUp answers: 0 normal start, 1..3 start UserListActivity with that typeCd. */
    public void setInspectType(int typeCd) {
        inspectType = typeCd;
    }

    /** Whether the user (by id) has reported the target, for checking the server's state. */
    public synchronized boolean reported(String userId, String targetUserId) {
        return users.get(Integer.parseInt(userId)).reports.contains(Integer.parseInt(targetUserId));
    }

    /** The device token the user (by id) registered last, for checking the server's state. */
    public synchronized String notificationId(String userId) {
        return users.get(Integer.parseInt(userId)).notificationId;
    }

    /** The next request to the path gets this HTTP status and body in place of the endpoint's reply (failure tests). */
    public synchronized void replyNext(String path, int status, String body) {
        nextReplies.put(path, new Reply(status, body));
    }

    /** Holds the next request to the path until the returned latch is counted down (replies that arrive late). */
    public synchronized CountDownLatch holdNext(String path) {
        CountDownLatch latch = new CountDownLatch(1);
        holds.put(path, latch);
        return latch;
    }

    // ---- HTTP ----

    private record Reply(int status, String body) {
    }

    /** An endpoint that needs a known user (looked up by `id`). */
    private interface UserEndpoint {
        String reply(User user, Request request);
    }

    private void user(String path, UserEndpoint endpoint) {
        routes.put(path, r -> {
            User user = auth(r);
            return user == null ? fail(UNKNOWN_USER) : endpoint.reply(user, r);
        });
    }

    /** The same for an endpoint that answers a table (its failure is a table too). */
    private void userTable(String path, UserEndpoint endpoint) {
        routes.put(path, r -> {
            User user = auth(r);
            return user == null ? failRows(UNKNOWN_USER) : endpoint.reply(user, r);
        });
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            byte[] body = exchange.getRequestBody().readAllBytes();
            Function<Request, String> route = routes.get(path);
            Part file;
            Reply next;
            CountDownLatch hold;
            synchronized (this) {
                file = path.startsWith("files/") ? files.get(path.substring(6)) : null;
                next = nextReplies.remove(path);
                hold = holds.remove(path);
            }
            if (hold != null) {
                try {
                    hold.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            if (next != null) {
                send(exchange, next.status, "text/plain; charset=UTF-8", next.body.getBytes(StandardCharsets.UTF_8));
            } else if (file != null) {
                String type = URLConnection.guessContentTypeFromName(path);
                send(exchange, 200, type != null ? type : "application/octet-stream", file.data);
            } else if (PAGES.containsKey(path)) {
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + PAGES.get(path) + "</body></html>";
                send(exchange, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            } else if (route != null) {
                Request request = Wire.parse(exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders().getFirst("Content-Type"), body);
                String reply;
                synchronized (this) {
                    reply = route.apply(request);
                }
                send(exchange, 200, "text/plain; charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain; charset=UTF-8", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    // ---- reply helpers ----

    private static String ok(String... values) {
        List<String> list = new ArrayList<>();
        list.add("SUCCESS");
        list.addAll(Arrays.asList(values));
        return Wire.list(list);
    }

    /** A failure always carries the code position [2] (empty here): the app reads it without a size check. */
    private static String fail(String message) {
        return Wire.list("FAILED", message, "");
    }

    private static String failRows(String message, String... code) {
        List<String> row = new ArrayList<>(Arrays.asList("FAILED", message));
        row.addAll(Arrays.asList(code));
        return Wire.rows(List.of(row));
    }

    private static String pointsShort() {
        return Wire.list("FAILED", "Not enough points", "GERROR");
    }

    private static String flag(boolean value) {
        return value ? "1" : "0";
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    // ---- state helpers ----

    private User auth(Request request) {
        return byKey(request.get("id"));
    }

    private User byKey(String key) {
        for (User user : users.values()) {
            if (user.key.equals(key)) {
                return user;
            }
        }
        return null;
    }

    private User target(Request request, String param) {
        User user = users.get(request.getInt(param));
        return user != null && user.registCd > 0 ? user : null;
    }

    private String randomText(int length, String alphabet) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    private String storeFile(Part part) {
        if (part == null) {
            return "";
        }
        String ext = Wire.decode(part.fileName).replaceAll("^.*?(\\.[A-Za-z0-9]{1,5})?$", "$1");
        String name = "f" + nextFileId++ + ext;
        files.put(name, part);
        return baseUrl() + "files/" + name;
    }

    private void setLocation(User user, String latitude, String longitude) {
        Double lat = Wire.toDouble(latitude);
        Double lon = Wire.toDouble(longitude);
        if (lat == null || lon == null || (lat == 0 && lon == 0)) {
            return;
        }
        user.latitude = lat;
        user.longitude = lon;
        user.locationTime = now();
        user.locationSeq = ++sequence;
    }

    private static Double km(Double lat1, Double lon1, Double lat2, Double lon2) {
        if (lat1 == null || lon1 == null || lat2 == null || lon2 == null) {
            return null;
        }
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private static String distance(User from, User to) {
        Double d = km(from.latitude, from.longitude, to.latitude, to.longitude);
        return d == null ? "" : String.format(Locale.US, "%.1f", d);
    }

    /** A search's `round` is a position in the same 1/5/10/50 km list as the crossing range. */
    private static double roundKm(String round) {
        return RANGE_KM[Math.max(0, Math.min(RANGE_KM.length - 1, Wire.toInt(round)))];
    }

    /**
     * The owner's value as the viewer sees it: empty when the owner hides that field from others, or
     * the whole profile (profile_open_cd 2 closed, 1 open only to the users in the owner's favorites).
     */
    private static String shown(User owner, User viewer, String field, String value) {
        boolean open = owner.profileOpenCd == 0 || (owner.profileOpenCd == 1 && owner.favorites.containsKey(viewer.id));
        return owner == viewer || (open && !"0".equals(owner.open.get(field))) ? value : "";
    }

    private static int age(String birthDay) {
        try {
            return Period.between(LocalDate.parse(birthDay), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static String ageText(User owner, User viewer) {
        int years = age(shown(owner, viewer, "age", owner.birthDay));
        return years < 0 ? "" : String.valueOf(years);
    }

    private static String heightText(User user) {
        return Wire.toInt(user.height) > 0 ? user.height : "";
    }

    private static String orZero(String value) {
        return String.valueOf(Wire.toInt(value));
    }

    private static boolean blockedEitherWay(User a, User b) {
        return a.blocks.contains(b.id) || b.blocks.contains(a.id);
    }

    private static int price(User user, int type, int targetUserId) {
        return type == 9 && user.free.contains(targetUserId) ? 0 : PRICES.getOrDefault(type, 0);
    }

    private static boolean pay(User user, int amount) {
        if (user.points < amount) {
            return false;
        }
        user.points -= amount;
        return true;
    }

    /** The other users with a profile that the user may see, without blocks either way. */
    private List<User> others(User user) {
        List<User> list = new ArrayList<>();
        for (User other : users.values()) {
            if (other != user && other.registCd == 2 && !blockedEitherWay(user, other)) {
                list.add(other);
            }
        }
        return list;
    }

    /**
     * The profile conditions of a search (sex, ages, heights, prof1..5) against what the viewer sees. A
     * condition list has no "Not set" entry, so a prof condition v stands for the profile code v + 1.
     */
    private static boolean matchesProfile(User viewer, User user, Map<String, String> c) {
        String sex = c.getOrDefault("sex", "");
        if (!sex.isEmpty() && !sex.equals(user.sex)) {
            return false;
        }
        int years = Wire.toInt(ageText(user, viewer));
        int height = Wire.toInt(shown(user, viewer, "height", user.height));
        if (!inRange(years, c.get("min_age"), c.get("max_age")) || !inRange(height, c.get("min_height"), c.get("max_height"))) {
            return false;
        }
        for (int i = 0; i < 5; i++) {
            String wanted = c.getOrDefault("prof" + (i + 1), "");
            if (!wanted.isEmpty() && !String.valueOf(Wire.toInt(wanted) + 1).equals(shown(user, viewer, "prof" + (i + 1), user.prof[i]))) {
                return false;
            }
        }
        return true;
    }

    /** 0 or missing bounds are open; a missing value (0) fails any given bound. */
    private static boolean inRange(int value, String min, String max) {
        int low = Wire.toInt(min == null ? "" : min);
        int high = Wire.toInt(max == null ? "" : max);
        return (low <= 0 || value >= low) && (high <= 0 || (value > 0 && value <= high));
    }

    /** attachment "0" needs an image, "1" a movie. */
    private static boolean matchesAttachment(String attachment, String image, String movie) {
        return attachment == null || attachment.isEmpty() || (attachment.equals("0") ? !image.isEmpty() : !movie.isEmpty());
    }

    private static boolean matchesWord(String word, String... texts) {
        if (word == null || word.isEmpty()) {
            return true;
        }
        for (String text : texts) {
            if (text.toLowerCase().contains(word.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesUser(User viewer, User user, Map<String, String> c) {
        return matchesProfile(viewer, user, c)
                && matchesAttachment(c.get("attachment"), shown(user, viewer, "picture", user.picture), shown(user, viewer, "movie", user.movie))
                && matchesWord(c.get("word"), shown(user, viewer, "nick_name", user.nickName), user.intro);
    }

    /** Search rows: [userId, nickName, sex, age, area, thumbnailUrl, distanceKm, selfIntroduction]. */
    private static List<String> searchRow(User viewer, User user) {
        return List.of(String.valueOf(user.id), shown(user, viewer, "nick_name", user.nickName), user.sex, ageText(user, viewer),
                shown(user, viewer, "area", user.address), shown(user, viewer, "picture", user.picture), distance(viewer, user), user.intro);
    }

    /** Log rows (crossings, visits, favorites): [userId, name, time, headline, comment, distanceKm, thumbnailUrl, sex]. */
    private static List<String> logRow(User viewer, User user, String time) {
        String headline = (ageText(user, viewer) + " " + shown(user, viewer, "area", user.address)).trim();
        return List.of(String.valueOf(user.id), shown(user, viewer, "nick_name", user.nickName), time, headline, user.intro,
                distance(viewer, user), shown(user, viewer, "picture", user.picture), user.sex);
    }

    private Chat newChat(int type, int a, int b) {
        Chat chat = new Chat(nextChatId++, type, a, b);
        chats.put(chat.id, chat);
        return chat;
    }

    private void addMessage(Chat chat, int from, String text, String image, String movie) {
        chat.messages.add(new Message(from, text, image, movie, now()));
        chat.lastSeq = ++sequence;
        if (from != 0) {
            chat.readUpTo.put(from, chat.messages.size());
        }
    }

    /** The latest random or individual thread between two users with messages the reader can see; null if none. */
    private Chat chatWith(User reader, int partnerId) {
        Chat found = null;
        for (Chat chat : chats.values()) {
            if (chat.type != 3 && (chat.a == reader.id || chat.b == reader.id) && chat.partner(reader.id) == partnerId
                    && chat.messages.size() > chat.firstVisible(reader.id) && (found == null || chat.lastSeq > found.lastSeq)) {
                found = chat;
            }
        }
        return found;
    }

    private Chat readableChat(User reader, Request request) {
        Chat chat = chats.get((long) request.getInt("message_id"));
        return chat != null && (chat.a == reader.id || chat.b == reader.id) ? chat : null;
    }

    /** The thread of that type between a and b, made when there is none. */
    private Chat chatOfType(int type, User a, User b) {
        for (Chat chat : chats.values()) {
            if (chat.type == type && ((chat.a == a.id && chat.b == b.id) || (chat.a == b.id && chat.b == a.id))) {
                return chat;
            }
        }
        return newChat(type, a.id, b.id);
    }

    private Board boardOf(User user) {
        for (Board board : boards.values()) {
            if (board.userId == user.id) {
                return board;
            }
        }
        return null;
    }

    // ---- users ----

    private String initUser(Request r) {
        String key = r.get("onetime_password");
        User user = byKey(key);
        if (user == null) {
            user = new User(nextUserId++, key, randomText(10, "abcdefghijkmnpqrstuvwxyz23456789"));
            users.put(user.id, user);
        }
        setLocation(user, r.get("latitude"), r.get("longitude"));
        return ok(String.valueOf(user.id), user.key, String.valueOf(user.registCd));
    }

    private String provisionalRegist(Request r) {
        User user = users.get(r.getInt("id"));
        if (user == null) {
            return fail(UNKNOWN_USER);
        }
        if (user.registCd > 0) {
            return fail("Already registered");
        }
        user.sex = r.getInt("sex") == 1 ? "1" : "0";
        user.registCd = 1;
        addMessage(newChat(3, user.id, 0), 0, "Welcome! Make your profile so that others can find you.", "", "");
        return ok();
    }

    private String registAllProfile(User user, Request r) {
        if (user.registCd == 0) {
            return fail("Please sign up first");
        }
        if (r.get("nick_name").trim().isEmpty()) {
            return fail("Please enter a nickname");
        }
        user.nickName = r.get("nick_name");
        user.address = r.get("address");
        if (age(r.decoded("birth_day")) >= 0) {
            user.birthDay = r.decoded("birth_day");
        }
        user.intro = r.decoded("self_introduction");
        user.height = r.get("height");
        for (int i = 0; i < 5; i++) {
            if (r.params.containsKey("prof" + (i + 1))) {
                user.prof[i] = r.get("prof" + (i + 1));
            }
        }
        setLocation(user, r.decoded("latitude"), r.decoded("longitude"));
        if (r.files.containsKey("picture")) {
            user.picture = storeFile(r.files.get("picture"));
        }
        if (r.files.containsKey("movie")) {
            user.movie = storeFile(r.files.get("movie"));
        }
        user.registCd = 2;
        return ok();
    }

    private String getLoginUserData(User u, Request r) {
        return ok(u.nickName, orZero(u.sex), u.address, "", String.valueOf(u.id), u.birthDay.isEmpty() ? "0000-00-00" : u.birthDay,
                u.mail, u.password, u.intro, orZero(u.height), orZero(u.prof[0]), orZero(u.prof[1]), orZero(u.prof[2]),
                orZero(u.prof[3]), orZero(u.prof[4]), String.valueOf(u.points), "", "1");
    }

    private String getUserData(User u, Request r) {
        User t = target(r, "target_user_id");
        if (t == null) {
            return fail("User not found");
        }
        if (t != u) {
            t.visitors.remove(u.id);
            t.visitors.put(u.id, now());
        }
        Board board = boards.get(r.getInt("board_id"));
        if (board != null && board.userId != t.id) {
            board = null;
        }
        if (board != null && t != u) {
            board.views++;
        }
        String picture = shown(t, u, "picture", t.picture);
        return ok(shown(t, u, "nick_name", t.nickName), t.sex, shown(t, u, "area", t.address), shown(t, u, "age", t.birthDay), t.intro,
                shown(t, u, "height", heightText(t)), shown(t, u, "prof1", t.prof[0]), shown(t, u, "prof2", t.prof[1]),
                shown(t, u, "prof3", t.prof[2]), shown(t, u, "prof4", t.prof[3]), picture, picture, shown(t, u, "movie", t.movie),
                flag(u.favorites.containsKey(t.id)), flag(u.free.contains(t.id)), flag(u.blocks.contains(t.id)), distance(u, t),
                board == null ? "" : board.title, board == null ? "" : board.contents, board == null ? "" : board.image,
                board == null ? "" : board.image, board == null ? "" : board.movie);
    }

    private String getChatUserData(User u, Request r) {
        User t = target(r, "target_user_id");
        if (t == null) {
            return fail("User not found");
        }
        return ok(shown(t, u, "nick_name", t.nickName), orZero(t.sex), shown(t, u, "picture", t.picture),
                flag(u.favorites.containsKey(t.id)), flag(u.free.contains(t.id)), flag(u.blocks.contains(t.id)));
    }

    private String preLoginSucceed(Request r) {
        for (User user : users.values()) {
            if (user.mail.equals(r.get("mail_address")) && user.password.equals(r.get("password"))) {
                return ok(String.valueOf(user.id), user.key, flag(user.registCd == 2));
            }
        }
        return fail("Mail address or password is wrong");
    }

    private String checkCity(Request r) {
        String[] row = Cities.find(r.get("address"));
        return row == null ? fail("Unknown city") : ok("JP", row[1], row[2]);
    }

    /** 20 rows a page; offset is the page index. */
    private String searchThumbnails(User u, Request r) {
        setLocation(u, r.get("latitude"), r.get("longitude"));
        List<List<String>> rows = findUsers(u, r, u.latitude, u.longitude);
        int from = Math.min(rows.size(), Math.max(0, r.getInt("offset")) * 20);
        return Wire.rows(rows.subList(from, Math.min(rows.size(), from + 20)));
    }

    private String searchUsers(User u, Request r) {
        setLocation(u, r.get("latitude"), r.get("longitude"));
        Double lat = Wire.toDouble(r.get("search_latitude"));
        Double lon = Wire.toDouble(r.get("search_longitude"));
        return Wire.rows(lat != null && lon != null ? findUsers(u, r, lat, lon) : findUsers(u, r, u.latitude, u.longitude));
    }

    /** Matching users: order 1 nearest first, otherwise the latest located first; `round` counts from the centre. */
    private List<List<String>> findUsers(User u, Request r, Double centreLat, Double centreLon) {
        List<User> found = new ArrayList<>();
        for (User t : others(u)) {
            Double d = km(centreLat, centreLon, t.latitude, t.longitude);
            if (matchesUser(u, t, r.params) && (r.get("round").isEmpty() || (d != null && d <= roundKm(r.get("round"))))) {
                found.add(t);
            }
        }
        if (r.getInt("order") == 1) {
            found.sort(Comparator.comparingDouble(t -> {
                Double d = km(u.latitude, u.longitude, t.latitude, t.longitude);
                return d == null ? Double.MAX_VALUE : d;
            }));
        } else {
            found.sort(Comparator.comparingLong((User t) -> t.locationSeq).reversed());
        }
        List<List<String>> rows = new ArrayList<>();
        for (User t : found) {
            rows.add(searchRow(u, t));
        }
        return rows;
    }

    private String registProfileOpenSettings(User u, Request r) {
        u.profileOpenCd = r.getInt("profile_open_cd");
        for (String field : new String[] {"nick_name", "area", "age", "height", "prof1", "prof2", "prof3", "prof4", "prof5", "picture", "movie"}) {
            if (r.params.containsKey(field)) {
                u.open.put(field, r.get(field));
            }
        }
        return ok();
    }

    private String registNotification(User u, Request r) {
        u.notificationId = r.get("notification_id");
        return ok();
    }

    private String sendFreeUser(User u, Request r) {
        User t = target(r, "target_user_id");
        if (t == null) {
            return fail("User not found");
        }
        if (!u.free.contains(t.id)) {
            if (!pay(u, price(u, 14, t.id))) {
                return pointsShort();
            }
            u.free.add(t.id);
        }
        return ok(String.valueOf(u.points));
    }

    private String sendWarning(User u, Request r) {
        User t = target(r, "target_user_id");
        if (t == null) {
            return fail("User not found");
        }
        u.reports.add(t.id);
        return ok();
    }

    private String blockUser(User u, Request r) {
        User t = target(r, "target_user_id");
        if (t == null) {
            return fail("User not found");
        }
        u.blocks.add(t.id);
        return ok();
    }

    // ---- start-up and inspect ----

    private String checkFunction(Request r) {
        return ok("0", "1", "0");
    }

    private String inspectStartUp(Request r) {
        return ok(String.valueOf(inspectType));
    }

    private String inspectImageList(Request r) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 1; i <= PRODUCTS.length; i++) {
            rows.add(List.of(baseUrl() + "files/inspect" + i + ".png"));
        }
        return Wire.rows(rows);
    }

    private String inspectNothing(Request r) {
        return ok(r.getInt("type") == 1 ? "Your check is complete. Thank you." : "There is nothing more to check. Thank you.");
    }

    private String inspectOtherTransition(Request r) {
        List<List<String>> rows = new ArrayList<>();
        for (String[] app : OTHER_APPS) {
            rows.add(Arrays.asList(app));
        }
        return Wire.rows(rows);
    }

    private String inspectSelfTransition(Request r) {
        String app = r.get("app_cd");
        return app.isEmpty() ? Wire.rows(List.of())
                : Wire.rows(List.of(List.of(app, "Please install this app from the store.", "https://play.google.com/store/apps/details?id=" + app)));
    }

    // ---- messages ----

    private String getAllMessages(User u, Request r) {
        List<Chat> list = new ArrayList<>();
        for (Chat chat : chats.values()) {
            if ((chat.a == u.id || chat.b == u.id) && chat.messages.size() > chat.firstVisible(u.id)) {
                list.add(chat);
            }
        }
        list.sort(Comparator.comparingLong((Chat chat) -> chat.lastSeq).reversed());
        List<List<String>> rows = new ArrayList<>();
        for (Chat chat : list) {
            Message last = chat.messages.get(chat.messages.size() - 1);
            User p = users.get(chat.partner(u.id));
            String read = flag(chat.unread(u.id) == 0);
            if (p == null) {
                rows.add(List.of(String.valueOf(chat.id), "3", "", "Support", "", "", last.time, last.text, "", "0", read, "0", "0"));
            } else {
                rows.add(List.of(String.valueOf(chat.id), String.valueOf(chat.type), String.valueOf(p.id), shown(p, u, "nick_name", p.nickName),
                        ageText(p, u), shown(p, u, "area", p.address), last.time, last.text, shown(p, u, "picture", p.picture),
                        flag(u.favorites.containsKey(p.id)), read, flag(last.from == p.id), orZero(p.sex)));
            }
        }
        return Wire.rows(rows);
    }

    /** Page `offset` (50 a page) of the reader's messages, newest first, so the app (which prepends each row) shows the newest last. */
    private String getMessage(User u, Request r) {
        Chat chat = readableChat(u, r);
        if (chat == null) {
            return failRows("Message not found");
        }
        List<List<String>> rows = new ArrayList<>();
        int newest = chat.messages.size() - 1 - Math.max(0, r.getInt("offset")) * 50;
        for (int i = newest; i >= Math.max(chat.firstVisible(u.id), newest - 49); i--) {
            Message m = chat.messages.get(i);
            rows.add(List.of(String.valueOf(i + 1), String.valueOf(m.from), flag(m.from != u.id), m.text, m.time, m.image, m.movie,
                    flag(chat.type == 3), "0"));
        }
        chat.readUpTo.put(u.id, chat.messages.size());
        return Wire.rows(rows);
    }

    private String getMessageId(User u, Request r) {
        Chat chat = chatWith(u, r.getInt("user_id"));
        return ok(chat == null ? "0" : String.valueOf(chat.id));
    }

    private String getMessageUserId(User u, Request r) {
        Chat chat = readableChat(u, r);
        return chat == null ? fail("Message not found") : ok(String.valueOf(chat.partner(u.id)));
    }

    private String getThreadCounts(User u, Request r) {
        Chat chat = readableChat(u, r);
        return chat == null ? fail("Message not found") : ok(String.valueOf(chat.messages.size() - chat.firstVisible(u.id)));
    }

    private String getUnreadCount(User u, Request r) {
        int count = 0;
        for (Chat chat : chats.values()) {
            if (chat.a == u.id || chat.b == u.id) {
                count += chat.unread(u.id);
            }
        }
        return ok(String.valueOf(count));
    }

    /** Form (message raw) or multipart (message Uri-encoded, picture/movie parts); type 0 answers in the random thread, else the individual one. */
    private String sendMessage(User u, Request r) {
        User t = target(r, "user_id");
        if (t == null || t == u) {
            return fail("User not found");
        }
        if (t.blocks.contains(u.id)) {
            return fail("This user does not accept your messages");
        }
        if (r.getInt("gold") > 0 && !pay(u, price(u, 9, t.id))) {
            return pointsShort();
        }
        String text = r.multipart ? r.decoded("message") : r.get("message");
        Chat chat = chatOfType(r.getInt("type") == 0 ? 1 : 2, u, t);
        addMessage(chat, u.id, text, storeFile(r.files.get("picture")), storeFile(r.files.get("movie")));
        return ok();
    }

    private String deleteMessages(User u, Request r) {
        Chat chat = readableChat(u, r);
        if (chat == null) {
            return fail("Message not found");
        }
        chat.clearedUpTo.put(u.id, chat.messages.size());
        return ok();
    }

    /** To every other user of the sex ("" = all) within `round` km of the sender; costs `gold` when anyone receives it. */
    private String sendRandomMessage(User u, Request r) {
        if (r.get("message").trim().isEmpty()) {
            return fail("Please enter a message");
        }
        setLocation(u, r.get("latitude"), r.get("longitude"));
        List<User> receivers = new ArrayList<>();
        for (User t : others(u)) {
            Double d = km(u.latitude, u.longitude, t.latitude, t.longitude);
            if ((r.get("sex").isEmpty() || r.get("sex").equals(t.sex)) && (r.get("round").isEmpty() || (d != null && d <= roundKm(r.get("round"))))) {
                receivers.add(t);
            }
        }
        if (!receivers.isEmpty() && !pay(u, Math.max(0, r.getInt("gold")))) {
            return pointsShort();
        }
        for (User t : receivers) {
            addMessage(chatOfType(1, u, t), u.id, r.get("message"), "", "");
        }
        return ok(String.valueOf(receivers.size()));
    }

    // ---- favorites, visits, crossings ----

    private String registFavorite(User u, Request r) {
        User t = target(r, "target_user_id");
        if (t == null || t == u) {
            return fail("User not found");
        }
        u.favorites.putIfAbsent(t.id, now());
        return ok();
    }

    private String removeFavorite(User u, Request r) {
        u.favorites.remove(r.getInt("target_user_id"));
        return ok();
    }

    private String getFavorites(User u, Request r) {
        return Wire.rows(logRows(u, u.favorites));
    }

    private String getVisitLogs(User u, Request r) {
        return Wire.rows(logRows(u, u.visitors));
    }

    /** Log rows for the users of an insertion-ordered id → time map, newest first. */
    private List<List<String>> logRows(User u, Map<Integer, String> times) {
        List<List<String>> rows = new ArrayList<>();
        for (Map.Entry<Integer, String> entry : times.entrySet()) {
            User t = users.get(entry.getKey());
            if (t != null && t.registCd == 2 && !blockedEitherWay(u, t)) {
                rows.add(0, logRow(u, t, entry.getValue()));
            }
        }
        return rows;
    }

    private String registCrossingSettings(User u, Request r) {
        u.crossing.clear();
        u.crossing.putAll(r.params);
        return ok();
    }

    /** Users whose last location lies within the crossing range (index into 1/5/10/50 km; none or "not specified" = 5) and match the crossing conditions. */
    private String getCrossingLogs(User u, Request r) {
        int index = u.crossing.containsKey("range") && Wire.toInt(u.crossing.get("range")) >= 0 ? Wire.toInt(u.crossing.get("range")) : 1;
        int rangeKm = RANGE_KM[Math.max(0, Math.min(RANGE_KM.length - 1, index))];
        List<User> found = new ArrayList<>();
        for (User t : others(u)) {
            Double d = km(u.latitude, u.longitude, t.latitude, t.longitude);
            if (d != null && d <= rangeKm && matchesUser(u, t, u.crossing)) {
                found.add(t);
            }
        }
        found.sort(Comparator.comparingLong((User t) -> t.locationSeq).reversed());
        List<List<String>> rows = new ArrayList<>();
        for (User t : found) {
            rows.add(logRow(u, t, t.locationTime));
        }
        return Wire.rows(rows);
    }

    // ---- points ----

    private String getActionPoint(User u, Request r) {
        return ok(String.valueOf(price(u, r.getInt("type"), r.getInt("target_user_id"))));
    }

    private String usePoint(User u, Request r) {
        if (!pay(u, price(u, r.getInt("type"), r.getInt("target_user_id")))) {
            return pointsShort();
        }
        return ok(String.valueOf(u.points));
    }

    // ---- board ----

    private String getCategories(User u, Request r) {
        List<List<String>> rows = new ArrayList<>();
        for (String[] category : CATEGORIES) {
            rows.add(Arrays.asList(category));
        }
        return Wire.rows(rows);
    }

    /** Multipart: title and contents Uri-encoded, picture/movie parts; replaces the user's earlier post. */
    private String registBoard(User u, Request r) {
        if (!pay(u, price(u, 3, 0))) {
            return pointsShort();
        }
        setLocation(u, r.get("latitude"), r.get("longitude"));
        Board old = boardOf(u);
        if (old != null) {
            boards.remove(old.id);
        }
        Board board = new Board(nextBoardId++, u.id, r.get("category"), r.decoded("title"), r.decoded("contents"),
                storeFile(r.files.get("picture")), storeFile(r.files.get("movie")), now(), u.latitude, u.longitude);
        boards.put(board.id, board);
        return ok();
    }

    private String checkBoardOwned(User u, Request r) {
        return ok(flag(boardOf(u) != null));
    }

    private String deleteBoard(User u, Request r) {
        Board board = boardOf(u);
        if (board == null) {
            return fail("You have no post");
        }
        boards.remove(board.id);
        return ok();
    }

    /** Rows [boardId, userName, sex, age, address, thumbnailUrl, time, category, viewCount, title, userId], newest first. */
    private String searchBoards(User u, Request r) {
        if (r.getInt("gold") > 0 && !pay(u, price(u, 0, 0))) {
            return failRows("Not enough points", "GERROR");
        }
        List<List<String>> rows = new ArrayList<>();
        List<User> visible = others(u);
        for (Board b : boards.values()) {
            User owner = users.get(b.userId);
            Double d = km(u.latitude, u.longitude, b.latitude, b.longitude);
            if (visible.contains(owner) && matchesProfile(u, owner, r.params)
                    && (r.get("category").isEmpty() || r.get("category").equals(b.category))
                    && (r.get("round").isEmpty() || (d != null && d <= roundKm(r.get("round"))))
                    && matchesAttachment(r.get("attachment"), b.image, b.movie) && matchesWord(r.get("word"), b.title, b.contents)) {
                String label = "";
                for (String[] category : CATEGORIES) {
                    label = category[0].equals(b.category) ? category[1] : label;
                }
                String thumbnail = b.image.isEmpty() ? shown(owner, u, "picture", owner.picture) : b.image;
                rows.add(0, List.of(String.valueOf(b.id), shown(owner, u, "nick_name", owner.nickName), owner.sex, ageText(owner, u),
                        shown(owner, u, "area", owner.address), thumbnail, b.time, label, String.valueOf(b.views), b.title, String.valueOf(owner.id)));
            }
        }
        return Wire.rows(rows);
    }

    // ---- settlements, campaigns, articles, cities ----

    private String getProductIds(User u, Request r) {
        List<List<String>> rows = new ArrayList<>();
        for (String[] product : PRODUCTS) {
            rows.add(List.of(product[0], baseUrl() + "files/" + product[0] + ".png"));
        }
        return Wire.rows(rows);
    }

    /** Credits the product named in original_json (productId, or the first of productIds) once per purchaseToken. */
    private String consumeAndroidPurchase(User u, Request r) {
        if (r.get("signature").isEmpty()) {
            return fail("Invalid signature");
        }
        String productId;
        String token;
        try {
            JSONObject json = new JSONObject(r.get("original_json"));
            productId = json.has("productId") ? json.getString("productId") : json.getJSONArray("productIds").getString(0);
            token = json.optString("purchaseToken");
        } catch (JSONException e) {
            return fail("Invalid purchase data");
        }
        if (token.isEmpty()) {
            return fail("Invalid purchase data");
        }
        for (String[] product : PRODUCTS) {
            if (product[0].equals(productId)) {
                if (!usedTokens.add(token)) {
                    return fail("This purchase has already been used");
                }
                u.points += Integer.parseInt(product[1]);
                return ok(product[1], String.valueOf(u.points), "0");
            }
        }
        return fail("Unknown product");
    }

    private String getInformalPaymentUrl(User u, Request r) {
        return ok(baseUrl() + "settlements/informalPayment");
    }

    private String getCampaignBanner(User u, Request r) {
        return ok(baseUrl() + "campaigns/banner");
    }

    private String checkInformations(User u, Request r) {
        boolean show = !u.informed;
        u.informed = true;
        return ok(flag(show));
    }

    private String getUnauthArticle(Request r) {
        int type = r.getInt("type");
        return type >= 0 && type < ARTICLES.length ? ok(ARTICLES[type]) : fail("Unknown article");
    }

    private String getCities(Request r) {
        int code = r.getInt("prefecture_cd");
        if (code < 1 || code > Cities.CAPITALS.length) {
            return Wire.rows(List.of());
        }
        return Wire.rows(List.of(Arrays.asList(Cities.CAPITALS[code - 1])));
    }
}
