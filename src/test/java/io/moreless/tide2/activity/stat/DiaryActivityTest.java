package io.moreless.tide2.activity.stat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import io.moreless.tide2.R;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.binding.StatSummaryBinding;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 28: the diary pages the day's records from the database into its list, one row per mode. */
@RunWith(RobolectricTestRunner.class)
public class DiaryActivityTest {

    @Test
    public void diaryListsTheDaysBreathRecord() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DiaryStatsTest.saveMinuteOfBreath(context);

        DiaryActivity diary = Robolectric.buildActivity(DiaryActivity.class).setup().get();
        RecyclerView list = diary.findViewById(R.id.recyclerView);
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Other tests' records of today may be listed too (the database outlives a test).
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StatSummaryBinding row = DataBindingUtil.getBinding(list.getChildAt(i));
            rows.add(row.titleView.getText().toString());
        }
        String summary = TideDatabase.getInstance(context).statSummaryDao().breath(0, System.currentTimeMillis() + 1).getSummary(context);
        assertTrue(rows.toString(), rows.contains(summary));
    }
}
