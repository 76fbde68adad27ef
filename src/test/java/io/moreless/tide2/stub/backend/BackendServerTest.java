package io.moreless.tide2.stub.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import io.moreless.tide2.extension.auth.CookieInterceptor;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Talks to the backend stand-in over HTTP the way the app's Retrofit interfaces do. */
public class BackendServerTest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final JsonAdapter<Object> json = new Moshi.Builder().build().adapter(Object.class);
    private static final OkHttpClient client = new OkHttpClient();
    private static BackendServer backend;

    @BeforeClass
    public static void startServer() {
        backend = BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        BackendServer.stop();
    }

    private static final class Reply {
        final int code;
        final Object body;
        final String cookie;

        Reply(int code, Object body, String cookie) {
            this.code = code;
            this.body = body;
            this.cookie = cookie;
        }

        @SuppressWarnings("unchecked")
        Map<String, Object> map() {
            return (Map<String, Object>) body;
        }

        @SuppressWarnings("unchecked")
        List<Object> list() {
            return (List<Object>) body;
        }
    }

    private static Reply call(String method, String path, String cookie, String body) throws IOException {
        Request.Builder request = new Request.Builder().url(backend.getBaseUrl() + path)
                .method(method, body == null ? (method.equals("GET") || method.equals("DELETE") ? null
                        : RequestBody.create(JSON, "")) : RequestBody.create(JSON, body));
        if (cookie != null) request.addHeader("Cookie", cookie);
        try (Response response = client.newCall(request.build()).execute()) {
            boolean isJson = String.valueOf(response.header("Content-Type")).startsWith("application/json");
            String text = isJson ? response.body().string() : "";
            String setCookie = response.header("Set-Cookie");
            String session = setCookie == null ? null : setCookie.split(";")[0];
            return new Reply(response.code(), text.isEmpty() ? null : json.fromJson(text), session);
        }
    }

    private static String phoneLogin(String phone) throws IOException {
        assertEquals(200, call("POST", "v1/request_phone_login", null, "{\"phone\":\"" + phone + "\",\"country_code\":\"86\"}").code);
        String code = backend.lastCode(phone);
        assertNotNull(code);
        assertEquals(400, call("POST", "v1/phone_login", null, "{\"phone\":\"" + phone + "\",\"code\":\"x\"}").code);
        Reply login = call("POST", "v1/phone_login", null, "{\"phone\":\"" + phone + "\",\"code\":\"" + code + "\"}");
        assertEquals(200, login.code);
        assertEquals(phone, login.map().get("phone"));
        assertNotNull(login.cookie);
        return login.cookie;
    }

    private static String day(int offsetDays) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() + offsetDays * 86400000L));
    }

    @Test
    public void pointsTheAppsHostsAtItself() {
        assertEquals(backend.getBaseUrl(), System.getProperty(BackendServer.API_BASE_PROPERTY));
        assertEquals(backend.getBaseUrl() + "pics/", System.getProperty(BackendServer.PICS_BASE_PROPERTY));
        assertTrue(backend.getBaseUrl().startsWith("http://127.0.0.1:"));
    }

    @Test
    public void phoneLoginGivesASessionAndLogoutEndsIt() throws IOException {
        assertEquals(401, call("GET", "v1/users/self", null, null).code);
        String cookie = phoneLogin("13800000001");
        Reply self = call("GET", "v1/users/self", cookie, null);
        assertEquals(200, self.code);
        assertEquals("13800000001", self.map().get("phone"));

        Reply updated = call("PATCH", "v1/users/self", cookie, "{\"nickname\":\"Wave\",\"vip\":{\"lifetime_member\":true}}");
        assertEquals("Wave", updated.map().get("nickname"));
        assertNull(updated.map().get("vip"));

        // A second login with the same phone is the same account
        String again = phoneLogin("13800000001");
        assertEquals(self.map().get("id"), call("GET", "v1/users/self", again, null).map().get("id"));

        assertEquals(200, call("POST", "v1/logout", cookie, null).code);
        assertEquals(401, call("GET", "v1/users/self", cookie, null).code);
    }

    @Test
    public void theAppsCookieInterceptorCarriesTheSessionCookieAsStored() throws IOException {
        assertEquals(200, call("POST", "v1/request_phone_login", null, "{\"phone\":\"13800000009\"}").code);
        Request login = new Request.Builder().url(backend.getBaseUrl() + "v1/phone_login")
                .post(RequestBody.create(JSON, "{\"phone\":\"13800000009\",\"code\":\"" + backend.lastCode("13800000009") + "\"}"))
                .build();
        String setCookie;
        try (Response response = client.newCall(login).execute()) {
            setCookie = response.header("Set-Cookie");
        }
        OkHttpClient app = client.newBuilder().addInterceptor(new CookieInterceptor(setCookie)).build();
        try (Response response = app.newCall(new Request.Builder().url(backend.getBaseUrl() + "v1/users/self").build()).execute()) {
            assertEquals(200, response.code());
        }
    }

    @Test
    public void emailSignupThenPasswordLoginAndThirdPartyLogin() throws IOException {
        Reply signup = call("POST", "v1/email_signup", null, "{\"email\":\"a@example.org\",\"password\":\"secret1\",\"nickname\":\"A\"}");
        assertEquals(200, signup.code);
        assertNotNull(backend.lastCode("a@example.org"));
        assertEquals(409, call("POST", "v1/email_signup", null, "{\"email\":\"a@example.org\",\"password\":\"x\"}").code);
        assertEquals(400, call("POST", "v1/email_login", null, "{\"email\":\"a@example.org\",\"password\":\"wrong\"}").code);
        Reply login = call("POST", "v1/email_login", null, "{\"email\":\"A@example.org\",\"password\":\"secret1\"}");
        assertEquals(200, login.code);
        assertEquals(signup.map().get("id"), login.map().get("id"));

        Reply wechat = call("POST", "v1/wechat_login", null, "{\"code\":\"wx-code-1\"}");
        assertEquals(200, wechat.code);
        Reply facebook = call("POST", "v1/facebook_login", null, "{\"access_token\":\"fb-token-1\"}");
        assertEquals(200, facebook.code);
        assertTrue(!wechat.map().get("id").equals(facebook.map().get("id")));
        assertEquals(facebook.map().get("id"),
                call("POST", "v1/facebook_login", null, "{\"access_token\":\"fb-token-1\"}").map().get("id"));
    }

    @Test
    public void aRecordUploadedIsARecordDownloaded() throws IOException {
        String cookie = phoneLogin("13800000002");
        String record = "{\"records\":[{\"local_id\":\"f-1\",\"started_at\":1560000000,\"duration\":1500,\"updated_at\":1560001500}]}";
        assertEquals(200, call("POST", "v1/users/self/focus/records", cookie, record).code);

        List<Object> all = call("GET", "v1/users/self/focus/records?from=0&limit=100&offset=0", cookie, null).list();
        assertEquals(1, all.size());
        @SuppressWarnings("unchecked")
        Map<String, Object> downloaded = (Map<String, Object>) all.get(0);
        assertEquals("f-1", downloaded.get("local_id"));
        assertEquals(1500.0, downloaded.get("duration"));
        assertEquals(0, call("GET", "v1/users/self/focus/records?from=1560001500&limit=100&offset=0", cookie, null).list().size());
        // Other users and other kinds see nothing of it
        assertEquals(0, call("GET", "v1/users/self/sleep/records?from=0&limit=100&offset=0", cookie, null).list().size());
        assertEquals(0, call("GET", "v1/users/self/focus/records?from=0&limit=100&offset=0", phoneLogin("13800000003"), null).list().size());

        Reply meditation = call("POST", "v1/users/self/meditation/record", cookie,
                "{\"id\":\"\",\"local_id\":\"m-1\",\"data\":{\"album_id\":\"album-breathe\",\"section_id\":\"breathe-1\",\"finished\":true}}");
        assertTrue(((String) meditation.map().get("id")).length() > 0);
        assertEquals(1, call("GET", "v1/users/self/meditation/records?updated_at=0&offset=0&limit=10", cookie, null).list().size());

        Reply progress = call("PUT", "v1/users/self/meditation/albums/album-breathe/sections/breathe-1/progress", cookie,
                "{\"percent\":100,\"force_finished\":false}");
        assertEquals(false, progress.map().get("finished"));
        progress = call("PUT", "v1/users/self/meditation/albums/album-breathe/sections/breathe-2/progress", cookie,
                "{\"percent\":40,\"force_finished\":true}");
        assertEquals(true, progress.map().get("finished"));
        assertEquals(1, call("GET", "v1/users/self/meditation/albums_progresses?offset=0&limit=10", cookie, null).list().size());
    }

    @Test
    public void scenesAreListedAndOnlyFreeOnesAreOpenToNonMembers() throws IOException {
        List<Object> scenes = call("GET", "v1/scenes?offset=0&limit=10", null, null).list();
        assertEquals(5, scenes.size());
        @SuppressWarnings("unchecked")
        String cover = (String) ((Map<String, Object>) scenes.get(0)).get("cover_url");
        assertTrue(cover.startsWith(backend.getBaseUrl()));
        assertEquals(200, call("GET", cover.substring(backend.getBaseUrl().length()), null, null).code);
        assertEquals(1, call("GET", "v1/market/scenes?types=alarm", null, null).list().size());
        assertEquals(5, call("GET", "v1/market/scenes?types=nap&types=relax", null, null).list().size());
        assertEquals(2, call("POST", "v1/scenes/get_by_ids", null, "{\"ids\":[\"scene-rain\",\"scene-ocean\",\"nope\"]}").list().size());

        String cookie = phoneLogin("13800000004");
        assertEquals(200, call("GET", "v1/users/self/scenes/scene-rain/resources_urls", cookie, null).code);
        assertEquals(403, call("GET", "v1/users/self/scenes/scene-forest/resources_urls", cookie, null).code);
        assertEquals(402, call("GET", "v1/users/self/scenes/scene-ocean/resources_urls", cookie, null).code);

        // The free claim works once; paid scenes and payments answer unpaid
        assertEquals(200, call("POST", "v1/users/self/payments/free_scenes", cookie, "{\"id\":\"scene-rain\"}").code);
        Reply twice = call("POST", "v1/users/self/payments/free_scenes", cookie, "{\"id\":\"scene-rain\"}");
        assertEquals(10002.0, twice.map().get("code"));
        assertEquals(402, call("POST", "v1/users/self/payments/free_scenes", cookie, "{\"id\":\"scene-ocean\"}").code);
        assertEquals(1, call("GET", "v1/users/self/purchased_scenes/ids", cookie, null).list().size());
        assertEquals(402, call("POST", "v1/users/self/payments/googleplay/purchase_data", cookie,
                "{\"purchase_info\":\"{}\",\"signature\":\"s\"}").code);
        assertEquals(402, call("POST", "v1/users/self/payments/alipay/request_payment", cookie, "{}").code);
        assertEquals(0.0, call("GET", "v1/users/self/activities/tide_plus_1m/status", cookie, null).map().get("status"));
    }

    @Test
    public void dailyPicsAreListedAndLiked() throws IOException {
        List<Object> pics = call("GET", "v1/dailypics?from=" + day(-2) + "&to=" + day(0), null, null).list();
        assertEquals(3, pics.size());
        assertEquals(0, call("GET", "v1/dailypics?from=" + day(5) + "&to=" + day(9), null, null).list().size());

        String cookie = phoneLogin("13800000005");
        String date = day(-1);
        long before = ((Number) call("GET", "v1/dailypics/" + date + "/like_count", null, null).map().get("count")).longValue();
        Reply like = call("PUT", "v1/dailypics/" + date + "/like", cookie, null);
        assertEquals(before + 1, ((Number) like.map().get("like_count")).longValue());
        assertTrue(((List<?>) like.map().get("liked_dates")).contains(date));
        assertEquals(1, call("GET", "v1/users/self/like_dailypics/dates", cookie, null).list().size());
        Reply unlike = call("DELETE", "v1/dailypics/" + date + "/like", cookie, null);
        assertEquals(before, ((Number) unlike.map().get("like_count")).longValue());
        assertEquals(0, call("GET", "v1/users/self/like_dailypics/dates", cookie, null).list().size());
    }

    @Test
    public void servesMeditationHomeContentAndConfig() throws IOException {
        Reply market = call("GET", "v1/meditation/markets/us", null, null);
        assertEquals(1, ((List<?>) market.map().get("content_blocks")).size());
        assertEquals(2, call("GET", "v1/meditation/markets/us/groups/group-start/albums?limit=10&offset=0", null, null).list().size());
        assertEquals(1, call("GET", "v1/splashes?recent_days=7&region=US&offset=0&limit=100", null, null).list().size());
        assertEquals(1, call("GET", "v1/news?recent_days=7&region=US", null, null).list().size());
        assertNotNull(call("GET", "v1/android_tide_plus_plans/us", null, null).map().get("google_play_in_subscription_plans"));
        assertEquals(1, call("GET", "pics/config/android/update_alerts.json", null, null).list().size());
        assertEquals(1, call("GET", "pics/debug/config/android/update_alerts.json", null, null).list().size());
        assertNotNull(call("GET", "pics/config/member_landing_data.json", null, null).map().get("scenes"));
        assertNotNull(call("GET", "pics/config/android/allowed_apps_suggestions.json", null, null).map().get("packages"));
        assertEquals(200, call("POST", "v1/umeng/token_check_in", null, "{\"access_token\":\"device-1\"}").code);
    }
}
