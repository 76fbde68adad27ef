/*
 * Lists payment methods in a single-choice ListView and keeps selectedMethod and the checked row
 * in step in both directions. Setting the property checks or clears the row. Checking or clicking
 * a row writes the property back. A real change fires the InverseBindingListener for two-way data
 * binding. The changed check in the setter ends the back-and-forth between the property and
 * setItemChecked.
 */
package io.moreless.tide2.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ListView
import androidx.databinding.InverseBindingListener
import io.moreless.tide2.common.view2.ArrayAdapterKt.indexOfItem
import io.moreless.tide2.member.view.PaymentMethodSelector
import io.moreless.tide2.api.purchase.PaymentMethod

class PaymentMethodsListView(context: Context, attributeSet: AttributeSet?) :
    ListView(context, attributeSet) {
    var paymentMethods: List<PaymentMethod>? = null
        set(value) {
            field = value
            (adapter as PaymentMethodSelector.PaymentMethodAdapter).apply {
                // Replacing the list does not touch selectedMethod or the current check state.
                clear()
                value?.also { addAll(it) }
            }
        }

    var selectedMethod: PaymentMethod? = null
        set(value) {
            val changed = field != value
            field = value
            val adapter = adapter as PaymentMethodSelector.PaymentMethodAdapter
            if (changed) {
                if (value != null) {
                    // setItemChecked writes the method at the checked row back into this setter,
                    // where the equal value counts as no change, so the recursion stops after one
                    // step.
                    setItemChecked(indexOfItem(adapter, value), true)
                } else {
                    clearChoices()
                }
                changeListener?.onChange()
            }
        }

    private var changeListener: InverseBindingListener? = null

    init {
        choiceMode = CHOICE_MODE_SINGLE
        adapter = PaymentMethodSelector.PaymentMethodAdapter(context)
    }

    override fun setItemChecked(position: Int, value: Boolean) {
        super.setItemChecked(position, value)
        // Any external call that checks a row flows back into selectedMethod; unchecking leaves
        // the property unchanged.
        if (checkedItemPosition >= 0) {
            selectedMethod = getItemAtPosition(checkedItemPosition) as PaymentMethod
        }
    }

    override fun performItemClick(
        view: View,
        position: Int,
        id: Long
    ): Boolean {
        // In single-choice mode, super updates checkedItemPosition, so reading it afterwards gives
        // the row that was just clicked.
        val i = super.performItemClick(view, position, id)
        if (checkedItemPosition >= 0) {
            selectedMethod = getItemAtPosition(checkedItemPosition) as PaymentMethod
        }
        return i
    }

    companion object {
        // Listener notified whenever the selected payment method changes.
        @JvmStatic
        fun PaymentMethodsListView.setChangeListener(listener: InverseBindingListener?) {
            changeListener = listener
        }
    }
}
