/*
 * Binds one reminder card: a Reminder supplies the title, repeat label, formatted clock time,
 * switch state and the card's elevation, and a handler receives toggle and click events. Setters
 * store into fields of AdapterItemReminderBinding, set a dirty bit and request a rebind. The
 * switch and button listeners are attached once on full invalidation; because they read the
 * current reminder and handler when an event fires, rebinding a new reminder needs no new
 * listeners.
 */
package io.moreless.tide2.binding;

import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.activity.reminder.RemindersActivity;
import io.moreless.tide2.common.view.TideCardView;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.extension.DimensionKt;
import io.moreless.tide2.extension.databinding.CompoundButtonKt;
import io.moreless.tide2.extension.databinding.ReminderFormatKt;
import io.moreless.tide2.extension.databinding.ToggleCallback;
import io.moreless.tide2.extension.databinding.ViewBindings;
import io.moreless.tide2.extension.support.TimeKt;
import io.moreless.tide2.listener.IntBooleanListener;
import io.moreless.tide2.listener.IntClickListener;
import io.moreless.tide2.model.Reminder;
import io.moreless.tide2.model.time.TimeOfDay;

public class ReminderItemBindingImpl extends AdapterItemReminderBinding implements IntBooleanListener.IntBooleanCallback, IntClickListener.IntClickCallback  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // With no id map, all six views are located through their binding tags.
        sViewsWithIds = null;
    }
    // bit 0x1: handler, 0x2: reminder, 0x4: invalidate all
    private long mDirtyFlags = -1L;
    private final TideCardView cardView;

    private final ToggleCallback mCallback1;
    /**
     * Both callbacks are final and created once in the constructor, so the same objects are
     * reattached on any later full invalidation.
     */
    private final View.OnClickListener mCallback2;
    public ReminderItemBindingImpl(DataBindingComponent bindingComponent,
                                   View root) {
        // Six slots hold the card at 0 and the five inner views in 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6,
                sIncludes, sViewsWithIds));
    }
    private ReminderItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (Button) bindings[5]
            , (TideTextView) bindings[1]
            , (TideTextView) bindings[4]
            , (SwitchCompat) bindings[2]
            , (TideTextView) bindings[3]
            );
        this.cardView = (TideCardView) bindings[0];
        this.cardView.setTag(null);
        this.reminderButton.setTag(null);
        this.reminderTitle.setTag(null);
        this.reminderTime.setTag(null);
        this.reminderSwitch.setTag(null);
        this.reminderSubtitle.setTag(null);
        setRootTag(root);
        // The callbacks are created after the superclass constructor, so they can hold this, and
        // before invalidateAll, so the first pass attaches non-null listeners; source ids 1 and 2
        // distinguish them.
        mCallback1 = new IntBooleanListener(this, 1);
        mCallback2 = new IntClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is included in mask 0x6 and is also tested alone, so a full invalidation
                // both fills the views and attaches the listeners.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Any other id returns false without changing a field.
        if (75 == variableId) {
            setHandler((RemindersActivity.ReminderActivityListener) variable);
        }
        else if (58 == variableId) {
            setReminder((Reminder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHandler(RemindersActivity.ReminderActivityListener Handler) {
        // Changing only the handler sets bit 0x1, which no block in executeBindings tests, since
        // the callbacks read the handler when an event fires.
        this.reminderActivityListener = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(75);
        super.requestRebind();
    }
    @Override
    public void setReminder(Reminder Reminder) {
        this.reminderItemViewModel = Reminder;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(58);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // The flags are copied and cleared under one lock so a setter running concurrently
            // schedules a further pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RemindersActivity.ReminderActivityListener reminderActivityListener = this.reminderActivityListener;
        Reminder reminderItemViewModel = this.reminderItemViewModel;
        Spanned reminderItemViewModelGetTimeClockWithMarker04f = null;
        String reminderItemViewModelGetTypeLabelGetCtx = null;
        int DimensionKtDpToPxGetCtxReminderItemViewModelIsEnabled = 0;
        String reminderItemViewModelGetRepeatLabelGetCtx = null;
        TimeOfDay reminderItemViewModelGetTimeClockWithMarker04fTime = null;
        boolean reminderItemViewModelIsEnabled2 = false;
        float floatReminderItemViewModelIsEnabledDimensionKtDpToPxGetCtxReminderItemViewModelIsEnabledDimensionKtDpToPxGetCtx41 = 0.0f;
        if ((dirtyFlags & 0x6L) != 0) {
            // For a null reminder the time stays null and enabled stays false, so the switch is
            // shown off and the card takes the 1dp elevation.
            if (reminderItemViewModel != null) {
                // read reminderItemViewModel.getTime()
                reminderItemViewModelGetTimeClockWithMarker04fTime = reminderItemViewModel.getTime();
                // read reminderItemViewModel.isEnabled()
                reminderItemViewModelIsEnabled2 = reminderItemViewModel.isEnabled();
            }
        if((dirtyFlags & 0x6L) != 0) {
            if(reminderItemViewModelIsEnabled2) {
                    dirtyFlags |= 0x10L;
            }
            else {
                    dirtyFlags |= 0x8L;
            }
        }
            // Labels and the clock text are resolved with the root view's context; the clock
            // formatter is given the time and 0.4f as written.
            reminderItemViewModelGetTypeLabelGetCtx = ReminderFormatKt.getTypeLabel(reminderItemViewModel, getRoot().getContext());
            reminderItemViewModelGetRepeatLabelGetCtx = ReminderFormatKt.getRepeatLabel(reminderItemViewModel, getRoot().getContext());
            reminderItemViewModelGetTimeClockWithMarker04f = TimeKt.formatClockWithMarker(reminderItemViewModelGetTimeClockWithMarker04fTime, getRoot().getContext(), 0.4f);
            // enabled reminders are raised higher (4dp vs 1dp)
            DimensionKtDpToPxGetCtxReminderItemViewModelIsEnabled = reminderItemViewModelIsEnabled2 ? 4 : 1;
            // The chosen dp value becomes pixels for this display; for example, an enabled
            // reminder gives 4dp, which is 12px at a density of 3.
            floatReminderItemViewModelIsEnabledDimensionKtDpToPxGetCtxReminderItemViewModelIsEnabledDimensionKtDpToPxGetCtx41 = DimensionKt.dpToPx(getRoot().getContext(), DimensionKtDpToPxGetCtxReminderItemViewModelIsEnabled);
        }

        if ((dirtyFlags & 0x6L) != 0) {
            // The card animates its translation Z toward the new value rather than jumping to it.
            ViewBindings.animateTranslationZ(this.cardView, floatReminderItemViewModelIsEnabledDimensionKtDpToPxGetCtxReminderItemViewModelIsEnabledDimensionKtDpToPxGetCtx41);
            TextViewBindingAdapter.setText(this.reminderTitle, reminderItemViewModelGetTypeLabelGetCtx);
            // The repeat label is shown in reminderTime, and the formatted clock time in
            // reminderSubtitle.
            TextViewBindingAdapter.setText(this.reminderTime, reminderItemViewModelGetRepeatLabelGetCtx);
            CompoundButtonBindingAdapter.setChecked(this.reminderSwitch, reminderItemViewModelIsEnabled2);
            // The subtitle's enabled state follows the reminder's, matching the switch.
            this.reminderSubtitle.setEnabled(reminderItemViewModelIsEnabled2);
            TextViewBindingAdapter.setText(this.reminderSubtitle, reminderItemViewModelGetTimeClockWithMarker04f);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Listeners are attached only on full invalidation, not each time the reminder
            // changes.
            this.reminderButton.setOnClickListener(mCallback2);
            CompoundButtonKt.onCheckedChange(this.reminderSwitch, mCallback1);
        }
    }

    @Override
    public final void onChanged(int sourceId, boolean callbackArg) {
        RemindersActivity.ReminderActivityListener handler = reminderActivityListener;
        Reminder reminderItemViewModel = this.reminderItemViewModel;
        if (handler != null) {
            handler.onToggled(reminderItemViewModel, callbackArg);
        }
    }
    @Override
    public final void onClicked(int sourceId, View callbackArg_0) {
        RemindersActivity.ReminderActivityListener handler = reminderActivityListener;
        Reminder reminderItemViewModel = this.reminderItemViewModel;
        if (handler != null) {
            handler.onClicked(reminderItemViewModel);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, since the local field count is zero, so this never
        // requests a rebind.
        return false;
    }
}
