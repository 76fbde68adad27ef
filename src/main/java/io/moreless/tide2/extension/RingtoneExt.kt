/*
 * Applies compat audio attributes to a Ringtone: platform attributes on Lollipop and later,
 * otherwise only the derived volume-control stream type.
 */
package io.moreless.tide2.extension

import android.media.AudioAttributes
import android.media.Ringtone
import android.os.Build
import androidx.media.AudioAttributesCompat

fun Ringtone.setAudioAttributes(audioAttributesCompat: AudioAttributesCompat) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        audioAttributes = audioAttributesCompat.unwrap() as AudioAttributes
    } else {
        streamType = audioAttributesCompat.volumeControlStream
    }
}
