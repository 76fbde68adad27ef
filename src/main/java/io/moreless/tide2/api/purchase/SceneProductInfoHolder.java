/*
 * Wraps a Scene so that it can act as a ProductInfoProvider. When asked for product info, it
 * passes the scene to the given payment method's purchase, which picks the product and may return
 * null. As a Parcelable, the holder writes the scene itself into the parcel and reads it back
 * through Scene's Creator. Equality and hashing follow the wrapped scene.
 */
package io.moreless.tide2.api.purchase;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import io.moreless.tide2.model.Scene;

import kotlin.jvm.internal.Intrinsics;

public final class SceneProductInfoHolder implements ProductInfo.ProductInfoProvider {
  public static final Parcelable.Creator CREATOR = new Creator();

  private final Scene scene;

  public SceneProductInfoHolder(Scene scene) {
    Intrinsics.checkParameterIsNotNull(scene, "scene");
    this.scene = scene;
  }

  @Override
  public ProductInfo getProductInfo(Context context, PaymentMethod paymentMethod) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    Intrinsics.checkParameterIsNotNull(paymentMethod, "method");
    // The result depends on the method. For AlipayPaymentMethod it is null when the scene has no
    // product for that method.
    return paymentMethod.purchase(context, scene);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this != o) {
      if (o instanceof SceneProductInfoHolder) {
        SceneProductInfoHolder sceneProductInfoHolder = (SceneProductInfoHolder) o;
        if (Intrinsics.areEqual(scene, sceneProductInfoHolder.scene)) {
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
    Scene scene2 = scene;
    return ((scene2 != null ? scene2.hashCode() : 0));
  }

  @Override
  public String toString() {
    return "SceneProductInfoHolder(scene=" + scene + ")";
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    Intrinsics.checkParameterIsNotNull(parcel, "parcel");
    // Only the scene is written, with flags 0, so Creator must read nothing else. The scene is
    // never null because the constructor checks it.
    scene.writeToParcel(parcel, 0);
  }

  public static final class Creator implements android.os.Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
      Intrinsics.checkParameterIsNotNull(in, "in");
      return new SceneProductInfoHolder((Scene) Scene.CREATOR.createFromParcel(in));
    }

    @Override
    public final Object[] newArray(int i) {
      return new SceneProductInfoHolder[i];
    }
  }
}
