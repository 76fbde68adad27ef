package io.moreless.tide2.util

import android.net.Uri

/** Uris of the app's assets that ExoPlayer's DefaultDataSource reads ("asset:///sounds/x"). */
object AssetUris {
  fun uri(path: String): Uri = Uri.parse("asset://" + (if (path.startsWith("/")) path else "/$path"))
}
