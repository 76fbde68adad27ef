package io.moreless.tide2.extension

import android.app.Activity
import android.content.res.Configuration
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat

/** Goes to the activity's declared parent (see [ActivityKt.navigateUp]). */
fun Activity.navigateUp() = ActivityKt.navigateUp(this, false)

val Configuration.localeListCompat: LocaleListCompat
    get() = ConfigurationCompat.getLocales(this)

/** The behavior of a view laid out in a CoordinatorLayout. */
val View.coordinatorBehavior: CoordinatorLayout.Behavior<*>?
    get() = (layoutParams as CoordinatorLayout.LayoutParams).behavior
