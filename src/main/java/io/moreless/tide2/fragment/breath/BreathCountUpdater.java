package io.moreless.tide2.fragment.breath;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.CountTextView;
import io.moreless.tide2.extension.WeakReferenceDelegate;
import io.moreless.tide2.stat.summary.StatSummary;

import lI.lIIlI;
import lI.lIll.lll;
import lI.lll.l.llIl;

final class BreathCountUpdater
  extends llIl
  implements lI.lll.I.l_2
{
  final WeakReferenceDelegate weakThis;
  final lll property;
  
  BreathCountUpdater(WeakReferenceDelegate weakThis, lll property)
  {
    super(1);
    this.weakThis = weakThis;
    this.property = property;
  }
  
  public Object I(Object o)
  {
    updateCount((StatSummary) o);
    return lIIlI.I;
  }
  
  public final void updateCount(StatSummary summary) {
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
