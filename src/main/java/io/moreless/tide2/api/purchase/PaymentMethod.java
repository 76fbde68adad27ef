/*
 * Models the payment back-ends the app can use and the products each one sells. Concrete methods
 * are stored in one shared name-keyed map by registerMethod. getAvailableMethods filters that map
 * to the methods that report themselves installed and sorts them by descending version code.
 * Lookups by name then route purchase intents and purchase queries to the matching method.
 * StoreProduct wraps a ProductInfo priced in micros, while CurrencyProduct holds decimal prices
 * built from server plans or a fixed fallback list; both derive labels and price text from their
 * MemberPlan.
 */
package io.moreless.tide2.api.purchase;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.ArrayMap;

import androidx.core.content.ContextCompat;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.payment.PaymentBaseActivity;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.extension.NumberExtKt;
import io.moreless.tide2.member.model.MemberPlans;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import nl.komponents.kovenant.Promise;
import kotlin.jvm.functions.Function1;

public abstract class PaymentMethod {

    /**
     * Single holder for the registry operations; the static forwarders below call into it.
     */
    public static final Companion Companion = new Companion(null);
    // Payment methods registered by their method name.
    private static final ArrayMap<String, PaymentMethod> registeredMethods = new ArrayMap<>();
    /**
     * Key under which registerMethod stores this method in the shared map.
     */
    private final String methodName;
    /**
     * Activity class that createIntent targets for this method's checkout.
     */
    private final Class<? extends PaymentBaseActivity> activityClass;
    private final int nameResId;
    private final int iconResId;

    public PaymentMethod(String methodName, Class<? extends PaymentBaseActivity> activityClass,
                         int nameResId, int iconResId) {
        // Both checks throw on null before any field is set, so a constructed method always has a
        // name and an activity class.
        Intrinsics.checkParameterIsNotNull(methodName, "method");
        Intrinsics.checkParameterIsNotNull(activityClass, "activityCls");
        this.methodName = methodName;
        this.activityClass = activityClass;
        this.nameResId = nameResId;
        this.iconResId = iconResId;
    }

    /**
     * Returns the map itself rather than a copy, so every caller reads and changes the same
     * registry.
     */
    public static final ArrayMap getRegisteredMethods() {
        return registeredMethods;
    }

    // The Companion's registerMethod and getAvailableMethods as static members (Kotlin callers name them on the class).
    public static final void registerMethod(PaymentMethod method) {
        Companion.registerMethod(method);
    }

    public static final List<PaymentMethod> getAvailableMethods(Context context) {
        return Companion.getAvailableMethods(context);
    }

    public final String getMethodName() {
        return this.methodName;
    }

    public final int getIconResId() {
        return this.iconResId;
    }

    /**
     * PriorityComparator ranks methods by this value, and a higher value sorts earlier in
     * getAvailableMethods.
     */
    public abstract int getVersionCode(Context paramContext);

    /**
     * Only methods that return true here appear in getAvailableMethods and can count in
     * hasAvailableMethod.
     */
    public abstract boolean isInstalled(Context paramContext);

    public abstract List<PaymentProduct> getProducts(Context paramContext, boolean paramBoolean);

    public abstract Promise<List<PaymentProduct>, Exception> getMemberProducts(Context paramContext, MemberPlans paramMemberPlans, boolean paramBoolean);

    public abstract ProductInfo purchase(Context paramContext, Scene paramScene);

    /**
     * The default returns a promise that has already failed with a PaymentException, so callers
     * reach the failure callback rather than an empty list.
     */
    public Promise<List<ProductInfo>, Exception> queryPurchases(Context context, List<String> ids, String type) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(ids, "ids");
        Intrinsics.checkParameterIsNotNull(type, "type");
        return Promise.Companion.ofFail(new PaymentException(), nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
    }

