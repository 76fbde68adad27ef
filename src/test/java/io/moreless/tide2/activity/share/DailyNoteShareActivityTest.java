package io.moreless.tide2.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.databinding.DataBindingUtil;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.member.MemberLandingActivity;
import io.moreless.tide2.api.ApiClient;
import io.moreless.tide2.api.DailyApi;
import io.moreless.tide2.binding.LayoutItemShareCardBinding;
import io.moreless.tide2.constant.DailyExtrasKt;
import io.moreless.tide2.fragment.share.ShareCardFragment;
import io.moreless.tide2.model.DailyPic;
import androidx.viewpager.widget.ViewPager;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/** Job 25: the note's share screen draws both pages and saves them; the wallpaper target is for members. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // Fresco decodes into reused bitmaps, which only the native BitmapFactory honours
public class DailyNoteShareActivityTest {

    @Test
    public void pagesAreRenderedAndSavedToTheGallery() throws Exception {
        DailyNoteShareActivity activity = openShareScreen();
        ViewPager pager = activity.findViewById(R.id.noteSharePreviewPager);
        // the note card signed with the user (9:16), then the square note
        Bitmap card = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(awaitUri(activity)));
        assertEquals(1080, card.getWidth());
        assertEquals(1920, card.getHeight());
        pager.setCurrentItem(1);
        Uri square = awaitUri(activity);
        Bitmap squareBitmap = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(square));
        assertEquals(squareBitmap.getWidth(), squareBitmap.getHeight());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        target(activity, ShareCardFragment.ShareTarget.SAVE).performClick();
        for (int i = 0; i < 100 && ShadowMediaScannerConnection.getSavedPaths().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        File saved = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertEquals("Tide", saved.getParentFile().getName());
        assertEquals(squareBitmap.getWidth(), BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    @Test
    public void wallpaperTargetOpensMemberLandingForANonMember() throws Exception {
        DailyNoteShareActivity activity = openShareScreen();
        target(activity, ShareCardFragment.ShareTarget.WALLPAPER).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MemberLandingActivity.class.getName(), started.getComponent().getClassName());
    }

    private static DailyNoteShareActivity openShareScreen() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        DailyPic note = ApiClient.get(RuntimeEnvironment.getApplication()).create(DailyApi.class).getDailyPic(today).execute().body();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyNoteShareActivity.class);
        android.os.Bundle extras = new android.os.Bundle();
        DailyExtrasKt.setDailyPic(extras, note);
        intent.putExtras(extras);
        DailyNoteShareActivity activity = Robolectric.buildActivity(DailyNoteShareActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The current page's share image, once drawn. */
    private static Uri awaitUri(DailyNoteShareActivity activity) throws InterruptedException {
        for (int i = 0; i < 250 && activity.getUri() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no share image", activity.getUri());
        return activity.getUri();
    }

    private static View target(DailyNoteShareActivity activity, ShareCardFragment.ShareTarget target) {
        ViewGroup grid = (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.shareCardFragment).getView();
        for (int i = 0; i < grid.getChildCount(); i++) {
            LayoutItemShareCardBinding binding = DataBindingUtil.getBinding(grid.getChildAt(i));
            if (binding != null && binding.getItem() == target) return grid.getChildAt(i);
        }
        throw new AssertionError(target + " not on the share card");
    }
}
