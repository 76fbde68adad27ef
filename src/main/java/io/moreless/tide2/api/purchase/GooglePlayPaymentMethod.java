/*
 * Connects the payment flow to the Play Billing client. It turns backend member plans into priced
 * store products, restores one-time purchases, and supplies a hard-coded price list when no plans
 * are given. getMemberProducts passes each plan's Play SKU through queryPurchases, which asks
 * BillingHelper for SKU details and maps them to ProductInfo, and then pairs each plan with its
 * result. loadProductIds queries owned in-app purchases, reports each one to the payment API,
 * consumes the accepted ones and shows a toast with the outcome. The small Lambda classes hold the
 * continuations of these promise chains, each capturing the state it needs.
 */
package io.moreless.tide2.api.purchase;

import android.content.Context;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.payment.GooglePlayPaymentActivity;
import io.moreless.tide2.api.ApiClient;
import io.moreless.tide2.api.PaymentApi;
import io.moreless.tide2.config.ChannelConfig;
import io.moreless.tide2.config.Logger;
import io.moreless.tide2.config.billing.BillingHelper;
import io.moreless.tide2.error.ApiException;
import io.moreless.tide2.extension.ContextExtKt;
import io.moreless.tide2.extension.NumberExtKt;
import nl.komponents.kovenant.KovenantBulkApi;
import io.moreless.tide2.extension.WeakReferenceDelegate;
import io.moreless.tide2.extension.WeakReferenceDelegateKt;
import io.moreless.tide2.extension.network.CallExtensionsKt;
import io.moreless.tide2.member.model.MemberPlans;
import io.moreless.tide2.model.Scene;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Currency;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference0Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

import nl.komponents.kovenant.KovenantApi;

import nl.komponents.kovenant.Deferred;
import nl.komponents.kovenant.Kovenant;
import nl.komponents.kovenant.Promise;
import nl.komponents.kovenant.combine.Tuple2;
import nl.komponents.kovenant.combine.KovenantCombineApi;
import nl.komponents.kovenant.ui.KovenantUiApi;

