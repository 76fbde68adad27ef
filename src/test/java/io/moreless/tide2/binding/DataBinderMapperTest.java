package io.moreless.tide2.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// A layout inflated through DataBindingUtil gets the binding the app's mapper names for it, and a variable set by its
// BR id reaches the view; an inflated root is found again by its "layout/<name>_0" tag.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataBinderMapperTest {

    @Test
    public void inflatesTheLayoutsBindingAndBindsAVariableById() {
        Application context = RuntimeEnvironment.getApplication();
        LayoutInflater inflater = LayoutInflater.from(context);

        ViewDataBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_dialog_action_sheet, new FrameLayout(context), false);
        assertEquals(TitledListBinding.class, binding.getClass());
        assertTrue(binding.setVariable(119, "Share to"));
        binding.executePendingBindings();
        assertEquals("Share to", ((TitledListBinding) binding).titleView.getText().toString());

        View root = inflater.inflate(R.layout.footer_meditation_market, new FrameLayout(context), false);
        ViewDataBinding footer = DataBindingUtil.bind(root);
        assertEquals(SceneFooterBinding.class, footer.getClass());
        assertSame(root.findViewById(R.id.footerMessage), ((SceneFooterBinding) footer).footerText);
    }
}
