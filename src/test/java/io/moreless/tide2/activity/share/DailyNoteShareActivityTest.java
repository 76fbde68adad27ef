/*
 * Drives the daily note's share screen under Robolectric. openShareScreen fetches today's note
 * through the app's API client, puts it in the intent extras and builds the activity. Each test
 * then polls the main looper until the drawing, saving or wallpaper work it waits on shows up. The
 * target and clickAction helpers find a share-card cell or an action-sheet row by its binding item
 * or its title and click it. WallpaperShadow stands in for WallpaperManager.setBitmap and records
 * each bitmap in a static map keyed by screen flag. Sign-up leaves a session in app-wide
 * singletons, so the @After hook clears it after every test.
 */
package io.moreless.tide2.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.DailyNoteActivity;
import io.moreless.tide2.activity.DailyNoteActivityTest;
import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.activity.LoginActivityTest;
import io.moreless.tide2.activity.member.MemberLandingActivity;
import io.moreless.tide2.adapter.pager.NotePagerAdapter;
import io.moreless.tide2.api.ApiClient;
import io.moreless.tide2.api.DailyApi;
import io.moreless.tide2.binding.ItemActionSheetBinding;
import io.moreless.tide2.binding.LayoutItemShareCardBinding;
import io.moreless.tide2.binding.ShareDailyNoteBinding;
import io.moreless.tide2.config.SessionManager;
import io.moreless.tide2.constant.DailyExtrasKt;
import io.moreless.tide2.fragment.share.ShareCardFragment;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.model.User;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaScannerConnection;

