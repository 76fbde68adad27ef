package io.moreless.tide2.extension

import androidx.fragment.app.Fragment

/** Kotlin form of FragmentNavKt.popBack: pops the host BaseFragmentActivity's back stack; false without one. */
fun Fragment.popBack(): Boolean = FragmentNavKt.popBack(this)
