package io.moreless.tide2.activity.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.R;
import io.moreless.tide2.bundle.TideBundleKt;
import io.moreless.tide2.guide.OptimizationGuide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 41: the keep-alive guides screen lists the device's guides between its header and footer; tapping a guide opens its pages. */
@RunWith(RobolectricTestRunner.class)
public class OptimizationGuidesActivityTest {

    @Test
    public void listsGuidesAndOpensAGuidesPages() throws Exception {
        OptimizationGuidesActivity activity = Robolectric.buildActivity(OptimizationGuidesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The guides load off the main thread and arrive through the main looper.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() < 4; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Header, the generic multitask guide, the task manager guide, footer (no Doze screen resolves here).
        assertTrue("items: " + list.getAdapter().getItemCount(), list.getAdapter().getItemCount() >= 4);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        assertEquals(1, list.getAdapter().getItemViewType(1));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(OptimizationGuidePagesActivity.class.getName(), started.getComponent().getClassName());
        OptimizationGuide guide = TideBundleKt.getOptimizationGuide(started.getExtras());
        assertTrue(guide.getPages().size() > 1);
    }
}
