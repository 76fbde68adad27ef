/*
 * Shows a bottom sheet listing the subclass's actions in a RecyclerView, with an optional title
 * above them. onViewCreated binds the inflated sheet, hands getActions to an ActionAdapter and
 * sets the title. For every row the adapter calls back into this fragment's createItemBinding and
 * bindItem, so subclasses can change the row layout or what is bound into it. Each action carries
 * an icon resource id, a title and a callback.
 */
package io.moreless.tide2.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.R;
import io.moreless.tide2.adapter.BindingAdapter;
import io.moreless.tide2.binding.ActionSheetDialogBinding;
import io.moreless.tide2.binding.ItemActionSheetBinding;
import io.moreless.tide2.common.view.holder.BindingViewHolder;
import io.moreless.tide2.fragment.BottomSheetFragment;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public abstract class ActionSheetDialogFragment extends BottomSheetFragment {
    /**
     * Assigned in onViewCreated; the checks below throw UninitializedPropertyAccessException if it
     * is read while still unset.
     */
    private ActionSheetDialogBinding binding;

    /**
     * Final, so subclasses cannot swap the sheet layout; it is inflated without attaching, and the
     * container attaches it.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_dialog_action_sheet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Binds the already inflated view instead of inflating again, so the binding and the
        // fragment share one view tree.
        ActionSheetDialogBinding sheetBinding = ActionSheetDialogBinding.bind(view);
        Intrinsics.checkExpressionValueIsNotNull(sheetBinding, "FragmentDialogActionSheetBinding.bind(view)");
        this.binding = sheetBinding;
        // Re-reads the field that was just assigned, so the null check that follows cannot fail at
        // this point.
        sheetBinding = binding;
        if (sheetBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }

        RecyclerView recyclerView = sheetBinding.actionList;
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "binding.recyclerView");
        // The adapter keeps this fragment so it can reach createItemBinding and bindItem.
        // getActions is read once here per view creation.
        ActionAdapter adapter = new ActionAdapter(this);
        adapter.setItems((Collection) getActions());
        recyclerView.setAdapter((RecyclerView.Adapter) adapter);
        sheetBinding = binding;
        if (sheetBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        }

        // A null title from the default getTitle is passed straight to the binding.
        sheetBinding.setTitle(getTitle());
    }

    /**
     * Called for each new view holder; it inflates with the parent for layout parameters but does
     * not attach, because RecyclerView attaches rows itself.
     */
    public ViewDataBinding createItemBinding(ViewGroup parent) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        ItemActionSheetBinding itemBinding = ItemActionSheetBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        Intrinsics.checkExpressionValueIsNotNull(itemBinding, "ItemActionSheetBinding.i\u2026.context), parent, false)");
        return itemBinding;
    }

    /**
     * Called by the adapter for each row before pending bindings are flushed; overrides can set
     * further variables on the row binding.
     */
    public void bindItem(ViewDataBinding binding, int position, Action action) {
        Intrinsics.checkParameterIsNotNull(binding, "binding");
        Intrinsics.checkParameterIsNotNull(action, "action");
        // Hands the whole action to the row layout as binding variable 18.
        binding.setVariable(18, action);
    }

    public CharSequence getTitle() {
        return null;
    }

    abstract public List<Action> getActions();

    /**
     * Row data made of a drawable resource id, a label and the callback; the constructor rejects a
     * null title or callback.
     */
    public static final class Action {
        private final int icon;
        private final CharSequence title;
        private final Function0<Unit> action;

        public Action(int icon, CharSequence title, Function0<Unit> action) {
            Intrinsics.checkParameterIsNotNull(title, "title");
            Intrinsics.checkParameterIsNotNull(action, "action");
            this.icon = icon;
            this.title = title;
            this.action = action;
        }

        public int getIcon() {
            return icon;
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

            if (!(icon == that.icon)) return false;
            if (!Intrinsics.areEqual(title, that.title)) return false;
            return Intrinsics.areEqual(action, that.action);
        }

        @Override
        public int hashCode() {
            // Starts the hash from the icon id, then folds in title and callback with a multiplier
            // of 31, matching the three fields equals compares.
            int result = icon;
            result = 31 * result + (title != null ? title.hashCode() : 0);
            result = 31 * result + (action != null ? action.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "Action(icon=" + icon + ", title=" + title + ", action=" + action + ")";
        }
    }

    /**
     * RecyclerView adapter whose holders wrap a data binding; both creating and binding rows are
     * delegated to the owning fragment.
     */
    private static final class ActionAdapter extends BindingAdapter {
        private final ActionSheetDialogFragment fragment;

        /**
         * Relies on every holder coming from createItemHolder and every item being an Action;
         * anything else throws ClassCastException.
         */
        @Override
        public void bindItem(RecyclerView.ViewHolder holder, int position, Object item) {
            bind((BindingViewHolder<ViewDataBinding>) holder, position, (Action) item);
        }

        public void bind(BindingViewHolder<ViewDataBinding> holder, int position, Action item) {
            Intrinsics.checkParameterIsNotNull(holder, "holder");
            Intrinsics.checkParameterIsNotNull(item, "item");
            this.fragment.bindItem(holder.getBinding(), position, item);
            // Applies the binding immediately so a recycled row shows the new action at once
            // rather than at the next frame.
            holder.getBinding().executePendingBindings();
        }

        @Override
        public RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return createActionHolder(parent, viewType);
        }

        /**
         * Every view type gets the same layout from the fragment's createItemBinding.
         */
        public BindingViewHolder<ViewDataBinding> createActionHolder(ViewGroup parent, int viewType) {
            Intrinsics.checkParameterIsNotNull(parent, "parent");
            ActionSheetDialogFragment it = this.fragment;
            return new BindingViewHolder<>(it.createItemBinding(parent));
        }

        public ActionAdapter(ActionSheetDialogFragment it) {
            super();
            fragment = it;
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
     * Memoises views by id from the root view. Null is returned without caching while no root
     * exists, and a null lookup result is looked up again on the next call.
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
     * Empties the cache after the superclass tears the view down, so a recreated view is looked up
     * afresh.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

}
