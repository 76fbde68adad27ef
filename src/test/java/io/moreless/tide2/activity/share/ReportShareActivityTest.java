/*
 * Builds BreathReportShareActivity with a breath record and a stat summary in its extras and waits
 * for the activity to write its report image. It then checks the written file in the cache's share
 * folder, the image's size and an opaque pixel near its bottom, and that the screen shows the
 * image. Last, it clicks the system share cell and checks that the chooser carries a PNG send
 * intent with the same URI.
 */
package io.moreless.tide2.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.databinding.DataBindingUtil;
import io.moreless.tide2.R;
import io.moreless.tide2.binding.LayoutItemShareCardBinding;
import io.moreless.tide2.bundle.TideBundleKt;
import io.moreless.tide2.fragment.share.ShareCardFragment;
import io.moreless.tide2.model.BreathRecord;
import io.moreless.tide2.model.time.Duration;
import io.moreless.tide2.stat.summary.StatSummary;
import java.io.File;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 17/29: a breath report's share screen draws the report (ShareReportRenderer) into a PNG, shown as its card, and the share sheet's "more" target sends it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // Fresco decodes the day's picture into reused bitmaps, which only the native BitmapFactory honours
public class ReportShareActivityTest {

    @Test
    public void breathReportIsSharedAsImage() throws Exception {
        BreathRecord record = new BreathRecord();
        record.setMode("4-0-4-0");
        Bundle extras = new Bundle();
        TideBundleKt.setBreathRecord(extras, record);
        TideBundleKt.setStatSummary(extras, new StatSummary("breath", new Date(), new Duration(60_000L), 3, 1, 1f, "4-0-4-0"));
        BreathReportShareActivity activity = Robolectric.buildActivity(BreathReportShareActivity.class,
                new Intent().putExtras(extras)).setup().get();
        // The image is written asynchronously; the loop waits up to 500 rounds of 20 ms (about 10
        // s) for a URI.
        for (int i = 0; i < 500 && activity.getShareUri() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Uri uri = activity.getShareUri();
        assertNotNull("no report image", uri);
        // The provider serves the cache's share/ folder.
        File file = new File(activity.getCacheDir(), "share/" + uri.getLastPathSegment());
        assertTrue(file.length() > 0);
        // ShareReportRenderer's image: the report over the day's picture, 360 x 640 dp at its 3 px per dp
        Bitmap image = BitmapFactory.decodeFile(file.getPath());
        assertEquals(1080, image.getWidth());
        assertEquals(1920, image.getHeight());
        // (540, 1900) is the horizontal centre, 20 px above the bottom edge; an alpha of 255 means
        // the pixel is fully opaque, so the image is painted right down to its lower edge.
        assertEquals(255, Color.alpha(image.getPixel(540, 1900)));
        // the screen shows that image as its card
        View shown = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertTrue(shown instanceof ImageView && ((ImageView) shown).getDrawable() != null);

        ViewGroup grid = activity.findViewById(R.id.shareCardFragment);
        // The fragment's own view is the first child of the container with that id, and its
        // children are the share cells.
        grid = (ViewGroup) grid.getChildAt(0);
        // Every SYSTEM cell is clicked; the check below reads only the first started activity.
        for (int i = 0; i < grid.getChildCount(); i++) {
            LayoutItemShareCardBinding card = DataBindingUtil.getBinding(grid.getChildAt(i));
            if (card != null && card.getItem() == ShareCardFragment.ShareTarget.SYSTEM) {
                card.getRoot().performClick();
            }
        }
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT, so type and stream are read
        // from that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
