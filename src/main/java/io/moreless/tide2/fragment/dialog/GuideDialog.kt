package io.moreless.tide2.fragment.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import io.moreless.tide2.fragment.BaseDialogFragment
import io.moreless.tide2.model.GuideItem

/**
 * A guide shown over a screen (e.g. the flip-to-focus guide, the immersive allowed-apps prompts): the guide
 * items' titles and summaries, and the last item's button. The button is an action on the dialog: the listener
 * (target fragment, parent fragment or activity implementing [GuideDialogListener]) handles it, else it closes
 * the dialog. The listener hears when the guide is closed.
 */
class GuideDialog : BaseDialogFragment() {

    /** What a screen hears from its guide dialogs, told apart by the dialog's tag. */
    interface GuideDialogListener {
        /** The button of page [which] was pressed; true when handled. */
        fun onFragmentAction(f: GuideDialog, which: Int): Boolean = false

        /** The guide was closed. */
        fun onGuideDialogEvent(f: GuideDialog) {}
    }

    private val items: List<GuideItem>
        get() = arguments?.getParcelableArray(EXTRA_ITEMS)?.filterIsInstance<GuideItem>().orEmpty()

    private val listener: GuideDialogListener?
        get() = (targetFragment ?: parentFragment) as? GuideDialogListener ?: activity as? GuideDialogListener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val items = items
        val builder = AlertDialog.Builder(requireContext())
        items.firstOrNull()?.let { builder.setTitle(it.title) }
        builder.setMessage(items.mapNotNull { it.subtitle }.joinToString("\n\n"))
        val button = items.lastOrNull()?.button
        if (button != null) {
            builder.setPositiveButton(button.text, null)
        }
        isCancelable = arguments?.getBoolean(EXTRA_CANCELABLE, true) ?: true
        val dialog = builder.create()
        if (button != null) {
            dialog.setOnShowListener {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener {
                    if (listener?.onFragmentAction(this, items.lastIndex) != true) dismiss()
                }
            }
        }
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onGuideDialogEvent(this)
    }

    companion object {
        private const val EXTRA_ITEMS = "items"
        private const val EXTRA_CANCELABLE = "cancelable"

        @JvmStatic
        @JvmOverloads
        fun newInstance(context: Context, items: Array<GuideItem>, cancelable: Boolean = true): GuideDialog {
            return GuideDialog().apply {
                arguments = Bundle().apply {
                    putParcelableArray(EXTRA_ITEMS, items)
                    putBoolean(EXTRA_CANCELABLE, cancelable)
                }
            }
        }

        @JvmStatic
        fun create(context: Context, items: Array<GuideItem>): GuideDialog = newInstance(context, items)
    }
}
