/*
 * Extension form of WindowInsetsKt.applyScrim, called on a WindowInsetsSpace.
 */
package io.moreless.tide2.extension.view

import io.moreless.tide2.common.view.constraint.WindowInsetsSpace

fun WindowInsetsSpace.applyScrim(show: Boolean) = WindowInsetsKt.applyScrim(this, show)
