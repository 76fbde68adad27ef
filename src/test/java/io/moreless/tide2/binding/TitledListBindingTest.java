package io.moreless.tide2.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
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

// The action sheet's layout through its binding, made as the mapper makes it for this layout's root tag: the title set on
// the binding reaches the title view, and the list is the view with the list's id.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TitledListBindingTest {

    @Test
    public void bindsTheTitleIntoTheTitleView() {
        Application context = RuntimeEnvironment.getApplication();
        View root = LayoutInflater.from(context).inflate(R.layout.fragment_dialog_action_sheet, new FrameLayout(context), false);

        ActionSheetDialogBinding binding = new TitledListBinding(DataBindingUtil.getDefaultComponent(), root);
        assertSame(root.findViewById(R.id.recyclerView), binding.actionList);

        binding.setTitle("Share to");
        binding.executePendingBindings();
        assertEquals("Share to", binding.titleView.getText().toString());

        binding.setTitle(null);
        binding.executePendingBindings();
        assertEquals("", binding.titleView.getText().toString());
    }
}
