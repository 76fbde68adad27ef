/*
 * Adjusts a single menu item, found by id, if it exists. Each helper looks up the item with
 * Menu.findItem and silently does nothing when no item has that id.
 */
package io.moreless.tide2.extension;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;

public final class MenuKt {
    public static final void setMenuItemVisible(Menu menu, int itemId, boolean z) {
        MenuItem findItem = menu.findItem(itemId);
        if (findItem != null) {
            // Visibility and enabled state are set together, so a hidden item is also disabled,
            // and showing it enables it again.
            findItem.setVisible(z);
            findItem.setEnabled(z);
        }
    }

    public static final void setMenuItemIcon(Menu menu, int itemId, Drawable drawable) {
        MenuItem findItem = menu.findItem(itemId);
        if (findItem != null) {
            findItem.setIcon(drawable);
        }
    }

    public static final void setMenuItemIconTint(Menu menu, int itemId, ColorStateList colorStateList) {
        MenuItem findItem = menu.findItem(itemId);
        if (findItem != null) {
            // The tint goes through the AndroidX compat helper instead of calling the MenuItem
            // method directly.
            MenuItemCompat.setIconTintList(findItem, colorStateList);
        }
    }
}
