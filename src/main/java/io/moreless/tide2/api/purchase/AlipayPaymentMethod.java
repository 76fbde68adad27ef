/*
 * Defines the "alipay" payment method. It decides whether the method is offered on a device,
 * builds the list of member products to sell, and turns a scene's product into a purchase
 * description. Products come from the shared helpers on PaymentMethod: either a default list, or
 * one derived from the given member plans through AlipayProductProperty. Product lists for members
 * are returned as already-resolved promises. The superclass constructor ties the key to its
 * payment activity, label and icon.
 */
package io.moreless.tide2.api.purchase;

import android.content.Context;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.payment.AlipayPaymentActivity;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.config.DeviceInfo;
import io.moreless.tide2.extension.ContextExtKt;
import io.moreless.tide2.member.model.MemberPlans;

import java.util.List;

import nl.komponents.kovenant.Promise;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;

public final class AlipayPaymentMethod extends PaymentMethod {
  @Override
  public boolean isInstalled(Context context) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    // The method counts as available whenever the device country code is "CN", even if the app is
    // absent. Otherwise the named package must be installed.
    return Intrinsics.areEqual((Object) DeviceInfo.INSTANCE.getCountryCode(context), (Object) "CN") || ContextExtKt.isPackageInstalled(context, "com.eg.android.AlipayGphone");
  }

  @Override
  public Promise<List<PaymentProduct>, Exception> getMemberProducts(Context context, MemberPlans memberPlans, boolean reload) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    // Without member plans the default products are returned. The reload flag is not read in
    // either branch.
    if (memberPlans == null) {
      return Promise.Companion.ofSuccess((List) PaymentMethod.Companion.getDefaultProducts(), nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
    }
    return Promise.Companion.ofSuccess(PaymentMethod.Companion.createProducts(memberPlans, (Function1) AlipayProductProperty.INSTANCE), nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
  }

  @Override
  public List<PaymentProduct> getProducts(Context context, boolean reload) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    return (List<PaymentProduct>) (List) PaymentMethod.Companion.getDefaultProducts();
  }

  @Override
  public ProductInfo purchase(Context context, Scene scene) {
    ProductInfo productInfo;
    Intrinsics.checkParameterIsNotNull(context, "context");
    Intrinsics.checkParameterIsNotNull(scene, "scene");
    Scene.Product product = scene.getAlipayProduct();
    // A scene with no product for this method yields null, so callers must treat null as no
    // purchase being available.
    if (product != null) {
      productInfo = PaymentMethod.Companion.createPurchase(product, scene.getTitle().resolveString(context));
    } else {
      productInfo = null;
    }
    return productInfo;
  }

  public AlipayPaymentMethod() {
    super("alipay", AlipayPaymentActivity.class, R.string.label_payment_method_alipay, R.drawable.ic_payment_alipay);
  }

  @Override
  public int getVersionCode(Context context) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    // Returns a fixed value whatever the context.
    return 500;
  }
}
