/*
 * Zero-argument function reference bound to one BreathSettingsFragment. Invoking it calls that
 * fragment's private openSummary through the static access$openSummary bridge and returns Unit.
 * getOwner, getName and getSignature describe that target for Kotlin reflection.
 */
package io.moreless.tide2.fragment.breath;

import kotlin.Unit;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;

final class OpenSummaryAction
        extends FunctionReference
        implements kotlin.jvm.functions.Function0 {

    OpenSummaryAction(BreathSettingsFragment breathSettingsFragment) {
        super(
                /* arity */
                0,
                /* receiver */
                breathSettingsFragment
        );
    }

    @Override
    public final kotlin.reflect.KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(BreathSettingsFragment.class);
    }

    @Override
    public final String getName() {
        return "openSummary";
    }

    @Override
    public final String getSignature() {
        return "openSummary()V";
    }

    public Object invoke() {
        runOpenSummary();
        return Unit.INSTANCE;
    }

    public final void runOpenSummary() {
        // receiver is the fragment given to the constructor and is held directly, so the call
        // always reaches that same instance.
        BreathSettingsFragment.access$openSummary((BreathSettingsFragment) receiver);
    }

}
