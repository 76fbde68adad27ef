package io.moreless.tide2.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import io.moreless.tide2.fragment.BaseDialogFragment

/**
 * A list of debug actions; subclasses supply the items. Picking one runs its action and closes
 * the menu.
 */
abstract class DebugMenuDialogFragment : BaseDialogFragment() {

    class Item(val title: CharSequence, val action: () -> Unit)

    abstract fun onCreateItems(): List<Item>

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val items = onCreateItems()
        return AlertDialog.Builder(requireContext())
                .setItems(items.map { it.title }.toTypedArray()) { _, which -> items[which].action() }
                .create()
    }
}
