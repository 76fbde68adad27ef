/*
 * Zero-argument function reference bound to one BreathSettingsFragment. Invoking it calls that
 * fragment's private openSettings through the static access$openSettings bridge and returns Unit.
 * getOwner, getName and getSignature describe that target for Kotlin reflection.
 */
package io.moreless.tide2.fragment.breath;

import kotlin.Unit;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;

final class OpenSettingsAction
        extends FunctionReference
        implements kotlin.jvm.functions.Function0 {

    OpenSettingsAction(BreathSettingsFragment breathSettingsFragment) {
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
        return "openSettings";
    }

    @Override
    public final String getSignature() {
        return "openSettings()V";
    }

    public Object invoke() {
        runOpenSettings();
        return Unit.INSTANCE;
    }

    public final void runOpenSettings() {
        // receiver is the fragment given to the constructor and is held directly, unlike the weak
        // references used by the other actions.
        BreathSettingsFragment.access$openSettings((BreathSettingsFragment) receiver);
    }

}
