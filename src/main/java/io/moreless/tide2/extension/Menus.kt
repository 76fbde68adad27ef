/*
 * Menu extensions that act on one item by its id, forwarding to MenuKt.
 */
package io.moreless.tide2.extension

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.Menu

fun Menu.setMenuItemIcon(itemId: Int, icon: Drawable) = MenuKt.setMenuItemIcon(this, itemId, icon)

/**
 * The single colour is wrapped in a ColorStateList, so the same tint applies in every item state.
 */
fun Menu.setMenuItemIconTint(itemId: Int, color: Int) = MenuKt.setMenuItemIconTint(this, itemId, ColorStateList.valueOf(color))

fun Menu.setMenuItemVisible(itemId: Int, visible: Boolean) = MenuKt.setMenuItemVisible(this, itemId, visible)
