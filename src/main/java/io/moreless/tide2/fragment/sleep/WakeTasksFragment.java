/*
 * Shows every SleepWakeChallenge in a list and marks the one stored in the wake-task preference as
 * selected. TaskAdapter binds each row with the shared TaskActions listener. Through that listener
 * a row can save a new choice, open a preview fragment, or open the task's own settings. Views are
 * looked up through findCachedViewById, whose cache is cleared when the view is destroyed.
 */
package io.moreless.tide2.fragment.sleep;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.R;
import io.moreless.tide2.adapter.BindingAdapter;
import io.moreless.tide2.api.sleep.SleepWakeChallenge;
import io.moreless.tide2.binding.WakeTaskBinding;
import io.moreless.tide2.bundle.AppPrefs;
import io.moreless.tide2.common.view.holder.BindingViewHolder;
import io.moreless.tide2.extension.FragmentNavKt;
import io.moreless.tide2.fragment.BaseFragment;

import java.util.HashMap;
import java.util.Objects;

public final class WakeTasksFragment extends BaseFragment {
    /**
     * Assigned in onActivityCreated. refreshTasks and selectTask use it without a null check, so
     * they must not run before that.
     */
    private TaskAdapter tasksAdapter;
    /**
     * Created on first lookup and keyed by view id. It is cleared in onDestroyView so views from a
     * destroyed layout are not returned.
     */
    private HashMap<Integer, View> viewCache;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TaskAdapter adapter = new TaskAdapter(new TaskActions());
        // The rows are all enum values in declaration order. The selected id is the key of the
        // challenge read from the wake-task preference.
        adapter.setItems(kotlin.collections.ArraysKt.toList(SleepWakeChallenge.values()));
        adapter.setSelectedId(((SleepWakeChallenge) org.mariotaku.kpreferences.KPreferencesKt.get(getPreferences(),
                AppPrefs.SleepPrefs.instance.getWakeTaskPref())).getKey());
        tasksAdapter = adapter;
        ((Toolbar) findCachedViewById(R.id.preferencesToolbar))
                .setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentNavKt.popBackWhenReady(WakeTasksFragment.this);
            }
        });
        // onActivityCreated runs after onCreateView, so the root view exists and this lookup finds
        // the list.
        RecyclerView tasksList = (RecyclerView) findCachedViewById(R.id.tasksList);
        tasksList.setAdapter(tasksAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sleep_settings_wake_tasks, container, false);
    }

    public final void refreshTasks() {
        // Rebinds every row, which re-evaluates which one is marked active.
        tasksAdapter.notifyDataSetChanged();
    }

    @Override
    public void clearFindViewByIdCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        // A null result is stored too. It is read back as a miss, so the next call searches again.
        if (view == null) {
            View root = getView();
            // The root is null before onCreateView and after the view is destroyed, and then
            // nothing is cached.
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewByIdCache();
    }

    public final class TaskActions {
        public final void selectTask(SleepWakeChallenge task) {
            // The choice is saved first, then the adapter is updated. setSelectedId redraws all
            // rows, so both the old and the new selection change.
            org.mariotaku.kpreferences.KPreferencesKt.set(getPreferences(), AppPrefs.SleepPrefs.instance.getWakeTaskPref(), task);
            tasksAdapter.setSelectedId(task.getKey());
        }

        public final void previewTask(SleepWakeChallenge task) {
            // A task whose createFragment returns null has no preview, and nothing is pushed.
            androidx.fragment.app.Fragment fragment = task.createFragment(null);
            if (fragment != null) {
                // The preview is pushed under the tag "tide.wake.task.preview".
                FragmentNavKt.pushFragment$default(WakeTasksFragment.this, fragment, "tide.wake.task.preview", null, 4, null);
            }
        }

        public final void openTaskSettings(SleepWakeChallenge task) {
            // Opening settings is handled by the task itself, with this fragment as the host.
            task.openSettings(WakeTasksFragment.this);
        }
    }

    private static final class TaskAdapter extends BindingAdapter {
        private final TaskActions listener;
        /**
         * Compared with each task's key in bindItem. Exactly one row can match, because keys are
         * compared for equality.
         */
        private String selectedId;

        public TaskAdapter(TaskActions listener) {
            this.listener = listener;
            selectedId = "";
            // Stable ids work because getItemId returns the enum ordinal, which is unique and
            // fixed for each constant.
            setHasStableIds(true);
        }

        public final void setSelectedId(String value) {
            selectedId = value;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            // For example, the third constant in the enum has id 2.
            return ((SleepWakeChallenge) getItem(position)).ordinal();
        }

        @Override
        public BindingViewHolder<WakeTaskBinding> createItemHolder(ViewGroup parent, int viewType) {
            WakeTaskBinding binding = WakeTaskBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false);
            return new BindingViewHolder<>(binding);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void bindItem(RecyclerView.ViewHolder viewHolder, int position, Object item) {
            BindingViewHolder<WakeTaskBinding> holder =
                    (BindingViewHolder<WakeTaskBinding>) viewHolder;
            SleepWakeChallenge task = (SleepWakeChallenge) item;
            // Objects.equals also handles a null key without throwing.
            boolean active = Objects.equals(task.getKey(), selectedId);
            holder.getBinding().setChallenge(task);
            holder.getBinding().setListener(listener);
            holder.getBinding().setWakeEnabled(active);
            // Applies the new values right away instead of on the next frame, so a recycled row
            // never shows the previous task.
            holder.getBinding().executePendingBindings();
        }
    }
}