public final class GooglePlayPaymentMethod
extends PaymentMethod {
    /**
     * Holds the property descriptor through which the weak context delegate in loadProductIds is
     * read; both restore handlers pass PROPERTIES[0] to getValue.
     */
    static final KProperty[] PROPERTIES = new KProperty[]{(KProperty) Reflection.property0(new PropertyReference0Impl(Reflection.getOrCreateKotlinClass(GooglePlayPaymentMethod.class), "weakContext", "<v#0>"))};

    public GooglePlayPaymentMethod() {
        super("googleplay", GooglePlayPaymentActivity.class, R.string.label_payment_method_google_play, R.drawable.ic_payment_google_play);
    }

    /* Reads the introductory offer of a SKU; null if it has none or it can't be parsed. */
    private final ProductInfo.Promo parsePurchase(SkuDetails skuDetails) {
        // All three introductory fields must be present, and the cycle count and micros must parse
        // as numbers. For example, cycles "3" with micros "990000" give a promo of 3 cycles at
        // 990000 micros, while cycles "x" returns null. The last flag is left false, unlike the
        // promo built in StoreProductMapper.
        String cycles = skuDetails.getIntroductoryPriceCycles();
        if (cycles != null) {
            Integer n = StringsKt.toIntOrNull(cycles);
            if (n != null) {
                int n2 = n;
                String string = skuDetails.getIntroductoryPrice();
                if (string != null) {
                    String string2 = skuDetails.getIntroductoryPriceAmountMicros();
                    if (string2 != null) {
                        Long l = StringsKt.toLongOrNull(string2);
                        if (l != null) {
                            long l2 = l;
                            return new ProductInfo.Promo(string, l2, n2, false);
                        }
                    }
                    return null;
                }
                return null;
            }
        }
        return null;
    }

    /**
     * Static bridge so the inner ProductInfoMapper can call the private parser on its enclosing
     * instance.
     */
    public static final ProductInfo.Promo parsePurchaseFor(GooglePlayPaymentMethod method, SkuDetails skuDetails) {
        return method.parsePurchase(skuDetails);
    }

    /**
     * Builds a one-time product priced in US dollars from the scene's Play product, or returns
     * null when the scene has none. The price text and the micros both come from getPrice: 4.99
     * formats as "$4.99", and micros is 4.99 × 1,000,000 cast to long.
     */
    @Override
    public ProductInfo purchase(Context context, Scene scene) {
        Scene.Product product = scene.getGooglePlayProduct();
        if (product != null) {
            String id = product.getId();
            Object[] arrobject = new Object[]{product.getPrice()};
            String price = String.format("$%.2f", Arrays.copyOf(arrobject, arrobject.length));
            double amount = product.getPrice();
            double microsPerUnit = 1000000;
            String title = scene.getName().resolveString(context);
            return new ProductInfo(id, "purchase", price, (long) (amount * microsPerUnit), "USD", title, null, 64, null);
        }
        return null;
    }

    /**
     * Returns 1000 only when the default channel is exactly "google", and 250 for every other
     * channel.
     */
    @Override
    public int getVersionCode(Context context) {
        return Intrinsics.areEqual((Object) ChannelConfig.instance.getDefaultChannel(), (Object) "google") ? 1000 : 250;
    }

    /**
     * Fallback price list, also used by getMemberProducts when no plans are given. The flag picks
     * the subscription set (monthly, annual, lifetime) over the one-time set. The fourth value
     * matches the price per month: 49.99 / 12 gives 4.17 and 69.99 / 12 gives 5.83, and lifetime
     * has 0.0.
     */
    @Override
    public List<PaymentMethod.PaymentProduct> getProducts(Context context, boolean bl) {
        if (bl) {
            return CollectionsKt.<PaymentMethod.PaymentProduct>listOf(new PaymentMethod.CurrencyProduct(PaymentMethod.MemberPlan.SUBS_1M, "USD", 9.99, 9.99, 0.0, "tide_plus_subscription_monthly", 16, null), new PaymentMethod.CurrencyProduct(PaymentMethod.MemberPlan.SUBS_12M, "USD", 49.99, 4.17, 0.0, "tide_plus_subscription_annual", 16, null), new PaymentMethod.CurrencyProduct(PaymentMethod.MemberPlan.LIFETIME, "USD", 249.99, 0.0, 0.0, "tide_plus_lifetime", 16, null));
        }
        return CollectionsKt.<PaymentMethod.PaymentProduct>listOf(new PaymentMethod.CurrencyProduct(PaymentMethod.MemberPlan.ADD_1M, "USD", 10.99, 10.99, 0.0, "tide_plus_1m", 16, null), new PaymentMethod.CurrencyProduct(PaymentMethod.MemberPlan.ADD_12M, "USD", 69.99, 5.83, 0.0, "tide_plus_12m", 16, null), new PaymentMethod.CurrencyProduct(PaymentMethod.MemberPlan.LIFETIME, "USD", 249.99, 0.0, 0.0, "tide_plus_lifetime", 16, null));
    }

    @Override
    public Promise<List<PaymentMethod.PaymentProduct>, Exception> getMemberProducts(Context context, MemberPlans memberPlans, boolean subscription) {
        // Without plans, the promise resolves at once with the hard-coded list and the store is
        // not asked.
        if (memberPlans == null) {
            return Promise.Companion.ofSuccess(getProducts(context, subscription), Kovenant.INSTANCE.getContext());
        }
        List<MemberPlans.Plan> plans;
        // The flag selects which set of Play plans is used. StoreProductMapper later walks this
        // same list in order, so the result keeps the plans' order.
        if (!subscription) {
            plans = memberPlans.getGooglePlayNoSubscriptionPlans();
        } else {
            plans = memberPlans.getGooglePlayInSubscriptionPlans();
        }
        // Plans are split by plan type because one-time products and subscriptions must be queried
        // with different SKU types.
        Collection<MemberPlans.Plan> purchasePlans = new ArrayList<>();
        for (MemberPlans.Plan plan : plans) {
            if (!plan.getPlanType().isSubscription()) {
                purchasePlans.add(plan);
            }
        }
        // Each plan contributes its Play SKU string; queryPurchases maps results back to this same
        // string as the ProductInfo id.
        Collection<String> purchaseIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(purchasePlans, 10));
        for (MemberPlans.Plan plan : purchasePlans) {
            purchaseIds.add(plan.getProduct().getPlay().getSku());
        }
        // Both queries start at once and run side by side; and() waits for both to finish.
        Promise purchases = queryPurchases(context, (List) purchaseIds, "purchase");
        Collection<MemberPlans.Plan> subscriptionPlans = new ArrayList<>();
        for (MemberPlans.Plan plan : plans) {
            if (plan.getPlanType().isSubscription()) {
                subscriptionPlans.add(plan);
            }
        }
        Collection<String> subscriptionIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(subscriptionPlans, 10));
        for (MemberPlans.Plan plan : subscriptionPlans) {
            subscriptionIds.add(plan.getProduct().getPlay().getSku());
        }
        // The chain merges the two result lists, pairs them with the plans and logs any failure.
        // The returned promise still rejects if either query fails or a plan has no matching
        // product.
        return KovenantApi.then(KovenantApi.then(KovenantCombineApi.and(purchases, queryPurchases(context, (List) subscriptionIds, "subscription")),
                (Function1) MergeLists.INSTANCE), (Function1) new StoreProductMapper(plans, memberPlans)).fail((Function1) ErrorLogger.INSTANCE);
    }

    @Override
    public boolean isInstalled(Context context) {
        // Returns true only when both packages are installed; if either is missing, the result is
        // false.
        return ContextExtKt.isPackageInstalled(context, "com.android.vending") && ContextExtKt.isPackageInstalled(context, "com.google.android.gsf");
    }

    @Override
    public boolean isTrialAvailable(Context context) {
        return true;
    }

    @Override
    public boolean canRestore(Context context) {
        return true;
    }

    /**
     * Restores one-time purchases. Owned in-app purchases are sent to the payment API, those it
     * accepts are consumed, and the returned promise resolves with the consume results.
     */
    @Override
    public Promise<List<String>, Exception> loadProductIds(Context context) {
        // Each restore creates its own API client and BillingHelper. This chain owns the helper,
        // and ConnectionCloser ends it.
        PaymentApi api = ((ApiClient) ApiClient.FACTORY.getInstance(context)).create(PaymentApi.class);
        BillingHelper billingHelper = new BillingHelper(context);
        // The deferred sits between the purchase query and the toasts, because TokenConsumer can
        // only settle it after the asynchronous consumptions finish.
        Deferred deferred = KovenantApi.deferred(Kovenant.INSTANCE.getContext());
        // PurchaseTokenCollector runs in a then() stage on the worker context; TokenConsumer runs
        // through successUi on the UI thread.
        KovenantUiApi.successUi(KovenantApi.then(billingHelper.queryPurchases("inapp"), (Function1) new PurchaseTokenCollector(api)),
                (Function1) new TokenConsumer(deferred, billingHelper));
        Promise promise = deferred.getPromise();
        // The context is only held weakly while the restore runs.
        WeakReferenceDelegate weakContext = WeakReferenceDelegateKt.weakReferenceOf(context);
        KProperty property = PROPERTIES[0];
        // The toast handlers read the context only when they fire and skip the toast if it is
        // gone. ConnectionCloser runs after either outcome, so the connection stays open until
        // consumption has settled.
        KovenantUiApi.alwaysUi(KovenantUiApi.failUi(KovenantUiApi.successUi(promise, (Function1) new RestoreSuccessHandler(weakContext, property)),
                (Function1) new RestoreFailureHandler(weakContext, property)), (Function0) new ConnectionCloser(billingHelper));
        return promise;
    }

    @Override
    public Promise<List<ProductInfo>, Exception> queryPurchases(Context context, List<String> ids, String type) {
        // Converts each id to its store SKU for the given type, asks BillingHelper for the SKU
        // details, and maps the answer back to ProductInfo keyed by the original id.
        BillingHelper billingHelper = new BillingHelper(context);
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder()
                .setType(GooglePlayPaymentActivity.Companion.getSkuType(type));
        Iterable<String> iterable = ids;
        Collection<String> skus = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (String id : iterable) {
            skus.add(GooglePlayPaymentActivity.Companion.getSku(id, type));
        }
        SkuDetailsParams params = builder.setSkusList((List) skus).build();
        // Sized for a map holding one entry per id, but never below 16.
        int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(iterable, 10)), 16);
        Map skuToId = new LinkedHashMap<>(capacity);
        // Maps each store SKU back to the id it came from; if two ids give the same SKU, the later
        // id wins.
        for (String id : iterable) {
            Pair pair = TuplesKt.to(GooglePlayPaymentActivity.Companion.getSku(id, type), id);
            skuToId.put(pair.getFirst(), pair.getSecond());
        }
        return KovenantApi.then(billingHelper.querySkuDetails(params), (Function1) new ProductInfoMapper(skuToId, type));
    }

    /**
     * Second stage of the restore chain: it turns the accepted purchase tokens into consumptions
     * and settles the shared deferred.
     */
    private static final class TokenConsumer
    extends Lambda<Unit>
    implements Function1<List<String>, Unit> {
        final Deferred $deferred;
        final BillingHelper $helper;

        TokenConsumer(Deferred deferred, BillingHelper billingHelper) {
            super(1);
            this.$deferred = deferred;
            this.$helper = billingHelper;
        }

        @Override
        public Unit invoke(List<String> list) {
            // With no tokens there is nothing to consume, so the deferred resolves at once with
            // the empty list.
            if (list.isEmpty()) {
                this.$deferred.resolve(list);
                return Unit.INSTANCE;
            }
            Iterable<String> iterable = list;
            Collection consumptions = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (String token : iterable) {
                consumptions.add(this.$helper.consumePurchase(token));
            }
            // all() resolves with every consume result once each one succeeds; the first failure
            // rejects the deferred with that BillingException.
            KovenantBulkApi.all((List) consumptions).success((Function1) new ConsumeSuccessHandler()).fail((Function1) new ConsumeFailureHandler());
            return Unit.INSTANCE;
        }

        private final class ConsumeFailureHandler
        extends Lambda<Unit>
        implements Function1<BillingHelper.BillingException, Unit> {
            @Override
            public Unit invoke(BillingHelper.BillingException exception) {
                TokenConsumer.this.$deferred.reject(exception);
                return Unit.INSTANCE;
            }

            ConsumeFailureHandler() {
                super(1);
            }
        }

        private final class ConsumeSuccessHandler
        extends Lambda<Unit>
        implements Function1<List<String>, Unit> {
            @Override
            public Unit invoke(List<String> list) {
                TokenConsumer.this.$deferred.resolve(list);
                return Unit.INSTANCE;
            }

            ConsumeSuccessHandler() {
                super(1);
            }
        }
    }

    /**
     * For every owned purchase, posts its data to the payment API and keeps the purchase token
     * when the call returns. An ApiException with another code drops that purchase, so it is not
     * consumed; exceptions of other types escape and fail the whole stage.
     */
    private static final class PurchaseTokenCollector
    extends Lambda<List<? extends String>>
    implements Function1<List<? extends Purchase>, List<? extends String>> {
        final PaymentApi $api;

        PurchaseTokenCollector(PaymentApi paymentApi) {
            super(1);
            this.$api = paymentApi;
        }

        @Override
        public List<String> invoke(List<? extends Purchase> purchases) {
            Collection<String> tokens = new ArrayList<>();
            for (Purchase purchase : purchases) {
                // The API receives the purchase's original JSON together with its signature.
                GooglePlayPurchaseData data = new GooglePlayPurchaseData(purchase.getOriginalJson(), purchase.getSignature());
                String token;
                try {
                    CallExtensionsKt.execute2(this.$api.requestGooglePlayPurchaseData(data));
                    token = purchase.getPurchaseToken();
                } catch (ApiException exception) {
                    // Error 10002 still counts the purchase as restorable.
                    token = exception.getCode() == 10002 ? purchase.getPurchaseToken() : null;
                }
                if (token != null) {
                    tokens.add(token);
                }
            }
            return (List) tokens;
        }
    }

    /**
     * Failure callback shared by getMemberProducts chains; it logs the exception and leaves the
     * promise rejected.
     */
    private static final class ErrorLogger
    extends Lambda<Unit>
    implements Function1<Exception, Unit> {
        public static final ErrorLogger INSTANCE = new ErrorLogger();

        ErrorLogger() {
            super(1);
        }

        @Override
        public Unit invoke(Exception exception) {
            Logger.error(Logger.INSTANCE, null, null, (Throwable) exception, 3, null);
            return Unit.INSTANCE;
        }
    }

    /**
     * An inner class, because it calls the parser on its enclosing instance. Each SkuDetails
     * becomes a ProductInfo whose id is looked up from the SKU.
     */
    private final class ProductInfoMapper
    extends Lambda<List<? extends ProductInfo>>
    implements Function1<List<? extends SkuDetails>, List<? extends ProductInfo>> {
        final Map $priceMap;
        final String $type;

        ProductInfoMapper(Map map, String string) {
            super(1);
            this.$priceMap = map;
            this.$type = string;
        }

        @Override
        public List<ProductInfo> invoke(List<? extends SkuDetails> details) {
            Collection<ProductInfo> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(details, 10));
            for (SkuDetails item : details) {
                ProductInfo.Promo promo = GooglePlayPaymentMethod.parsePurchaseFor(GooglePlayPaymentMethod.this, item);
                // A SKU missing from the map keeps the SKU itself as its id.
                String id = (String) this.$priceMap.get(item.getSku());
                if (id == null) {
                    id = item.getSku();
                }
                result.add(new ProductInfo(id, this.$type, item.getPrice(), item.getPriceAmountMicros(), item.getPriceCurrencyCode(), item.getTitle(), promo));
            }
            return (List) result;
        }
    }

    /**
     * Pairs each plan, in plan order, with a ProductInfo whose id equals the plan's Play SKU. When
     * none matches it throws NoSuchElementException, which rejects getMemberProducts.
     */
    private static final class StoreProductMapper
    extends Lambda<List<? extends PaymentMethod.StoreProduct>>
    implements Function1<List<? extends ProductInfo>, List<? extends PaymentMethod.StoreProduct>> {
        final List $plans;
        final MemberPlans $memberPlans;

        StoreProductMapper(List list, MemberPlans memberPlans) {
            super(1);
            this.$plans = list;
            this.$memberPlans = memberPlans;
        }

        @Override
        public List<PaymentMethod.StoreProduct> invoke(List<? extends ProductInfo> productInfo) {
            Iterable<MemberPlans.Plan> iterable = this.$plans;
            Collection<PaymentMethod.StoreProduct> result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (MemberPlans.Plan plan : iterable) {
                // Linear search; when ids repeat, the first match is taken.
                Iterator iterator = productInfo.iterator();
                Object match;
                do {
                    if (!iterator.hasNext()) {
                        match = null;
                        break;
                    }
                    match = iterator.next();
                } while (!Intrinsics.areEqual((Object) ((ProductInfo) match).getId(), (Object) plan.getProduct().getPlay().getSku()));
                ProductInfo info = (ProductInfo) match;
                if (info == null) {
                    throw new NoSuchElementException("Plan " + plan.getProduct().getPlay().getSku() + " not found");
                }
                PaymentMethod.StoreProduct storeProduct;
                // A backend discount applies only when the store reports no introductory offer.
                // For example, 69990000 micros with a divisor of 2 becomes 34995000, formatted in
                // the product's currency. The copy keeps the other fields and moves the old price
                // into a promo with 0 cycles and the flag set to true.
                if (info.getPromo() == null && this.$memberPlans.getPromo() != null && this.$memberPlans.getPromo().hasDiscount()) {
                    Currency currency = Currency.getInstance(info.getPriceCurrency());
                    double d = info.getPriceMicros();
                    double d2 = this.$memberPlans.getPromo().getPriceDivisor();
                    long l = MathKt.roundToLong(d / d2);
                    Number number = Long.valueOf(l);
                    String price = NumberExtKt.formatPrice(number, currency);
                    storeProduct = new PaymentMethod.StoreProduct(plan.getPlanType(), ProductInfo.copy$default(info, null, null, price, l, null, null, new ProductInfo.Promo(info.getPrice(), info.getPriceMicros(), 0, true), 51, null));
                } else {
                    storeProduct = new PaymentMethod.StoreProduct(plan.getPlanType(), info);
                }
                result.add(storeProduct);
            }
            return (List) result;
        }
    }

    /**
     * Puts the one-time list before the subscription list; StoreProductMapper searches by id, so
     * it does not depend on this order.
     */
    private static final class MergeLists
    extends Lambda<List<ProductInfo>>
    implements Function1<Tuple2<? extends List<ProductInfo>, ? extends List<ProductInfo>>, List<ProductInfo>> {
        public static final MergeLists INSTANCE = new MergeLists();

        MergeLists() {
            super(1);
        }

        @Override
        public List<ProductInfo> invoke(Tuple2<? extends List<ProductInfo>, ? extends List<ProductInfo>> pair) {
            List<ProductInfo> list = pair.component1();
            List<ProductInfo> list2 = pair.component2();
            return CollectionsKt.plus((Collection) list, (Iterable) list2);
        }
    }

    /**
     * Ends the BillingHelper connection once the restore promise has succeeded or failed.
     */
    private static final class ConnectionCloser
    extends Lambda<Unit>
    implements Function0<Unit> {
        final BillingHelper $helper;

        ConnectionCloser(BillingHelper billingHelper) {
            super(0);
            this.$helper = billingHelper;
        }

        @Override
        public Unit invoke() {
            this.$helper.endConnection();
            return Unit.INSTANCE;
        }
    }

    /**
     * Shows a short toast on a failed restore, but only while the weakly held context still
     * exists.
     */
    private static final class RestoreFailureHandler
    extends Lambda<Unit>
    implements Function1<Exception, Unit> {
        final WeakReferenceDelegate $weakContext;
        final KProperty property$delegate;

        RestoreFailureHandler(WeakReferenceDelegate weakReferenceDelegate, KProperty property) {
            super(1);
            this.$weakContext = weakReferenceDelegate;
            this.property$delegate = property;
        }

        @Override
        public Unit invoke(Exception exception) {
            // getValue returns null once the context has been collected, and then no toast is
            // shown.
            Context context = (Context) this.$weakContext.getValue(null, this.property$delegate);
            if (context != null) {
                Toast.makeText(context, R.string.message_toast_purchase_restore_failed, 0).show();
            }
            return Unit.INSTANCE;
        }
    }

    /**
     * Shows a short toast on a successful restore, but only while the weakly held context still
     * exists.
     */
    private static final class RestoreSuccessHandler
    extends Lambda<Unit>
    implements Function1<List<String>, Unit> {
        final WeakReferenceDelegate $weakContext;
        final KProperty property$delegate;

        RestoreSuccessHandler(WeakReferenceDelegate weakReferenceDelegate, KProperty property) {
            super(1);
            this.$weakContext = weakReferenceDelegate;
            this.property$delegate = property;
        }

        @Override
        public Unit invoke(List<String> list) {
            Context context = (Context) this.$weakContext.getValue(null, this.property$delegate);
            if (context != null) {
                Toast.makeText(context, R.string.message_toast_purchase_restored, 0).show();
            }
            return Unit.INSTANCE;
        }
    }
}
