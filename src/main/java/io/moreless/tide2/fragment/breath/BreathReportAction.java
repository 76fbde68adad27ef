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

import lI.lIIlI;
import lI.lIll.lll;
import lI.lll.l.llII;
import lI.lll.l.llIl;

final class BreathReportAction
  extends llIl
  implements lI.lll.I.l_2
{
  final WeakReferenceDelegate weakThis;
  final lll property;
  final StatSummary summary;
  
  BreathReportAction(WeakReferenceDelegate weakThis, lll property, StatSummary summary)
  {
    super(1);
    this.weakThis = weakThis;
    this.property = property;
    this.summary = summary;
  }
  
  public Object I(Object o)
  {
    saveAndOpenReport((BaseDialogFragment) o);
    return lIIlI.I;
  }
  
  public final void saveAndOpenReport(BaseDialogFragment dialog) {
    llII.l(dialog, "");
    dialog.dismiss();
    Object breathFragment = (BreathFragment)weakThis.getValue(null, property);
    if (breathFragment != null) {
      Bundle extras = new Bundle();
      TideBundleKt.setAlbumMetadata(extras, summary);
      TideBundleKt.setDate(extras, new Date());
      FragmentNavKt.pushFragmentOfClass((androidx.fragment.I.ll_2)breathFragment, BreathReportFragment.class, "tide.breath.report", extras, TransitionConfig.Companion.fadeConfig(TransitionConfig.Companion, R.id.modeReportLayout, new int[0], false, 4, null));
    }
  }

}
