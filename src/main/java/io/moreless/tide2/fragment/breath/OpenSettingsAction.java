package io.moreless.tide2.fragment.breath;

import lI.lIIlI;
import lI.lll.l.lIlI;
import lI.lll.l.llIlI;

final class OpenSettingsAction
        extends lIlI
        implements lI.lll.I.I_2 {

    OpenSettingsAction(BreathSettingsFragment breathSettingsFragment) {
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
        return "openSettings";
    }

    @Override
    public final String lI() {
        return "openSettings()V";
    }

    public Object l_() {
        runOpenSettings();
        return lIIlI.I;
    }

    public final void runOpenSettings() {
        BreathSettingsFragment.access$openSettings((BreathSettingsFragment) l);
    }

}