    /**
     * This is also an already-failed promise; a method that can list product ids has to override
     * it.
     */
    public Promise<List<String>, Exception> loadProductIds(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");

        return Promise.Companion.ofFail(new PaymentException(), nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
    }

    /**
     * These defaults (no trial, not pending and, below, no restore) apply until a subclass
     * overrides them; canRestore returning false keeps a method out of hasAvailableMethod.
     */
    public boolean isTrialAvailable(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        return false;
    }

    public boolean isPending(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        return false;
    }

    public final String getName(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // The string is resolved on every call, so it follows the Context's current resources.
        String str = context.getString(this.nameResId);
        Intrinsics.checkExpressionValueIsNotNull(str, "context.getString(nameRes)");
        return str;
    }

    public final Drawable getIcon(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        return ContextCompat.getDrawable(context, this.iconResId);
    }

    public final Intent createIntent(Context context, String productId, String requestTag, String type) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(productId, "productId");
        Intrinsics.checkParameterIsNotNull(type, "type");
        // Explicit intent for this method's own activity; requestTag is not null-checked and may
        // be stored as a null extra.
        Intent intent = new Intent(context, this.activityClass);
        // All three keys share the "tide:payment:" prefix; a receiver must use these exact strings
        // to read the values back.
        intent.putExtra("tide:payment:productId", productId);
        intent.putExtra("tide:payment:requestTag", requestTag);
        intent.putExtra("tide:payment:type", type);
        return intent;
    }

    public boolean canRestore(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        return false;
    }

    /**
     * Each plan has a length in months (-1 for lifetime), a renewal flag, a tideProduct id and a
     * type string. ADD_1M and SUBS_1M share a tideProduct, as do ADD_12M and SUBS_12M, so
     * tideProduct alone does not tell a renewing plan from a one-off one.
     */
    public enum MemberPlan {
        ADD_1M(1, false, "subscription_premium_1_month", "one_month"),
        ADD_3M(3, false, "subscription_premium_3_month", "three_months"),
        ADD_12M(12, false, "subscription_premium_12_month", "twelve_months"),
        SUBS_1M(1, true, "subscription_premium_1_month", "subscription_monthly"),
        SUBS_12M(12, true, "subscription_premium_12_month", "subscription_annual"),
        /**
         * getPeriodLabel tests for this negative months value to choose the lifetime label.
         */
        LIFETIME(-1, false, "subscription_premium_lifetime", "lifetime");

        private final int months;
        private final boolean subscription;
        private final String tideProduct;
        private final String type;

        MemberPlan(int months, boolean subscription, String tideProduct, String type) {
            this.months = months;
            this.subscription = subscription;
            this.tideProduct = tideProduct;
            this.type = type;
        }

        public final int getMonths() {
            return months;
        }

        public final boolean isSubscription() {
            return subscription;
        }

        public final String getTideProduct() {
            return tideProduct;
        }

        public final String getType() {
            return type;
        }

    }

    /**
     * StoreProduct reports FIRST_MONTH for a promoted SUBS_1M and UNKNOWN for any other promoted
     * plan.
     */
    public enum DiscountType {
        FIRST_MONTH, UNKNOWN
    }

    /**
     * Base class for a purchasable plan; subclasses supply the price strings. The introductory,
     * promo and discount getters return false, false and null here unless a subclass overrides
     * them.
     */
    public static abstract class PaymentProduct {

        private final MemberPlan option;
        private final String productId;
        private boolean introductory;
        private boolean subscriptionPromo;
        private DiscountType discount;

        public PaymentProduct(MemberPlan option, String productId) {
            Intrinsics.checkParameterIsNotNull(option, "option");
            Intrinsics.checkParameterIsNotNull(productId, "productId");
            this.option = option;
            this.productId = productId;
        }

        public final MemberPlan getOption() {
            return option;
        }

        public final String getProductId() {
            return productId;
        }

        /**
         * The key is built from months alone, e.g. ADD_12M and SUBS_12M both give "member_12" and
         * LIFETIME gives "member_-1".
         */
        public final String getMemberKey() {
            return "member_" + option.getMonths();
        }

        public boolean isIntroductory() {
            return introductory;
        }

        public boolean isSubscriptionPromo() {
            return subscriptionPromo;
        }

        public DiscountType getDiscount() {
            return discount;
        }

