/*
 * Builds a plain list dialog whose rows are the titles of the Action objects a subclass returns.
 * Tapping a row invokes that Action's callback through ActionClickListener, which looks the action
 * up by the tapped index. getActions is called once per dialog creation, and the same list feeds
 * both the row titles and the listener, so their indexes line up. A per-id view cache is also kept
 * and emptied after the view is destroyed.
 */
package io.moreless.tide2.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import io.moreless.tide2.fragment.BaseDialogFragment;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public abstract class ActionListDialogFragment extends BaseDialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        // No context means the fragment is not attached, so this throws a NullPointerException
        // instead of building a dialog.
        if (context == null) Intrinsics.throwNpe();
        final AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(context);
        final List<Action> actions = getActions();
        builder.setTitle(getTitle());
        // One title per action, in list order, so row i corresponds to actions.get(i); an empty
        // list gives a dialog with no rows.
        final CharSequence[] items = new CharSequence[actions.size()];
        int i = 0;
        int j = items.length;
        while (i < j) {
            items[i] = actions.get(i).getTitle();
            i++;
        }
        builder.setItems(items, (DialogInterface.OnClickListener) new ActionClickListener(actions));
        final AlertDialog dialog = builder.create();
        Intrinsics.checkExpressionValueIsNotNull(dialog, "builder.create()");

        return dialog;
    }

    /**
     * The default null leaves the dialog without a title; subclasses override this to show one.
     */
    public CharSequence getTitle() {
        return null;
    }

    /**
     * Read on every dialog creation; its order sets both the row order and the index used on
     * click.
     */
    abstract public List<Action> getActions();

    /**
     * Immutable pair of a row label and the callback run when that row is tapped; the constructor
     * rejects a null for either.
     */
    public static final class Action {
        private final CharSequence title;
        private final Function0<Unit> action;

        public Action(CharSequence title, Function0<Unit> action) {
            Intrinsics.checkParameterIsNotNull(title, "title");
            Intrinsics.checkParameterIsNotNull(action, "action");
            this.title = title;
            this.action = action;
        }

        public CharSequence getTitle() {
            return title;
        }

        public Function0<Unit> getAction() {
            return action;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof Action)) return false;
            Action that = (Action) other;

            // Two actions are equal only when both the title and the callback compare equal
            // through the null-tolerant areEqual.
            if (!Intrinsics.areEqual(title, that.title)) return false;
            return Intrinsics.areEqual(action, that.action);
        }

        @Override
        public int hashCode() {
            // Folds the two fields together with the usual multiplier of 31, consistent with
            // equals; the constructor checks mean the null branches are not taken.
            int result = title != null ? title.hashCode() : 0;
            result = 31 * result + (action != null ? action.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "Action(title=" + title + ", action=" + action + ")";
        }
    }

    // generated
    private HashMap viewCache;

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Returns the view with this id from the fragment's root and memoises it by id. While there is
     * no root view it returns null and stores nothing. A lookup that finds nothing stores null, so
     * the next call searches again.
     */
    @Override
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = (new HashMap());
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            HashMap cache = this.viewCache;
            cache.put(id, view);
        }

        return view;
    }

    /**
     * Clears the cached views after the superclass's own handling of onDestroyView().
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

}
