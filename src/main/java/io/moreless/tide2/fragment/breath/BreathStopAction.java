/*
 * Dialog callback that calls showSettings on the BreathFragment behind the weak reference, if it
 * still exists, and then dismisses the dialog it receives. BreathSettingsFragment.openSettings
 * schedules it through executeAfterFragmentResumed.
 */
package io.moreless.tide2.fragment.breath;

import io.moreless.tide2.extension.WeakReferenceDelegate;
import io.moreless.tide2.fragment.BaseDialogFragment;

import kotlin.Unit;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BreathStopAction
  extends Lambda
  implements kotlin.jvm.functions.Function1
{
  final WeakReferenceDelegate weakThis;
  final KProperty property;
  
  BreathStopAction(WeakReferenceDelegate weakThis, KProperty property)
  {
    super(1);
    this.weakThis = weakThis;
    this.property = property;
  }
  
  public Object invoke(Object o)
  {
    finishBreath((BaseDialogFragment) o);
    return Unit.INSTANCE;
  }
  
  public final void finishBreath(BaseDialogFragment dialog) {
    Intrinsics.checkParameterIsNotNull(dialog, "");
    BreathFragment breathFragment = (BreathFragment)weakThis.getValue(null, property);
    if (breathFragment != null) {
      ((BreathFragment)breathFragment).showSettings();
    }

      // The dialog is dismissed even when the fragment is gone, and only after showSettings has
      // returned.
      dialog.dismiss();

  }
}