        /**
         * Renewing plans get a monthly, quarterly or annual label for 1, 3 or 12 months and a
         * plural label otherwise. One-off plans get the lifetime label when months is negative and
         * otherwise a plural month count, e.g. ADD_3M yields the label_num_months plural for
         * quantity 3.
         */
        public CharSequence getPeriodLabel(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            String str;
            if (option.isSubscription()) {
                // No current MemberPlan reaches case 3 or the default, because the only renewing
                // plans last 1 and 12 months.
                switch (option.getMonths()) {
                    case 1:
                        str = context.getString(R.string.label_member_subscription_time_monthly);
                        Intrinsics.checkExpressionValueIsNotNull(str, "when (option.months) {\n …months)\n                }");
                        break;
                    case 3:
                        str = context.getString(R.string.label_member_subscription_time_quarterly);
                        Intrinsics.checkExpressionValueIsNotNull(str, "when (option.months) {\n …months)\n                }");
                        break;
                    case 12:
                        str = context.getString(R.string.label_member_subscription_time_annual);
                        Intrinsics.checkExpressionValueIsNotNull(str, "when (option.months) {\n …months)\n                }");
                        break;
                    default:
                        // months both selects the plural form and fills the format argument.
                        str = context.getResources().getQuantityString(R.plurals.label_member_subscription_time,
                                option.getMonths(), option.getMonths());
                        Intrinsics.checkExpressionValueIsNotNull(str, "when (option.months) {\n …months)\n                }");

                }
            } else {
                if (option.getMonths() < 0) {
                    str = context.getString(R.string.label_member_plan_lifetime);
                    Intrinsics.checkExpressionValueIsNotNull(str, "context.getString(R.stri…bel_member_plan_lifetime)");
                    return str;
                }
                str = context.getResources().getQuantityString(R.plurals.label_num_months,
                        option.getMonths(), option.getMonths());
                Intrinsics.checkExpressionValueIsNotNull(str, "context.resources.getQua…on.months, option.months)");

            }

            return str;
        }

        /**
         * The base version shows only the per-unit price; both subclasses override it to add
         * strikethrough and lifetime handling.
         */
        public CharSequence getPriceText(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            return pricePerUnit2(context);
        }

        public abstract CharSequence getFullPrice(Context context);

        public abstract CharSequence pricePerUnit2(Context context);

        /**
         * Null means there is no promo text; StoreProduct overrides this for a promoted monthly
         * subscription.
         */
        public CharSequence getPromoText(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            return null;
        }
    }

