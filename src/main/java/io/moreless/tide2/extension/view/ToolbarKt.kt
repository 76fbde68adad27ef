/*
 * Toolbar helpers. One sets a tinted back arrow as the navigation icon. The other finds the
 * ImageButton child that displays the current navigation icon.
 */
package io.moreless.tide2.extension.view

import android.content.Context
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import io.moreless.tide2.R

fun Toolbar.setBackNavigationIcon(context: Context?) {
    context ?: return
    this.navigationIcon = ContextCompat.getDrawable(context, R.drawable.ic_action_toolbar_back)!!.also {
        DrawableCompat.setTint(it, ContextCompat.getColor(context, R.color.filter_black_arrow))
    }
}

fun Toolbar.findNavigationButton(): ImageButton? {
    // Compares drawables by reference, so only the child holding the same object as navigationIcon
    // matches. Returns null when no child matches.
    val index = (0 until childCount).firstOrNull {
        getChildAt(it).run { this is ImageButton && drawable == navigationIcon }
    } ?: return null
    return getChildAt(index) as ImageButton
}
