/*
 * A LinearLayout that opens a payment method picker on tap and exposes the pick as selectedMethod
 * for two-way binding. A tap dismisses any picker already shown, then shows PaymentMethodDialog
 * with the current selection and the selector's pickListener. A pick writes selectedMethod, whose
 * setter notifies the listener registered through attachListener, and only when the value really
 * changes. The dialog is found again by its fragment tag, which dismissPicker also uses when the
 * view leaves its window. PaymentMethodAdapter separately renders methods as checked text rows
 * with an icon.
 */
package io.moreless.tide2.member.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView
import android.widget.LinearLayout
import androidx.databinding.ViewDataBinding
import androidx.databinding.InverseBindingListener
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import io.moreless.tide2.R
import io.moreless.tide2.api.purchase.PaymentMethod
import io.moreless.tide2.binding.ItemDialogPaymentMethodSelectionBinding
import io.moreless.tide2.extension.findActivity
import io.moreless.tide2.extension.inflateLayout
import io.moreless.tide2.extension.weakReferenceOf
import io.moreless.tide2.fragment.dialog.ActionSheetDialogFragment

class PaymentMethodSelector(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Set only through attachListener and told after each real change of selectedMethod, so bound
     * code can read the new value back.
     */
    private var changeListener: InverseBindingListener? = null

    var selectedMethod: PaymentMethod? = null
        set(value) {
            // Compared with equals; assigning the same method again fires nothing, so writing a
            // value back from binding does not cause another onChange.
            val changed = field != value
            field = value
            if (changed) {
                changeListener?.onChange()
            }
        }

    /** The picker holds its callback weakly: the selector keeps it, so a pick still arrives after a garbage collection. */
    private val pickListener: (PaymentMethod) -> Unit = { method -> selectedMethod = method }

    init {
        setOnClickListener { showPicker() }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // No picker stays open for a selector that is no longer on screen.
        dismissPicker()
    }

    private fun showPicker() {
        dismissPicker()
        // Without a FragmentActivity in the context chain, the tap does nothing.
        val activity = (context.findActivity() as? FragmentActivity) ?: return
        val dialog = PaymentMethodDialog().also {
            // Set before show so getActions can mark the current method when the sheet builds its
            // rows.
            it.chosenMethod = selectedMethod
            it.callback = pickListener
        }
        dialog.show(activity.supportFragmentManager, "payment_method_selector")
    }

    private fun dismissPicker() {
        val activity = (context.findActivity() as? FragmentActivity) ?: return
        activity.supportFragmentManager.let {
            // Null when no fragment has the tag or it is not a DialogFragment, and then dismiss is
            // skipped.
            return@let it.findFragmentByTag("payment_method_selector") as? DialogFragment
        }?.dismiss()
    }

    class PaymentMethodDialog : ActionSheetDialogFragment() {

        var callback: ((PaymentMethod) -> Unit)? by weakReferenceOf()

        var chosenMethod: PaymentMethod? = null

        /**
         * -1 marks no row, as when chosenMethod is null or not among the available methods.
         */
        private var selectedIndex = -1

        override fun getActions(): List<Action> {
            val context = context!!
            val methods = PaymentMethod.getAvailableMethods(context)
            // Recomputed on each getActions call: methods [A, B, C] with chosenMethod B give 1, so
            // bindItem marks row 1.
            selectedIndex = methods.indexOf(chosenMethod)
            return methods.map { method -> Action(method.iconResId, method.getName(context)) label@{
                // If the callback reference is empty, nothing is invoked and the row click only
                // closes the sheet.
                callback?.invoke(method)
                dismiss()
            } }
        }

        override fun createItemBinding(parent: ViewGroup): ViewDataBinding {
            return ItemDialogPaymentMethodSelectionBinding.inflate(LayoutInflater.from(parent.context),
                    parent, false)
        }

        override fun bindItem(binding: ViewDataBinding, position: Int, action: Action) {
            super.bindItem(binding, position, action)
            // Binding variable that marks the currently selected row
            binding.setVariable(87, position == selectedIndex)
        }

        override fun getTitle(): CharSequence {
            return getString(R.string.label_member_payment_method)
        }
    }

    class PaymentMethodAdapter(context: Context) :
            ArrayAdapter<PaymentMethod>(context, R.layout.item_payment_method) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row is reused; otherwise the layout is inflated without attaching to
            // parent, and the cast requires its root to be a CheckedTextView.
            val layout = convertView ?: parent.inflateLayout(R.layout.item_payment_method, false)
            val item = layout as CheckedTextView
            val method = getItem(position)!!
            item.text = method.getName(context)
            item.setCompoundDrawablesRelativeWithIntrinsicBounds(method.getIcon(context), null, null, null)
            return item
        }
    }

    companion object {
        /**
         * Callable from Java as a static method; it replaces any earlier listener, and passing
         * null stops change notifications.
         */
        @JvmStatic
        fun attachListener(view: PaymentMethodSelector, listener: InverseBindingListener?) {
            view.changeListener = listener
        }
    }
}
