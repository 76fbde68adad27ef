/*
 * Receives the StatSummary from today's record load and, if the settings fragment is still
 * reachable through the weak reference, stores it as the fragment's breath state and shows its
 * count in the breathCountValue view. A null summary is stored as null and shown as 0.
 */
package io.moreless.tide2.fragment.breath;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.CountTextView;
import io.moreless.tide2.extension.WeakReferenceDelegate;
import io.moreless.tide2.stat.summary.StatSummary;

import kotlin.Unit;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.Lambda;

final class BreathCountUpdater
  extends Lambda
  implements kotlin.jvm.functions.Function1
{
  final WeakReferenceDelegate weakThis;
  final KProperty property;
  
  BreathCountUpdater(WeakReferenceDelegate weakThis, KProperty property)
  {
    super(1);
    this.weakThis = weakThis;
    this.property = property;
  }
  
  public Object invoke(Object o)
  {
    updateCount((StatSummary) o);
    return Unit.INSTANCE;
  }
  
  public final void updateCount(StatSummary summary) {
    // Each lookup goes through the weak reference and may yield null once the fragment is gone, so
    // the state store and the view update are each skipped on their own null check.
    BreathSettingsFragment fragment = (BreathSettingsFragment)weakThis.getValue(null, property);
    if (fragment != null) {
      BreathSettingsFragment.access$setBreathState$p(fragment, summary);
    }
    BreathSettingsFragment target = (BreathSettingsFragment)weakThis.getValue(null, property);
    if (target != null) {
      CountTextView countView = (CountTextView) target.findPanelViewCached(R.id.breathCountValue);
      if (countView != null) {
        countView.setValue(summary != null ? summary.getCount() : 0);
      }
    }
  }

}
