/*
 * Holds a single non-null product id, serialised by Moshi under the "id" key.
 */
package io.moreless.tide2.api.purchase;

import com.squareup.moshi.Json;

import kotlin.jvm.internal.Intrinsics;

public final class ProductReference {
  @Json(name = "id")
  private final String id;

  public ProductReference(String id) {
    Intrinsics.checkParameterIsNotNull(id, "id");
    this.id = id;
  }
}
