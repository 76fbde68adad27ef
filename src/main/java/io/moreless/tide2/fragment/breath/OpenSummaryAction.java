package io.moreless.tide2.fragment.breath;

import lI.lIIlI;
import lI.lll.l.lIlI;
import lI.lll.l.llIlI;

final class OpenSummaryAction
        extends lIlI
        implements lI.lll.I.I_2 {

    OpenSummaryAction(BreathSettingsFragment breathSettingsFragment) {
        super(
                /* arity */
                0,
                /* receiver */
                breathSettingsFragment
        );
    }

    @Override
    public final lI.lIll.lI_2 I() {
        return llIlI.I(BreathSettingsFragment.class);
    }

    @Override
    public final String l() {
        return "openSummary";
    }

    @Override
    public final String lI() {
        return "openSummary()V";
    }

    public Object l_() {
        runOpenSummary();
        return lIIlI.I;
    }

    public final void runOpenSummary() {
        BreathSettingsFragment.access$openSummary((BreathSettingsFragment) l);
    }

}
