/*
 * Tests the models' text, parcel and JSON forms. TimeOfDay must format and parse, and Duration and
 * TimeOfDay must survive a parcel. User and FocusRecord.SceneSpan must round-trip through Moshi.
 * In the app's Moshi, null second-based dates must come back as the epoch. A 1 PM time must map to
 * the nap mood, and a text with no languages must resolve to an empty string. Most JSON tests use
 * a local Moshi with a seconds adapter for @IntSecTimestamp dates; the null-date test uses the
 * app's MoshiHolder instead.
 */
package io.moreless.tide2.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import io.moreless.tide2.annotation.IntSecTimestamp;
import io.moreless.tide2.config.MoshiHolder;
import io.moreless.tide2.model.time.Duration;
import io.moreless.tide2.model.time.TimeOfDay;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ModelsTest {

    // The app reads @IntSecTimestamp dates as whole seconds (extension.moshi.LongSecondsDateAdapter).
    private static final JsonAdapter<Date> SECONDS = new JsonAdapter<Date>() {
        @Override
        public Date fromJson(JsonReader reader) throws IOException {
            // Seconds times 1000 gives milliseconds, e.g. 1500000000 becomes 1,500,000,000,000,
            // computed as a long.
            return new Date(reader.nextLong() * 1000L);
        }

        @Override
        public void toJson(JsonWriter writer, Date value) throws IOException {
            // Integer division drops the milliseconds, so a round trip keeps whole seconds only.
            writer.value(value.getTime() / 1000L);
        }
    };

    private final Moshi moshi = new Moshi.Builder().add(Date.class, IntSecTimestamp.class, SECONDS.nullSafe()).build();

    @Test
    public void timeOfDayParsesWhatItWrites() {
        TimeOfDay time = new TimeOfDay(7, 5, 0);
        assertEquals("07:05:00", time.toString());
        // toString pads each part to two digits, and parse also accepts hh:mm with the seconds
        // taken as 0. An hour of 25 makes parse return null.
        assertEquals(time, TimeOfDay.Companion.parse(time.toString()));
        assertEquals(new TimeOfDay(21, 30, 0), TimeOfDay.Companion.parse("21:30"));
        assertNull(TimeOfDay.Companion.parse("25:00"));
        // 7 × 3600 + 5 × 60 = 25,500 seconds.
        assertEquals(7 * 3600 + 5 * 60, time.toSeconds());
    }

    @Test
    public void parcelablesComeBackEqual() {
        Parcel parcel = Parcel.obtain();
        new Duration(5L, TimeUnit.MINUTES).writeToParcel(parcel, 0);
        new TimeOfDay(8, 0, 0).writeToParcel(parcel, 0);
        // Both values share one parcel, so after rewinding they must be read in the order they
        // were written.
        parcel.setDataPosition(0);
        // Five minutes is 300,000 ms.
        assertEquals(300_000L, Duration.CREATOR.createFromParcel(parcel).getMillis());
        assertEquals(new TimeOfDay(8, 0, 0), TimeOfDay.CREATOR.createFromParcel(parcel));
        parcel.recycle();
    }

    @Test
    public void userReadsAndWritesJson() throws IOException {
        JsonAdapter<User> adapter = moshi.adapter(User.class);
        // The expiry is 30 days after the current time in seconds, so the membership counts as
        // active whenever the test runs.
        long future = System.currentTimeMillis() / 1000L + TimeUnit.DAYS.toSeconds(30);
        User user = adapter.fromJson("{\"id\":\"u1\",\"nickname\":\"Ann\",\"avatar_url\":\"https://a/b.png\","
                + "\"vip\":{\"created_at\":1500000000,\"expired_at\":" + future + ",\"lifetime_member\":false}}");
        assertEquals("u1", user.getUserId());
        assertTrue(user.isVipActive());
        assertEquals(User.Vip.ExpiryStatus.ACTIVATED, user.getVip().getStatus());
        // The resize appends an imageView2 query carrying the requested width and height to the
        // URL.
        assertEquals("https://a/b.png?imageView2/1/w/48/h/48", user.getResizedAvatarUrl(48, 48));
        assertEquals(user, adapter.fromJson(adapter.toJson(user)));
    }

    @Test
    public void focusRecordReadsAndWritesJson() throws IOException {
        JsonAdapter<FocusRecord.SceneSpan> spans = moshi.adapter(FocusRecord.SceneSpan.class);
        FocusRecord.SceneSpan span = new FocusRecord.SceneSpan("rain", 1L, 2L);
        assertTrue(spans.toJson(span).contains("\"scene_id\":\"rain\""));
        assertEquals(span, spans.fromJson(spans.toJson(span)));
    }

    @Test
    public void nullSecondsDatesAreReadAsTheEpoch() throws IOException {
        Moshi app = MoshiHolder.INSTANCE.getMoshi();
        User user = app.adapter(User.class).fromJson("{\"id\":\"u1\",\"created_at\":null,\"nickname\":\"Ann\"}");
        assertEquals("Ann", user.getNickname());
        // In the app's Moshi a null seconds date reads as time 0, not as a null Date.
        assertEquals(0L, user.getCreatedAt().getTime());
        SleepRecordEvent event = app.adapter(SleepRecordEvent.class).fromJson("{\"time\":null,\"identify\":\"snore\"}");
        assertEquals("snore", event.getIdentify());
        assertEquals(0L, event.getTime().getTime());
    }

    @Test
    public void oneInTheAfternoonIsANapHour() {
        Calendar oneOClock = Calendar.getInstance();
        // Only the hour is set, so the time is 13:xx with the current minutes, anywhere from 13:00
        // to 13:59.
        oneOClock.set(Calendar.HOUR_OF_DAY, 13);
        assertEquals(Mood.NAP, Mood.Companion.moodAt(RuntimeEnvironment.getApplication(), oneOClock));
    }

    @Test
    public void aNameWithNoLanguagesReadsEmpty() {
        // An empty map of languages resolves to the empty string, not to null.
        assertEquals("", new TextValue.MapText(new HashMap<>()).resolveString(RuntimeEnvironment.getApplication()));
    }
}
