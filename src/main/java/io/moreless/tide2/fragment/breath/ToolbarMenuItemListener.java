package io.moreless.tide2.fragment.breath;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import lI.lll.l.llII;

final class ToolbarMenuItemListener implements Toolbar.OnMenuItemClickListener {

    private final lI.lll.I.l_2 callback;

    ToolbarMenuItemListener(lI.lll.I.l_2 callback) {
        this.callback = callback;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        Object o = callback.I(
                /* item */
                item
        );
        llII.I(o, "invoke(...)");
        return (Boolean) o;
    }

}
