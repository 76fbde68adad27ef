/*
 * Fills the sleep setup subtitle and secondary button from a Scene and an observed
 * SleepSetupViewModel. The Scene supplies a TextValue that is resolved to a string in the root
 * view's context. The view model supplies two flags, read through isAutoStart and isAlarmEnabled.
 * setSelection registers the view model in observed slot 0, so its property changes arrive in
 * onFieldChange as dirty bits. executeBindings turns the accumulated bits into the subtitle's
 * start drawable, the subtitle text and the button text.
 */
package io.moreless.tide2.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.friendnew.natr.R;

import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.TextValue;
import io.moreless.tide2.sleep.settings.SleepSetupViewModel;

/**
 * Binds a Scene (model) and an observed SleepSetupViewModel (selection) to the sleep setup title and
 * action button. Dirty bits: 0x1 selection replaced or fully changed, 0x2 model, 0x4 and 0x8 two
 * SleepSetupViewModel properties, 0x10 full rebind. Higher bits only record branch results inside
 * executeBindings.
 */
public class SleepSetupBindingImpl extends PageSleepSceneBinding
{
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static
    {
        // These views have ids but no expressions; mapBindings puts them at indices 3 through 8 so
        // the base class can expose them as fields.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sleepSetupContainer, 3);
        sViewsWithIds.put(io.moreless.tide2.R.id.sleepSetupSubtitle, 4);
        sViewsWithIds.put(R.id.sleepClockContainer, 5);
        sViewsWithIds.put(R.id.sleepClock, 6);
        sViewsWithIds.put(io.moreless.tide2.R.id.sleepButtonsSpace, 7);
        sViewsWithIds.put(io.moreless.tide2.R.id.bottomItemsSpace, 8);
    }

    @NonNull
    private final ConstraintLayout rootLayout3;

