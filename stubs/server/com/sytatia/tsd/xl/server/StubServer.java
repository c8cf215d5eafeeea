// Stand-in for the app's HTTP API and its object store, which cannot be had here: a small server
// on the loopback address that does their work for real. It issues SMS codes (printed to its
// console) and checks them, issues tickets and answers 9401 to unknown ones, counts unread
// messages, answers the upgrade check from its own settings, serves files (the APK among them),
// hands out STS credentials pointing at itself and keeps the objects uploaded with them.
package com.sytatia.tsd.xl.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class StubServer {
    public static final String API = "/api/app";
    public static final String BUCKET = "tsd-oss";

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final File filesDir;
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> tickets = new ConcurrentHashMap<>();
    private final Set<String> stsTokens = ConcurrentHashMap.newKeySet();
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    /**
     * Settings: which mobiles are related to an organisation, unread messages per mobile, the
     * latest app version, and whether the object store refuses uploads.
     */
    public final Set<String> boundMobiles = ConcurrentHashMap.newKeySet();
    public final Map<String, Integer> unread = new ConcurrentHashMap<>();
    public String latestVersion = "1.1.0";
    public int latestBuild = 101;
    public String description = "<p>体验更流畅</p>";
    public String force = "false";
    public String apkName = "app.apk";
    public volatile boolean refuseUploads;
    /**
     * While set, API answers wait for it to open, as over a slow network.
     */
    public volatile CountDownLatch hold;

    public StubServer(int port, File filesDir) throws IOException {
        this.filesDir = filesDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::handle);
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String apiUrl() {
        return baseUrl() + API;
    }

    /**
     * The code last sent to mobile, as printed on the console.
     */
    public String codeFor(String mobile) {
        return codes.get(mobile);
    }

    public File filesDir() {
        return filesDir;
    }

    public byte[] object(String key) {
        return objects.get(key);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith(API + "/")) {
                api(exchange, path.substring(API.length()));
            } else if (path.startsWith("/" + BUCKET + "/")) {
                objectStore(exchange, path.substring(BUCKET.length() + 2));
            } else if (path.startsWith("/files/") && "GET".equals(exchange.getRequestMethod())) {
                File file = new File(filesDir, new File(path.substring(7)).getName());
                if (file.isFile()) {
                    send(exchange, 200, guessType(file.getName()), Files.readAllBytes(file.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private void api(HttpExchange exchange, String endpoint) throws IOException {
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject body = text.isEmpty() ? new JsonObject() : gson.fromJson(text, JsonObject.class);
        CountDownLatch wait = hold;
        try {
            if (wait != null) wait.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        switch (endpoint) {
            case "/v1/auth/send-code": {
                String mobile = string(body, "mobile");
                if (mobile.isEmpty()) {
                    answer(exchange, 4000, "手机号不能为空", null);
                    return;
                }
                String code = String.format("%06d", random.nextInt(1_000_000));
                codes.put(mobile, code);
                System.out.println("[stub-server] SMS code for " + mobile + ": " + code);
                answer(exchange, 200, "发送成功", null);
                return;
            }
            case "/v1/auth/verify-code": {
                String mobile = string(body, "mobile");
                String code = string(body, "code");
                if (code.isEmpty() || !code.equals(codes.get(mobile))) {
                    answer(exchange, 4001, "验证码错误", null);
                    return;
                }
                codes.remove(mobile);
                String ticket = UUID.randomUUID().toString();
                tickets.put(ticket, mobile);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("ticket", ticket);
                data.put("orgIsRelated", boundMobiles.contains(mobile) ? "1" : "0");
                answer(exchange, 200, "ok", data);
                return;
            }
            case "/v1/app/upgrade": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("version", latestVersion);
                data.put("build", String.valueOf(latestBuild));
                data.put("description", description);
                data.put("force", force);
                data.put("uri", baseUrl() + "/files/" + apkName);
                answer(exchange, 200, "ok", data);
                return;
            }
            default:
                break;
        }
        String mobile = mobileOf(exchange);
        if (mobile == null) {
            answer(exchange, 9401, "登录已过期，请重新登录", null);
            return;
        }
        switch (endpoint) {
            case "/v1/message/unread-count": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("count", unread.getOrDefault(mobile, 0));
                answer(exchange, 200, "ok", data);
                return;
            }
            case "/v1/oss/sts": {
                String token = UUID.randomUUID().toString();
                stsTokens.add(token);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("accessKeyId", "STS." + Long.toHexString(random.nextLong()));
                data.put("accessKeySecret", Long.toHexString(random.nextLong()));
                data.put("securityToken", token);
                data.put("expiration", String.valueOf(System.currentTimeMillis() + 3_600_000));
                data.put("endpoint", baseUrl());
                data.put("bucket", BUCKET);
                data.put("dir", "upload/" + mobile);
                data.put("host", baseUrl() + "/" + BUCKET);
                answer(exchange, 200, "ok", data);
                return;
            }
            default:
                answer(exchange, 404, "unknown endpoint " + endpoint, null);
        }
    }

    private void objectStore(HttpExchange exchange, String key) throws IOException {
        if ("PUT".equals(exchange.getRequestMethod())) {
            byte[] bytes = exchange.getRequestBody().readAllBytes();
            String token = exchange.getRequestHeaders().getFirst("x-oss-security-token");
            // Only the x-oss-security-token header is checked, and only for being a token this
            // server has issued. Real OSS also verifies the request signature in the Authorization
            // header and rejects STS tokens past their expiry. Here no signature is checked, and
            // an issued token is accepted for as long as the server runs, even after the one-hour
            // expiration it reported.
            if (refuseUploads || token == null || !stsTokens.contains(token)) {
                byte[] error = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>AccessDenied</Code>"
                        + "<Message>upload refused</Message><RequestId>stub</RequestId></Error>").getBytes(StandardCharsets.UTF_8);
                send(exchange, 403, "application/xml", error);
                return;
            }
            objects.put(key, bytes);
            // The ETag is the hex of Java's Arrays.hashCode over the uploaded bytes. Real OSS
            // gives the MD5 of the content for a simple PUT. Code that compares this ETag with a
            // locally computed MD5 will therefore not match against this stub.
            exchange.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(bytes)) + "\"");
            exchange.getResponseHeaders().add("x-oss-request-id", UUID.randomUUID().toString());
            exchange.sendResponseHeaders(200, -1);
        } else if ("GET".equals(exchange.getRequestMethod()) && objects.containsKey(key)) {
            send(exchange, 200, guessType(key), objects.get(key));
        } else {
            send(exchange, 404, "text/plain", "no such object".getBytes(StandardCharsets.UTF_8));
        }
    }

    private String mobileOf(HttpExchange exchange) {
        String ticket = exchange.getRequestHeaders().getFirst("iot-ticket");
        return ticket == null ? null : tickets.get(ticket);
    }

    private static String string(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString().trim() : "";
    }

    private static String guessType(String name) {
        String type = java.net.URLConnection.guessContentTypeFromName(name);
        return type == null ? "application/octet-stream" : type;
    }

    private void answer(HttpExchange exchange, int code, String message, Object data) throws IOException {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        body.put("data", data);
        send(exchange, 200, "application/json;charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Runs alone: StubServer [port] [files folder]; mobiles in the system property stub.bound
     * (comma separated) count as related to an organisation.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File files = new File(args.length > 1 ? args[1] : "target/stub-files");
        files.mkdirs();
        StubServer server = new StubServer(port, files);
        for (String mobile : System.getProperty("stub.bound", "").split(",")) {
            if (!mobile.trim().isEmpty()) server.boundMobiles.add(mobile.trim());
        }
        server.start();
        System.out.println("[stub-server] API at " + server.apiUrl() + ", files from " + files.getAbsolutePath());
    }
}
