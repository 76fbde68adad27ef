/*
 * Checks that the app's resources load and that a second R class uses the same ids, and checks
 * RuleMatcher's version-range and region-list rules through examples.
 */
package io.moreless.tide2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import io.moreless.tide2.config.RuleMatcher;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// TideApplication is not in the build yet: the plain Application stands in until it is.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildTest {

    @Test
    public void resourcesAndSecondRClassShareIds() {
        assertEquals("Tide", RuntimeEnvironment.getApplication().getString(R.string.app_name));
        // The same string resource has the same id in both R classes.
        assertEquals(R.string.app_name, com.friendnew.natr.R.string.app_name);
    }

    @Test
    public void splashRulesMatchVersionsAndScopes() {
        // The cases show "3+" matching 5, "3-" not matching 5, "2-6" including its upper bound 6,
        // and "-5" not matching -5.
        assertTrue(RuleMatcher.INSTANCE.matchesRule("3+", 5));
        assertFalse(RuleMatcher.INSTANCE.matchesRule("3-", 5));
        assertTrue(RuleMatcher.INSTANCE.matchesRule("2-6", 6));
        assertFalse(RuleMatcher.INSTANCE.matchesRule("-5", -5));
        // A list made only of negations allows a region it does not name; "CN" is refused by
        // "!cn", so region case does not matter.
        assertTrue(RuleMatcher.INSTANCE.isAllowed(Arrays.asList("!cn", "!jp"), "US"));
        assertFalse(RuleMatcher.INSTANCE.isAllowed(Arrays.asList("!cn", "!jp"), "CN"));
        // With "cn" and "!jp", the region "jp" is refused.
        assertFalse(RuleMatcher.INSTANCE.isAllowed(Arrays.asList("cn", "!jp"), "jp"));
    }
}
