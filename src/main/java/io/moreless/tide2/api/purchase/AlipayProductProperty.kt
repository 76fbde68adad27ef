package io.moreless.tide2.api.purchase

import io.moreless.tide2.member.model.MemberPlans

/**
 * Picks the Alipay product of a member plan's products, for PaymentMethod.createProducts.
 */
object AlipayProductProperty : (MemberPlans.Products) -> MemberPlans.Product? {
    override fun invoke(products: MemberPlans.Products): MemberPlans.Product? = products.alipay
}
