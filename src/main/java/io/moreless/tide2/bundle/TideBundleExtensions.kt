@file:JvmName("TideBundleExtensions")

package io.moreless.tide2.bundle

import android.os.Bundle
import io.moreless.tide2.model.BreathRecord
import io.moreless.tide2.model.Scene
import io.moreless.tide2.stat.summary.StatSummary

// Kotlin forms of TideBundleKt's accessors, which the Kotlin screens import as extensions.

fun Bundle.getBreathRecord(): BreathRecord? = TideBundleKt.getBreathRecord(this)

fun Bundle.setBreathRecord(record: BreathRecord?) = TideBundleKt.setBreathRecord(this, record)

fun Bundle.getStatSummary(): StatSummary? = TideBundleKt.getStatSummary(this)

fun Bundle.setStatSummary(summary: StatSummary?) = TideBundleKt.setStatSummary(this, summary)

fun Bundle.setScene(scene: Scene?) = TideBundleKt.setScene(this, scene)

fun Bundle.setBlurTransition(blur: Boolean) = TideBundleKt.setBlurTransition(this, blur)
