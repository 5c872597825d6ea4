// Stand-in replacement for the app's backend server (https://api.service.example), on the JDK's HttpServer and Gson.
// It answers the app's requests (network/request/*) as ApiRequest sends them: the query joined to the path with '/'
// instead of '?' (".../user/getProfile/clientHash=H&userId=U"), POST values as multipart form data, and every answer
// in the envelope {"d":{"content":...},"p":{...}} or {"e":[codes]}. All state is in memory (BackendState).
// Standalone: java -cp <classpath> backend.BackendServer <port>; in tests: BackendServer.start(0), url(), stop().
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {
    // endpoints that answer without a logged-in user
    private static final List<String> PUBLIC = Arrays.asList("/auth/registerDevice", "/auth/newConnect", "/auth/logout",
            "/stream/getTopUsers", "/stream/hotspots", "/stream/newUsers", "/location/searchLocation",
            "/shop/getWebPaymentInfo", "/action/trackInstall", "/tracking/setTrackingValues");

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final BackendState state;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        state = new BackendState(url());
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts a server on localhost; port 0 takes a free port. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    /** The base URL for the app's system property api.base.url. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * What the server holds for a user, for tests to check what the app sent: the user as the app reads it (model/User)
     * plus "rating", "loggedOut" and "tracking" (the tracked events); null for an unknown user.
     */
    public JsonObject inspectUser(String userId) {
        synchronized (state) {
            BackendState.Account account = state.users.get(userId);
            if (account == null) {
                return null;
            }
            JsonObject result = state.user(account, account, account.created);
            result.addProperty("rating", account.rating);
            result.addProperty("loggedOut", account.loggedOut);
            JsonArray tracking = new JsonArray();
            account.tracking.forEach(tracking::add);
            result.add("tracking", tracking);
            return result;
        }
    }

    /** Install trackings (their parameters) and purchases credited, in the order received. */
    public JsonObject inspect() {
        synchronized (state) {
            JsonArray installs = new JsonArray();
            for (BackendState.Client client : state.clients.values()) {
                client.installs.forEach(install -> installs.add(new Gson().toJsonTree(install)));
            }
            state.anonymousInstalls.forEach(install -> installs.add(new Gson().toJsonTree(install)));
            JsonArray purchases = new JsonArray();
            state.purchases.forEach(purchases::add);
            JsonArray anonymousTracking = new JsonArray();
            state.anonymousTracking.forEach(anonymousTracking::add);
            JsonObject result = new JsonObject();
            result.add("installs", installs);
            result.add("purchases", purchases);
            result.add("tracking", anonymousTracking);
            return result;
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend replacement running at " + server.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = host != null ? "http://" + host : url();
            if (path.startsWith("/images/")) {
                byte[] image;
                synchronized (state) {
                    image = state.images.get(path.substring("/images/".length()));
                }
                send(exchange, image != null ? HttpURLConnection.HTTP_OK : HttpURLConnection.HTTP_NOT_FOUND, "image/jpeg", image != null ? image : new byte[0]);
                return;
            }
            if (path.startsWith("/pay/")) {
                String text;
                synchronized (state) {
                    text = state.openPaymentPage(path.substring("/pay/".length()));
                }
                send(exchange, HttpURLConnection.HTTP_OK, "text/html; charset=utf-8",
                        ("<html><head><title>Payment</title></head><body><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, byte[]> files = new HashMap<>();
            while (path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            String last = path.substring(path.lastIndexOf('/') + 1);
            if (last.contains("=") || last.contains("&") || last.equals("userId") || last.equals("clientHash")) {
                parseForm(last, params);
                path = path.substring(0, path.lastIndexOf('/'));
            }
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (contentType != null && contentType.startsWith("multipart/")) {
                parseMultipart(contentType, body, params, files);
            } else if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.ISO_8859_1), params);
            }
            JsonObject answer;
            synchronized (state) {
                answer = answer(path, params, files, base);
            }
            if (Boolean.getBoolean("backend.log")) {
                System.out.println(exchange.getRequestMethod() + " " + path + " " + params.keySet() + files.keySet() + " -> " + answer);
            }
            send(exchange, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, "application/json", "{\"e\":[1]}".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The envelope for one API call: checks the device and the user, then runs the endpoint. */
    private JsonObject answer(String path, Map<String, String> p, Map<String, byte[]> files, String base) {
        JsonObject envelope = new JsonObject();
        try {
            String hash = p.get("clientHash");
            BackendState.Client client = BackendState.empty(hash) ? null : state.clients.get(hash);
            if (!BackendState.empty(hash) && client == null && !path.equals("/auth/registerDevice")) {
                throw new BackendState.ApiError(BackendState.CLIENTHASH_INVALID);
            }
            String userId = p.get("userId");
            BackendState.Account me = BackendState.empty(userId) ? null : state.users.get(userId);
            boolean isPublic = PUBLIC.contains(path);
            if (!isPublic && client == null) {
                throw new BackendState.ApiError(BackendState.CLIENTHASH_NOT_SET);
            }
            if (me == null && (!isPublic || (!BackendState.empty(userId) && !path.startsWith("/auth/")))) {
                throw new BackendState.ApiError(BackendState.USER_INVALID);
            }
            if (me != null && !path.equals("/auth/logout")) {
                me.lastSeen = System.currentTimeMillis();
            }
            JsonElement content = content(path, p, files, base, client, me);
            JsonObject d = new JsonObject();
            d.add("content", content);
            envelope.add("d", d);
            if (path.equals("/auth/newConnect")) {
                me = state.users.get(content.getAsJsonObject().get("userId").getAsString());
            }
            if (me != null && !path.equals("/auth/logout")) {
                JsonObject piggyback = state.counters(me);
                if (path.equals("/auth/newConnect") || path.equals("/user/getProfile") || path.equals("/stream/getUpdateData")) {
                    piggyback.add("shopItems", state.shop.get("shopItems").deepCopy());
                }
                envelope.add("p", piggyback);
            }
        } catch (BackendState.ApiError error) {
            JsonArray codes = new JsonArray();
            error.codes.forEach(codes::add);
            envelope = new JsonObject();
            envelope.add("e", codes);
        }
        return envelope;
    }

    private JsonElement content(String path, Map<String, String> p, Map<String, byte[]> files, String base,
                                BackendState.Client client, BackendState.Account me) {
        int limit = BackendState.parseInt(p.get("limit"), 20);
        limit = limit > 0 ? limit : 20;
        int offset = BackendState.parseInt(p.get("offset"), 0);
        long maxTimestamp = BackendState.parseLong(p.get("maxTimestamp"));
        switch (path) {
            case "/auth/registerDevice":
                return state.registerDevice(client, p);
            case "/auth/newConnect": {
                if (client == null) {
                    throw new BackendState.ApiError(BackendState.CLIENTHASH_NOT_SET);
                }
                int before = state.users.size();
                BackendState.Account account = state.connect(client, me, p);
                JsonObject user = state.user(account, account, account.created);
                user.addProperty("isregistration", state.users.size() > before);
                return user;
            }
            case "/auth/logout":
                if (me != null) {
                    me.loggedOut = true;
                }
                if (client != null) {
                    client.userId = null;
                }
                return ok();
            case "/user/getProfile":
                return state.user(me, me, me.created);
            case "/user/getForeignProfile": {
                BackendState.Account other = state.users.get(p.get("foreignUserId"));
                if (other == null) {
                    throw new BackendState.ApiError(BackendState.NOT_FOUND);
                }
                return state.user(other, me, other.created);
            }
            case "/user/saveProfile":
                return state.saveProfile(me, p);
            case "/user/saveProfileImage":
                return state.saveImages(me, p, files, base);
            case "/user/setRating":
                me.rating = BackendState.parseInt(p.get("rating"), 0);
                return ok();
            case "/user/clearCounter":
                state.clearCounter(me, p.getOrDefault("type", ""), p.get("id"));
                return ok();
            case "/chat/getChatListNew": {
                List<JsonObject> chats = state.chats(me, maxTimestamp, -1);
                JsonArray result = new JsonArray();
                chats.subList(0, Math.min(limit, chats.size())).forEach(result::add);
                return result;
            }
            case "/chat/getChat":
                return state.chat(me, p.getOrDefault("foreignUserId", ""), maxTimestamp, limit);
            case "/chat/sendMessage":
                return state.sendMessages(me, p.getOrDefault("messages", "[]"));
            case "/chat/deleteChat":
                state.deleteChat(me, p.getOrDefault("foreignUserId", ""));
                return ok();
            case "/friendship/setRelation":
                state.setRelations(me, p.getOrDefault("relations", "[]"));
                return ok();
            case "/stream/getRelations":
                return state.receivedRelations(me, p.getOrDefault("type", "like"), maxTimestamp, limit);
            case "/stream/getFilteredStream":
                return state.filteredStream(me, p, offset, limit);
            case "/stream/getCityStream":
                return state.page(state.byFilter(me, p.get("city"), p.get("country"), false,
                        Boolean.parseBoolean(p.get("online"))), me, offset, limit);
            case "/stream/getRadiusStream":
                return state.page(state.byFilter(me, null, null, true, Boolean.parseBoolean(p.get("online"))), me, offset, limit);
            case "/stream/getTopUsers":
                return state.topUsers(me, offset, limit);
            case "/stream/newUsers":
                return state.newUsers(me);
            case "/stream/hotspots":
                return state.hotspots(me);
            case "/stream/getTickerBatch":
                return state.tickerBatch(me);
            case "/stream/getUpdateData":
                return state.updateData(me, BackendState.parseLong(p.get("timestamp")));
            case "/location/searchLocation":
                return state.searchLocation(p.get("search"), limit);
            case "/shop/getWebPaymentInfo":
                return state.paymentInfo();
            case "/shop/getWebPaymentURL":
                return state.webPaymentUrl(me, p.get("provider"), p.get("sku"), base);
            case "/shop/purchaseCoins": {
                JsonObject result = new JsonObject();
                result.addProperty("coinCount", state.purchaseCoins(me, p));
                return result;
            }
            case "/tracking/setTrackingValues": {
                List<JsonElement> store = me != null ? me.tracking : state.anonymousTracking;
                for (JsonElement action : JsonParser.parseString(p.getOrDefault("actions", "[]")).getAsJsonArray()) {
                    try {
                        store.add(action.isJsonPrimitive() ? JsonParser.parseString(action.getAsString()) : action);
                    } catch (RuntimeException notJson) {
                        store.add(action);
                    }
                }
                return ok();
            }
            case "/action/trackInstall": {
                Map<String, String> install = new LinkedHashMap<>(p);
                (client != null ? client.installs : state.anonymousInstalls).add(install);
                return ok();
            }
            default:
                throw new BackendState.ApiError(BackendState.NOT_FOUND);
        }
    }

    /** A boolean answer: the app's BooleanParser reads true from a JSON array ([true] also reads as true by getAsBoolean). */
    private static JsonArray ok() {
        JsonArray result = new JsonArray();
        result.add(true);
        return result;
    }

    /** a=b&c=d, percent-decoded ('+' stays '+': the app encodes a plus as %2B). */
    static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq >= 0 ? pair.substring(0, eq) : pair);
            String value = eq >= 0 ? decode(pair.substring(eq + 1)) : "";
            if (!key.isEmpty()) {
                params.put(key, value);
            }
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    /** multipart/form-data: values into params, parts with a filename into files. */
    static void parseMultipart(String contentType, byte[] body, Map<String, String> params, Map<String, byte[]> files) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = text.indexOf(delimiter);
        while (pos >= 0 && !text.startsWith("--", pos + delimiter.length())) {
            int headerStart = text.indexOf("\r\n", pos) + 2;
            int headerEnd = text.indexOf("\r\n\r\n", headerStart);
            int next = text.indexOf("\r\n" + delimiter, headerEnd);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = text.substring(headerStart, headerEnd);
            byte[] content = text.substring(headerEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            String disposition = "";
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    disposition = line.substring(line.indexOf(':') + 1);
                }
            }
            Matcher name = NAME.matcher(disposition);
            if (name.find()) {
                if (FILENAME.matcher(disposition).find()) {
                    files.put(name.group(1), content);
                } else {
                    params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
