/*
 * Stand-in for the app's nodes API server and its node data host, which are not available here.
 * It listens on 127.0.0.1 only, keeps every device, team, receipt and feedback in memory, and
 * answers the calls the app makes: device info, purchase verification, feedback, team management,
 * the node list and the hashed /data/ files that ModelManager downloads.
 */
package server;

import com.dalravio.gemvpn.constants.AppDefine;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class NodesApiServer {
    private static final int TYPE_BASIC = 0, TYPE_VIP = 10, TYPE_SUBSCRIBE = 20;
    private static final String NODE_KEY = "AES_KEY_PLACEHOLDER";
    private static final String API_PREFIX = "/api/app/" + AppDefine.APP_BUNDLE_ID + "/";
    private static final DateTimeFormatter TIME_FORMAT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

    private static class Device {
        long pk;
        String uuid;
        int theType = TYPE_BASIC;
        long expireTimestamp;
        String country = "";
        String deviceInfo = "";
        String teamInfo = "";
        long createTimestamp;
        long connectTimestamp;
        Team team;
    }

    private static class Team {
        String name;
        long createTimestamp;
        Device manager;
        String joinCode;
        String serverName = "";
    }

    /** Same field names as the app's NodeBean, so Gson writes it in the shape the app reads. */
    private static class Node {
        int pk;
        String name;
        String host;
        String port = "443";
        String cpsw;
        String[] tags;
        int weight;
        String ip;
        String country;
        String country_display;
        String icon = "";
        String subtitle;
    }

    private static class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String detail) {
            super(detail);
            this.status = status;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final List<Team> teams = new ArrayList<>();
    private final Map<String, String> receipts = new HashMap<>();
    private final List<String[]> feedbacks = new ArrayList<>();
    private final List<Node> nodes = new ArrayList<>();
    private long nextDevicePk = 1;
    private HttpServer httpServer;

    private NodesApiServer() {
        addNode("US", "United States", "us1", "203.0.113.10", null);
        addNode("US", "United States", "us2", "203.0.113.11", null);
        addNode("US", "United States", "us3", "203.0.113.12", "VIP");
        addNode("JP", "Japan", "jp1", "203.0.113.20", null);
        addNode("JP", "Japan", "jp2", "203.0.113.21", "VIP");
        addNode("DE", "Germany", "de1", "203.0.113.30", null);
        addNode("SG", "Singapore", "sg1", "203.0.113.40", "VIP");
    }

    /**
     * Starts the server on a free loopback port and points the app at it through the
     * gemvpn.api.host and gemvpn.nodes.domain system properties.
     */
    public static NodesApiServer start() throws IOException {
        NodesApiServer server = new NodesApiServer();
        server.httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.httpServer.createContext("/", server::handle);
        server.httpServer.start();
        System.setProperty("gemvpn.api.host", server.baseUrl() + "/api");
        System.setProperty("gemvpn.nodes.domain", server.baseUrl());
        return server;
    }

    public int port() {
        return httpServer.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        httpServer.stop(0);
    }

    private void addNode(String country, String display, String name, String ip, String tag) {
        Node node = new Node();
        node.pk = nodes.size() + 1;
        node.name = display + " " + name.substring(2);
        node.host = name + ".nodes.example";
        node.ip = ip;
        node.country = country;
        node.country_display = display;
        node.tags = tag == null ? new String[0] : new String[]{tag};
        node.weight = 10 - nodes.size();
        node.subtitle = node.host;
        node.cpsw = encrypt("pass-" + name, NODE_KEY);
        nodes.add(node);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/data/")) {
                if (exchange.getRequestHeaders().containsKey("app_md5")) checkSignature(exchange);
                body = dataFile(path.substring("/data/".length()));
            } else if (path.startsWith(API_PREFIX)) {
                checkSignature(exchange);
                body = gson.toJson(route(exchange, path.substring(API_PREFIX.length())));
            } else {
                throw new HttpError(404, "not found");
            }
        } catch (HttpError e) {
            status = e.status;
            body = gson.toJson(single("detail", e.getMessage()));
        } catch (RuntimeException e) {
            status = 500;
            body = gson.toJson(single("detail", String.valueOf(e)));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The signature is md5(bundle id + app_t + secret key), as the app's HttpHelper signs it. */
    private void checkSignature(HttpExchange exchange) {
        String t = exchange.getRequestHeaders().getFirst("app_t");
        String sign = exchange.getRequestHeaders().getFirst("app_md5");
        if (t == null || sign == null
                || !md5(AppDefine.APP_BUNDLE_ID + t + AppDefine.NODES_SECRET_KEY).equalsIgnoreCase(sign)) {
            throw new HttpError(403, "bad signature");
        }
    }

    private Object route(HttpExchange exchange, String rest) throws IOException {
        String method = exchange.getRequestMethod();
        List<String> parts = new ArrayList<>();
        for (String part : rest.split("/")) {
            if (!part.isEmpty()) parts.add(part);
        }
        if (parts.size() == 2 && parts.get(0).equals("instance") && method.equals("GET")) {
            return nodeList(parts.get(1));
        }
        if (parts.size() < 2 || !parts.get(0).equals("device")) throw new HttpError(404, "not found");

        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        Device device = device(parts.get(1), query);
        String action = String.join("/", parts.subList(2, parts.size()));
        String call = method + " " + action;
        if (parts.size() == 4 && parts.get(2).equals("teammember")) {
            call = method + " teammember/{pk}";
        }
        JsonObject params = method.equals("POST") || method.equals("PUT") ? readBody(exchange) : new JsonObject();

        switch (call) {
            case "GET ":
                device.connectTimestamp = now();
                return userJson(device);
            case "POST gp/purchaseverify":
                return purchaseVerify(device, params);
            case "POST feedback":
                String msg = string(params, "msg");
                if (msg.isEmpty()) throw new HttpError(400, "msg is required");
                feedbacks.add(new String[]{device.uuid, msg, string(params, "email")});
                return single("detail", "feedback received");
            case "GET team":
                return teamJson(device);
            case "PUT team":
                requireManager(device);
                String teamName = string(params, "team_name");
                if (teamName.isEmpty()) throw new HttpError(400, "team_name is required");
                device.team.name = teamName;
                return teamJson(device);
            case "GET teammember":
                JsonArray array = new JsonArray();
                for (Device member : members(device.team)) array.add(memberJson(member));
                return array;
            case "PUT teammember/{pk}":
                requireManager(device);
                Device renamed = member(device.team, parts.get(3));
                renamed.teamInfo = string(params, "team_info");
                return memberJson(renamed);
            case "DELETE teammember/{pk}":
                requireManager(device);
                Device removed = member(device.team, parts.get(3));
                ownTeam(removed);
                return memberJson(removed);
            case "GET team/getjoincode":
                requireManager(device);
                if (device.team.joinCode == null) device.team.joinCode = newJoinCode();
                return single("code", device.team.joinCode);
            case "POST team/refreshjoincode":
                requireManager(device);
                device.team.joinCode = newJoinCode();
                return single("code", device.team.joinCode);
            case "POST team/join":
                return joinTeam(device, string(params, "code"));
            case "POST team/quit":
                if (device.team.manager == device) throw new HttpError(400, "the manager cannot quit its own team");
                ownTeam(device);
                return teamJson(device);
            case "GET teamserver":
                return single("name", device.team.serverName);
            case "PUT teamserver":
                requireManager(device);
                device.team.serverName = string(params, "name");
                return single("name", device.team.serverName);
            default:
                throw new HttpError(404, "not found");
        }
    }

    /** Finds the device, or registers it as a basic user with the new-user time and a team of its own. */
    private Device device(String uuid, Map<String, String> query) {
        Device device = devices.get(uuid);
        if (device == null) {
            device = new Device();
            device.pk = nextDevicePk++;
            device.uuid = uuid;
            device.createTimestamp = now();
            device.connectTimestamp = device.createTimestamp;
            device.expireTimestamp = device.createTimestamp + AppDefine.NEW_USER_REWARD_TIME;
            devices.put(uuid, device);
            ownTeam(device);
        }
        if (query.containsKey("country")) device.country = query.get("country");
        if (query.containsKey("device_info")) device.deviceInfo = query.get("device_info");
        return device;
    }

    private void ownTeam(Device device) {
        Team team = new Team();
        team.name = "Team " + device.pk;
        team.createTimestamp = now();
        team.manager = device;
        teams.add(team);
        device.team = team;
        device.teamInfo = "";
    }

    private Object purchaseVerify(Device device, JsonObject params) {
        String receipt = string(params, "receipt");
        String productId = string(params, "product_id");
        if (receipt.isEmpty()) throw new HttpError(400, "receipt is required");
        int type;
        long days;
        if (productId.equals(AppDefine.BUY_DAY_ID)) {
            type = TYPE_VIP;
            days = 1;
        } else if (productId.equals(AppDefine.SUB_MONTH_ID) || productId.equals(AppDefine.SUB_MONTH_PRO_ID)) {
            type = TYPE_SUBSCRIBE;
            days = 30;
        } else if (productId.equals(AppDefine.SUB_YEAR_ID) || productId.equals(AppDefine.SUB_YEAR_PRO_ID)) {
            type = TYPE_SUBSCRIBE;
            days = 365;
        } else {
            throw new HttpError(400, "unknown product " + productId);
        }
        // A receipt is credited once; sending it again (as a restore does) leaves the time as it is.
        if (!receipts.containsKey(receipt)) {
            receipts.put(receipt, device.uuid);
            device.expireTimestamp = Math.max(now(), device.expireTimestamp) + days * AppDefine.TIME_DAY;
            device.theType = Math.max(device.theType, type);
        }
        return userJson(device);
    }

    private Object joinTeam(Device device, String code) {
        Team target = null;
        for (Team team : teams) {
            if (team.joinCode != null && team.joinCode.equals(code)) target = team;
        }
        if (code.isEmpty() || target == null) throw new HttpError(404, "unknown join code");
        if (target == device.team) throw new HttpError(400, "already in this team");
        if (device.team.manager == device && !members(device.team).isEmpty()) {
            throw new HttpError(409, "the device still manages a team with members");
        }
        if (members(target).size() >= capacity(target)) throw new HttpError(409, "team is full");
        if (device.team.manager == device) teams.remove(device.team);
        device.team = target;
        device.teamInfo = "";
        return teamJson(device);
    }

    private void requireManager(Device device) {
        if (device.team.manager != device) throw new HttpError(403, "only the team manager may do this");
    }

    /** The devices of a team other than its manager; team_capacity counts these. */
    private List<Device> members(Team team) {
        List<Device> list = new ArrayList<>();
        for (Device device : devices.values()) {
            if (device.team == team && team.manager != device) list.add(device);
        }
        return list;
    }

    private Device member(Team team, String pk) {
        for (Device device : members(team)) {
            if (String.valueOf(device.pk).equals(pk)) return device;
        }
        throw new HttpError(404, "no such team member");
    }

    private long capacity(Team team) {
        return team.manager.theType == TYPE_BASIC ? 4 : 9;
    }

    private String newJoinCode() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 8; i++) code.append(letters.charAt(random.nextInt(letters.length())));
            boolean used = false;
            for (Team team : teams) used |= code.toString().equals(team.joinCode);
            if (!used) return code.toString();
        }
    }

    private JsonObject userJson(Device device) {
        JsonObject invisi = new JsonObject();
        invisi.addProperty("the_type", device.theType);
        invisi.addProperty("the_type_display",
                device.theType == TYPE_SUBSCRIBE ? "Subscribe" : device.theType == TYPE_VIP ? "VIP" : "Basic");
        invisi.addProperty("referral_code", "");
        invisi.addProperty("enabled_in_china", false);
        invisi.addProperty("info", "");
        invisi.addProperty("expire_time", time(device.expireTimestamp));
        invisi.addProperty("create_time", time(device.createTimestamp));
        invisi.addProperty("expire_timestamp", device.expireTimestamp);
        JsonObject json = new JsonObject();
        json.addProperty("uuid", device.uuid);
        json.add("invisi", invisi);
        json.add("team", teamJson(device));
        json.addProperty("country", device.country);
        json.addProperty("create_time", time(device.createTimestamp));
        return json;
    }

    private JsonObject teamJson(Device device) {
        JsonObject json = new JsonObject();
        json.addProperty("team_name", device.team.name);
        json.addProperty("team_capacity", capacity(device.team));
        json.addProperty("create_time", time(device.team.createTimestamp));
        json.addProperty("is_manager", device.team.manager == device);
        return json;
    }

    private JsonObject memberJson(Device device) {
        JsonObject json = new JsonObject();
        json.addProperty("pk", device.pk);
        json.addProperty("create_time", time(device.createTimestamp));
        json.addProperty("team_info", device.teamInfo);
        json.addProperty("country", device.country);
        json.addProperty("device_info", device.deviceInfo);
        json.addProperty("connect_time", time(device.connectTimestamp));
        return json;
    }

    private static JsonObject single(String name, String value) {
        JsonObject json = new JsonObject();
        json.addProperty(name, value);
        return json;
    }

    private List<Node> nodeList(String instanceType) {
        if (instanceType.equals("10")) return nodes;
        if (!instanceType.equals("0")) throw new HttpError(404, "unknown instance type");
        List<Node> free = new ArrayList<>();
        for (Node node : nodes) {
            if (!Arrays.asList(node.tags).contains("VIP")) free.add(node);
        }
        return free;
    }

    /** Serves the free and vip files under the hashed names ModelManager computes for "global" and the locale country. */
    private String dataFile(String fileName) {
        String[] codes = {"global", Locale.getDefault().getCountry().toLowerCase()};
        String[] types = {AppDefine.NODES_TYPE_FREE, AppDefine.NODES_TYPE_VIP};
        for (String code : codes) {
            for (String type : types) {
                String md5 = md5(AppDefine.APP_BUNDLE_ID + code + type + AppDefine.NODES_SECRET_KEY + AppDefine.NODES_API_V);
                if (fileName.equals(md5 + ".json")) {
                    JsonObject config = new JsonObject();
                    config.addProperty("releaseVersion", "1.0");
                    config.addProperty("videoAdTimeReward", 30);
                    config.addProperty("newUserTimeFree", 1440);
                    JsonArray adsOrder = new JsonArray();
                    adsOrder.add("admob");
                    adsOrder.add("vungle");
                    config.add("adsOrder", adsOrder);
                    JsonObject json = new JsonObject();
                    json.add("config", config);
                    json.add("nodes", gson.toJsonTree(nodeList(type.equals(AppDefine.NODES_TYPE_VIP) ? "10" : "0")));
                    return gson.toJson(json);
                }
            }
        }
        throw new HttpError(404, "not found");
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (text.isBlank()) return new JsonObject();
            JsonElement element = JsonParser.parseString(text);
            if (!element.isJsonObject()) throw new HttpError(400, "body must be a JSON object");
            return element.getAsJsonObject();
        } catch (com.google.gson.JsonParseException e) {
            throw new HttpError(400, "body is not JSON");
        }
    }

    private static String string(JsonObject params, String name) {
        JsonElement value = params.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private static String time(long timestamp) {
        return TIME_FORMAT.format(Instant.ofEpochSecond(timestamp));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** AES/ECB/NoPadding over text and key zero-padded to a multiple of 16 bytes, then Base64, as the app decrypts it. */
    private static String encrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(zeroPad(key), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(zeroPad(text)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] zeroPad(String text) {
        byte[] bytes = text.getBytes();
        return Arrays.copyOf(bytes, (bytes.length + 15) / 16 * 16);
    }
}
