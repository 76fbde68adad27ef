package io.moreless.tide2.common.view.behavior

import android.content.Context
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout

/** The behaviour the mode screens' scene list carries in its coordinator layout; it lays the list out as placed. */
class ModeScenesPanelBehavior(context: Context) : CoordinatorLayout.Behavior<View>(context, null)
