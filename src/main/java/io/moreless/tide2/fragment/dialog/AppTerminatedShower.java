package io.moreless.tide2.fragment.dialog;

import androidx.fragment.app.FragmentActivity;

import lI.lIIlI;
import lI.lll.l.llII;
import lI.lll.l.llIl;

/**
 * One-argument callback run after resume. It shows the dialog under the tag the helper checks for
 * duplicates.
 */
final class AppTerminatedShower extends llIl implements lI.lll.I.l_2 {
    private final String tag;

    @Override
    public Object I(Object activity) {
        show((FragmentActivity) activity);
        return lIIlI.I;
    }

    public final void show(FragmentActivity it) {
        llII.l(it, "it");
        (new AppTerminatedDialogFragment()).I(it.getSupportFragmentManager(), this.tag);
    }

    AppTerminatedShower(String tag) {
        // 1 is the number of arguments I(Object) takes.
        super(1);
        this.tag = tag;
    }
}
