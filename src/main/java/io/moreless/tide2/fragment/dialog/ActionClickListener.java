/*
 * Runs the callback of the action at the tapped index, so the list must stay in the same order as
 * the dialog's rows.
 */
package io.moreless.tide2.fragment.dialog;

import android.content.DialogInterface;

import java.util.List;

final class ActionClickListener implements DialogInterface.OnClickListener {
    private final List actions;

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        ((ActionListDialogFragment.Action) this.actions.get(i)).getAction().invoke();
    }

    ActionClickListener(List actions) {
        this.actions = actions;
    }
}
