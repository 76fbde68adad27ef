// Stand-in for the app's backend (api.service.example, dapi.service.example, pics.service.example), which is not
// reachable here: one HTTP server on 127.0.0.1 serving the endpoints of the Retrofit interfaces in
// io.moreless.tide2.api. State is in memory: what it is sent is what it answers with. Seed content (scenes, daily
// pics, albums, market, splashes, news, plans) comes from seed.json beside this file, media from media/.
// Payments and purchase verification always answer unpaid. Start with BackendServer.start(); it sets the system
// properties tide.api.base and tide.pics.base that the app's ApiClient and ConfigApi read.
package io.moreless.tide2.stub.backend;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer {

    public static final String API_BASE_PROPERTY = "tide.api.base";
    public static final String PICS_BASE_PROPERTY = "tide.pics.base";
    public static final String PORT_PROPERTY = "tide.backend.port";
    public static final String SEED_PROPERTY = "tide.backend.seed";
    static final String SESSION_COOKIE = "tide_session";

    private static final String SEED_DIR = "stubs/backend/io/moreless/tide2/stub/backend";
    private static BackendServer running;
    // A restart listens on the port of the previous start, so clients built against it still reach the server.
    private static int lastPort;

    private final JsonAdapter<Object> json = new Moshi.Builder().build().adapter(Object.class);
    private final SecureRandom random = new SecureRandom();
    private final List<Route> routes = new ArrayList<>();
    private final File seedDir;
    private final Map<String, Object> seed;
    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;

    // State, guarded by this
    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> logins = new HashMap<>(); // "phone:x", "email:x", "wechat:token" -> user id
    private final Map<String, Map<String, LinkedHashMap<String, Map<String, Object>>>> records = new HashMap<>();
    private final Map<String, Map<String, Map<String, Object>>> albumProgress = new HashMap<>();
    private final Map<String, Set<String>> likedDates = new HashMap<>();
    private final Map<String, Long> likeCounts = new HashMap<>();
    private final Map<String, Set<String>> purchasedScenes = new HashMap<>();
    private final Map<String, Object> pushTokens = new LinkedHashMap<>();
    private final Map<String, Object> pushReminders = new LinkedHashMap<>();
    private long nextUserNumber = 100001;

    private BackendServer(File seedDir) throws IOException {
        this.seedDir = seedDir;
        this.seed = asMap(json.fromJson(new String(Files.readAllBytes(new File(seedDir, "seed.json").toPath()),
                StandardCharsets.UTF_8)));
        addRoutes();
    }

    /** Starts the server once per JVM (port from -Dtide.backend.port, else a free one) and points the app at it. */
    public static synchronized BackendServer start() {
        if (running != null) return running;
        try {
            BackendServer backend = new BackendServer(findSeedDir());
            backend.listen(Integer.getInteger(PORT_PROPERTY, lastPort));
            lastPort = backend.server.getAddress().getPort();
            System.setProperty(API_BASE_PROPERTY, backend.baseUrl);
            System.setProperty(PICS_BASE_PROPERTY, backend.baseUrl + "pics/");
            running = backend;
            return backend;
        } catch (IOException e) {
            throw new IllegalStateException("Backend stand-in could not start", e);
        }
    }

    public static synchronized void stop() {
        if (running == null) return;
        running.server.stop(0);
        running.executor.shutdownNow();
        System.clearProperty(API_BASE_PROPERTY);
        System.clearProperty(PICS_BASE_PROPERTY);
        running = null;
    }

    public static synchronized BackendServer get() {
        return running;
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer backend = start();
        System.out.println("Backend stand-in listening on " + backend.getBaseUrl());
        Thread.currentThread().join();
    }

    /** Base URL of the API, ending in "/"; config files are under pics/ of it. */
    public String getBaseUrl() {
        return baseUrl;
    }

    /** The last verification code "sent" to this phone number or email address, or null. */
    public synchronized String lastCode(String phoneOrEmail) {
        return codes.get(phoneOrEmail);
    }

    /** The user a push device token was checked in for, or null (never checked in, or checked in logged out). */
    public synchronized String pushTokenUser(String token) {
        return (String) pushTokens.get(token);
    }

    /** The last reminders registered for push with this device token (the request's body), or null. */
    public synchronized Object pushReminders(String token) {
        for (Object body : pushReminders.values()) if (token.equals(asMap(body).get("token"))) return body;
        return null;
    }

    private static File findSeedDir() {
        String configured = System.getProperty(SEED_PROPERTY);
        if (configured != null) return new File(configured);
        File fromWorkingDir = new File(System.getProperty("user.dir"), SEED_DIR);
        if (new File(fromWorkingDir, "seed.json").isFile()) return fromWorkingDir;
        try { // target/classes -> project root
            File classes = new File(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            File fromClasses = new File(classes.getParentFile().getParentFile(), SEED_DIR);
            if (new File(fromClasses, "seed.json").isFile()) return fromClasses;
        } catch (Exception ignored) {
            // no code source: fall through
        }
        throw new IllegalStateException("seed.json not found; set -D" + SEED_PROPERTY + "=<dir>");
    }

    private void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    // ---- HTTP plumbing ----

    private interface Handler {
        Reply handle(Request request) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final boolean auth;
        final Handler handler;

        Route(String method, String path, boolean auth, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replaceAll("\\{[a-zA-Z]+\\}", "([^/]+)"));
            this.auth = auth;
            this.handler = handler;
        }
    }

    private final class Request {
        final String method;
        final String path;
        final Map<String, List<String>> query;
        final HttpExchange exchange;
        final byte[] body;
        List<String> params;
        String userId;
        String session;

        Request(HttpExchange exchange, String path, byte[] body) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = path;
            this.query = parseQuery(exchange.getRequestURI().getRawQuery());
            this.body = body;
        }

        String param(int i) {
            return params.get(i);
        }

        String query(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        long queryLong(String name, long fallback) {
            try {
                String value = query(name);
                return value == null ? fallback : (long) Double.parseDouble(value);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        Object json() throws IOException {
            return body.length == 0 ? null : json.fromJson(new String(body, StandardCharsets.UTF_8));
        }

        Map<String, Object> jsonObject() throws IOException {
            Object value = json();
            return value instanceof Map ? asMap(value) : new LinkedHashMap<>();
        }

        Map<String, Object> user() {
            return users.get(userId);
        }
    }

    private static final class Reply {
        final int status;
        final Object body;
        final byte[] raw;
        final String contentType;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, Object body) {
            this(status, body, null, "application/json; charset=utf-8");
        }

        Reply(int status, Object body, byte[] raw, String contentType) {
            this.status = status;
            this.body = body;
            this.raw = raw;
            this.contentType = contentType;
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private static Reply ok(Object body) {
        return new Reply(200, body);
    }

    private static Reply empty() {
        return ok(new LinkedHashMap<>());
    }

    private static Reply error(int status, int code, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        return new Reply(status, body);
    }

    private void route(String method, String path, boolean auth, Handler handler) {
        routes.add(new Route(method, path, auth, handler));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
            if (path.startsWith("/")) path = path.substring(1);
            reply = dispatch(new Request(exchange, path, readAll(exchange.getRequestBody())));
        } catch (Exception e) {
            reply = error(500, 500, String.valueOf(e));
        }
        byte[] bytes = reply.raw != null ? reply.raw
                : reply.body == null ? new byte[0] : json.toJson(normalize(reply.body)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().add(header.getKey(), header.getValue());
        }
        boolean noBody = reply.status == 204 || "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, noBody ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!noBody) out.write(bytes);
        }
    }

    private Reply dispatch(Request request) throws IOException {
        boolean pathMatched = false;
        for (Route route : routes) {
            Matcher matcher = route.pattern.matcher(request.path);
            if (!matcher.matches()) continue;
            pathMatched = true;
            if (!route.method.equals(request.method)) continue;
            List<String> params = new ArrayList<>();
            for (int i = 1; i <= matcher.groupCount(); i++) {
                params.add(URLDecoder.decode(matcher.group(i), "UTF-8"));
            }
            request.params = params;
            synchronized (this) {
                request.session = sessionToken(request);
                request.userId = request.session == null ? null : sessions.get(request.session);
                if (route.auth && request.userId == null) return error(401, 401, "Not logged in");
                return route.handler.handle(request);
            }
        }
        return pathMatched ? error(405, 405, "Method not allowed") : error(404, 404, "Not found: " + request.path);
    }

    private static String sessionToken(Request request) {
        List<String> cookies = request.exchange.getRequestHeaders().get("Cookie");
        if (cookies == null) return null;
        for (String header : cookies) {
            for (String part : header.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].trim().equals(SESSION_COOKIE)) return pair[1].trim();
            }
        }
        return null;
    }

    // ---- Routes ----

    private void addRoutes() {
        // Account: codes, login, signup
        route("POST", "v1/request_phone_login", false, r -> sendCode(phoneKey(r.jsonObject())));
        route("POST", "v1/request_phone_registration", false, r -> {
            String phone = phoneKey(r.jsonObject());
            sendCode(phone);
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("existed", logins.containsKey("phone:" + phone));
            return ok(body);
        });
        route("POST", "v1/confirm_phone_registration_code", false, r -> checkCode(phoneKey(r.jsonObject()), r.jsonObject()));
        route("POST", "v1/phone_login", false, r -> {
            Map<String, Object> body = r.jsonObject();
            String phone = phoneKey(body);
            if (!codeMatches(phone, body)) return error(400, 10003, "Wrong verification code");
            codes.remove(phone);
            String userId = logins.get("phone:" + phone);
            if (userId == null) userId = createUser("phone:" + phone, null, body);
            return loggedIn(userId);
        });
        route("POST", "v1/phone_registration", false, r -> {
            Map<String, Object> body = r.jsonObject();
            String phone = phoneKey(body);
            if (!codeMatches(phone, body)) return error(400, 10003, "Wrong verification code");
            if (logins.containsKey("phone:" + phone)) return error(409, 10004, "Phone number already registered");
            codes.remove(phone);
            return loggedIn(createUser("phone:" + phone, string(body, "password"), body));
        });
        route("POST", "v1/email_signup", false, r -> {
            Map<String, Object> body = r.jsonObject();
            String email = emailKey(body);
            String password = string(body, "password");
            if (email == null || password == null) return error(400, 10001, "Email and password are required");
            if (logins.containsKey("email:" + email)) return error(409, 10004, "Email already registered");
            String userId = createUser("email:" + email, password, body);
            sendCode(email);
            return loggedIn(userId);
        });
        route("POST", "v1/email_login", false, r -> passwordLogin("email:" + emailKey(r.jsonObject()), r.jsonObject()));
        route("POST", "v1/login", false, r -> {
            Map<String, Object> body = r.jsonObject();
            String account = string(body, "account", "username", "email", "phone", "phone_number", "mobile");
            if (account == null) return error(400, 10001, "Account is required");
            String key = account.contains("@") ? "email:" + account.toLowerCase(Locale.ROOT) : "phone:" + account;
            return passwordLogin(key, body);
        });
        route("POST", "v1/request_email_reset_password", false, r -> {
            String email = emailKey(r.jsonObject());
            if (!logins.containsKey("email:" + email)) return error(404, 10005, "No account with this email");
            return sendCode(email);
        });
        route("POST", "v1/confirm_email_reset_password_code", false, r -> checkCode(emailKey(r.jsonObject()), r.jsonObject()));
        route("POST", "v1/email_reset_password", false, r -> {
            Map<String, Object> body = r.jsonObject();
            String email = emailKey(body);
            String userId = logins.get("email:" + email);
            if (userId == null) return error(404, 10005, "No account with this email");
            if (!codeMatches(email, body)) return error(400, 10003, "Wrong verification code");
            codes.remove(email);
            passwords.put(userId, string(body, "password", "new_password"));
            return loggedIn(userId);
        });
        for (String provider : new String[]{"wechat", "qq", "weibo", "facebook", "google"}) {
            route("POST", "v1/" + provider + "_login", false, r -> {
                String token = providerToken(r.jsonObject());
                if (token == null) return error(400, 10001, "Token is required");
                String userId = logins.get(provider + ":" + token);
                if (userId == null) {
                    Map<String, Object> profile = new LinkedHashMap<>();
                    profile.put("nickname", provider + " user");
                    userId = createUser(provider + ":" + token, null, profile);
                }
                return loggedIn(userId);
            });
            route("POST", "v1/users/self/" + provider, true, r -> {
                String token = providerToken(r.jsonObject());
                if (token == null) return error(400, 10001, "Token is required");
                String owner = logins.get(provider + ":" + token);
                if (owner != null && !owner.equals(r.userId)) return error(409, 10004, "Account bound to another user");
                logins.put(provider + ":" + token, r.userId);
                bindings(r.user()).put(provider, true);
                return ok(r.user());
            });
            route("DELETE", "v1/users/self/" + provider, true, r -> {
                logins.entrySet().removeIf(e -> e.getKey().startsWith(provider + ":") && e.getValue().equals(r.userId));
                bindings(r.user()).remove(provider);
                return ok(r.user());
            });
        }
        route("POST", "v1/logout", true, r -> {
            sessions.remove(r.session);
            return empty().header("Set-Cookie", SESSION_COOKIE + "=; Path=/; Max-Age=0");
        });

        // Account: self
        route("GET", "v1/users/self", true, r -> ok(r.user()));
        route("PATCH", "v1/users/self", true, r -> {
            Map<String, Object> user = r.user();
            for (Map.Entry<String, Object> entry : r.jsonObject().entrySet()) {
                if (!PROTECTED_USER_KEYS.contains(entry.getKey())) user.put(entry.getKey(), entry.getValue());
            }
            return ok(user);
        });
        route("PATCH", "v1/users/self/avatar", true, r -> {
            Map<String, Object> body = r.jsonObject();
            String avatar = string(body, "avatar_url", "avatar", "url", "key");
            if (avatar == null) return error(400, 10001, "Avatar is required");
            r.user().put("avatar_url", avatar.startsWith("http") ? avatar : baseUrl + "media/" + avatar);
            return ok(r.user());
        });
        route("GET", "v1/users/self/avatar/upload_token", true, r -> {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("token", newToken());
            return ok(body);
        });
        route("POST", "v1/users/self/change_password", true, r -> {
            Map<String, Object> body = r.jsonObject();
            String old = passwords.get(r.userId);
            if (old != null && !old.equals(string(body, "old_password", "password"))) {
                return error(400, 10006, "Wrong password");
            }
            passwords.put(r.userId, string(body, "new_password", "password"));
            return ok(r.user());
        });
        route("POST", "v1/users/self/email/request_verification", true, r -> sendCode(emailKey(r.jsonObject())));
        route("POST", "v1/users/self/email/resend_verification", true, r -> {
            Object email = r.user().get("email");
            return email == null ? error(400, 10001, "No email to verify") : sendCode((String) email);
        });
        route("POST", "v1/users/self/email/confirm_verification_code", true, r -> checkCode(emailKey(r.jsonObject()), r.jsonObject()));
        route("POST", "v1/users/self/email/confirm_verification", true, r -> {
            Map<String, Object> body = r.jsonObject();
            String email = emailKey(body);
            if (email == null) email = (String) r.user().get("email");
            if (!codeMatches(email, body)) return error(400, 10003, "Wrong verification code");
            String owner = logins.get("email:" + email);
            if (owner != null && !owner.equals(r.userId)) return error(409, 10004, "Email already registered");
            codes.remove(email);
            logins.put("email:" + email, r.userId);
            r.user().put("email", email);
            r.user().put("email_verified", true);
            if (string(body, "password") != null) passwords.put(r.userId, string(body, "password"));
            return ok(r.user());
        });
        route("POST", "v1/users/self/phone/request_verification", true, r -> sendCode(phoneKey(r.jsonObject())));
        route("POST", "v1/users/self/phone/confirm_verification_code", true, r -> checkCode(phoneKey(r.jsonObject()), r.jsonObject()));
        route("POST", "v1/users/self/phone/confirm_verification", true, r -> {
            Map<String, Object> body = r.jsonObject();
            String phone = phoneKey(body);
            if (!codeMatches(phone, body)) return error(400, 10003, "Wrong verification code");
            String owner = logins.get("phone:" + phone);
            if (owner != null && !owner.equals(r.userId)) return error(409, 10004, "Phone number already registered");
            codes.remove(phone);
            logins.entrySet().removeIf(e -> e.getKey().startsWith("phone:") && e.getValue().equals(r.userId));
            logins.put("phone:" + phone, r.userId);
            r.user().put("phone", phone);
            if (string(body, "country_code", "nation_code") != null) {
                r.user().put("country_code", string(body, "country_code", "nation_code"));
            }
            return ok(r.user());
        });

        // Records
        for (String kind : new String[]{"focus", "sleep", "breath"}) {
            route("POST", "v1/users/self/" + kind + "/records", true, r -> {
                Object records = r.jsonObject().get("records");
                int stored = 0;
                if (records instanceof List) {
                    for (Object record : (List<?>) records) {
                        if (record instanceof Map) {
                            storeRecord(r.userId, kind, asMap(record));
                            stored++;
                        }
                    }
                }
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("count", stored);
                return ok(body);
            });
            route("GET", "v1/users/self/" + kind + "/records", true, r ->
                    ok(recordsSince(r.userId, kind, r.queryLong("from", 0), r.queryLong("offset", 0), r.queryLong("limit", 100))));
        }
        route("GET", "v1/users/self/meditation/records", true, r ->
                ok(recordsSince(r.userId, "meditation", r.queryLong("updated_at", 0), r.queryLong("offset", 0), r.queryLong("limit", 100))));
        route("POST", "v1/users/self/meditation/records", true, r -> {
            Object list = r.json();
            List<Object> stored = new ArrayList<>();
            if (list instanceof List) {
                for (Object record : (List<?>) list) {
                    if (record instanceof Map) stored.add(storeRecord(r.userId, "meditation", asMap(record)));
                }
            }
            return ok(stored);
        });
        route("POST", "v1/users/self/meditation/record", true, r -> ok(storeRecord(r.userId, "meditation", r.jsonObject())));

        // Album progress
        route("GET", "v1/users/self/meditation/albums_progresses", true, r -> {
            List<Object> all = new ArrayList<>(progressOf(r.userId).values());
            return ok(page(all, r.queryLong("offset", 0), r.queryLong("limit", 100)));
        });
        route("GET", "v1/users/self/meditation/albums/{albumId}/my_progress", true, r -> {
            Map<String, Object> progress = progressOf(r.userId).get(r.param(0));
            return ok(progress != null ? progress : newProgress(r.param(0)));
        });
        route("PUT", "v1/users/self/meditation/albums/{albumId}/sections/{sectionId}/progress", true, r -> {
            if (findById(list(seed.get("albums")), r.param(0)) == null) return error(404, 404, "No such album");
            Map<String, Object> body = r.jsonObject();
            Map<String, Object> progress = progressOf(r.userId).computeIfAbsent(r.param(0), this::newProgress);
            Map<String, Object> sections = asMap(progress.get("progress"));
            Map<String, Object> section = sections.containsKey(r.param(1)) ? asMap(sections.get(r.param(1))) : new LinkedHashMap<>();
            long percent = Math.max(0, Math.min(100, number(body.get("percent"), 0)));
            boolean finished = percent >= 100 || Boolean.TRUE.equals(body.get("force_finished"))
                    || Boolean.TRUE.equals(section.get("was_finished"));
            section.put("percent", percent);
            section.put("was_finished", finished);
            section.put("updated_at", now());
            sections.put(r.param(1), section);
            progress.put("finished", albumFinished(r.param(0), sections));
            return ok(progress);
        });

        // Scenes
        route("GET", "v1/scenes", false, r -> {
            List<Object> scenes = scenes();
            Reply reply = ok(page(scenes, r.queryLong("offset", 0), r.queryLong("limit", 100)));
            return "true".equals(r.header("X-Request-Count")) ? reply.header("X-Total-Count", String.valueOf(scenes.size())) : reply;
        });
        route("GET", "v1/market/scenes", false, r -> {
            List<String> types = new ArrayList<>();
            for (String value : r.query.getOrDefault("types", Collections.emptyList())) {
                Collections.addAll(types, value.split(","));
            }
            List<Object> result = new ArrayList<>();
            for (Object scene : scenes()) {
                List<Object> sceneTypes = list(asMap(scene).get("types"));
                if (types.isEmpty() || !Collections.disjoint(sceneTypes, types)) result.add(scene);
            }
            return ok(result);
        });
        route("GET", "v1/market/scenes/{id}", false, r -> found(findById(scenes(), r.param(0))));
        route("GET", "v1/scenes/{id}", false, r -> found(findById(scenes(), r.param(0))));
        route("POST", "v1/scenes/get_by_ids", false, r -> {
            Set<String> ids = new LinkedHashSet<>();
            collectStrings(r.json(), ids);
            List<Object> result = new ArrayList<>();
            for (String id : ids) {
                Object scene = findById(scenes(), id);
                if (scene != null) result.add(scene);
            }
            return ok(result);
        });
        route("GET", "v1/scenes/{id}/activity_report", false, r -> ok(activityReport("scene:" + r.param(0))));
        route("GET", "v1/users/self/scenes/{id}/resources_urls", true, r -> {
            Map<String, Object> scene = asMap(findById(list(seed.get("scenes")), r.param(0)));
            if (scene == null) return error(404, 404, "No such scene");
            String access = String.valueOf(list(scene.get("access")).get(0));
            boolean member = isActiveMember(r.user());
            boolean purchased = purchasedScenes.getOrDefault(r.userId, Collections.emptySet()).contains(r.param(0));
            if ("subscribe".equals(access) && !member) return error(403, 10007, "Members only");
            if ("purchase".equals(access) && !member && !purchased) return error(402, 10008, "Not purchased");
            return ok(expand(scene.get("resources")));
        });
        route("GET", "v1/users/self/purchased_scenes/ids", true, r ->
                ok(new ArrayList<>(purchasedScenes.getOrDefault(r.userId, Collections.emptySet()))));

        // Daily pictures
        route("GET", "v1/dailypics", false, r -> {
            Date from = parseDate(r.query("from"));
            Date to = parseDate(r.query("to"));
            if (from == null || to == null) return error(400, 10001, "from and to are required");
            long lastUpdated = r.queryLong("last_updated", -1);
            List<Object> pics = new ArrayList<>();
            Calendar day = calendar(from);
            Date today = today();
            for (int i = 0; i < 400 && !day.getTime().after(to) && !day.getTime().after(today); i++) {
                Map<String, Object> pic = dailyPic(formatDate(day.getTime()), r.userId);
                if (lastUpdated < 0 || number(pic.get("updated_at"), 0) > lastUpdated) pics.add(pic);
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            return ok(pics);
        });
        route("GET", "v1/dailypics/{date}", false, r -> {
            Date date = parseDate(r.param(0));
            if (date == null || date.after(today())) return error(404, 404, "No picture for this date");
            return ok(dailyPic(r.param(0), r.userId));
        });
        route("GET", "v1/dailypics/{date}/like_count", false, r -> {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("count", likeCount(r.param(0)));
            return ok(body);
        });
        route("PUT", "v1/dailypics/{date}/like", true, r -> like(r, true));
        route("DELETE", "v1/dailypics/{date}/like", true, r -> like(r, false));
        route("GET", "v1/users/self/like_dailypics/dates", true, r ->
                ok(new ArrayList<>(likedDates.getOrDefault(r.userId, Collections.emptySet()))));

        // Meditation
        route("GET", "v1/meditation/markets/{region}", false, r -> ok(market()));
        route("GET", "v1/meditation/markets/{region}/groups/{groupId}/albums", false, r -> {
            Map<String, Object> group = asMap(findById(list(asMap(seed.get("market")).get("groups")), r.param(1)));
            if (group == null) return error(404, 404, "No such group");
            List<Object> albums = new ArrayList<>();
            for (Object id : list(group.get("album_ids"))) {
                Object album = findById(albums(), String.valueOf(id));
                if (album != null) albums.add(album);
            }
            Reply reply = ok(page(albums, r.queryLong("offset", 0), r.queryLong("limit", 100)));
            return "true".equals(r.header("X-Request-Count")) ? reply.header("X-Total-Count", String.valueOf(albums.size())) : reply;
        });
        route("GET", "v1/meditation/recommends", false, r -> {
            List<Object> result = new ArrayList<>();
            for (Object album : albums()) {
                Map<String, Object> recommendation = new LinkedHashMap<>();
                recommendation.put("id", asMap(album).get("id"));
                recommendation.put("album", album);
                result.add(recommendation);
            }
            return ok(result);
        });
        route("GET", "v1/meditation/daily_recommendations", false, r -> {
            List<Object> result = new ArrayList<>();
            for (Object item : albums()) {
                Map<String, Object> album = asMap(item);
                Map<String, Object> metadata = new LinkedHashMap<>();
                metadata.put("id", album.get("id"));
                metadata.put("cover", album.get("image"));
                Map<String, Object> recommendation = new LinkedHashMap<>();
                recommendation.put("id", album.get("id"));
                recommendation.put("name", album.get("name"));
                recommendation.put("metadata", metadata);
                recommendation.put("access", album.get("section_access"));
                result.add(recommendation);
            }
            return ok(result);
        });
        route("GET", "v1/meditation/albums/{id}", false, r -> found(findById(albums(), r.param(0))));
        route("GET", "v1/meditation/albums/{id}/activity_report", false, r -> ok(activityReport("album:" + r.param(0))));
        route("GET", "v1/meditation/albums/{id}/resources/{hash}/download_url", false, r -> {
            Map<String, Object> album = asMap(findById(list(seed.get("albums")), r.param(0)));
            if (album == null) return error(404, 404, "No such album");
            for (Object item : list(album.get("sections"))) {
                Map<String, Object> section = asMap(item);
                for (Object resource : list(section.get("resources"))) {
                    if (!r.param(1).equals(asMap(resource).get("hash"))) continue;
                    if ("subscribe".equals(section.get("access")) && !isActiveMember(r.user())) {
                        return error(403, 10007, "Members only");
                    }
                    Map<String, Object> body = new LinkedHashMap<>();
                    // Every resource of the album gets this same placeholder sound, whatever its
                    // hash, where the real service answers with the URL of that resource's own
                    // file.
                    body.put("url", baseUrl + "media/sound.wav");
                    return ok(body);
                }
            }
            return error(404, 404, "No such resource");
        });
        route("GET", "v1/sleep/today_statistics_report", false, r -> ok(activityReport("sleep")));

        // Home content
        route("GET", "v1/splashes", false, r -> ok(expand(seed.get("splashes"))));
        route("GET", "v1/news", false, r -> ok(expand(seed.get("news"))));

        // Config files (pics host; debug/ is the same content)
        route("GET", "pics/(?:debug/)?config/android/allowed_apps_suggestions.json", false,
                r -> ok(asMap(seed.get("allowed_apps")).get("default")));
        route("GET", "pics/(?:debug/)?config/android/allowed_apps_suggestions_([^/]+)\\.json", false, r -> {
            Object apps = asMap(seed.get("allowed_apps")).get(r.param(0));
            return apps != null ? ok(apps) : error(404, 404, "No suggestions for " + r.param(0));
        });
        route("GET", "pics/(?:debug/)?config/member_landing_data.json", false, r -> {
            List<Object> memberScenes = new ArrayList<>();
            for (Object scene : scenes()) {
                if (!list(asMap(scene).get("access")).contains("free")) memberScenes.add(scene);
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("scenes", memberScenes);
            body.put("meditations", albumInfos(albums()));
            return ok(body);
        });
        route("GET", "pics/(?:debug/)?config/android/update_alerts.json", false, r -> ok(expand(seed.get("update_alerts"))));

        // Membership and payments: plans are served, every payment answers unpaid
        route("GET", "v1/android_tide_plus_plans/{region}", false, r -> ok(expand(seed.get("tide_plus_plans"))));
        route("POST", "v1/users/self/payments/googleplay/purchase_data", true,
                r -> error(402, 10009, "Purchase not verified: unpaid"));
        route("POST", "v1/users/self/payments/wechatpay/request_payment", true,
                r -> error(402, 10009, "Payment unavailable: unpaid"));
        route("POST", "v1/users/self/payments/alipay/request_payment", true,
                r -> error(402, 10009, "Payment unavailable: unpaid"));
        route("POST", "v1/users/self/payments/free_scenes", true, r -> {
            String id = string(r.jsonObject(), "id");
            Map<String, Object> scene = asMap(findById(list(seed.get("scenes")), id));
            if (scene == null) return error(404, 404, "No such scene");
            if (!list(scene.get("access")).contains("free")) return error(402, 10009, "Scene is not free: unpaid");
            Set<String> owned = purchasedScenes.computeIfAbsent(r.userId, k -> new LinkedHashSet<>());
            if (!owned.add(id)) return error(409, 10002, "Scene already owned");
            return empty();
        });
        route("GET", "v1/users/self/activities/{type}/status", true, r -> {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("status", 0); // no promotion is open to anyone here
            return ok(body);
        });
        route("POST", "v1/users/self/activities/{type}/take", true, r -> error(403, 10010, "Activity not available"));

        // Push
        route("POST", "v1/umeng/token_check_in", false, r -> {
            String token = providerToken(r.jsonObject());
            if (token == null) return error(400, 10001, "Token is required");
            pushTokens.put(token, r.userId);
            return empty();
        });
        route("POST", "v1/umeng/reminders", false, r -> {
            pushReminders.put(r.userId != null ? r.userId : "anonymous", r.json());
            return empty();
        });

        // Placeholder media
        route("GET", "media/([A-Za-z0-9._-]+)", false, r -> {
            File file = new File(new File(seedDir, "media"), r.param(0));
            if (!file.isFile()) return error(404, 404, "No such media");
            String name = file.getName();
            String type = name.endsWith(".png") ? "image/png" : name.endsWith(".wav") ? "audio/wav" : "application/octet-stream";
            return new Reply(200, null, Files.readAllBytes(file.toPath()), type);
        });
    }

    private static final Set<String> PROTECTED_USER_KEYS = new LinkedHashSet<>(java.util.Arrays.asList(
            "id", "user_id", "vip", "premium_type", "email", "email_verified", "phone", "bindings", "created_at", "password"));

    // ---- Account helpers ----

    private Reply sendCode(String target) {
        if (target == null) return error(400, 10001, "Phone number or email is required");
        // The code is only kept in memory, where lastCode can read it. The real service delivers
        // the code to the phone or mailbox, but nothing is sent here.
        codes.put(target, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
        return empty();
    }

    private boolean codeMatches(String target, Map<String, Object> body) {
        String code = string(body, "code", "verify_code", "verification_code");
        return target != null && code != null && code.equals(codes.get(target));
    }

    private Reply checkCode(String target, Map<String, Object> body) {
        return codeMatches(target, body) ? empty() : error(400, 10003, "Wrong verification code");
    }

    private Reply passwordLogin(String loginKey, Map<String, Object> body) {
        String userId = logins.get(loginKey);
        String password = string(body, "password");
        if (userId == null || password == null || !password.equals(passwords.get(userId))) {
            return error(400, 10006, "Wrong account or password");
        }
        return loggedIn(userId);
    }

    private String createUser(String loginKey, String password, Map<String, Object> profile) {
        long number = nextUserNumber++;
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", id);
        user.put("user_id", number);
        String nickname = string(profile, "nickname", "name");
        user.put("nickname", nickname != null ? nickname : "User " + number);
        user.put("avatar_url", null);
        user.put("email", loginKey.startsWith("email:") ? loginKey.substring(6) : null);
        user.put("email_verified", false);
        user.put("phone", loginKey.startsWith("phone:") ? loginKey.substring(6) : null);
        user.put("country_code", string(profile, "country_code", "nation_code"));
        user.put("gender", 0);
        user.put("birthday", null);
        user.put("premium_type", 0);
        user.put("vip", null);
        Map<String, Object> bindings = new LinkedHashMap<>();
        String provider = loginKey.substring(0, loginKey.indexOf(':'));
        if (!provider.equals("email") && !provider.equals("phone")) bindings.put(provider, true);
        user.put("bindings", bindings);
        user.put("created_at", now());
        users.put(id, user);
        logins.put(loginKey, id);
        if (password != null) passwords.put(id, password);
        return id;
    }

    private Reply loggedIn(String userId) {
        String token = newToken();
        sessions.put(token, userId);
        return ok(users.get(userId)).header("Set-Cookie", SESSION_COOKIE + "=" + token + "; Path=/; HttpOnly");
    }

    private static Map<String, Object> bindings(Map<String, Object> user) {
        return asMap(user.get("bindings"));
    }

    private static boolean isActiveMember(Map<String, Object> user) {
        if (user == null || !(user.get("vip") instanceof Map)) return false;
        Map<String, Object> vip = asMap(user.get("vip"));
        return Boolean.TRUE.equals(vip.get("lifetime_member")) || number(vip.get("expired_at"), 0) > now();
    }

    private static String phoneKey(Map<String, Object> body) {
        return string(body, "phone", "phone_number", "mobile", "account");
    }

    private static String emailKey(Map<String, Object> body) {
        String email = string(body, "email", "account");
        return email == null ? null : email.trim().toLowerCase(Locale.ROOT);
    }

    private static String providerToken(Map<String, Object> body) {
        return string(body, "access_token", "token", "code", "id_token", "device_token");
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) token.append(String.format(Locale.ROOT, "%02x", b));
        return token.toString();
    }

    // ---- Record helpers ----

    private Map<String, Object> storeRecord(String userId, String kind, Map<String, Object> record) {
        Map<String, Object> stored = new LinkedHashMap<>(record);
        String key = nonEmpty(stored.get("local_id"));
        if (nonEmpty(stored.get("id")) == null) stored.put("id", UUID.randomUUID().toString());
        if (key == null) key = nonEmpty(stored.get("id"));
        if (stored.get("created_at") == null) stored.put("created_at", now());
        // A record the server has not stored yet (no or zero updated_at) is stamped now, so downloads since a time find it
        if (number(stored.get("updated_at"), 0) == 0) stored.put("updated_at", now());
        records.computeIfAbsent(userId, k -> new HashMap<>())
                .computeIfAbsent(kind, k -> new LinkedHashMap<>())
                .put(key, stored);
        return stored;
    }

    private List<Object> recordsSince(String userId, String kind, long since, long offset, long limit) {
        List<Map<String, Object>> newer = new ArrayList<>();
        Map<String, LinkedHashMap<String, Map<String, Object>>> byKind = records.getOrDefault(userId, Collections.emptyMap());
        for (Map<String, Object> record : byKind.getOrDefault(kind, new LinkedHashMap<>()).values()) {
            if (number(record.get("updated_at"), 0) > since) newer.add(record);
        }
        newer.sort((a, b) -> Double.compare(number(a.get("updated_at"), 0), number(b.get("updated_at"), 0)));
        return page(new ArrayList<>(newer), offset, limit);
    }

    private Map<String, Map<String, Object>> progressOf(String userId) {
        return albumProgress.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    private Map<String, Object> newProgress(String albumId) {
        Map<String, Object> progress = new LinkedHashMap<>();
        progress.put("album_id", albumId);
        progress.put("id", UUID.randomUUID().toString());
        progress.put("finished", false);
        progress.put("progress", new LinkedHashMap<String, Object>());
        return progress;
    }

    private boolean albumFinished(String albumId, Map<String, Object> sections) {
        Map<String, Object> album = asMap(findById(list(seed.get("albums")), albumId));
        for (Object section : list(album.get("sections"))) {
            Object progress = sections.get(String.valueOf(asMap(section).get("id")));
            if (!(progress instanceof Map) || !Boolean.TRUE.equals(asMap(progress).get("was_finished"))) return false;
        }
        return true;
    }

    private Map<String, Object> activityReport(String subject) {
        Map<String, Object> report = new LinkedHashMap<>();
        int count = 0;
        List<Object> avatars = new ArrayList<>();
        for (Map.Entry<String, Map<String, LinkedHashMap<String, Map<String, Object>>>> entry : records.entrySet()) {
            Map<String, LinkedHashMap<String, Map<String, Object>>> byKind = entry.getValue();
            if (subject.equals("sleep") ? !byKind.getOrDefault("sleep", new LinkedHashMap<>()).isEmpty()
                    : !byKind.getOrDefault("meditation", new LinkedHashMap<>()).isEmpty()) {
                count++;
                Object avatar = users.getOrDefault(entry.getKey(), Collections.emptyMap()).get("avatar_url");
                if (avatar != null) avatars.add(avatar); // the users' avatars the report shows
            }
        }
        report.put("count", count);
        report.put("avatars", avatars);
        return report;
    }

    // ---- Content helpers ----

    private List<Object> scenes() {
        List<Object> scenes = new ArrayList<>();
        for (Object item : list(expand(seed.get("scenes")))) {
            Map<String, Object> scene = asMap(item);
            scene.remove("resources"); // only through resources_urls
            scenes.add(scene);
        }
        return scenes;
    }

    private List<Object> albums() {
        return list(expand(seed.get("albums")));
    }

    private List<Object> albumInfos(List<Object> albums) {
        List<Object> infos = new ArrayList<>();
        for (Object album : albums) {
            Map<String, Object> info = new LinkedHashMap<>(asMap(album));
            info.put("section_count", list(info.remove("sections")).size());
            infos.add(info);
        }
        return infos;
    }

    private Map<String, Object> market() {
        Map<String, Object> market = asMap(expand(seed.get("market")));
        List<Object> blocks = new ArrayList<>();
        for (Object item : list(market.remove("groups"))) {
            Map<String, Object> group = asMap(item);
            List<Object> albums = new ArrayList<>();
            for (Object id : list(group.remove("album_ids"))) {
                Object album = findById(albums(), String.valueOf(id));
                if (album != null) albums.add(album);
            }
            group.put("album_infos", albumInfos(albums));
            Map<String, Object> block = new LinkedHashMap<>();
            block.put("type", "group");
            block.put("group", group);
            blocks.add(block);
        }
        market.remove("_comment");
        market.put("content_blocks", blocks);
        return market;
    }

    private Map<String, Object> dailyPic(String date, String userId) {
        Map<String, Object> daily = asMap(seed.get("dailypics"));
        List<Object> pool = list(daily.get("pool"));
        long epochDay = Math.floorDiv(parseDate(date).getTime(), 86400000L);
        // Each date reuses a picture from the seed pool, picked as the day number modulo the pool
        // size (a pool of 3 on epoch day 19000 gives index 1), where the real service has its own
        // picture for each day.
        Map<String, Object> pic = asMap(expand(pool.get((int) Math.floorMod(epochDay, (long) pool.size()))));
        pic.put("date", date);
        pic.put("updated_at", daily.get("updated_at"));
        pic.put("like_count", likeCount(date));
        pic.put("liked", userId != null && likedDates.getOrDefault(userId, Collections.emptySet()).contains(date));
        return pic;
    }

    private long likeCount(String date) {
        Long count = likeCounts.get(date);
        if (count != null) return count;
        Date day = parseDate(date);
        if (day == null) return 0;
        List<Object> pool = list(asMap(seed.get("dailypics")).get("pool"));
        long epochDay = Math.floorDiv(day.getTime(), 86400000L);
        return number(asMap(pool.get((int) Math.floorMod(epochDay, (long) pool.size()))).get("like_count"), 0);
    }

    private Reply like(Request r, boolean like) {
        String date = r.param(0);
        if (parseDate(date) == null) return error(404, 404, "No picture for this date");
        Set<String> liked = likedDates.computeIfAbsent(r.userId, k -> new LinkedHashSet<>());
        long count = likeCount(date);
        if (like && liked.add(date)) count++;
        if (!like && liked.remove(date)) count = Math.max(0, count - 1);
        likeCounts.put(date, count);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("date", date);
        body.put("like_count", count);
        body.put("liked_dates", new ArrayList<>(liked));
        return ok(body);
    }

    /** A deep copy of seed content with {base} replaced by this server's base URL. */
    private Object expand(Object value) {
        if (value instanceof String) return ((String) value).replace("{base}", baseUrl);
        if (value instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!"_comment".equals(entry.getKey())) copy.put(String.valueOf(entry.getKey()), expand(entry.getValue()));
            }
            return copy;
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object item : (List<?>) value) copy.add(expand(item));
            return copy;
        }
        return value;
    }

    private Reply found(Object value) {
        return value != null ? ok(value) : error(404, 404, "Not found");
    }

    // ---- JSON and misc helpers ----

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object value) {
        return (Map<String, Object>) value;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object value) {
        return value instanceof List ? (List<Object>) value : new ArrayList<>();
    }

    private static Object findById(List<Object> items, String id) {
        for (Object item : items) {
            if (item instanceof Map && String.valueOf(asMap(item).get("id")).equals(id)) return item;
        }
        return null;
    }

    private static List<Object> page(List<Object> items, long offset, long limit) {
        int from = (int) Math.max(0, Math.min(items.size(), offset));
        int to = (int) Math.max(from, Math.min(items.size(), from + Math.max(0, limit)));
        return new ArrayList<>(items.subList(from, to));
    }

    private static String string(Map<String, Object> body, String... names) {
        for (String name : names) {
            String value = nonEmpty(body.get(name));
            if (value != null) return value;
        }
        return null;
    }

    private static String nonEmpty(Object value) {
        if (value == null) return null;
        String text = value instanceof Double && (Double) value == Math.rint((Double) value)
                ? String.valueOf(((Double) value).longValue()) : String.valueOf(value);
        return text.isEmpty() ? null : text;
    }

    private static long number(Object value, long fallback) {
        if (value instanceof Number) return ((Number) value).longValue();
        try {
            return value == null ? fallback : (long) Double.parseDouble(String.valueOf(value));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static void collectStrings(Object value, Set<String> into) {
        if (value instanceof String) into.add((String) value);
        if (value instanceof Map) for (Object item : ((Map<?, ?>) value).values()) collectStrings(item, into);
        if (value instanceof List) for (Object item : (List<?>) value) collectStrings(item, into);
    }

    /** Moshi reads every number as a Double; whole ones are written back as integers. */
    private static Object normalize(Object value) {
        if (value instanceof Double && (Double) value == Math.rint((Double) value) && !Double.isInfinite((Double) value)) {
            return ((Double) value).longValue();
        }
        if (value instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                copy.put(String.valueOf(entry.getKey()), normalize(entry.getValue()));
            }
            return copy;
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            for (Object item : (List<?>) value) copy.add(normalize(item));
            return copy;
        }
        return value;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private static SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setLenient(false);
        return format;
    }

    private static Date parseDate(String text) {
        if (text == null || !text.matches("\\d{4}-\\d{2}-\\d{2}")) return null;
        try {
            return dateFormat().parse(text);
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    private static String formatDate(Date date) {
        return dateFormat().format(date);
    }

    private static Date today() {
        // The latest picture is the one for today in the earliest time zone, so no user sees a missing day.
        SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        local.setTimeZone(TimeZone.getTimeZone("GMT+14:00"));
        return parseDate(local.format(new Date()));
    }

    private static Calendar calendar(Date date) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.ROOT);
        calendar.setTime(date);
        return calendar;
    }

    private static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return query;
        for (String pair : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            try {
                String name = URLDecoder.decode(parts[0], "UTF-8");
                String value = parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "";
                query.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
