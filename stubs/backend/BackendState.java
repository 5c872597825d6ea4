// Stand-in replacement for the app's backend server (https://api.service.example): the state it keeps in memory
// (devices, users, photos, relations, messages, tickers, payments, tracking) and every answer, computed from it.
// The HTTP side is BackendServer; coin packs, payment methods, shop items and cities come from shop.json, and the
// pictures that it names from images/ beside it.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class BackendState {
    // error numbers of the app's api/response/ErrorCode; NOT_FOUND and BLOCKED are this server's own
    static final int USER_INVALID = 3, LOGIN_INVALID = 1004, PASSWORD_INVALID = 1005, USERNAME_INVALID = 1007,
            USERNAME_TOO_SHORT = 1008, USERNAME_TOO_LONG = 1009, EMAIL_INVALID = 1013, EMAIL_IN_USE = 1014,
            EMAIL_FORMAT = 1015, BIRTHDAY_INVALID = 1031, CLIENTHASH_NOT_SET = 1105, NOT_ENOUGH_COINS = 1112,
            PURCHASE_ALREADY_EXISTS = 1135, CLIENTHASH_INVALID = 1138, BIRTHDAY_TOO_YOUNG = 1179,
            NOT_FOUND = 1404, BLOCKED = 1403;
    static final double RADIUS_KM = 100;
    static final long ONLINE_MS = 15 * 60 * 1000L;

    /** A refusal; the server answers it as {"e":[codes]}. */
    static final class ApiError extends RuntimeException {
        final List<Integer> codes = new ArrayList<>();

        ApiError(Integer... codes) {
            super("backend error " + Arrays.toString(codes));
            this.codes.addAll(Arrays.asList(codes));
        }
    }

    static final class Client {
        String hash, userId;
        final Map<String, String> device = new HashMap<>();
        final List<Map<String, String>> installs = new ArrayList<>();
    }

    static final class Account {
        String id, name = "", email = "", password = "", birthday = "", city = "", country = "";
        int gender = 3, coins;
        double latitude, longitude;
        boolean hasLocation, hasPassword = true, loggedOut;
        long created, lastSeen, likesSeen, visitsSeen;
        Integer rating;
        JsonObject profile = JsonParser.parseString("{\"aboutMe\":\"\",\"alcoholic\":0,\"childs\":0,\"figure\":0,\"gender\":0,"
                + "\"height\":0,\"interests\":[],\"language\":[],\"occupation\":0,\"qualification\":0,\"relationship\":0,\"smoker\":0}").getAsJsonObject();
        JsonObject filter = new JsonObject();
        final List<String> images = new ArrayList<>();
        final Set<String> socialTokens = new HashSet<>();
        final Map<Integer, Integer> freeItems = new LinkedHashMap<>();
        final List<JsonObject> tickers = new ArrayList<>();
        final List<JsonElement> tracking = new ArrayList<>();
    }

    /** What one user did to another: the time of each relation, 0 = none. */
    static final class Relation {
        long like, visit, block;
    }

    static final class Msg {
        long id, timestamp;
        String from, to, text, image, type, clientMessageId;
        int shopItemId;
        boolean read;
    }

    static final class WebPayment {
        String userId, provider;
        JsonObject pack;
        boolean paid;
    }

    final Map<String, Client> clients = new HashMap<>();
    final Map<String, Account> users = new LinkedHashMap<>();
    final Map<String, Relation> relations = new HashMap<>();
    final List<Msg> messages = new ArrayList<>();
    final Map<String, Long> chatIds = new HashMap<>();
    final Map<String, Long> chatDeleted = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    final Map<String, WebPayment> webPayments = new HashMap<>();
    final Set<String> purchaseTokens = new HashSet<>();
    final List<JsonObject> purchases = new ArrayList<>();
    final List<JsonElement> anonymousTracking = new ArrayList<>();
    final List<Map<String, String>> anonymousInstalls = new ArrayList<>();
    final JsonObject shop;
    final Map<Integer, JsonObject> shopLeaves = new HashMap<>();
    private long lastTime;
    private long nextId = 1;

    /** base: the server's own URL, which the pictures of shop.json are served under. */
    BackendState(String base) {
        shop = JsonParser.parseReader(new InputStreamReader(BackendState.class.getResourceAsStream("/backend/shop.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        linkImages(shop, base);
        flattenShop(shop.getAsJsonArray("shopItems"), null);
    }

    // an "img" or "image" of shop.json names a file of images/: it is served under /images/, and the app gets its URL
    private void linkImages(JsonElement element, String base) {
        if (element.isJsonArray()) {
            element.getAsJsonArray().forEach(child -> linkImages(child, base));
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                if ((entry.getKey().equals("img") || entry.getKey().equals("image")) && !entry.getValue().getAsString().isEmpty()) {
                    String name = entry.getValue().getAsString();
                    try (InputStream in = BackendState.class.getResourceAsStream("/backend/images/" + name)) {
                        images.put(name, in.readAllBytes());
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                    entry.setValue(new JsonPrimitive(base + "/images/" + name));
                } else {
                    linkImages(entry.getValue(), base);
                }
            }
        }
    }

    // priced leaves, a leaf without a type taking its parent's (as chat/ShopInteractor does)
    private void flattenShop(JsonArray items, String parentType) {
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            String type = item.has("type") ? item.get("type").getAsString() : parentType;
            JsonArray children = item.getAsJsonArray("items");
            if (children != null && children.size() > 0) {
                flattenShop(children, type);
            } else if (item.get("price").getAsInt() > 0) {
                JsonObject leaf = item.deepCopy();
                leaf.addProperty("type", type);
                shopLeaves.put(leaf.get("id").getAsInt(), leaf);
            }
        }
    }

    /** A strictly increasing clock (ms), so that timestamps can serve as paging keys. */
    long now() {
        long time = Math.max(System.currentTimeMillis(), lastTime + 1);
        lastTime = time;
        return time;
    }

    long newId() {
        return nextId++;
    }

    // ---- devices and accounts ----

    JsonObject registerDevice(Client known, Map<String, String> params) {
        Client client = known;
        if (client == null) {
            client = new Client();
            client.hash = UUID.randomUUID().toString().replace("-", "");
            clients.put(client.hash, client);
        }
        client.device.putAll(params);
        client.device.remove("clientHash");
        client.device.remove("userId");
        JsonObject result = new JsonObject();
        result.addProperty("clientHash", client.hash);
        return result;
    }

    Account connect(Client client, Account caller, Map<String, String> p) {
        String type = p.getOrDefault("loginType", "");
        Account account;
        if (type.equals("register")) {
            account = register(p);
        } else if (type.equals("google") || type.equals("facebook")) {
            account = connectSocial(type, p.get("token"), caller);
        } else {
            account = findByEmail(p.get("ident"));
            if (account == null || !account.hasPassword || !account.password.equalsIgnoreCase(p.getOrDefault("password", ""))) {
                throw new ApiError(LOGIN_INVALID);
            }
        }
        account.loggedOut = false;
        account.lastSeen = System.currentTimeMillis();
        client.userId = account.id;
        return account;
    }

    private Account register(Map<String, String> p) {
        List<Integer> errors = new ArrayList<>();
        checkName(p.get("username"), errors);
        String email = p.get("email");
        if (empty(email)) {
            errors.add(EMAIL_INVALID);
        } else {
            checkEmail(email, null, errors);
        }
        checkBirthday(p.get("birthday"), errors);
        if (empty(p.get("password"))) {
            errors.add(PASSWORD_INVALID);
        }
        if (!errors.isEmpty()) {
            throw new ApiError(errors.toArray(new Integer[0]));
        }
        Account account = newAccount();
        account.name = p.get("username");
        account.email = email;
        account.password = p.get("password");
        account.birthday = p.get("birthday");
        account.gender = parseInt(p.get("gender"), 3);
        account.filter.addProperty("gender", account.gender == 1 ? "2" : account.gender == 2 ? "1" : "3");
        return account;
    }

    private Account connectSocial(String type, String token, Account caller) {
        if (empty(token)) {
            throw new ApiError(LOGIN_INVALID);
        }
        String key = type + ":" + token;
        for (Account account : users.values()) {
            if (account.socialTokens.contains(key)) {
                return account;
            }
        }
        // a Google ID token is a JWT: its email joins the token to an account with that email
        String email = null;
        String name = null;
        String[] parts = token.split("\\.");
        if (parts.length == 3) {
            try {
                JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
                email = claims.has("email") ? claims.get("email").getAsString() : null;
                name = claims.has("name") ? claims.get("name").getAsString() : null;
            } catch (RuntimeException notAJwt) {
                email = null;
            }
        }
        Account account = email != null ? findByEmail(email) : null;
        if (account == null) {
            account = caller;
        }
        if (account == null) {
            account = newAccount();
            account.hasPassword = false;
            account.email = email != null ? email : "";
            account.name = name != null ? name : "";
            account.filter.addProperty("gender", "3");
        }
        account.socialTokens.add(key);
        return account;
    }

    private Account newAccount() {
        Account account = new Account();
        account.id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        account.created = now();
        account.coins = shop.get("startCoins").getAsInt();
        for (JsonObject item : shopLeaves.values()) {
            int free = item.has("freeItems") ? item.get("freeItems").getAsInt() : 0;
            if (free > 0) {
                account.freeItems.put(item.get("id").getAsInt(), free);
            }
        }
        account.filter.addProperty("city", "");
        account.filter.addProperty("country", "");
        account.filter.addProperty("isMyPosition", false);
        account.filter.addProperty("latitude", 0.0);
        account.filter.addProperty("longitude", 0.0);
        account.filter.addProperty("minAge", 18);
        account.filter.addProperty("maxAge", 99);
        users.put(account.id, account);
        return account;
    }

    Account findByEmail(String email) {
        for (Account account : users.values()) {
            if (!empty(email) && account.email.equalsIgnoreCase(email.trim())) {
                return account;
            }
        }
        return null;
    }

    private void checkName(String name, List<Integer> errors) {
        if (empty(name)) {
            errors.add(USERNAME_INVALID);
        } else if (name.length() < 2) {
            errors.add(USERNAME_TOO_SHORT);
        } else if (name.length() > 50) {
            errors.add(USERNAME_TOO_LONG);
        }
    }

    private void checkEmail(String email, Account owner, List<Integer> errors) {
        Account other = findByEmail(email);
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            errors.add(EMAIL_FORMAT);
        } else if (other != null && other != owner) {
            errors.add(EMAIL_IN_USE);
        }
    }

    private void checkBirthday(String birthday, List<Integer> errors) {
        int age = age(birthday);
        if (age < 0) {
            errors.add(BIRTHDAY_INVALID);
        } else if (age < 18) {
            errors.add(BIRTHDAY_TOO_YOUNG);
        }
    }

    JsonObject saveProfile(Account me, Map<String, String> p) {
        List<Integer> errors = new ArrayList<>();
        if (p.containsKey("username")) {
            checkName(p.get("username"), errors);
        }
        if (p.containsKey("email")) {
            checkEmail(p.get("email"), me, errors);
        }
        if (p.containsKey("birthday")) {
            checkBirthday(p.get("birthday"), errors);
        }
        if (p.containsKey("newPassword") && me.hasPassword && !me.password.equalsIgnoreCase(p.getOrDefault("password", ""))) {
            errors.add(PASSWORD_INVALID);
        }
        if (!errors.isEmpty()) {
            throw new ApiError(errors.toArray(new Integer[0]));
        }
        me.name = p.getOrDefault("username", me.name);
        me.email = p.getOrDefault("email", me.email);
        me.birthday = p.getOrDefault("birthday", me.birthday);
        if (p.containsKey("newPassword")) {
            me.password = p.get("newPassword");
            me.hasPassword = true;
        }
        if (p.containsKey("aboutMe")) {
            me.profile.addProperty("aboutMe", p.get("aboutMe"));
        }
        for (String key : new String[]{"gender", "relationship", "smoker", "height", "childs", "figure", "alcoholic", "qualification", "occupation"}) {
            if (p.containsKey(key)) {
                me.profile.addProperty(key, parseInt(p.get(key), 0));
            }
        }
        if (p.containsKey("interests")) {
            me.profile.add("interests", JsonParser.parseString(p.get("interests")));
        }
        if (p.containsKey("language")) {
            me.profile.add("language", JsonParser.parseString(p.get("language")));
        }
        return user(me, me, me.created);
    }

    /** file1..fileN in order: uploaded files are stored and served, http URLs are kept. */
    JsonArray saveImages(Account me, Map<String, String> p, Map<String, byte[]> files, String base) {
        me.images.clear();
        for (int i = 1; p.containsKey("file" + i) || files.containsKey("file" + i); i++) {
            byte[] data = files.get("file" + i);
            if (data != null) {
                String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
                images.put(name, data);
                me.images.add(base + "/images/" + name);
            } else {
                me.images.add(p.get("file" + i));
            }
        }
        JsonArray result = new JsonArray();
        me.images.forEach(result::add);
        return result;
    }

    // ---- users as the app reads them (model/User) ----

    JsonObject user(Account u, Account viewer, long timestamp) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.id);
        o.addProperty("name", u.name);
        o.addProperty("birthday", u.birthday);
        o.addProperty("city", u.city);
        o.addProperty("country", u.country);
        o.addProperty("gender", String.valueOf(u.gender));
        JsonArray pictures = new JsonArray();
        u.images.forEach(pictures::add);
        o.add("images", pictures);
        o.addProperty("isOnline", isOnline(u));
        o.addProperty("isSupport", false);
        o.addProperty("timestamp", timestamp);
        o.add("profile", u.profile.deepCopy());
        if (u == viewer) {
            o.addProperty("email", u.email);
            o.addProperty("coinsCount", u.coins);
            o.addProperty("hasPassword", u.hasPassword);
            o.add("filter", u.filter.deepCopy());
            o.add("freeItems", freeItems(u));
            o.addProperty("state", "NONE");
        } else {
            o.addProperty("state", viewer == null ? "NONE" : state(viewer, u));
        }
        return o;
    }

    JsonArray freeItems(Account u) {
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, Integer> entry : u.freeItems.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("id", entry.getKey());
            item.addProperty("count", entry.getValue());
            list.add(item);
        }
        return list;
    }

    boolean isOnline(Account u) {
        return !u.loggedOut && System.currentTimeMillis() - u.lastSeen < ONLINE_MS;
    }

    static int age(String birthday) {
        try {
            return Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    // ---- relations ----

    Relation relation(Account from, Account to) {
        return relations.computeIfAbsent(from.id + ">" + to.id, k -> new Relation());
    }

    boolean blocked(Account a, Account b) {
        return relation(a, b).block > 0 || relation(b, a).block > 0;
    }

    String state(Account me, Account other) {
        Relation mine = relation(me, other);
        Relation theirs = relation(other, me);
        if (mine.block > 0) return "BLOCKED";
        if (theirs.block > 0) return "GET_BLOCKED";
        if (mine.like > 0 && theirs.like > 0) return "MATCHED";
        if (mine.like > 0) return "LIKED";
        if (theirs.like > 0) return "GET_LIKED";
        if (mine.visit > 0) return "VISITED";
        if (theirs.visit > 0) return "GET_VISIT";
        return "NONE";
    }

    /** relations: [{"type":"like"|"profile"|"block"|"matched"|"none","userId":...}] */
    void setRelations(Account me, String json) {
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            JsonObject item = element.getAsJsonObject();
            Account other = users.get(item.get("userId").getAsString());
            if (other == null || other == me) {
                continue;
            }
            Relation mine = relation(me, other);
            String type = item.get("type").getAsString();
            if ((type.equals("like") || type.equals("matched")) && mine.like == 0) {
                mine.like = now();
                if (!blocked(me, other)) {
                    ticker(other, me, "matchMe", me.name + " likes you", "like");
                    if (relation(other, me).like > 0) {
                        ticker(other, me, "chat", "It's a match: you and " + me.name + " like each other", "match");
                        ticker(me, other, "chat", "It's a match: you and " + other.name + " like each other", "match");
                    }
                }
            } else if (type.equals("profile")) {
                mine.visit = now();
                if (!blocked(me, other)) {
                    ticker(other, me, "visitor", me.name + " visited your profile", "visit");
                }
            } else if (type.equals("block")) {
                mine.block = now();
            } else if (type.equals("none")) {
                mine.like = 0;
                mine.block = 0;
            }
        }
    }

    /** Who liked ("like") or visited ("profile") me, newest first, older than maxTimestamp when it is > 0. */
    JsonArray receivedRelations(Account me, String type, long maxTimestamp, int limit) {
        List<Account> list = new ArrayList<>();
        Map<Account, Long> times = new HashMap<>();
        for (Account other : users.values()) {
            if (other == me || blocked(me, other)) continue;
            Relation theirs = relation(other, me);
            long time = type.equals("profile") ? theirs.visit : theirs.like;
            if (time > 0 && (maxTimestamp <= 0 || time < maxTimestamp)) {
                list.add(other);
                times.put(other, time);
            }
        }
        list.sort(Comparator.comparing(times::get).reversed());
        JsonArray result = new JsonArray();
        for (Account other : list.subList(0, Math.min(limit, list.size()))) {
            result.add(user(other, me, times.get(other)));
        }
        return result;
    }

    int countReceived(Account me, boolean visits, long since) {
        int count = 0;
        for (Account other : users.values()) {
            if (other == me || blocked(me, other)) continue;
            Relation theirs = relation(other, me);
            if ((visits ? theirs.visit : theirs.like) > since) count++;
        }
        return count;
    }

    void clearCounter(Account me, String type, String id) {
        if (type.equals("profile")) {
            me.visitsSeen = now();
        } else if (type.equals("like")) {
            me.likesSeen = now();
        } else if (type.equals("message")) {
            for (Msg msg : messages) {
                if (msg.to.equals(me.id) && msg.from.equals(id)) msg.read = true;
            }
        }
    }

    JsonObject counters(Account me) {
        JsonObject p = new JsonObject();
        p.addProperty("profileVisitors", countReceived(me, true, me.visitsSeen));
        p.addProperty("matchMeCount", countReceived(me, false, me.likesSeen));
        int unread = 0;
        for (Msg msg : messages) {
            if (msg.to.equals(me.id) && !msg.read && visible(me, msg)) unread++;
        }
        p.addProperty("newMessageCount", unread);
        return p;
    }

    // ---- streams ----

    /** The users the filter lets through, online ones first, then the newest. */
    List<Account> search(Account me, int gender, int fromAge, int toAge, String city, String country,
                         Double latitude, Double longitude, boolean onlineOnly) {
        List<Account> list = new ArrayList<>();
        for (Account u : users.values()) {
            if (u == me || empty(u.name) || (me != null && blocked(me, u))) continue;
            if (gender == 1 || gender == 2) {
                if (u.gender != gender) continue;
            }
            int age = age(u.birthday);
            if ((fromAge > 0 && age < fromAge) || (toAge > 0 && age > toAge)) continue;
            if (onlineOnly && !isOnline(u)) continue;
            if (latitude != null) {
                if (!u.hasLocation || distanceKm(latitude, longitude, u.latitude, u.longitude) > RADIUS_KM) continue;
            } else if (!empty(city)) {
                if (!u.city.equalsIgnoreCase(city) || (!empty(country) && !u.country.equalsIgnoreCase(country))) continue;
            } else if (!empty(country) && !u.country.equalsIgnoreCase(country)) {
                continue;
            }
            list.add(u);
        }
        list.sort(Comparator.comparing((Account u) -> !isOnline(u)).thenComparing(u -> -u.created));
        return list;
    }

    JsonArray page(List<Account> list, Account viewer, int offset, int limit) {
        JsonArray result = new JsonArray();
        for (int i = Math.max(0, offset); i < list.size() && i < Math.max(0, offset) + limit; i++) {
            result.add(user(list.get(i), viewer, list.get(i).created));
        }
        return result;
    }

    /** The filter the app sends with getFilteredStream is the caller's filter; it places a caller who has no place yet. */
    JsonArray filteredStream(Account me, Map<String, String> p, int offset, int limit) {
        boolean myPosition = Boolean.parseBoolean(p.get("isMyPosition"));
        double latitude = parseDouble(p.get("latitude"));
        double longitude = parseDouble(p.get("longitude"));
        JsonObject filter = me.filter;
        filter.addProperty("gender", String.valueOf(parseInt(p.get("gender"), 3)));
        filter.addProperty("minAge", parseInt(p.get("fromAge"), 18));
        filter.addProperty("maxAge", parseInt(p.get("toAge"), 99));
        filter.addProperty("city", p.getOrDefault("city", ""));
        filter.addProperty("country", p.getOrDefault("country", ""));
        filter.addProperty("latitude", latitude);
        filter.addProperty("longitude", longitude);
        filter.addProperty("isMyPosition", myPosition);
        if (myPosition || (!me.hasLocation && !empty(p.get("city")))) {
            place(me, p.get("city"), p.get("country"), latitude, longitude);
        }
        List<Account> list = search(me, parseInt(p.get("gender"), 3), parseInt(p.get("fromAge"), 0), parseInt(p.get("toAge"), 0),
                p.get("city"), p.get("country"), myPosition ? latitude : null, longitude, false);
        return page(list, me, offset, limit);
    }

    void place(Account me, String city, String country, double latitude, double longitude) {
        if (!empty(city)) {
            me.city = city;
            me.country = country != null ? country : "";
        }
        me.latitude = latitude;
        me.longitude = longitude;
        me.hasLocation = true;
    }

    List<Account> byFilter(Account me, String city, String country, boolean radius, boolean onlineOnly) {
        if (me == null) {
            return search(null, 3, 0, 0, city, country, null, null, onlineOnly);
        }
        JsonObject f = me.filter;
        Double latitude = null;
        double longitude = 0;
        if (radius) {
            latitude = me.hasLocation ? me.latitude : f.get("latitude").getAsDouble();
            longitude = me.hasLocation ? me.longitude : f.get("longitude").getAsDouble();
        }
        return search(me, parseInt(f.get("gender").getAsString(), 3), f.get("minAge").getAsInt(), f.get("maxAge").getAsInt(),
                city, country, latitude, longitude, onlineOnly);
    }

    JsonArray topUsers(Account me, int offset, int limit) {
        List<Account> list = byFilter(me, null, null, false, false);
        list.sort(Comparator.comparing((Account u) -> -countReceived(u, false, 0)).thenComparing(u -> -u.created));
        return page(list, me, offset, limit);
    }

    JsonArray newUsers(Account me) {
        List<Account> list = byFilter(me, null, null, false, false);
        list.sort(Comparator.comparing(u -> -u.created));
        return page(list, me, 0, 20);
    }

    /** The cities with the most users that the caller's filter lets through. */
    JsonArray hotspots(Account me) {
        Map<String, List<Account>> byCity = new LinkedHashMap<>();
        for (Account u : byFilter(me, null, null, false, false)) {
            if (!empty(u.city)) byCity.computeIfAbsent(u.city + "|" + u.country, k -> new ArrayList<>()).add(u);
        }
        List<List<Account>> groups = new ArrayList<>(byCity.values());
        groups.sort(Comparator.comparing((List<Account> g) -> -g.size()).thenComparing(g -> g.get(0).city));
        JsonArray result = new JsonArray();
        for (List<Account> group : groups.subList(0, Math.min(10, groups.size()))) {
            JsonObject spot = new JsonObject();
            spot.addProperty("country", group.get(0).country);
            spot.addProperty("name", group.get(0).city);
            String image = "";
            for (Account u : group) {
                if (!u.images.isEmpty()) {
                    image = u.images.get(0);
                    break;
                }
            }
            spot.addProperty("image", image);
            result.add(spot);
        }
        return result;
    }

    /** Cities of the data file and of the users whose name starts with the search. */
    JsonArray searchLocation(String search, int limit) {
        JsonArray result = new JsonArray();
        Set<String> seen = new HashSet<>();
        String prefix = search == null ? "" : search.toLowerCase();
        List<JsonObject> candidates = new ArrayList<>();
        shop.getAsJsonArray("cities").forEach(c -> candidates.add(c.getAsJsonObject()));
        for (Account u : users.values()) {
            if (!empty(u.city)) {
                JsonObject c = new JsonObject();
                c.addProperty("city", u.city);
                c.addProperty("country", u.country);
                c.addProperty("countryName", u.country);
                c.addProperty("latitude", u.latitude);
                c.addProperty("longitude", u.longitude);
                candidates.add(c);
            }
        }
        for (JsonObject c : candidates) {
            String city = c.get("city").getAsString();
            if (result.size() < limit && city.toLowerCase().startsWith(prefix) && seen.add(city.toLowerCase() + "|" + c.get("country").getAsString())) {
                result.add(c);
            }
        }
        return result;
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- chats ----

    String partner(Account me, Msg msg) {
        return msg.from.equals(me.id) ? msg.to : msg.from;
    }

    boolean visible(Account me, Msg msg) {
        if (!msg.from.equals(me.id) && !msg.to.equals(me.id)) return false;
        Account other = users.get(partner(me, msg));
        return other != null && !blocked(me, other) && msg.timestamp > chatDeleted.getOrDefault(me.id + ">" + other.id, 0L);
    }

    long chatId(String a, String b) {
        String key = a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
        return chatIds.computeIfAbsent(key, k -> newId());
    }

    JsonObject message(Account me, Msg msg) {
        JsonObject o = new JsonObject();
        o.addProperty("messageId", msg.id);
        o.addProperty("userId", msg.from);
        o.addProperty("foreignUserId", partner(me, msg));
        o.addProperty("message", msg.text);
        o.addProperty("image", msg.image);
        o.addProperty("unread", !msg.read);
        o.addProperty("timestamp", msg.timestamp);
        o.addProperty("clientMessageId", msg.clientMessageId);
        o.addProperty("shopItemId", msg.shopItemId);
        o.addProperty("type", msg.type);
        return o;
    }

    /** messages: [{"foreignUserId","message","clientMessageId","shopItemId"[,"alreadySent"]}]; each is paid from the coins. */
    JsonObject sendMessages(Account me, String json) {
        JsonArray receipts = new JsonArray();
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            JsonObject item = element.getAsJsonObject();
            JsonObject receipt = new JsonObject();
            JsonArray errors = new JsonArray();
            String clientMessageId = item.has("clientMessageId") ? item.get("clientMessageId").getAsString() : "";
            Msg sent = null;
            for (Msg msg : messages) {
                if (msg.from.equals(me.id) && !empty(clientMessageId) && msg.clientMessageId.equals(clientMessageId)) sent = msg;
            }
            Account other = users.get(item.get("foreignUserId").getAsString());
            JsonObject shopItem = shopLeaves.get(item.has("shopItemId") ? item.get("shopItemId").getAsInt() : 0);
            if (sent == null) {
                if (other == null || shopItem == null) {
                    errors.add(NOT_FOUND);
                } else if (blocked(me, other)) {
                    errors.add(BLOCKED);
                } else {
                    int id = shopItem.get("id").getAsInt();
                    int price = shopItem.get("price").getAsInt();
                    boolean free = shopItem.has("freeItems") && shopItem.get("freeItems").getAsInt() > 0 && me.freeItems.getOrDefault(id, 0) > 0;
                    if (free) {
                        me.freeItems.put(id, me.freeItems.get(id) - 1);
                    } else if (me.coins < price) {
                        errors.add(NOT_ENOUGH_COINS);
                    } else {
                        me.coins -= price;
                    }
                    if (errors.size() == 0) {
                        sent = new Msg();
                        sent.id = newId();
                        sent.timestamp = now();
                        sent.from = me.id;
                        sent.to = other.id;
                        sent.text = item.has("message") ? item.get("message").getAsString() : "";
                        sent.type = shopItem.get("type").getAsString();
                        sent.image = shopItem.has("img") ? shopItem.get("img").getAsString() : "";
                        sent.clientMessageId = clientMessageId;
                        sent.shopItemId = id;
                        messages.add(sent);
                        chatId(me.id, other.id);
                        String what = sent.type.equals("kisses") ? "a kiss" : sent.type.equals("presents") ? "a gift" : "a message";
                        ticker(other, me, "chat", me.name + " sent you " + what, "message");
                    }
                }
            }
            receipt.addProperty("messageId", sent != null ? sent.id : 0);
            receipt.addProperty("timestamp", sent != null ? sent.timestamp : 0);
            receipt.add("e", errors);
            receipts.add(receipt);
        }
        JsonObject wallet = new JsonObject();
        wallet.addProperty("coins", me.coins);
        wallet.add("freeItems", freeItems(me));
        wallet.add("messages", receipts);
        return wallet;
    }

    /** The chat with one partner: its newest messages older than maxTimestamp (when it is > 0), listed oldest first as the app shows them. */
    JsonArray chat(Account me, String foreignUserId, long maxTimestamp, int limit) {
        List<Msg> list = new ArrayList<>();
        for (Msg msg : messages) {
            if (visible(me, msg) && partner(me, msg).equals(foreignUserId) && (maxTimestamp <= 0 || msg.timestamp < maxTimestamp)) {
                list.add(msg);
            }
        }
        list.sort(Comparator.comparing((Msg m) -> -m.timestamp));
        List<Msg> page = new ArrayList<>(list.subList(0, Math.min(limit, list.size())));
        Collections.reverse(page);
        JsonArray result = new JsonArray();
        for (Msg msg : page) {
            result.add(message(me, msg));
        }
        return result;
    }

    /** One entry per partner (model/Chat), newest first, last message older than maxTimestamp when it is > 0. */
    List<JsonObject> chats(Account me, long maxTimestamp, long changedSince) {
        Map<String, Msg> last = new LinkedHashMap<>();
        Map<String, Integer> unread = new HashMap<>();
        for (Msg msg : messages) {
            if (!visible(me, msg)) continue;
            String other = partner(me, msg);
            if (!last.containsKey(other) || last.get(other).timestamp < msg.timestamp) last.put(other, msg);
            if (msg.to.equals(me.id) && !msg.read) unread.merge(other, 1, Integer::sum);
        }
        List<JsonObject> result = new ArrayList<>();
        for (Map.Entry<String, Msg> entry : last.entrySet()) {
            Msg msg = entry.getValue();
            if ((maxTimestamp > 0 && msg.timestamp >= maxTimestamp) || msg.timestamp <= changedSince) continue;
            JsonObject chat = new JsonObject();
            chat.addProperty("chatId", chatId(me.id, entry.getKey()));
            chat.addProperty("isFree", false);
            chat.addProperty("supportChat", false);
            chat.addProperty("countNewMessages", unread.getOrDefault(entry.getKey(), 0));
            chat.add("user", user(users.get(entry.getKey()), me, msg.timestamp));
            chat.addProperty("lastMessageTime", msg.timestamp);
            chat.addProperty("lastMessageText", msg.text);
            chat.addProperty("lastMessageImage", msg.image);
            result.add(chat);
        }
        result.sort(Comparator.comparing((JsonObject c) -> -c.get("lastMessageTime").getAsLong()));
        return result;
    }

    void deleteChat(Account me, String foreignUserId) {
        chatDeleted.put(me.id + ">" + foreignUserId, now());
        for (Msg msg : messages) {
            if (msg.to.equals(me.id) && msg.from.equals(foreignUserId)) msg.read = true;
        }
    }

    /** What is new for me since the given time (api/model/ActivitySummary). */
    JsonObject updateData(Account me, long since) {
        JsonObject result = counters(me);
        result.addProperty("timestamp", now());
        JsonArray chats = new JsonArray();
        chats(me, 0, since).forEach(chats::add);
        result.add("chats", chats);
        JsonArray newMessages = new JsonArray();
        for (Msg msg : messages) {
            if (msg.to.equals(me.id) && msg.timestamp > since && visible(me, msg)) newMessages.add(message(me, msg));
        }
        result.add("messages", newMessages);
        JsonArray likes = new JsonArray();
        JsonArray visitors = new JsonArray();
        for (Account other : users.values()) {
            if (other == me || blocked(me, other)) continue;
            Relation theirs = relation(other, me);
            if (theirs.like > since) likes.add(user(other, me, theirs.like));
            if (theirs.visit > since) visitors.add(user(other, me, theirs.visit));
        }
        result.add("likes", likes);
        result.add("visitors", visitors);
        return result;
    }

    // ---- tickers ----

    void ticker(Account to, Account about, String screen, String text, String kind) {
        JsonObject ticker = new JsonObject();
        ticker.addProperty("type", screen);
        ticker.addProperty("text", text);
        ticker.addProperty("imageURL", about.images.isEmpty() ? "" : about.images.get(0));
        ticker.addProperty("target", about.id);
        ticker.addProperty("trackingKey", kind);
        ticker.addProperty("duration", 5);
        to.tickers.add(ticker);
    }

    /** The tickers not handed out yet (at most 10, oldest first); those about blocked users are dropped. */
    JsonArray tickerBatch(Account me) {
        JsonArray result = new JsonArray();
        Iterator<JsonObject> it = me.tickers.iterator();
        while (it.hasNext() && result.size() < 10) {
            JsonObject ticker = it.next();
            it.remove();
            Account about = users.get(ticker.get("target").getAsString());
            if (about != null && !blocked(me, about)) result.add(ticker);
        }
        return result;
    }

    // ---- coins ----

    JsonObject pack(String sku) {
        for (JsonElement element : shop.getAsJsonArray("paymentPackages")) {
            if (element.getAsJsonObject().get("sku").getAsString().equals(sku)) return element.getAsJsonObject();
        }
        return null;
    }

    JsonObject paymentInfo() {
        JsonObject result = new JsonObject();
        result.add("allowedmethods", shop.get("allowedmethods").deepCopy());
        result.add("paymentPackages", shop.get("paymentPackages").deepCopy());
        return result;
    }

    /** A web payment: the URL of a page of this server that credits the pack when opened. */
    JsonObject webPaymentUrl(Account me, String provider, String sku, String base) {
        JsonObject result = new JsonObject();
        result.addProperty("success", false);
        boolean known = false;
        for (JsonElement method : shop.getAsJsonArray("allowedmethods")) {
            JsonObject m = method.getAsJsonObject();
            String type = m.has("type") ? m.get("type").getAsString() : "google";
            known |= !type.equals("google") && type.equals(provider);
        }
        JsonObject pack = pack(sku);
        if (known && pack != null) {
            WebPayment payment = new WebPayment();
            payment.userId = me.id;
            payment.provider = provider;
            payment.pack = pack;
            String token = UUID.randomUUID().toString().replace("-", "");
            webPayments.put(token, payment);
            result.addProperty("url", base + "/pay/" + token);
        }
        return result;
    }

    /** Opening the payment page: credits its pack once. Returns the page's text. */
    String openPaymentPage(String token) {
        WebPayment payment = webPayments.get(token);
        Account account = payment != null ? users.get(payment.userId) : null;
        if (account == null) {
            return "Unknown payment.";
        }
        int coins = payment.pack.get("numCoins").getAsInt();
        if (payment.paid) {
            return "This payment of " + coins + " coins is already done.";
        }
        payment.paid = true;
        account.coins += coins;
        JsonObject record = new JsonObject();
        record.addProperty("userId", account.id);
        record.addProperty("paymentType", payment.provider);
        record.addProperty("sku", payment.pack.get("sku").getAsString());
        record.addProperty("transactionId", token);
        purchases.add(record);
        return "Payment done: " + coins + " coins were added. You now have " + account.coins + " coins.";
    }

    /**
     * A store purchase sent by the app. The pack is found by sku (or the productId in purchaseData, or its adjustToken
     * in transactionId); the purchase token (purchaseData's purchaseToken, else transactionId) counts once.
     */
    int purchaseCoins(Account me, Map<String, String> p) {
        JsonObject data = null;
        try {
            data = JsonParser.parseString(p.getOrDefault("purchaseData", "")).getAsJsonObject();
        } catch (RuntimeException notJson) {
            data = new JsonObject();
        }
        JsonObject pack = pack(p.get("sku"));
        if (pack == null && data.has("productId")) pack = pack(data.get("productId").getAsString());
        for (JsonElement element : shop.getAsJsonArray("paymentPackages")) {
            if (pack == null && element.getAsJsonObject().get("adjustToken").getAsString().equals(p.get("transactionId"))) {
                pack = element.getAsJsonObject();
            }
        }
        String token = data.has("purchaseToken") ? data.get("purchaseToken").getAsString()
                : !empty(p.get("transactionId")) ? p.get("transactionId") : p.get("purchaseData");
        if (pack == null || empty(token)) {
            throw new ApiError(NOT_FOUND);
        }
        if (!purchaseTokens.add(p.getOrDefault("paymentType", "google") + ":" + token)) {
            throw new ApiError(PURCHASE_ALREADY_EXISTS);
        }
        me.coins += pack.get("numCoins").getAsInt();
        JsonObject record = new JsonObject();
        record.addProperty("userId", me.id);
        p.forEach(record::addProperty);
        purchases.add(record);
        return me.coins;
    }

    // ---- helpers ----

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static double parseDouble(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
