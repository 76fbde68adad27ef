/*
 * Moshi-mapped model of the membership plans payload: an optional promo plus four lists of plans,
 * each read from its own JSON key. A Plan pairs a type string with a Products set, which holds one
 * Product per payment channel. Each Product has a SKU and two price maps. equals, hashCode and
 * toString cover every field by value and accept null anywhere. Plan.getPlanType turns the type
 * string into a PaymentMethod.MemberPlan.
 */
package io.moreless.tide2.member.model;

import com.squareup.moshi.Json;

import io.moreless.tide2.annotation.IntSecTimestamp;
import io.moreless.tide2.model.TextValue;
import io.moreless.tide2.api.purchase.PaymentMethod;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MemberPlans {
    /**
     * Null when the payload carries no promo; equals, hashCode and toString all handle that case.
     */
    @Json(
            name = "promo"
    )
    private MemberPlans.Promo promo;
    /**
     * The four lists share the Plan shape and differ only by key; any of them may be null for
     * equals and hashCode.
     */
    @Json(
            name = "google_play_in_subscription_plans"
    )
    private List<MemberPlans.Plan> googlePlayInSubscriptionPlans;
    @Json(
            name = "google_play_no_subscription_plans"
    )
    private List<MemberPlans.Plan> googlePlayNoSubscriptionPlans;
    @Json(
            name = "third_party_in_subscription_plans"
    )
    private List<MemberPlans.Plan> thirdPartyInSubscriptionPlans;
    @Json(
            name = "third_party_no_subscription_plans"
    )
    private List<MemberPlans.Plan> thirdPartyNoSubscriptionPlans;
    /**
     * Empty holder with no members; the public constructor takes an ignored marker and delegates
     * to the private one.
     */
    public static final MemberPlans.Companion Companion = new MemberPlans.Companion((DefaultConstructorMarker) null);

    public final MemberPlans.Promo getPromo() {
        return this.promo;
    }

    public final List<MemberPlans.Plan> getGooglePlayInSubscriptionPlans() {
        return this.googlePlayInSubscriptionPlans;
    }

    public final List<MemberPlans.Plan> getGooglePlayNoSubscriptionPlans() {
        return this.googlePlayNoSubscriptionPlans;
    }

    public final List<MemberPlans.Plan> getThirdPartyNoSubscriptionPlans() {
        return this.thirdPartyNoSubscriptionPlans;
    }

    @Override
    public boolean equals(Object other) {
        // Identity is checked first, then type, then all five fields through the null-safe
        // areEqual.
        if (this != other) {
            if (other instanceof MemberPlans) {
                MemberPlans plans = (MemberPlans) other;
                if (Intrinsics.areEqual(this.promo, plans.promo) && Intrinsics.areEqual(this.googlePlayInSubscriptionPlans, plans.googlePlayInSubscriptionPlans) && Intrinsics.areEqual(this.googlePlayNoSubscriptionPlans, plans.googlePlayNoSubscriptionPlans) && Intrinsics.areEqual(this.thirdPartyInSubscriptionPlans, plans.thirdPartyInSubscriptionPlans) && Intrinsics.areEqual(this.thirdPartyNoSubscriptionPlans, plans.thirdPartyNoSubscriptionPlans)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Folds the five fields in declaration order with multiplier 31, null counting as 0. If
        // only promo is set, with hash p, the result is p times 31 to the fourth; if all are null
        // it is 0.
        MemberPlans.Promo promo = this.promo;
        int hash = (promo != null ? ((Object) promo).hashCode() : 0) * 31;
        List<MemberPlans.Plan> plans = this.googlePlayInSubscriptionPlans;
        hash = (hash + (plans != null ? plans.hashCode() : 0)) * 31;
        plans = this.googlePlayNoSubscriptionPlans;
        hash = (hash + (plans != null ? plans.hashCode() : 0)) * 31;
        plans = this.thirdPartyInSubscriptionPlans;
        hash = (hash + (plans != null ? plans.hashCode() : 0)) * 31;
        plans = this.thirdPartyNoSubscriptionPlans;
        return hash + (plans != null ? plans.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "MemberPlans(promo=" + this.promo + ", googlePlayInSubscriptionPlans=" + this.googlePlayInSubscriptionPlans + ", googlePlayNoSubscriptionPlans=" + this.googlePlayNoSubscriptionPlans + ", thirdPartyInSubscriptionPlans=" + this.thirdPartyInSubscriptionPlans + ", thirdPartyNoSubscriptionPlans=" + this.thirdPartyNoSubscriptionPlans + ")";
    }

    /**
     * One Product per payment channel under the keys wechat, alipay, play and huawei; huawei takes
     * part in equals, hashCode and toString like the rest.
     */
    public static final class Products {
        @Json(
                name = "wechat"
        )
        private Product wechat;
        @Json(
                name = "alipay"
        )
        private Product alipay;
        @Json(
                name = "play"
        )
        private Product play;
        @Json(
                name = "huawei"
        )
        private Product huawei;

        public final Product getWechat() {
            return this.wechat;
        }

        public final Product getAlipay() {
            return this.alipay;
        }

        public final Product getPlay() {
            return this.play;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof Products) {
                    Products products = (Products) other;
                    if (Intrinsics.areEqual(this.wechat, products.wechat) && Intrinsics.areEqual(this.alipay, products.alipay) && Intrinsics.areEqual(this.play, products.play) && Intrinsics.areEqual(this.huawei, products.huawei)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            // Same fold over the four channels in declaration order; changing the field set means
            // updating equals here too.
            Product product = this.wechat;
            int hash = (product != null ? ((Object) product).hashCode() : 0) * 31;
            product = this.alipay;
            hash = (hash + (product != null ? ((Object) product).hashCode() : 0)) * 31;
            product = this.play;
            hash = (hash + (product != null ? ((Object) product).hashCode() : 0)) * 31;
            product = this.huawei;
            return hash + (product != null ? ((Object) product).hashCode() : 0);
        }

        @Override
        public String toString() {
            return "Products(wechat=" + this.wechat + ", alipay=" + this.alipay + ", play=" + this.play + ", huawei=" + this.huawei + ")";
        }
    }

    public static final class Plan {
        @Json(
                name = "type"
        )
        private String type;
        @Json(
                name = "product"
        )
        private MemberPlans.Products product;

        public final MemberPlans.Products getProduct() {
            return this.product;
        }

        /**
         * Six type strings are accepted; for example "twelve_months" gives ADD_12M while
         * "subscription_annual" gives SUBS_12M.
         */
        public final PaymentMethod.MemberPlan getPlanType() {
            PaymentMethod.MemberPlan planType;
            // A null type makes this string switch throw NullPointerException, and any other
            // unknown string reaches the UnsupportedOperationException below.
            switch(this.type) {
                case "subscription_annual":
                    planType = PaymentMethod.MemberPlan.SUBS_12M;
                    break;
                case "subscription_monthly":
                    planType = PaymentMethod.MemberPlan.SUBS_1M;
                    break;
                case "three_months":
                    planType = PaymentMethod.MemberPlan.ADD_3M;
                    break;
                case "twelve_months":
                    planType = PaymentMethod.MemberPlan.ADD_12M;
                    break;
                case "lifetime":
                    planType = PaymentMethod.MemberPlan.LIFETIME;
                    break;
                case "one_month":
                    planType = PaymentMethod.MemberPlan.ADD_1M;
                    break;
                default:
                    throw new UnsupportedOperationException();
            }

            return planType;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof Plan) {
                    Plan plan = (Plan) other;
                    if (Intrinsics.areEqual((Object) this.type, (Object) plan.type) && Intrinsics.areEqual(this.product, plan.product)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            // type hash times 31 plus product hash, each null counting as 0.
            String type = this.type;
            int hash = (type != null ? type.hashCode() : 0) * 31;
            MemberPlans.Products product = this.product;
            return hash + (product != null ? ((Object) product).hashCode() : 0);
        }

        @Override
        public String toString() {
            return "Plan(type=" + this.type + ", product=" + this.product + ")";
        }
    }

    /**
     * Both price maps are keyed by string and compared by content, so two products are equal only
     * if every key and amount match.
     */
    public static final class Product {
        @Json(
                name = "sku"
        )
        private String sku;
        @Json(
                name = "price"
        )
        private Map<String, Long> price;
        @Json(
                name = "original_price"
        )
        private Map<String, Long> originalPrice;

        public final String getSku() {
            return this.sku;
        }

        public final Map<String, Long> getPrice() {
            return this.price;
        }

        public final Map<String, Long> getOriginalPrice() {
            return this.originalPrice;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof Product) {
                    Product product = (Product) other;
                    if (Intrinsics.areEqual((Object) this.sku, (Object) product.sku) && Intrinsics.areEqual(this.price, product.price) && Intrinsics.areEqual(this.originalPrice, product.originalPrice)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            // Same 31-multiplier fold over sku, price and originalPrice.
            String sku = this.sku;
            int hash = (sku != null ? sku.hashCode() : 0) * 31;
            Map<String, Long> prices = this.price;
            hash = (hash + (prices != null ? prices.hashCode() : 0)) * 31;
            prices = this.originalPrice;
            return hash + (prices != null ? prices.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "Product(sku=" + this.sku + ", price=" + this.price + ", originalPrice=" + this.originalPrice + ")";
        }
    }

    public static final class Promo {
        @Json(
                name = "desc"
        )
        private TextValue description;
        /**
         * A primitive double, so it can never be null; hasDiscount decides whether its value
         * counts.
         */
        @Json(
                name = "discount"
        )
        private double discount;
        @Json(
                name = "valid_from"
        )
        @IntSecTimestamp
        private Date validFrom;
        @Json(
                name = "valid_to"
        )
        @IntSecTimestamp
        private Date validTo;

        public final TextValue getDescription() {
            return this.description;
        }

        public final double getDiscount() {
            return this.discount;
        }

        // A discount counts only when it lies strictly between 0 and 1
        public final boolean hasDiscount() {
            double discount = this.discount;
            return discount > (double)0 && discount < (double)1;
        }

        /** What a price is divided by to apply the discount (the share paid): 0.5 gives 2.0. */
        public final double getPriceDivisor() {
            // This is floating-point division, so a discount of 0 gives positive infinity instead
            // of throwing. A discount of 0.8 gives 1.25.
            return 1 / this.discount;
        }

        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof MemberPlans.Promo) {
                    MemberPlans.Promo promo = (MemberPlans.Promo) other;
                    // Double.compare makes NaN equal to NaN and 0.0 differ from -0.0, which keeps
                    // equals in line with the bit-based hash below.
                    if (Intrinsics.areEqual(this.description, promo.description) && Double.compare(this.discount, promo.discount) == 0 && Intrinsics.areEqual(this.validFrom, promo.validFrom) && Intrinsics.areEqual(this.validTo, promo.validTo)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            TextValue description = this.description;
            int hash = (description != null ? ((Object) description).hashCode() : 0) * 31;
            long discountBits = Double.doubleToLongBits(this.discount);
            // XORs the high and low 32 bits of the double's bit pattern into one int. For 0.5 the
            // bits are 0x3FE0000000000000, so this adds 0x3FE00000.
            hash = (hash + (int) (discountBits ^ discountBits >>> 32)) * 31;
            Date date = this.validFrom;
            hash = (hash + (date != null ? ((Object) date).hashCode() : 0)) * 31;
            date = this.validTo;
            return hash + (date != null ? ((Object) date).hashCode() : 0);
        }

        @Override
        public String toString() {
            return "Promo(description=" + this.description + ", discount=" + this.discount + ", validFrom=" + this.validFrom + ", validTo=" + this.validTo + ")";
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
