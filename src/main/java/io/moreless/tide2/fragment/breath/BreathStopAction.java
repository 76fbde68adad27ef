package io.moreless.tide2.fragment.breath;

import io.moreless.tide2.extension.WeakReferenceDelegate;
import io.moreless.tide2.fragment.BaseDialogFragment;

import lI.lIIlI;
import lI.lIll.lll;
import lI.lll.l.llII;
import lI.lll.l.llIl;

final class BreathStopAction
  extends llIl
  implements lI.lll.I.l_2
{
  final WeakReferenceDelegate weakThis;
  final lll property;
  
  BreathStopAction(WeakReferenceDelegate weakThis, lll property)
  {
    super(1);
    this.weakThis = weakThis;
    this.property = property;
  }
  
  public Object I(Object o)
  {
    finishBreath((BaseDialogFragment) o);
    return lIIlI.I;
  }
  
  public final void finishBreath(BaseDialogFragment dialog) {
    llII.l(dialog, "");
    BreathFragment breathFragment = (BreathFragment)weakThis.getValue(null, property);
    if (breathFragment != null) {
      ((BreathFragment)breathFragment).showSettings();
    }

      dialog.dismiss();

  }
}
