/*
 * Inflates the emoji alert layout and builds its binding directly with the
 * DialogEmojiAlertBinding2 constructor. It checks that the binding claims the root and exposes its
 * views, and that three variables reach the views only on executePendingBindings. It then checks
 * that a later change is rebound by itself once the root sits in an activity's window. The tag
 * check must come before construction, because constructing the binding clears the tag.
 */
package io.moreless.tide2.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import io.moreless.tide2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// The emoji alert dialog's layout through its binding. The app's DataBinderMapperImpl is not in the build until every
// binding it maps compiles, so the test makes the binding as the mapper does for this layout's root tag.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogEmojiAlertBindingTest {

    @Test
    public void bindsTheTitleAndMessageAndRebindsAfterAChange() {
        Application context = RuntimeEnvironment.getApplication();
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_emoji_alert, new FrameLayout(context), false);
        // The root carries this key before the binding exists; the assertNull below shows
        // construction removes it.
        assertEquals("layout/dialog_emoji_alert_0", root.getTag());

        DialogEmojiAlertBinding binding = new DialogEmojiAlertBinding2(DataBindingUtil.getDefaultComponent(), root);
        assertSame(root, binding.getRoot());
        assertNull(root.getTag());
        // getBinding looks only at the root, while findBinding walks up from a child view, so
        // together they show the binding is registered on the root and reachable from inside the
        // layout.
        assertSame(binding, DataBindingUtil.getBinding(root));
        assertSame(binding, DataBindingUtil.findBinding(binding.messageView));
        assertSame(root.findViewById(R.id.emojiAlertOk), binding.okButton);

        binding.setTitleText("Well done");
        binding.setMessageText("You stayed focused for 25 minutes.");
        binding.setIconResId(R.mipmap.ic_launcher);
        // The setters only mark the binding dirty; the views keep their old content until
        // executePendingBindings runs.
        assertTrue(binding.hasPendingBindings());
        binding.executePendingBindings();
        assertFalse(binding.hasPendingBindings());
        assertEquals("Well done", binding.titleView.getText().toString());
        assertEquals("You stayed focused for 25 minutes.", binding.messageView.getText().toString());
        // Index 1 of getCompoundDrawablesRelative is the top drawable, so the icon resource ends
        // up above the title text.
        assertNotNull(binding.titleView.getCompoundDrawablesRelative()[1]);

        // A change is rebound on the main thread without asking, once the root is attached to a window
        binding.setMessageText("Take a short break.");
        assertTrue(binding.hasPendingBindings());
        // While the root is unattached, the change stays pending and the message still shows the
        // earlier text.
        assertEquals("You stayed focused for 25 minutes.", binding.messageView.getText().toString());
        // Setting the root as an activity's content attaches it to a window; idling the main
        // looper then runs the rebind that attachment scheduled.
        org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get().setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(binding.hasPendingBindings());
        assertEquals("Take a short break.", binding.messageView.getText().toString());
        // The title was not changed, so the rebind leaves it as it was.
        assertEquals("Well done", binding.titleView.getText().toString());
    }
}
