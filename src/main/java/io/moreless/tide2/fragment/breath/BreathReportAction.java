/*
 * Dialog callback that dismisses the dialog it is given and, if the BreathFragment behind the weak
 * reference still exists, pushes a BreathReportFragment. The pushed fragment carries the captured
 * summary and the current date and uses a fade transition keyed on modeReportLayout.
 * BreathSettingsFragment.openSummary builds it and hands it to executeAfterFragmentResumed.
 */
package io.moreless.tide2.fragment.breath;

import android.os.Bundle;

import io.moreless.tide2.R;
import io.moreless.tide2.extension.FragmentNavKt;
import io.moreless.tide2.extension.WeakReferenceDelegate;
import io.moreless.tide2.fragment.BaseDialogFragment;
import io.moreless.tide2.model.TransitionConfig;
import io.moreless.tide2.stat.summary.StatSummary;
import io.moreless.tide2.bundle.TideBundleKt;

import java.util.Date;

import kotlin.Unit;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BreathReportAction
  extends Lambda
  implements kotlin.jvm.functions.Function1
{
  final WeakReferenceDelegate weakThis;
  final KProperty property;
  final StatSummary summary;
  
  BreathReportAction(WeakReferenceDelegate weakThis, KProperty property, StatSummary summary)
  {
    super(1);
    this.weakThis = weakThis;
    this.property = property;
    this.summary = summary;
  }
  
  public Object invoke(Object o)
  {
    saveAndOpenReport((BaseDialogFragment) o);
    return Unit.INSTANCE;
  }
  
  public final void saveAndOpenReport(BaseDialogFragment dialog) {
    Intrinsics.checkParameterIsNotNull(dialog, "");
    // The dialog is dismissed before the fragment lookup, so it closes even when the breath
    // fragment is gone and nothing is pushed.
    dialog.dismiss();
    Object breathFragment = (BreathFragment)weakThis.getValue(null, property);
    if (breathFragment != null) {
      Bundle extras = new Bundle();
      TideBundleKt.setStatSummary(extras, summary);
      // The date is taken when the action runs, not when the action was created.
      TideBundleKt.setDate(extras, new Date());
      FragmentNavKt.pushFragmentOfClass((androidx.fragment.app.Fragment)breathFragment, BreathReportFragment.class, "tide.breath.report", extras, TransitionConfig.Companion.fadeConfig(R.id.modeReportLayout, new int[0], false));
    }
  }

}