/**
 * Job 25: the note's share screen draws both pages and saves them; the wallpaper target is for members; a past day's
 * note, shared from the note calendar that Home's title opens, gets a card with that day's date.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DailyNoteShareActivityTest.WallpaperShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // Fresco decodes into reused bitmaps, which only the native BitmapFactory honours
public class DailyNoteShareActivityTest {

    /** The member test's session lives on in the app's singletons: log out so later tests start logged out. */
    @After
    public void logOut() throws Exception {
        // get() blocks until the clearing future completes, so the next test cannot begin while
        // the session is still being removed.
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).clearSession().get();
    }

    @Test
    public void pagesAreRenderedAndSavedToTheGallery() throws Exception {
        // The first page shown is the 9:16 card, so the first URI reported is that card's image.
        DailyNoteShareActivity activity = openShareScreen();
        ViewPager pager = activity.findViewById(R.id.noteSharePreviewPager);
        // the note card signed with the user (9:16), then the square note
        Bitmap card = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(awaitUri(activity)));
        // 1080 by 1920 is the 9:16 ratio the card comment names.
        assertEquals(1080, card.getWidth());
        assertEquals(1920, card.getHeight());
        // Page index 1 is the square note; turning to it makes the activity draw that page, and
        // the next awaitUri returns the URI it then reports.
        pager.setCurrentItem(1);
        Uri square = awaitUri(activity);
        Bitmap squareBitmap = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(square));
        // Only the ratio is checked here; the width is used again below to match the saved file.
        assertEquals(squareBitmap.getWidth(), squareBitmap.getHeight());

        // The save target writes to shared storage, so the permission is granted before the click.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        target(activity, ShareCardFragment.ShareTarget.SAVE).performClick();
        // The save finishes with a media scan; the shadow records each scanned path, so the loop
        // waits up to about 10 s for the first one.
        for (int i = 0; i < 500 && ShadowMediaScannerConnection.getSavedPaths().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first recorded path is the saved image: it must sit in a folder named Tide and have
        // the square page's width, i.e. it is the page that was showing.
        File saved = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertEquals("Tide", saved.getParentFile().getName());
        assertEquals(squareBitmap.getWidth(), BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    @Test
    public void wallpaperTargetOpensMemberLandingForANonMember() throws Exception {
        // With no session the user is not a member, so the wallpaper cell leads to the membership
        // page rather than to the wallpaper sheets.
        DailyNoteShareActivity activity = openShareScreen();
        target(activity, ShareCardFragment.ShareTarget.WALLPAPER).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MemberLandingActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void wallpaperTargetSetsTheHomeScreenWallpaperForAMember() throws Exception {
        // The map is static and outlives a test, so it is emptied first; otherwise an earlier
        // bitmap would end the wait loop at once.
        WallpaperShadow.bitmaps.clear();
        LoginActivityTest.signUp(Robolectric.buildActivity(LoginActivity.class).setup().get(), "wallpaper@example.org");
        // test-only: the stand-in sells nothing, so the signed-in user is made a member here
        SessionManager session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        User user = session.getUser();
        // A Vip value is set on the signed-in user and stored back with setUser, which is where
        // the share screen reads membership from.
        user.setVip(new User.Vip(null, new Date(0), true));
        session.setUser(user);
        ShadowBuild.setManufacturer("Google"); // a maker whose wallpaper can be set per screen

        DailyNoteShareActivity activity = openShareScreen();
        target(activity, ShareCardFragment.ShareTarget.WALLPAPER).performClick();
        // Two sheets follow each other: the one tagged set_wallpaper offers the set-wallpaper
        // action, and its click opens set_wallpaper_options, where the home-screen choice is
        // picked.
        clickAction(activity, "set_wallpaper", R.string.label_set_wallpaper);
        clickAction(activity, "set_wallpaper_options", R.string.label_set_wallpaper_home);
        // Setting the wallpaper runs off the main thread; the loop waits up to about 10 s for the
        // shadow to record a bitmap.
        for (int i = 0; i < 500 && WallpaperShadow.bitmaps.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Picking the home screen must put a bitmap under FLAG_SYSTEM only, leaving FLAG_LOCK
        // empty.
        assertNotNull(WallpaperShadow.bitmaps.get(WallpaperManager.FLAG_SYSTEM));
        assertNull(WallpaperShadow.bitmaps.get(WallpaperManager.FLAG_LOCK));
    }

    @Test
    public void sharedPastNoteCardShowsTheNotesDay() throws Exception {
        // A fresh account is signed up here; the logOut hook clears it afterwards.
        LoginActivityTest.signUp(Robolectric.buildActivity(LoginActivity.class).setup().get(), "pastnote@example.org");
        // Home's title opens the note calendar; the day before today is shared from its toolbar
        DailyNoteActivity notes = DailyNoteActivityTest.openFromHomesTitle();
        ViewPager pager = notes.findViewById(R.id.noteViewPager);
        NotePagerAdapter adapter = (NotePagerAdapter) pager.getAdapter();
        // One page back from the current one is the previous day; false skips the smooth scroll,
        // so the page changes at once.
        pager.setCurrentItem(pager.getCurrentItem() - 1, false);
        // That day's note loads asynchronously; the loop polls every 50 ms for up to 500 rounds
        // (about 25 s) until the adapter's day info for the page holds a DailyPic.
        for (int i = 0; i < 500 && adapter.getDayInfoAt(pager.getCurrentItem(), false).getDailyPic() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((Toolbar) notes.findViewById(R.id.dailyToolbar)).getMenu().performIdentifierAction(R.id.dailyShareBtn, 0);
        Intent share = shadowOf(notes).getNextStartedActivity();
        assertEquals(DailyNoteShareActivity.class.getName(), share.getComponent().getClassName());
        DailyPic note = DailyExtrasKt.getDailyPic(share.getExtras());
        // Yesterday is taken as now minus 86,400,000 ms (24 hours); its yyyy-MM-dd form must equal
        // the note's date string.
        Date yesterday = new Date(System.currentTimeMillis() - 86_400_000L);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(yesterday), note.getDate());

        // the card that the share screen draws prints that day
        ShareDailyNoteBinding card = ShareDailyNoteBinding.inflate(LayoutInflater.from(notes));
        card.setShareData(note);
        card.executePendingBindings();
        // The day prints as two digits ("dd") and the month and year as "MMM yyyy" in upper case,
        // e.g. the 7th of a March prints "07" and "MAR" followed by the year.
        assertEquals(new SimpleDateFormat("dd", Locale.ENGLISH).format(yesterday), card.includedDailyNote.dayTv.getText().toString());
        assertEquals(new SimpleDateFormat("MMM yyyy", Locale.ENGLISH).format(yesterday).toUpperCase(Locale.US),
                card.includedDailyNote.yearMonthTv.getText().toString());
    }

    /** Robolectric's own WallpaperManager shadow names a class SDK 35 lacks; this one keeps the bitmap set per screen. */
    @Implements(WallpaperManager.class)
    public static class WallpaperShadow {
        /**
         * A concurrent map, because the test thread reads it while setBitmap may run on another
         * thread; keys are WallpaperManager's FLAG_SYSTEM and FLAG_LOCK values.
         */
        static final Map<Integer, Bitmap> bitmaps = new ConcurrentHashMap<>();

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
            // Setting both screens at once would arrive as a single combined flag key, so a
            // home-only call leaves the FLAG_LOCK key absent.
            bitmaps.put(which, bitmap);
            // The platform API returns a nonzero wallpaper id on success, so 1 lets the caller
            // treat the call as having worked.
            return 1;
        }
    }

    /**
     * Finds the action sheet shown under the given fragment tag and clicks the row whose title
     * equals the given string resource, failing with an AssertionError when no row matches.
     */
    private static void clickAction(DailyNoteShareActivity activity, String sheet, int title) {
        // Idling first lets the fragment transaction that shows the sheet run, so
        // findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView actions = activity.getSupportFragmentManager().findFragmentByTag(sheet).getView().findViewById(R.id.recyclerView);
        // the sheet's window is not laid out under Robolectric
        actions.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        // Without measure and layout the RecyclerView binds no rows, so getChildCount would be 0
        // and every lookup would fail.
        actions.layout(0, 0, actions.getMeasuredWidth(), actions.getMeasuredHeight());
        for (int i = 0; i < actions.getChildCount(); i++) {
            ItemActionSheetBinding row = DataBindingUtil.getBinding(actions.getChildAt(i));
            // Rows are bound through data binding, so each child's binding exposes the title view
            // to compare.
            if (activity.getString(title).contentEquals(row.titleView.getText())) {
                row.getRoot().performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(activity.getString(title) + " not in " + sheet);
    }

    /**
     * Builds the share screen for today's note: the date in yyyy-MM-dd form is requested
     * synchronously with execute(), so the note is ready before the activity is created.
     */
    private static DailyNoteShareActivity openShareScreen() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        DailyPic note = ApiClient.get(RuntimeEnvironment.getApplication()).create(DailyApi.class).getDailyPic(today).execute().body();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyNoteShareActivity.class);
        android.os.Bundle extras = new android.os.Bundle();
        // The note travels in the Bundle through the same extras helper that the share screen
        // reads it with.
        DailyExtrasKt.setDailyPic(extras, note);
        intent.putExtras(extras);
        // setup() takes the activity through create, start and resume; the idle that follows runs
        // the work it posted.
        DailyNoteShareActivity activity = Robolectric.buildActivity(DailyNoteShareActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The current page's share image, once drawn. */
    private static Uri awaitUri(DailyNoteShareActivity activity) throws InterruptedException {
        // Returns as soon as any URI is set, so after a page change it relies on the activity
        // having replaced or cleared the previous one.
        for (int i = 0; i < 500 && activity.getUri() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no share image", activity.getUri());
        return activity.getUri();
    }

    /**
     * Returns the share-card cell bound to the given target; children with no binding are skipped,
     * and a missing target fails the test.
     */
    private static View target(DailyNoteShareActivity activity, ShareCardFragment.ShareTarget target) {
        ViewGroup grid = (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.shareCardFragment).getView();
        for (int i = 0; i < grid.getChildCount(); i++) {
            LayoutItemShareCardBinding binding = DataBindingUtil.getBinding(grid.getChildAt(i));
            // Targets are enum values, so identity comparison is enough.
            if (binding != null && binding.getItem() == target) return grid.getChildAt(i);
        }
        throw new AssertionError(target + " not on the share card");
    }
}
