/*
 * Checks that a checkbox wired through onCheckedChange with an IntBooleanListener for position 3
 * passes 3 and the new checked state to the callback when it is checked.
 */
package io.moreless.tide2.listener;

import static org.junit.Assert.assertArrayEquals;

import android.widget.CheckBox;
import io.moreless.tide2.extension.databinding.CompoundButtonKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// A switch row's toggle reaches the shared callback with the row's position (CompoundButtonKt -> ToggleCallback).
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IntBooleanListenerTest {

    @Test
    public void toggleReportsRowPositionAndState() {
        // An array lets the lambda write its results out, since the locals it captures must be
        // effectively final.
        final Object[] got = new Object[2];
        CheckBox box = new CheckBox(RuntimeEnvironment.getApplication());
        CompoundButtonKt.onCheckedChange(box, new IntBooleanListener((position, value) -> {
            got[0] = position;
            got[1] = value;
        }, 3));
        // A new CheckBox starts unchecked, so this is a real change and fires the listener;
        // setting an unchanged state would not notify.
        box.setChecked(true);
        assertArrayEquals(new Object[] {3, true}, got);
    }
}
