/*
 * Supplies the WeChat Pay entry for the payment choices: the constructor registers its key,
 * handling activity, label and icon with PaymentMethod, and the overrides report whether WeChat is
 * installed, which products to offer and a fixed rank. Member products come from the plans' WeChat
 * products, or from the default list when there are no plans, wrapped in a Kovenant promise that
 * is already successful. None of these overrides reads the reload flag.
 */
package io.moreless.tide2.api.purchase;

import android.content.Context;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.payment.WeChatPaymentActivity;
import io.moreless.tide2.extension.ContextExtKt;
import io.moreless.tide2.member.model.MemberPlans;
import io.moreless.tide2.model.Scene;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import nl.komponents.kovenant.Kovenant;
import nl.komponents.kovenant.Promise;

/**
 * WeChat Pay, handled by WeChatPaymentActivity: member plans come from the plans' WeChat products
 * (the CNY defaults without plans), like Alipay. Scenes carry no WeChat product, so a scene cannot
 * be bought this way.
 */
public final class WeChatPaymentMethod extends PaymentMethod {

  public WeChatPaymentMethod() {
    super("wechat", WeChatPaymentActivity.class, R.string.label_payment_method_wechat, R.drawable.ic_payment_wechat);
  }

  @Override
  public boolean isInstalled(Context context) {
    // Each override first throws on a null context, as a Kotlin non-null parameter would.
    Intrinsics.checkParameterIsNotNull(context, "context");
    // WeChat counts as available only when its package, com.tencent.mm, is installed.
    return ContextExtKt.isPackageInstalled(context, "com.tencent.mm");
  }

  @Override
  public Promise<List<PaymentProduct>, Exception> getMemberProducts(Context context, MemberPlans memberPlans, boolean reload) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    // The promise is already resolved, so callers' handlers run without waiting on any request.
    if (memberPlans == null) {
      return Promise.Companion.ofSuccess((List) PaymentMethod.Companion.getDefaultProducts(), Kovenant.INSTANCE.getContext());
    }
    // Picks each plan's WeChat product, the role AlipayProductProperty plays for Alipay.
    Function1<MemberPlans.Products, MemberPlans.Product> wechatProduct = MemberPlans.Products::getWechat;
    return Promise.Companion.ofSuccess(PaymentMethod.Companion.createProducts(memberPlans, wechatProduct), Kovenant.INSTANCE.getContext());
  }

  @Override
  public List<PaymentProduct> getProducts(Context context, boolean reload) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    // The double cast widens the default list to List<PaymentProduct> without a check.
    return (List<PaymentProduct>) (List) PaymentMethod.Companion.getDefaultProducts();
  }

  @Override
  public ProductInfo purchase(Context context, Scene scene) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    Intrinsics.checkParameterIsNotNull(scene, "scene");
    // After both null checks, every scene gets a null ProductInfo.
    return null;
  }

  /**
   * The rank is a constant and does not depend on the installed app.
   */
  @Override
  public int getVersionCode(Context context) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    // The same rank as Alipay.
    return 500;
  }
}
