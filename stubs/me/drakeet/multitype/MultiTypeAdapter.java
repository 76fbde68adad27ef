// Stand-in for me.drakeet:multitype 3.x (MultiTypeAdapter), which no registry serves: a RecyclerView
// adapter over a list of items of any class, each drawn by the ItemViewBinder registered for its
// class (or a superclass); one class may have several binders, chosen per item by a Linker.
package me.drakeet.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<?> items;
    // One entry per binder; a class registered with several binders has consecutive entries.
    final List<Class<?>> classes = new ArrayList<>();
    final List<ItemViewBinder<?, ?>> binders = new ArrayList<>();
    final List<Linker<?>> linkers = new ArrayList<>();

    public MultiTypeAdapter() {
        this(Collections.emptyList());
    }

    public MultiTypeAdapter(@NonNull List<?> items) {
        this.items = items;
    }

    public <T> void register(@NonNull Class<? extends T> clazz, @NonNull ItemViewBinder<T, ?> binder) {
        unregister(clazz);
        register(clazz, binder, new Linker<T>() {
            @Override
            public int index(int position, @NonNull T t) {
                return 0;
            }
        });
    }

    /** Starts a one-to-many registration: continue with {@code to(...)} and {@code withLinker(...)}. */
    @NonNull
    public <T> OneToManyFlow<T> register(@NonNull Class<? extends T> clazz) {
        unregister(clazz);
        return new OneToManyFlow<>(this, clazz);
    }

    <T> void register(Class<? extends T> clazz, ItemViewBinder<T, ?> binder, Linker<T> linker) {
        classes.add(clazz);
        // No binder is handed this adapter, unlike the library, which sets the adapter on each
        // registered binder.
        binders.add(binder);
        linkers.add(linker);
    }

    private void unregister(Class<?> clazz) {
        for (int i = classes.size() - 1; i >= 0; i--) {
            if (classes.get(i).equals(clazz)) {
                classes.remove(i);
                binders.remove(i);
                linkers.remove(i);
            }
        }
    }

    public void setItems(@NonNull List<?> items) {
        this.items = items;
    }

    @NonNull
    public List<?> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public int getItemViewType(int position) {
        Object item = items.get(position);
        int index = indexOfClass(item.getClass());
        return index + ((Linker<Object>) linkers.get(index)).index(position, item);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return binders.get(viewType).onCreateViewHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        ItemViewBinder<Object, RecyclerView.ViewHolder> binder =
                (ItemViewBinder<Object, RecyclerView.ViewHolder>) binders.get(holder.getItemViewType());
        binder.onBindViewHolder(holder, items.get(position), payloads);
    }

    private int indexOfClass(Class<?> clazz) {
        int index = classes.indexOf(clazz);
        if (index != -1) return index;
        for (int i = 0; i < classes.size(); i++) {
            if (classes.get(i).isAssignableFrom(clazz)) return i;
        }
        // A class with no binder ends in IllegalStateException here, where the library throws its
        // own BinderNotFoundException.
        throw new IllegalStateException("Do you have registered the binder for " + clazz.getName() + "?");
    }
}
