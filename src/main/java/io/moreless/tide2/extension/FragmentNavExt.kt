package io.moreless.tide2.extension

import android.os.Bundle
import androidx.fragment.app.Fragment
import io.moreless.tide2.fragment.ConfigurableFragment
import io.moreless.tide2.model.TransitionConfig

/** Kotlin form of FragmentNavKt.popBack: pops the host BaseFragmentActivity's back stack; false without one. */
fun Fragment.popBack(): Boolean = FragmentNavKt.popBack(this)

/** Kotlin form of FragmentNavKt.pushFragmentOfClass: shows a new [cls] on the host BaseFragmentActivity's back stack. */
fun Fragment.pushFragmentOfClass(cls: Class<out Fragment>, tag: String? = null, args: Bundle? = null,
        transition: TransitionConfig? = null): Boolean = FragmentNavKt.pushFragmentOfClass(this, cls, tag, args, transition)

/** Pushes [cls] on the host activity's stack once [host] (any of the app's fragments) is resumed; FragmentNavKt's form. */
fun <F : Fragment> pushFragmentWhenReady(host: ConfigurableFragment<F>, cls: Class<out Fragment>, tag: String?, args: Bundle?,
                                         config: TransitionConfig?) {
    host.executeAfterFragmentResumed(false) { FragmentNavKt.pushFragmentOfClass(it, cls, tag, args, config) }
}