    /**
     * Product backed by a store's ProductInfo, where prices are in micros and any non-null promo
     * makes the product introductory.
     */
    public static final class StoreProduct
            extends PaymentProduct {
        private final ProductInfo info;

        public StoreProduct(MemberPlan memberPlan, ProductInfo info) {
            super(memberPlan, info.getId());
            Intrinsics.checkParameterIsNotNull(memberPlan, "option");
            Intrinsics.checkParameterIsNotNull(info, "info");
            this.info = info;
        }

        @Override
        public CharSequence getPriceText(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            ProductInfo.Promo promo = info.getPromo();

            // Currency.getInstance throws IllegalArgumentException for a code that is not ISO
            // 4217, so priceCurrency must hold a valid code.
            Currency currency = Currency.getInstance(info.getPriceCurrency());
            // A discount promo shows the full undiscounted price struck through, and this replaces
            // the per-month text entirely.
            if ((promo != null) && promo.getDiscount()) {
                SpannableString priceStr = SpannableString.valueOf(NumberExtKt.formatCurrencyMillions(info.getPriceMicros(), currency));
                priceStr.setSpan(new StrikethroughSpan(), 0, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                Intrinsics.checkExpressionValueIsNotNull(priceStr,
                        "SpannableString.valueOf(…LUSIVE)\n                }");
                return priceStr;
            }

            String pricePerMonth;
            // Lifetime has no per-month price, so a description string is returned instead.
            if (getOption() == MemberPlan.LIFETIME) {
                pricePerMonth = context.getString(R.string.label_member_description_lifetime);
                Intrinsics.checkExpressionValueIsNotNull(pricePerMonth, "context.getString(R.stri…ber_description_lifetime)");
                return pricePerMonth;
            } else {
                // The per-month amount comes from pricePerUnit2, e.g. 120,000,000 micros for
                // SUBS_12M gives 10,000,000 micros before formatting.
                pricePerMonth = context.getString(R.string.label_payment_price_per_month, this.pricePerUnit2(context));
            }
            // With a promo that is not a discount, the regular per-month text is struck through
            // across its whole length.
            if (isIntroductory()) {
                SpannableString priceStr = SpannableString.valueOf(pricePerMonth);
                priceStr.setSpan(new StrikethroughSpan(), 0, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                Intrinsics.checkExpressionValueIsNotNull(priceStr,
                        "SpannableString.valueOf(…LUSIVE)\n                }");
                return priceStr;
            }
            Intrinsics.checkExpressionValueIsNotNull(pricePerMonth, "text");
            return pricePerMonth;
        }

        @Override
        public CharSequence getFullPrice(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // While a promo exists, the full price is the promo's price, and an empty string is
            // used if the promo carries none.
            if (isIntroductory()) {
                ProductInfo.Promo promo = info.getPromo();
                String str;
                if (promo != null) {
                    str = promo.getPrice();
                } else {
                    str = null;
                }
                if (str == null) {
                    str = "";
                }
                return str;
            }
            return info.getPrice();
        }

        @Override
        public CharSequence pricePerUnit2(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Currency currency = Currency.getInstance(info.getPriceCurrency());
            // Dividing micros by months in integers drops any remainder, e.g. 100,000,001 over 12
            // gives 8,333,333.
            return NumberExtKt.formatCurrencyMillions(info.getPriceMicros() / getOption().getMonths(), currency);
        }

        @Override
        public boolean isIntroductory() {
            return info.getPromo() != null;
        }

        @Override
        public boolean isSubscriptionPromo() {
            // Only a promoted SUBS_1M counts as a subscription promo.
            return isIntroductory() && (getOption() == MemberPlan.SUBS_1M);
        }

        @Override
        public DiscountType getDiscount() {
            // Returns null rather than a DiscountType when there is no promo.
            if (info.getPromo() == null) {
                return null;
            }
            return getOption() == MemberPlan.SUBS_1M ? DiscountType.FIRST_MONTH : DiscountType.UNKNOWN;
        }

        @Override
        public CharSequence getPromoText(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // This is the same condition as isSubscriptionPromo and FIRST_MONTH; every other case
            // falls back to the base class's null.
            if (getOption() == MemberPlan.SUBS_1M && info.getPromo() != null) {
                return context.getString(R.string.label_member_plan_promo_first_month);
            }
            return super.getPromoText(context);
        }
    }

    /**
     * Product with decimal prices in a named currency; a NaN originalPrice means there is no
     * struck-through original price.
     */
    public static final class CurrencyProduct extends PaymentProduct {

        private final String currency;
        /**
         * price is the total charged, and pricePerUnit is the per-month figure shown; it is stored
         * as given and not recomputed from price.
         */
        private final double price;
        private final double pricePerUnit;
        private final double originalPrice;

        public CurrencyProduct(MemberPlan option, String currency, double price, double pricePerUnit, double originalPrice, String productId) {
            super(option, productId);
            Intrinsics.checkParameterIsNotNull(option, "option");
            Intrinsics.checkParameterIsNotNull(currency, "currency");
            Intrinsics.checkParameterIsNotNull(productId, "productId");
            this.currency = currency;
            this.price = price;
            this.pricePerUnit = pricePerUnit;
            this.originalPrice = originalPrice;
        }

        // Default-argument constructor: bit 0x10 defaults originalPrice, bit 0x20 defaults productId.
        public CurrencyProduct(MemberPlan option, String currency, double price, double pricePerUnit, double originalPrice, String productId, int mask, DefaultConstructorMarker marker) {
            // For example, getDefaultProducts passes mask 48, which sets both 0x10 and 0x20, so
            // originalPrice becomes NaN and productId becomes the plan's tideProduct despite the
            // 0.0 and null passed in.
            this(option, currency, price, pricePerUnit,
                    (mask & 0x10) != 0 ? kotlin.jvm.internal.DoubleCompanionObject.INSTANCE.getNaN() : originalPrice,
                    (mask & 0x20) != 0 ? option.getTideProduct() : productId);
        }

        @Override
        public CharSequence getPriceText(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");

            // Any real originalPrice, including 0.0, replaces the per-month text with the original
            // price struck through; only NaN skips this branch.
            if (!Double.isNaN(originalPrice)) {
                Currency currency = Currency.getInstance(this.currency);
                SpannableString priceStr = SpannableString.valueOf(NumberExtKt.formatCurrency(originalPrice, currency));
                priceStr.setSpan(new StrikethroughSpan(), 0, priceStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                Intrinsics.checkExpressionValueIsNotNull(priceStr,
                        "SpannableString.valueOf(…LUSIVE)\n                }");
                return priceStr;
            }

            String pricePerMonth;
            // Lifetime returns the description text and never reaches pricePerUnit2.
            if (getOption() == MemberPlan.LIFETIME) {
                pricePerMonth = context.getString(R.string.label_member_description_lifetime);
                Intrinsics.checkExpressionValueIsNotNull(pricePerMonth, "context.getString(R.stri…ber_description_lifetime)");
                return pricePerMonth;
            } else {
                pricePerMonth = context.getString(R.string.label_payment_price_per_month, this.pricePerUnit2(context));
                Intrinsics.checkExpressionValueIsNotNull(pricePerMonth, "context.getString(R.stri…h, pricePerUnit(context))");
                return pricePerMonth;
            }
        }

        @Override
        public CharSequence getFullPrice(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");

            Currency currency = Currency.getInstance(this.currency);
            // The total is formatted with the same currency code as the per-unit price.
            return NumberExtKt.formatCurrency(price, currency);
        }

        @Override
        public CharSequence pricePerUnit2(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");

            Currency currency = Currency.getInstance(this.currency);
            return NumberExtKt.formatCurrency(pricePerUnit, currency);
        }
    }

    public static final class Companion {

        /**
         * Hard-wired to true.
         */
        public final boolean isEnabled() {
            return true;
        }

        public final List<PaymentMethod> getAvailableMethods(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");

            // Only registered methods are considered, so an installed method is offered only after
            // it has been registered.
            Collection values = PaymentMethod.getRegisteredMethods().values();
            Intrinsics.checkExpressionValueIsNotNull(values, "registeredMethods.values");
            Iterable methods = (Iterable) values;
            Collection installed = new ArrayList<>();
            for (Object element : methods) {
                PaymentMethod method = (PaymentMethod) element;
                // isInstalled is queried for every registered method on each call, so the result
                // reflects device state at that moment.
                if (method.isInstalled(context)) {
                    installed.add(element);
                }
            }

            // The result is a new sorted list in descending version-code order; the comparator
            // does not break ties between equal codes.
            return CollectionsKt.sortedWith((Iterable) installed, (Comparator) (new PriorityComparator(context)));
        }

        public final PaymentMethod getPreferredMethod(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            List<PaymentMethod> methods = getAvailableMethods(context);
            // Null when no registered method is installed; otherwise the installed method with the
            // highest version code.
            return (PaymentMethod) CollectionsKt.firstOrNull(methods);
        }

        public final PaymentMethod findMethod(String method) {
            Intrinsics.checkParameterIsNotNull(method, "method");
            // Exact, case-sensitive key lookup that returns null for an unknown name.
            return (PaymentMethod) getRegisteredMethods().get(method);
        }

        public final Intent createPurchaseIntent(Context context, String productId, String requestTag, String method, String type) {

            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(productId, "productId");
            Intrinsics.checkParameterIsNotNull(method, "method");
            Intrinsics.checkParameterIsNotNull(type, "type");
            PaymentMethod paymentMethod = findMethod(method);
            // Unlike findMethod, an unknown name fails at once with an exception instead of
            // returning null.
            if (paymentMethod == null) {
                throw new UnsupportedOperationException("Unsupported payment method " + method);
            }
            return paymentMethod.createIntent(context, productId, requestTag, type);
        }

        public final Promise<List<ProductInfo>, Exception> queryPurchases(Context context, String method, List<String> ids, String type) {

            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(method, "method");
            Intrinsics.checkParameterIsNotNull(ids, "ids");
            Intrinsics.checkParameterIsNotNull(type, "type");
            PaymentMethod paymentMethod = findMethod(method);
            if (paymentMethod == null) {
                throw new UnsupportedOperationException("Unsupported payment method " + method);
            }
            // Delegates to the method's own queryPurchases, which returns a failed promise unless
            // overridden.
            return paymentMethod.queryPurchases(context, ids, type);
        }

        public final void registerMethod(PaymentMethod method) {
            // Putting under an existing name replaces the earlier method, so the last registration
            // wins.
            Intrinsics.checkParameterIsNotNull(method, "method");
            ((Map) PaymentMethod.getRegisteredMethods()).put(method.getMethodName(), method);
        }

        public final boolean hasAvailableMethod(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");

            Map methods = (Map) PaymentMethod.getRegisteredMethods();
            boolean found = false;
            // An empty registry returns false without iterating.
            if (!methods.isEmpty()) {
                Iterator iterator = methods.entrySet().iterator();

                while (iterator.hasNext()) {
                    PaymentMethod value = (PaymentMethod) ((Map.Entry) iterator.next()).getValue();
                    // A method counts only if it is both installed and able to restore; the loop
                    // stops at the first such method.
                    if (value.isInstalled(context) && value.canRestore(context)) {
                        found = true;
                        break;
                    }
                }
            }

            return found;
        }

        public final List<CurrencyProduct> getDefaultProducts() {
            // Fixed CNY fallback prices that need no server data, e.g. ADD_12M totals 448 with 37
            // per month. CurrencyProduct.getPriceText shows the lifetime description rather than
            // LIFETIME's 0.0 per-unit value.
            return CollectionsKt.listOf(new CurrencyProduct[]{
                    new PaymentMethod.CurrencyProduct(MemberPlan.ADD_1M, "CNY", 73.0D, 73.0D, 0.0D, (String) null, 48, (DefaultConstructorMarker) null),
                    new PaymentMethod.CurrencyProduct(MemberPlan.ADD_12M, "CNY", 448.0D, 37.0D, 0.0D, (String) null, 48, (DefaultConstructorMarker) null),
                    new PaymentMethod.CurrencyProduct(MemberPlan.LIFETIME, "CNY", 1648.0D, 0.0D, 0.0D, (String) null, 48, (DefaultConstructorMarker) null)});
        }

        public final List<PaymentMethod.PaymentProduct> createProducts(MemberPlans plans, Function1<? super MemberPlans.Products, MemberPlans.Product> getProduct) {
            Intrinsics.checkParameterIsNotNull(plans, "plans");
            Intrinsics.checkParameterIsNotNull(getProduct, "getProduct");

            // Only third-party plans without subscriptions are converted, one product per plan, in
            // list order.
            Iterable<MemberPlans.Plan> planList = (Iterable) plans.getThirdPartyNoSubscriptionPlans();
            Collection<PaymentMethod.PaymentProduct> products = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(planList, 10));

            for (MemberPlans.Plan plan : planList) {
                // getProduct picks the concrete product to price from each plan's product group.
                MemberPlans.Product product = getProduct.invoke(plan.getProduct());
                MemberPlan option = plan.getPlanType();

                String currency;

                // CNY is used when the price map has it, otherwise USD; MapsKt.getValue throws
                // NoSuchElementException if USD is also missing.
                if (product.getPrice().containsKey("CNY")) {
                    currency = "CNY";
                } else {
                    currency = "USD";
                }

                // Prices arrive in micros, e.g. 448,000,000 becomes 448.0.
                double price = ((Number) MapsKt.getValue(product.getPrice(), currency)).doubleValue() / 1000000.0D;
                Long originalPriceMicros = (Long) product.getOriginalPrice().get(currency);
                long originalPriceMicrosLong;

                if (originalPriceMicros != null) {
                    originalPriceMicrosLong = originalPriceMicros;
                } else {
                    // -1 marks a missing original price so that the check below turns it into NaN.
                    originalPriceMicrosLong = -1L;
                }

                // e.g. 448.0 on a 12-month plan gives about 37.33 per month.
                double pricePerUnit = price / ((double) option.getMonths());
                double originalPrice;

                // A negative original price means none is set.
                if (originalPriceMicrosLong < 0) {
                    originalPrice = kotlin.jvm.internal.DoubleCompanionObject.INSTANCE.getNaN();
                } else {
                    // The original price is converted from micros the same way as price.
                    originalPrice = (double) originalPriceMicrosLong / 1000000.0D;
                }

                // productId is the product's sku, not the plan's tideProduct.
                products.add(new PaymentMethod.CurrencyProduct(option, currency, price, pricePerUnit, originalPrice, product.getSku()));
            }
            return (List) products;
        }

        public final ProductInfo createPurchase(Scene.Product scene, String name) {
            Intrinsics.checkParameterIsNotNull(scene, "product");
            Intrinsics.checkParameterIsNotNull(name, "name");
            // The scene price is in whole units; the cast truncates toward zero, so 12.5 gives
            // 12,500,000 micros and floating error can drop a micro.
            long micros = (long) (scene.getPrice() * 1000000D);
            // The currency is fixed to CNY whatever the scene.
            Currency currency = Currency.getInstance("CNY");
            String id = scene.getId();
            String price = NumberExtKt.formatCurrencyMillions(Long.valueOf(micros), currency);
            String priceCurrency = currency.getCurrencyCode();
            Intrinsics.checkExpressionValueIsNotNull(priceCurrency, "currency.currencyCode");
            // Builds a one-off ProductInfo of type "purchase" that carries the given name.
            return new ProductInfo(id, "purchase", price, micros, priceCurrency, name, null, 64, null);
        }

        /**
         * Private; the static Companion field is created through the public constructor that takes
         * a marker.
         */
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
