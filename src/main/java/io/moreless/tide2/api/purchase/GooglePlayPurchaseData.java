/*
 * Pairs a purchase info string with its signature for JSON under the keys "purchase_info" and
 * "signature". The constructor rejects null for either argument and both fields are final, so an
 * instance built this way holds two non-null strings. Equality needs both strings to match. The
 * hash is the purchaseInfo hash * 31 + the signature hash.
 */
package io.moreless.tide2.api.purchase;

import com.squareup.moshi.Json;

import kotlin.jvm.internal.Intrinsics;

public final class GooglePlayPurchaseData {
  @Json(name = "purchase_info")
  private final String purchaseInfo;

  @Json(name = "signature")
  private final String signature;

  public GooglePlayPurchaseData(String purchaseInfo, String signature) {
    Intrinsics.checkParameterIsNotNull(purchaseInfo, "purchaseInfo");
    Intrinsics.checkParameterIsNotNull(signature, "signature");
    this.purchaseInfo = purchaseInfo;
    this.signature = signature;
  }

  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof GooglePlayPurchaseData) {
        GooglePlayPurchaseData googlePlayPurchaseData = (GooglePlayPurchaseData) o;
        // Both comparisons must succeed. The second is skipped when the first fails.
        if (Intrinsics.areEqual((Object) this.purchaseInfo, (Object) googlePlayPurchaseData.purchaseInfo) && Intrinsics.areEqual((Object) this.signature, (Object) googlePlayPurchaseData.signature)) {
          return true;
        }
        return false;
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    String str = this.purchaseInfo;
    int i = 0;
    int hashCode = ((str != null ? str.hashCode() : 0)) * 31;
    String str2 = this.signature;
    if (str2 != null) {
      i = str2.hashCode();
    }
    return hashCode + i;
  }

  @Override
  public String toString() {
    return "GooglePlayPurchaseData(purchaseInfo=" + this.purchaseInfo + ", signature=" + this.signature + ")";
  }
}
