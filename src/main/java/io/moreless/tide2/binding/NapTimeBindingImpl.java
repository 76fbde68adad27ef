/*
 * Binds the nap setup screen to an observable NapSettings model. The model is registered as local
 * field 0, so its property changes arrive in onViewModelChanged, which sets one dirty bit per
 * property; setModel sets 0x1 and invalidateAll sets 0x20. executeBindings calls only the getters
 * whose mask matches, then updates the sleep button, alarm text and time picker. In the other
 * direction, picker changes flow back through pickerValueListener to setDurationByIndex. The three
 * quick-set texts call onClicked, which scrolls the picker by an offset the model computes.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.friendnew.natr.R;
import com.shawnlin.numberpicker.NumberPicker;

import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.common.view.ValuePicker;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.listener.IntClickListener;
import io.moreless.tide2.sleep.settings.NapSettings;

public class NapTimeBindingImpl extends AlarmSetupNapBinding implements IntClickListener.IntClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout view ids to slots 7 to 18, so mapBindings puts those views at fixed indexes in
     * the bindings array.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.statusBarSpace, 7);
        sViewsWithIds.put(io.moreless.tide2.R.id.navigationBarSpace, 8);
        sViewsWithIds.put(io.moreless.tide2.R.id.toolbarSpace, 9);
        sViewsWithIds.put(R.id.napTimePickerContainer, 10);
        sViewsWithIds.put(io.moreless.tide2.R.id.napTimeSizeStub, 11);
        sViewsWithIds.put(io.moreless.tide2.R.id.durationUnitLabel, 12);
        sViewsWithIds.put(R.id.napQuickPicker, 13);
        sViewsWithIds.put(io.moreless.tide2.R.id.quickSetLabel, 14);
        sViewsWithIds.put(io.moreless.tide2.R.id.napUnit15Min, 15);
        sViewsWithIds.put(io.moreless.tide2.R.id.napUnit30Min, 16);
        sViewsWithIds.put(io.moreless.tide2.R.id.napUnit45Min, 17);
        sViewsWithIds.put(io.moreless.tide2.R.id.sleepButtonSpace, 18);
    }
    // views
    private final NestedScrollView rootScrollView;

    /**
     * Each click listener carries the id (1, 2 or 3) that onClicked switches on.
     */
    private final View.OnClickListener unit30Listener;
    private final View.OnClickListener unit45Listener;
    private final View.OnClickListener unit15Listener;
    // two-way binding of the picker value back into the model
    private InverseBindingListener pickerValueListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            int getValue = napTimePicker.getValue();
            NapSettings viewModel = model;

            boolean viewModelNotNull = (viewModel) != (null);
        if(viewModelNotNull) {
                viewModel.setDurationByIndex(getValue);
            }
        }
    };
    // variables
    private long dirtyFlags = -1L;

    public NapTimeBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 19 slots: 0 to 6 are the layout's bound views, and 7 to 18 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    private NapTimeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves slot 0 for observing the model.
        super(bindingComponent, root, 1
            , (TideButton) bindings[6]
            , (TextView) bindings[12]
            , (TideTextView) bindings[2]
            , (ConstraintLayout) bindings[13]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (ValuePicker) bindings[1]
            , (ConstraintLayout) bindings[10]
            , (TextView) bindings[11]
            , (TextView) bindings[15]
            , (TextView) bindings[16]
            , (TextView) bindings[17]
            , (WindowInsetsSpace) bindings[8]
            , (TideTextView) bindings[14]
            , (Space) bindings[18]
            , (WindowInsetsSpace) bindings[7]
            , (Space) bindings[9]
        );
        this.sleepButton.setTag(null);
        this.rootScrollView = (NestedScrollView) bindings[0];
        this.rootScrollView.setTag(null);
        this.alarmTimeText.setTag(null);
        this.quickSet15.setTag(null);
        this.quickSet30.setTag(null);
        this.quickSet45.setTag(null);
        this.napTimePicker.setTag(null);
        setRootTag(root);
        // listeners
        unit30Listener = new IntClickListener(this, 2);
        unit45Listener = new IntClickListener(this, 3);
        unit15Listener = new IntClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 falls in every mask in executeBindings, so the first bind sets all texts,
                // icons, entries, the value and the listeners.
                dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only id 107 is handled; other ids return false.
        if (107 == variableId) {
            setModel((NapSettings) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(NapSettings Model) {
        // Moves the change registration from the previous model to this one before storing it, so
        // updates from an old model no longer mark this binding dirty.
        updateRegistration(0, Model);
        this.model = Model;
        synchronized(this) {
            // Bit 0x1 is in every model mask, so a new model refreshes all model-driven views but
            // does not reattach listeners.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(107);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only registered field, so any other slot returns false.
                return onViewModelChanged((NapSettings) object, fieldId);
        }
        return false;
    }
    private boolean onViewModelChanged(NapSettings ViewModel, int fieldId) {
        // Each known property id maps to its own bit, and id 0 sets 0x1, the same bit as setModel.
        // Ids 5, 142, 123 and 4 drive the duration index, alarm text, scene text and icon
        // respectively. Example: a change to id 142 sets 0x4, which only mask 0x25 contains, so
        // just the alarm text is reread and set. Returning true tells the base class that a rebind
        // is needed.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
            case 5: {
                synchronized(this) {
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
            case 142: {
                synchronized(this) {
                    dirtyFlags |= 0x4L;
                }
                return true;
            }
            case 123: {
                synchronized(this) {
                    dirtyFlags |= 0x8L;
                }
                return true;
            }
            case 4: {
                synchronized(this) {
                    dirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        NapSettings model = this.model;
        int modelDurationIndex = 0;
        int modelNapIconRes = 0;
        String modelNapAlarmText = null;
        String modelNapSceneText = null;
        int[] modelDurations = null;

        // 0x3f covers every bit, so this outer test skips the getters only when nothing is dirty.
        if ((dirtyFlags & 0x3fL) != 0) {
            if ((dirtyFlags & 0x25L) != 0) {
                    if(model != null) {
                        modelNapAlarmText = model.getNapAlarmText();
                    }
            }
            // The duration index is reread on bit 0x2, but the durations below only on 0x1 or
            // 0x20, so a property change never replaces the entries.
            if ((dirtyFlags & 0x23L) != 0) {
                    if(model != null) {
                        modelDurationIndex = model.getDurationIndex();
                    }
            }
            if ((dirtyFlags & 0x31L) != 0) {
                    if(model != null) {
                        modelNapIconRes = model.getNapIconRes();
                    }
            }
            if ((dirtyFlags & 0x21L) != 0) {
                    if(model != null) {
                        modelDurations = model.getDurations();
                    }
            }
            if ((dirtyFlags & 0x29L) != 0) {
                    if(model != null) {
                        modelNapSceneText = model.getNapSceneText();
                    }
            }
        }
        if ((dirtyFlags & 0x29L) != 0) {
            this.sleepButton.setText(modelNapSceneText);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            this.sleepButton.setIcon(modelNapIconRes);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            TextViewBindingAdapter.setText(this.alarmTimeText, modelNapAlarmText);
        }
        // Listeners, including the two-way picker listener, are attached only on the first bind or
        // after invalidateAll; no plain change listener is passed.
        if ((dirtyFlags & 0x20L) != 0) {
            this.quickSet15.setOnClickListener(this.unit15Listener);
            this.quickSet30.setOnClickListener(this.unit30Listener);
            this.quickSet45.setOnClickListener(this.unit45Listener);
            ValuePickerBindings.setValueListeners(this.napTimePicker, (NumberPicker.OnValueChangeListener) null, pickerValueListener);
        }
        // Entries are set before the index, so the index is applied to the current entry list.
        if ((dirtyFlags & 0x21L) != 0) {
            this.napTimePicker.setEntryValues(modelDurations);
        }
        if ((dirtyFlags & 0x23L) != 0) {
            ValuePickerBindings.setValue(this.napTimePicker, modelDurationIndex);
        }
    }

    @Override
    public final void onClicked(int sourceId, View callbackArg_0) {
        // Each case turns minutes into steps from the current entry with getDurationOffset and scrolls the picker.
        // Nothing happens without a model.
        switch (sourceId) {
            // Id 1 is set on quickSet15 through unit15Listener (15 minutes); ids 2 and 3 belong to
            // quickSet30 and quickSet45.
            case 1: {
                NapSettings napSettings = model;

                boolean napSettingsNotNull = (napSettings) != (null);
            // The model is read into a local once, so the null check and the getDurationOffset
            // call use the same instance.
            if((napTimePicker != null) && (napSettingsNotNull)) {
                    int durationIndex = napSettings.getDurationOffset(15);
                    napTimePicker.scrollToValue(durationIndex);
                }
                break;
            }
            case 2: {
                NapSettings napSettings1 = model;

                boolean napSettings1NotNull = (napSettings1) != (null);
            if((napTimePicker != null) && (napSettings1NotNull)) {
                    int durationIndex1 = napSettings1.getDurationOffset(30);
                    napTimePicker.scrollToValue(durationIndex1);
                }
                break;
            }
            case 3: {
                NapSettings napSettings2 = model;

                boolean napSettings2NotNull = (napSettings2) != (null);
            if((napTimePicker != null) && (napSettings2NotNull)) {
                    int durationIndex2 = napSettings2.getDurationOffset(45);
                    napTimePicker.scrollToValue(durationIndex2);
                }
                break;
            }
            // Any other id is ignored.
            default:
                break;
        }
    }
}
