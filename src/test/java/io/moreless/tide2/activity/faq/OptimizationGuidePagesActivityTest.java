package io.moreless.tide2.activity.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import io.moreless.tide2.R;
import io.moreless.tide2.bundle.TideBundleKt;
import io.moreless.tide2.guide.OptimizationGuide;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 41: a manufacturer's guide opens as pages that page through, the indicator following. */
@RunWith(RobolectricTestRunner.class)
public class OptimizationGuidePagesActivityTest {

    @Test
    public void guidePagesPageThrough() {
        OptimizationGuide guide = OptimizationGuide.Companion.load(RuntimeEnvironment.getApplication(), R.xml.optimization_guide_multitask_huawei);
        int pages = guide.getPages().size();
        assertTrue("pages: " + pages, pages > 1);
        Bundle extras = new Bundle();
        TideBundleKt.setOptimizationGuide(extras, guide);
        OptimizationGuidePagesActivity activity = Robolectric.buildActivity(OptimizationGuidePagesActivity.class,
                new Intent().putExtras(extras)).setup().get();
        ViewPager pager = activity.findViewById(R.id.guidePager);
        assertEquals(pages, pager.getAdapter().getCount());

        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((TabLayout) activity.findViewById(R.id.guidePagerIndicator)).getSelectedTabPosition());
    }
}