    public SleepSetupBindingImpl(DataBindingComponent bindingComponent, @NonNull View root)
    {
        // 9 slots: 0 is the root ConstraintLayout, 1 and 2 are the two bound text views, and 3 to
        // 8 are the id-only views mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private SleepSetupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings)
    {
        // The 1 is the number of observed fields. Slot 0 holds the SleepSetupViewModel registered in
        // setSelection.
        super(bindingComponent, root, 1
            , (Space) bindings[8]
            , (Space) bindings[7]
            , (TextView) bindings[6]
            , (ConstraintLayout) bindings[5]
            , (TextView) bindings[2]
            , (ConstraintLayout) bindings[3]
            , (TideTextView) bindings[4]
            , (TideTextView) bindings[1]
            );
        this.rootLayout3 = (ConstraintLayout) bindings[0];
        // Only views with expressions carry binding tags, so only these three are cleared.
        this.rootLayout3.setTag(null);
        this.subtitleView.setTag(null);
        this.secondaryButton.setTag(null);

        setRootTag(root);
        invalidateAll();

    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is in every setter-bit mask tested in executeBindings (0x12, 0x1f, 0x1d,
                // 0x1b), so it alone runs every block.
                mDirtyFlags = 0x10L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (8 == variableId) {
            setModel((Scene) variable);
        }
        else if (107 == variableId) {
            setSelection((SleepSetupViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable Scene Model) {
        // The model is not observed; only replacing it through this setter triggers a rebind.
        this.model = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setSelection(@Nullable SleepSetupViewModel viewModel) {
        // Moves observation slot 0 to the new view model and drops the old one before storing it,
        // so later property changes of the old object no longer mark bits here.
        updateRegistration(0, viewModel);
        this.selection = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(107);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only observed field, so every change notification arrives through
                // this case.
                return onSleepConfigChanged((SleepSetupViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onSleepConfigChanged(SleepSetupViewModel viewModel, int fieldId) {
        switch (fieldId) {
            // Field id 0 means all properties changed, and it is handled like setting a new
            // selection (0x1).
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // Bit 0x4 appears only in mask 0x1d, so this change recomputes the drawable but not
            // the texts.
            case 25: {
                synchronized(this) {
                        mDirtyFlags |= 0x4L;
                }
                return true;
            }
            // Bit 0x8 is in both 0x1d and 0x1b, so this change recomputes the drawable and the
            // subtitle text.
            case 86: {
                synchronized(this) {
                        mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        // Any other field id returns false, so no rebind is requested.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Scene model = this.model;
        SleepSetupViewModel selection = this.selection;

        boolean stopSound = false;
        String buttonLable = null;
        Drawable subTitleCompoundDrawableStart = null;
        boolean soundEnabled = false;
        TextValue stopAction = null;
        String title = null;
        boolean clockEnabled = false;

        // The title is resolved only when the model changed or on a full rebind; a null model or a
        // null TextValue leaves it null.
        if ((dirtyFlags & 0x12L) != 0) {



                if (model != null) {
                    // read model.stopAction
                    stopAction = model.getName();
                }


                if (stopAction != null) {
                    // read model.stopAction.title(context)
                    title = stopAction.resolveString(getRoot().getContext());
                }
        }
        if ((dirtyFlags & 0x1fL) != 0) {


                // Mask 0x1d covers every bit that can change the drawable, and 0x1b every bit that
                // can change the subtitle text.
                if ((dirtyFlags & 0x1dL) != 0) {
                        if (selection != null) {
                            // read selection.soundEnabled
                            soundEnabled = selection.isAutoStart();
                        }
                        if((dirtyFlags & 0x1dL) != 0) {
                            if (soundEnabled) {
                                    // 0x400 records auto start on and 0x200 off; 0x200 is used
                                    // below to fetch the alarm flag that the drawable also needs.
                                    dirtyFlags |= 0x400L;
                            }
                            else {
                                    dirtyFlags |= 0x200L;
                            }
                        }
                }


                if ((dirtyFlags & 0x1bL) != 0) {
                        if (selection != null) {
                            // read selection.clockEnabled
                            clockEnabled = selection.isAlarmEnabled();
                        }
                        if((dirtyFlags & 0x1bL) != 0) {
                            if (clockEnabled) {
                                    dirtyFlags |= 0x100L;
                            }
                            else {
                                    dirtyFlags |= 0x80L;
                            }
                        }
                }
        }

        // With auto start off, stopSound falls back to the alarm flag, so the flag must be read
        // here even in a pass where bit 0x4 alone left the 0x1b block skipped.
        if ((dirtyFlags & 0x200L) != 0) {

                if (selection != null) {
                    // read selection.clockEnabled
                    clockEnabled = selection.isAlarmEnabled();
                }
                if((dirtyFlags & 0x1bL) != 0) {
                    if (clockEnabled) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
        }

        if ((dirtyFlags & 0x1dL) != 0) {

                    // stopSound is auto start OR alarm. Example: auto start false and alarm true
                    // give true and no drawable; both false give the ic_btn_lock_sound_off
                    // drawable.
                    stopSound = soundEnabled ? soundEnabled : clockEnabled;
                            if((dirtyFlags & 0x1dL) != 0) {
                                if (stopSound) {
                                        dirtyFlags |= 0x40L;
                                }
                                else {
                                        dirtyFlags |= 0x20L;
                                }
                            }



                    // read stopSound ? null : @drawable/ic_btn_lock_sound_off
                    subTitleCompoundDrawableStart = stopSound ? null : getDrawableFromResource(subtitleView,
                            io.moreless.tide2.R.drawable.ic_btn_lock_sound_off);
        }
        // With the alarm off the subtitle falls back to the title, so the title is resolved here
        // too when only the selection changed and the 0x12 block did not run.
        if ((dirtyFlags & 0x80L) != 0) {


                if (model != null) {
                    // read model.stopAction
                    stopAction = model.getName();
                }


                if (stopAction != null) {
                    // read model.stopAction.title(context)
                    title = stopAction.resolveString(getRoot().getContext());
                }
        }
        if ((dirtyFlags & 0x1bL) != 0) {

                // read clockEnabled ? @string/label_sleep_sound_stopped : model.stopAction.title(context)
                buttonLable = clockEnabled ? this.subtitleView.getResources().getString(io.moreless.tide2.R.string.label_sleep_sound_stopped) : title;
        }
        if ((dirtyFlags & 0x1dL) != 0) {

            TextViewBindingAdapter.setDrawableStart(this.subtitleView, subTitleCompoundDrawableStart);
        }
        if ((dirtyFlags & 0x1bL) != 0) {

            TextViewBindingAdapter.setText(this.subtitleView, buttonLable);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            // The secondary button shows only the title, so only model changes or a full rebind
            // update it.
            TextViewBindingAdapter.setText(this.secondaryButton, title);
        }
    }
    // bit set of the bindings that still have to be evaluated
    private long mDirtyFlags = 0xffffffffffffffffL;
}
