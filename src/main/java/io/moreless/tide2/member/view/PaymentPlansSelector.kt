/*
 * A vertical list of payment products for data binding, one inflated item per product, with
 * two-way bindable selectedPlan, loadingState and memberPlans. Setting selectedMethod first
 * fetches the backend's plans when memberPlans is still null; storing them reloads products
 * through the memberPlans setter. Otherwise it asks the method for products straight away, as a
 * change of canSubscribe also does. Results for a method that is no longer selected are dropped.
 * setProducts rebuilds the views and moves the selection onto the new list.
 */
package io.moreless.tide2.member.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.databinding.InverseBindingListener
import io.moreless.tide2.api.ApiClient
import io.moreless.tide2.api.PaymentApi
import io.moreless.tide2.api.purchase.PaymentMethod
import io.moreless.tide2.binding.ItemMemberPaymentPlanBinding
import io.moreless.tide2.config.DeviceInfo
import io.moreless.tide2.config.Logger
import io.moreless.tide2.extension.awaitBody
import io.moreless.tide2.member.model.MemberPlans
import nl.komponents.kovenant.ui.failUi
import nl.komponents.kovenant.ui.successUi

/**
 * The plans of the selected payment method, one item a product. The plans come from the backend
 * for the device's region the first time a method is set; the method then gives its products for
 * them. Picking an item makes it the [selectedPlan].
 */
class PaymentPlansSelector(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    enum class LoadingState { LOADING, FINISHED, FAILED }

    interface PlanListener {
        fun onPlanSelected(plan: PaymentMethod.PaymentProduct)
    }

    private var selectedPlanListener: InverseBindingListener? = null
    private var loadingStateListener: InverseBindingListener? = null
    private var memberPlansListener: InverseBindingListener? = null

    private val items = ArrayList<Pair<PaymentMethod.PaymentProduct, ItemMemberPaymentPlanBinding>>()

    var products: List<PaymentMethod.PaymentProduct> = emptyList()
        private set

    /**
     * Assigning the same state again does not notify the binding listener.
     */
    var loadingState: LoadingState? = null
        private set(value) {
            val changed = field != value
            field = value
            if (changed) loadingStateListener?.onChange()
        }

    /**
     * A successful loadPlans lands here, so storing the plans also loads the products; an equal
     * value returns early and triggers no reload.
     */
    var memberPlans: MemberPlans? = null
        set(value) {
            if (field == value) return
            field = value
            memberPlansListener?.onChange()
            loadProducts()
        }

    /**
     * Each item's selected flag is recomputed by equality with the new value. An equal assignment
     * skips both that and the listener.
     */
    var selectedPlan: PaymentMethod.PaymentProduct? = null
        set(value) {
            if (field == value) return
            field = value
            items.forEach { (plan, binding) -> binding.setSelected(plan == value) }
            selectedPlanListener?.onChange()
        }

    var selectedMethod: PaymentMethod? = null
        set(value) {
            if (field == value) return
            field = value
            // Plans are fetched at most once per success: later method changes reuse memberPlans
            // and only reload products.
            if (memberPlans == null) loadPlans() else loadProducts()
        }

    /** Whether the method sells the plans as subscriptions. */
    var canSubscribe: Boolean = false
        set(value) {
            if (field == value) return
            field = value
            loadProducts()
        }

    var allowSubscriptions: Boolean = false

    var checkedSubscription: Boolean = false

    init {
        orientation = VERTICAL
    }

    /**
     * Public way for callers to set the state, since the property's setter is private.
     */
    fun applyLoadingState(state: LoadingState?) {
        loadingState = state
    }

    private fun loadPlans() {
        loadingState = LoadingState.LOADING
        // The plans are requested for the device's country code.
        ApiClient.get(context).create(PaymentApi::class.java).getTidePlusPlans(DeviceInfo.getCountryCode(context))
                .awaitBody() successUi {
            memberPlans = it
        } failUi {
            Logger.error(throwable = it)
            // Without the backend's plans the method's own list is shown.
            loadProducts()
        }
    }

    private fun loadProducts() {
        // Without a selected method nothing is loaded and loadingState keeps its value.
        val method = selectedMethod ?: return
        loadingState = LoadingState.LOADING
        // The method is captured here, so a reply that arrives after the user switched methods is
        // compared against the current one and discarded.
        method.getMemberProducts(context, memberPlans, canSubscribe) successUi { list ->
            if (method != selectedMethod) return@successUi
            setProducts(list)
            loadingState = LoadingState.FINISHED
        } failUi {
            Logger.error(throwable = it)
            // Nothing loaded for the method: no plans, nothing to buy.
            if (method == selectedMethod) setProducts(emptyList())
            loadingState = LoadingState.FAILED
        }
    }

    private fun setProducts(list: List<PaymentMethod.PaymentProduct>) {
        products = list
        removeAllViews()
        items.clear()
        val inflater = LayoutInflater.from(context)
        list.forEach { product ->
            val binding = ItemMemberPaymentPlanBinding.inflate(inflater, this, true)
            binding.setPlan(product)
            binding.setSelected(product == selectedPlan)
            // A tap goes through the selectedPlan setter, which updates every item's highlight and
            // notifies the listener.
            binding.root.setOnClickListener { selectedPlan = product }
            binding.executePendingBindings()
            items.add(product to binding)
        }
        // A plan the new list does not offer gives way to the first one.
        if (selectedPlan !in list) selectedPlan = list.firstOrNull()
    }

    companion object {
        @JvmStatic
        fun setListeners(view: PaymentPlansSelector, selectedPlan: InverseBindingListener?,
                         loadingState: InverseBindingListener?, memberPlans: InverseBindingListener?) {
            // Stores the binding framework's listeners; until this is called, changes notify no
            // one.
            view.selectedPlanListener = selectedPlan
            view.loadingStateListener = loadingState
            view.memberPlansListener = memberPlans
        }
    }
}
