package io.moreless.tide2.common.data.meditation

import android.os.Parcelable

/** What a screen opened from a report or the meditation market is told about its subject; it travels in the arguments. */
interface AlbumMetadata : Parcelable
