package io.moreless.tide2.fragment.focus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.FocusActivity;
import io.moreless.tide2.activity.share.FocusReportShareActivity;
import io.moreless.tide2.config.SharedPreferencesHolder;
import io.moreless.tide2.database.TideDatabase;
import java.io.File;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job 9: after a finished focus, the settings panel's "today" opens the focus report, which counts it and shares it as an image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as ReportShareActivityTest: Fresco decodes the day's picture for the shared image
// the timer, the service and the screens follow Robolectric's clock, so the session ends and its record is dated
// today (not the Moshi adapters, whose copied methods Moshi would see twice)
@Config(instrumentedPackages = {"io.moreless.tide.", "io.moreless.tide2.service.", "io.moreless.tide2.fragment."})
public class ReportFocusFragmentTest {

    @Test
    public void reportAfterSessionShowsTodaysTotal() throws Exception {
        // Robolectric's wall clock starts in 1970: move it to now, the day "today" means
        SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
        SharedPreferencesHolder.INSTANCE.get(RuntimeEnvironment.getApplication()).edit()
                .putInt("tide.focus.focus_duration_mins", 2).commit();
        FocusActivity activity = FocusSettingsFragmentTest.openFocusActivity();
        activity.findViewById(R.id.focusBegin).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        for (int i = 0; i < 500 && TideDatabase.get(activity).focusRecordDao().getLatest() == null; i++) {
            Thread.sleep(50); // the record is saved off the main thread
            shadowOf(Looper.getMainLooper()).idle();
        }

        for (int i = 0; i < 500 && activity.getDailyPic() == null; i++) {
            Thread.sleep(50); // the day's picture (the report's background) is loaded off the main thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no daily picture", activity.getDailyPic());

        FocusSettingsFragment panel = FocusSettingsFragmentTest.openSettingsPanel(activity);
        for (int i = 0; i < 500 && activity.getCurrentFragment() instanceof FocusTimerFragment; i++) {
            Thread.sleep(50); // today's summary is loaded off the main thread
            shadowOf(Looper.getMainLooper()).idle();
            if (panel.getView() != null) panel.requireView().findViewById(R.id.focusTodayItem).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue("no report opened", activity.getCurrentFragment() instanceof ReportFocusFragment);
        ViewPager pages = activity.findViewById(R.id.reportPages);
        List<String> texts = new ArrayList<>();
        collectTexts((ViewGroup) pages.getChildAt(0), texts);
        assertTrue("report texts " + texts, texts.contains("1"));

        // Share draws the report over the day's picture into the shared image
        activity.findViewById(R.id.reportShare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(FocusReportShareActivity.class.getName(), share.getComponent().getClassName());
        FocusReportShareActivity shareActivity = Robolectric.buildActivity(FocusReportShareActivity.class, share).setup().get();
        for (int i = 0; i < 500 && shareActivity.getShareUri() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no report image", shareActivity.getShareUri());
        Bitmap image = BitmapFactory.decodeFile(new File(shareActivity.getCacheDir(),
                "share/" + shareActivity.getShareUri().getLastPathSegment()).getPath());
        // ShareReportRenderer's image: the report over the day's picture, 360 x 640 dp at its 3 px per dp
        assertEquals(1080, image.getWidth());
        assertEquals(1920, image.getHeight());
        assertEquals(255, Color.alpha(image.getPixel(540, 1900)));
        // The screen shows that image as its card (fitted, centred): the picture's colour low on it
        View root = shareActivity.getWindow().getDecorView();
        View card = ((ViewGroup) ((ViewGroup) shareActivity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        float scale = Math.min(card.getWidth() / 1080f, card.getHeight() / 1920f);
        int[] at = new int[2];
        card.getLocationInWindow(at);
        int drawn = image.getPixel(540, 1800);
        int shown = screen.getPixel(at[0] + card.getWidth() / 2, at[1] + Math.round(card.getHeight() / 2f + (1800 - 960) * scale));
        assertTrue("card shows " + Integer.toHexString(shown) + ", image " + Integer.toHexString(drawn),
                Math.abs(Color.red(shown) - Color.red(drawn)) + Math.abs(Color.green(shown) - Color.green(drawn))
                        + Math.abs(Color.blue(shown) - Color.blue(drawn)) <= 6);
    }

    private static void collectTexts(ViewGroup group, List<String> texts) {
        assertNotNull("the report shows no page", group);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) texts.add(String.valueOf(((TextView) group.getChildAt(i)).getText()));
            if (group.getChildAt(i) instanceof ViewGroup) collectTexts((ViewGroup) group.getChildAt(i), texts);
        }
    }
}
