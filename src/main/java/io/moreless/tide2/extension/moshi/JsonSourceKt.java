/*
 * Parses one JSON value with a given Moshi adapter, from an Android raw resource or from an asset.
 * Both methods follow the same steps: open the stream, parse through an Okio buffer, reject a null
 * result and close the stream on every path.
 */
package io.moreless.tide2.extension.moshi;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.squareup.moshi.JsonAdapter;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

import kotlin.io.CloseableKt;

import okio.Okio;

public final class JsonSourceKt {

  public static final <T> T fromRawResource(JsonAdapter<T> adapter, Resources resources,
      int resourceId) throws IOException {
    InputStream stream = resources.openRawResource(resourceId);
    Closeable closeable = (Closeable) stream;
    Throwable throwable = null;

    T json;
    try {
      json = adapter.fromJson(Okio.buffer(Okio.source(stream)));
      // A JSON null, or an adapter that returns null, becomes a NullPointerException, so callers
      // always get a non-null T.
      if (json == null) {
        throw new NullPointerException();
      }
    } catch (Throwable privateThrowable) {
      // Recording the failure lets closeFinally attach any error from close to it as suppressed
      // instead of replacing it.
      throwable = privateThrowable;
      throw privateThrowable;
    } finally {
      CloseableKt.closeFinally(closeable, throwable);
    }

    return json;
  }

  public static final <T> T fromAsset(JsonAdapter<T> adapter, AssetManager assets, String path)
      throws IOException {
    InputStream stream = assets.open(path);
    Closeable closeable = (Closeable) stream;
    Throwable throwable = null;

    T json;
    try {
      json = adapter.fromJson(Okio.buffer(Okio.source(stream)));
      if (json == null) {
        throw new NullPointerException();
      }
    } catch (Throwable privateThrowable) {
      throwable = privateThrowable;
      throw privateThrowable;
    } finally {
      CloseableKt.closeFinally(closeable, throwable);
    }
    return json;
  }
}
