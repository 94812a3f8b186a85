// Stand-in for the game's backend (statistics, config, offerwall rewards, Tenjin match, email,
// feedback, IP info, time source): a small local HTTP server speaking the client's protocol. It
// keeps what it receives and answers config from the data file stubs/backend/data.json. As time
// source it answers "/" with the HTTP Date header that the JDK server sets from this machine's clock.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.ss.baselib.base.stat.retrofit.encrypt.DESUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class BackendServer {
    private static final int OK = 20000;
    private static final int REFUSED = 40000;
    private static BackendServer shared;

    private HttpServer server;
    private int port;
    private final List<JsonObject> statistics = new CopyOnWriteArrayList<>();
    private final List<JsonObject> emails = new CopyOnWriteArrayList<>();
    private final List<JsonObject> feedbacks = new CopyOnWriteArrayList<>();
    private final List<JsonObject> confirmedRewards = new CopyOnWriteArrayList<>();
    private final Set<String> usedRewards = ConcurrentHashMap.newKeySet();
    private final Set<String> failing = ConcurrentHashMap.newKeySet();

    private BackendServer(int port) {
        this.port = port;
    }

    /** One server per JVM on an ephemeral port; points baselib.server at it. */
    public static synchronized BackendServer startShared() {
        if (shared == null) {
            BackendServer s = new BackendServer(0);
            s.start();
            shared = s;
            System.setProperty("baselib.server", s.url());
        }
        return shared;
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8083);
        s.start();
        System.out.println("backend on " + s.url());
        Thread.currentThread().join();
    }

    private synchronized void start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("backend can't bind port " + port, e);
        }
        port = server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + port;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Starts again on the same port. */
    public synchronized void restart() {
        stop();
        start();
    }

    public void clear() {
        statistics.clear();
        emails.clear();
        feedbacks.clear();
        confirmedRewards.clear();
        usedRewards.clear();
        failing.clear();
    }

    public List<String> events() {
        List<String> names = new ArrayList<>();
        for (JsonObject stat : statistics) {
            JsonElement event = stat.get("event");
            names.add(event == null || event.isJsonNull() ? null : event.getAsString());
        }
        return names;
    }

    public List<JsonObject> statistics() {
        return new ArrayList<>(statistics);
    }

    public List<JsonObject> emails() {
        return new ArrayList<>(emails);
    }

    public List<JsonObject> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    public List<JsonObject> confirmedRewards() {
        return new ArrayList<>(confirmedRewards);
    }

    /** Requests whose path starts with pathPrefix answer HTTP 500 while failing. */
    public void setFailing(String pathPrefix, boolean failing) {
        String prefix = trimSlash(pathPrefix);
        if (failing) {
            this.failing.add(prefix);
        } else {
            this.failing.remove(prefix);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = trimSlash(ex.getRequestURI().getPath());
            for (String prefix : failing) {
                if (path.startsWith(prefix)) {
                    send(ex, 500, null);
                    return;
                }
            }
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
            switch (path) {
                case "":
                    send(ex, 200, null);
                    break;
                case "rest/v1/stat/event":
                    statistics.add(withMobile(body, query));
                    reply(ex, OK, "ok");
                    break;
                case "rest/v1/config/shot":
                    reply(ex, OK, data().get("shot").toString());
                    break;
                case "rest/v1/config/ad":
                    reply(ex, OK, data().get("ad").toString());
                    break;
                case "rest/v1/ip/info":
                    reply(ex, OK, data().get("ip_info").toString());
                    break;
                case "rest/v1/email":
                    emails.add(withMobile(body, query));
                    reply(ex, OK, "ok");
                    break;
                case "rest/v1/feedback":
                    feedbacks.add(withMobile(body, query));
                    reply(ex, OK, "ok");
                    break;
                case "withdrawal/offerwall/getRewardId":
                    rewardList(ex, body);
                    break;
                case "withdrawal/offerwall/confirmReward":
                    confirmReward(ex, body);
                    break;
                case "rest/v1/tenjin/match":
                    tenjinMatch(ex, query.get("advertising_id"));
                    break;
                default:
                    send(ex, 404, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, null);
        }
    }

    /** Pending rewards of the asked types. */
    private void rewardList(HttpExchange ex, JsonObject body) throws IOException {
        List<String> types = new ArrayList<>();
        if (body.has("reward_type_list") && body.get("reward_type_list").isJsonArray()) {
            for (JsonElement type : body.getAsJsonArray("reward_type_list")) {
                types.add(type.getAsString());
            }
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : data().getAsJsonArray("offerwall_rewards")) {
            JsonObject reward = e.getAsJsonObject();
            if (types.contains(str(reward, "reward_type")) && !usedRewards.contains(str(reward, "reward_id"))) {
                list.add(reward);
            }
        }
        JsonObject content = new JsonObject();
        content.add("reward_list", list);
        reply(ex, OK, content.toString());
    }

    /** A pending reward is marked used and answered; an unknown or used one is refused. */
    private void confirmReward(HttpExchange ex, JsonObject body) throws IOException {
        String type = str(body, "reward_type");
        String id = str(body, "reward_id");
        for (JsonElement e : data().getAsJsonArray("offerwall_rewards")) {
            JsonObject reward = e.getAsJsonObject();
            if (id != null && id.equals(str(reward, "reward_id")) && String.valueOf(type).equals(str(reward, "reward_type"))
                    && usedRewards.add(id)) {
                confirmedRewards.add(reward);
                reply(ex, OK, reward.toString());
                return;
            }
        }
        reply(ex, REFUSED, null);
    }

    private void tenjinMatch(HttpExchange ex, String advertisingId) throws Exception {
        if (advertisingId == null || advertisingId.isEmpty()) {
            reply(ex, REFUSED, null);
            return;
        }
        JsonObject install = data().getAsJsonObject("tenjin_install").deepCopy();
        install.addProperty("advertising_id", advertisingId);
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(advertisingId.getBytes(StandardCharsets.UTF_8))) {
            md5.append(String.format("%02x", b));
        }
        install.addProperty("md5_advertising_id", md5.toString());
        reply(ex, OK, install.toString());
    }

    /** The body plus "mobile": the decrypted Mobile JSON (JSON null when missing or bad). */
    private static JsonObject withMobile(JsonObject body, Map<String, String> query) {
        String mobile = DESUtils.decrypt(query.get("mobile"));
        body.add("mobile", mobile == null ? JsonNull.INSTANCE : JsonParser.parseString(mobile));
        return body;
    }

    private static JsonObject data() throws IOException {
        String file = System.getProperty("baselib.backend.data", "stubs/backend/data.json");
        return JsonParser.parseString(Files.readString(Paths.get(file))).getAsJsonObject();
    }

    /** Answers {"code":..,"content":DES(plain) or null}. */
    private void reply(HttpExchange ex, int code, String plain) throws IOException {
        JsonObject dto = new JsonObject();
        dto.addProperty("code", code);
        dto.add("content", plain == null ? JsonNull.INSTANCE : new JsonPrimitive(DESUtils.encrypt(plain)));
        send(ex, 200, dto.toString());
    }

    private void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        if (json != null) {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String trimSlash(String path) {
        return path == null ? "" : path.replaceFirst("^/+", "");
    }
}
