package io.moreless.tide2.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 25: on the note's share screen, the wallpaper target sends a non-member to the membership page. */
@RunWith(RobolectricTestRunner.class)
public class DailyNoteShareActivityTest {

    @Test
    public void wallpaperTargetOpensMemberLandingForANonMember() throws Exception {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        DailyPic note = ApiClient.get(RuntimeEnvironment.getApplication()).create(DailyApi.class).getDailyPic(today).execute().body();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DailyNoteShareActivity.class);
        android.os.Bundle extras = new android.os.Bundle();
        DailyExtrasKt.setDailyPic(extras, note);
        intent.putExtras(extras);
        DailyNoteShareActivity activity = Robolectric.buildActivity(DailyNoteShareActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup grid = (ViewGroup) activity.getSupportFragmentManager().findFragmentById(R.id.shareCardFragment).getView();
        View wallpaper = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            LayoutItemShareCardBinding binding = DataBindingUtil.getBinding(grid.getChildAt(i));
            if (binding != null && binding.getItem() == ShareCardFragment.ShareTarget.WALLPAPER) wallpaper = grid.getChildAt(i);
        }
        assertNotNull(wallpaper);
        wallpaper.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MemberLandingActivity.class.getName(), started.getComponent().getClassName());
    }
}
