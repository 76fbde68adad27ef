/*
 * Shows recently played meditations as one row of an outer multi-type list, with a nested
 * RecyclerView inside that row. Each outer view holder owns its own inner RecentAdapter, created
 * with the outer list's adapter. Binding an outer item replaces that inner adapter's contents with
 * the row's items. A tap on an inner item is passed up as the tapped meditation's album, but only
 * when the outer adapter implements ItemClickListener.
 */
package io.moreless.tide2.relax.image;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.R;
import io.moreless.tide2.adapter.BindingAdapter;
import io.moreless.tide2.binding.RecentMeditationItemBinding;
import io.moreless.tide2.common.album.Album;
import io.moreless.tide2.common.view.holder.BindingViewHolder;
import io.moreless.tide2.ui.effect.ElevationHelper;
import io.moreless.tide2.model.RecentMeditation;
import io.moreless.tide2.relax.model.RecentMeditations;

import me.drakeet.multitype.ItemViewBinder;

public final class RecentMeditationBinder extends ItemViewBinder<RecentMeditations, RecentMeditationBinder.RecentViewHolder> {
    public static final RecentMeditationBinder INSTANCE = new RecentMeditationBinder();

    private RecentMeditationBinder() {
    }

    @Override
    protected RecentViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The parent is cast to RecyclerView, so this binder must be used inside one; its adapter
        // is captured so that clicks in the nested list can be routed to it.
        View itemView = inflater.inflate(R.layout.item_meditation_recents, parent, false);
        //noinspection ConstantConditions
        return new RecentViewHolder(itemView, ((RecyclerView) parent).getAdapter());
    }

    @Override
    protected void onBindViewHolder(RecentViewHolder holder, RecentMeditations item) {
        // Holders are recycled between rows, so the inner adapter is emptied before the new row's
        // items are set.
        holder.getAdapter().clear();
        holder.getAdapter().setItems(item.getItems());
    }

    /**
     * Implemented by the outer adapter to receive the album of a tapped recent meditation.
     */
    public interface ItemClickListener {
        void onItemClick(Album album);
    }

    public static final class RecentViewHolder extends RecyclerView.ViewHolder {
        private final RecentAdapter adapter;

        public RecentViewHolder(View itemView, RecyclerView.Adapter<?> parentAdapter) {
            super(itemView);
            // Each holder gets its own inner adapter, attached once here to the nested list and
            // reused on every later bind.
            adapter = new RecentAdapter(parentAdapter);
            ((RecyclerView) itemView.findViewById(R.id.recentMeditations)).setAdapter(adapter);
        }

        public final RecentAdapter getAdapter() {
            return adapter;
        }
    }

    // Items are typed Object here: javac takes the Kotlin list base's lastIndexOf(T) as an override of
    // List.lastIndexOf(Object) only when T is Object.
    public static final class RecentAdapter extends BindingAdapter<Object, BindingViewHolder<RecentMeditationItemBinding>> {
        /**
         * Outer list's adapter, kept untyped because whether it listens for clicks is checked on
         * each click rather than at construction.
         */
        private final RecyclerView.Adapter<?> parentAdapter;

        public RecentAdapter(RecyclerView.Adapter<?> parentAdapter) {
            this.parentAdapter = parentAdapter;
        }

        @Override
        public void bindItem(BindingViewHolder<RecentMeditationItemBinding> holder, int position, Object item) {
            // Items are stored as Object, so each is cast back to RecentMeditation;
            // executePendingBindings applies the binding now instead of on the next frame, so a
            // recycled view does not briefly show its previous item.
            holder.getBinding().setItem((RecentMeditation) item);
            holder.getBinding().executePendingBindings();
        }

        @Override
        public BindingViewHolder<RecentMeditationItemBinding> createItemHolder(ViewGroup parent, int viewType) {
            RecentMeditationItemBinding binding = RecentMeditationItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            // Elevation is applied once per created view, not on every bind.
            ElevationHelper.INSTANCE.applyElevation(binding.thumbView);
            BindingViewHolder<RecentMeditationItemBinding> holder = new BindingViewHolder<>(binding);
            // Clicks are forwarded to the enclosing list's adapter when it listens for them.
            holder.itemView.setOnClickListener((v) -> {
                Object parent1 = parentAdapter;
                if (!(parent1 instanceof ItemClickListener)) {
                    parent1 = null;
                }
                // A holder whose position is NO_POSITION (for example, its item was just removed)
                // is ignored, so getItem is never called with -1.
                if (parent1 != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    ((ItemClickListener) parent1).onItemClick(((RecentMeditation) getItem(holder.getAdapterPosition())).getAlbum());
                }
            });
            return holder;
        }
    }
}
