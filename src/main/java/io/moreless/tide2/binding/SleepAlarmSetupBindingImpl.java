/*
 * Binds the sleep alarm setup screen to a BedtimeSettings model: a title, a time picker whose
 * changes are written back to the model, and four included option rows for alarm sound, light
 * wake-up, wake task and bedtime reminder. The model is registered as an observable, so its
 * property changes reach onFieldChange, which sets one dirty bit per property. setModel and
 * invalidateAll also set bits and request a rebind. executeBindings takes and clears the bits
 * under the lock, reads only the model properties whose bits are set, and pushes them to the
 * views. Each included option binding then runs its own pending bindings.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.api.sleep.SleepWakeChallenge;
import io.moreless.tide2.model.time.TimeOfDay;
import io.moreless.tide2.sleep.settings.BedtimeSettings;

public class SleepAlarmSetupBindingImpl extends AlarmSetupSleepBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        // Inside the view in slot 3, a GridLayout, there are four includes of the same option
        // layout; they occupy slots 4 to 7 of the bindings array.
        sIncludes.setIncludes(
            3,
            new String[] {"item_alarm_setup_sleep_option", "item_alarm_setup_sleep_option", "item_alarm_setup_sleep_option", "item_alarm_setup_sleep_option"},
            new int[] {4, 5, 6, 7},
            new int[] {R.layout.item_alarm_setup_sleep_option, R.layout.item_alarm_setup_sleep_option,
                    R.layout.item_alarm_setup_sleep_option, R.layout.item_alarm_setup_sleep_option});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sleepSetupPage, 8);
        sViewsWithIds.put(com.friendnew.natr.R.id.statusBarSpace, 9);
        sViewsWithIds.put(R.id.toolbarSpace, 10);
        sViewsWithIds.put(R.id.sleepButtonSpace, 11);
        // Views found by id alone fill slots 8 to 12. Slots 0 to 3 are the tagged scroll view,
        // time picker, text view and grid, whose tags are cleared in the constructor.
        sViewsWithIds.put(R.id.navigationBarSpace, 12);
    }
    // views
    private final NestedScrollView scrollView;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener timeListener = new androidx.databinding.InverseBindingListener() {
        // Called when the picker's time changes, and it writes that time into the model. It is
        // attached to the picker in executeBindings only when bit 0x800 is set, which happens only
        // after invalidateAll.
        @Override
        public void onChange() {
            // Inverse of model.sleepTime
            //         is model.setSleepTime((AlarmTime) callbackArg_0)
            TimeOfDay callbackArg_0 = timePicker.getTime();
            // localize variables for thread safety
            // model != null
            boolean modelJavaLangObjectNull = false;
            // model
            BedtimeSettings model = SleepAlarmSetupBindingImpl.this.model;



            modelJavaLangObjectNull = (model) != (null);
            // With no model set, the call is skipped and the picked time is dropped.
            if (modelJavaLangObjectNull) {




                model.setSleepTime(((TimeOfDay) (callbackArg_0)));
            }
        }
    };



    public SleepAlarmSetupBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private SleepAlarmSetupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five local fields are observed. onFieldChange treats ids 0 to 3 as the option bindings
        // and id 4 as the model, which setModel registers.
        super(bindingComponent, root, 5
            , (AlarmOptionBinding) bindings[4]
            , (io.moreless.tide2.common.view.TimePicker) bindings[1]
            , (io.moreless.tide2.common.view.constraint.WindowInsetsSpace) bindings[12]
            , (AlarmOptionBinding) bindings[7]
            , (io.moreless.tide2.common.view.TideTextView) bindings[2]
            , (android.widget.Space) bindings[11]
            , (androidx.gridlayout.widget.GridLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (io.moreless.tide2.common.view.constraint.WindowInsetsSpace) bindings[9]
            , (android.widget.Space) bindings[10]
            , (AlarmOptionBinding) bindings[5]
            , (AlarmOptionBinding) bindings[6]
            );

        this.timePicker.setTag(null);
        this.scrollView = (androidx.core.widget.NestedScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.titleText.setTag(null);
        this.daysGrid.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigning 0x800 replaces any pending bits. 0x800 lies in every mask in
                // executeBindings, so every view is refreshed, and each included option binding is
                // invalidated as well.
                mDirtyFlags = 0x800L;
        }
        alarmSoundOption.invalidateAll();
        lightWakeUpOption.invalidateAll();
        wakeTaskOption.invalidateAll();
        bedtimeReminderOption.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in any included option binding also counts, even when this binding's own
        // bits are clear.
        if (alarmSoundOption.hasPendingBindings()) {
            return true;
        }
        if (lightWakeUpOption.hasPendingBindings()) {
            return true;
        }
        if (wakeTaskOption.hasPendingBindings()) {
            return true;
        }
        if (bedtimeReminderOption.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 107 is accepted and routed to setModel; a value that is not a
        // BedtimeSettings throws ClassCastException at the cast.
        if (107 == variableId) {
            setModel((BedtimeSettings) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(BedtimeSettings Model) {
        // Registering under local id 4 makes the model's property changes arrive in onFieldChange
        // with localFieldId 4.
        updateRegistration(4, Model);
        this.model = Model;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(107);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSleepOption0((AlarmOptionBinding) object, fieldId);
            case 1 :
                return onChangeSleepOption1((AlarmOptionBinding) object, fieldId);
            case 2 :
                return onChangeSleepOption2((AlarmOptionBinding) object, fieldId);
            case 3 :
                return onChangeSleepOption3((AlarmOptionBinding) object, fieldId);
            case 4 :
                return onChangeAlarmSetup((BedtimeSettings) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0 from option binding 0 sets bit 0x1. Bits 0x1 to 0x8 appear in none of the
     * masks in executeBindings, so they refresh none of this binding's own views.
     */
    private boolean onChangeSleepOption0(AlarmOptionBinding SleepOption, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSleepOption1(AlarmOptionBinding SleepOption, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSleepOption2(AlarmOptionBinding SleepOption, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSleepOption3(AlarmOptionBinding SleepOption, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Field id 0 sets 0x10, which every property mask includes, so all model-driven views refresh.
     * The other ids each mark one property: 118 sleep time 0x20, 142 title 0x40, 123 alarm sound
     * 0x80, 106 light wake-up 0x100, 67 wake task 0x200, 140 bedtime reminder 0x400.
     */
    private boolean onChangeAlarmSetup(BedtimeSettings AlarmSetup, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 118) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 142) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 123) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 106) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 67) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 140) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once into a local; every property read below checks it for null and
        // yields null when it is absent.
        BedtimeSettings model = this.model;
        boolean modelBedtimeReminderJavaLangObjectNull = false;
        java.lang.String modelTitle;
        java.lang.String modelWakeTaskName;
        java.lang.String modelBedtimeReminder;
        TimeOfDay modelSleepTime;
        java.lang.String modelAlarmSound;
        java.lang.String modelLightWakeUp;

        // 0xff0 spans bits 0x10 to 0x800, so all property reads are skipped when only
        // option-binding bits are set. Each read below uses a mask of model 0x10, full refresh
        // 0x800 and its own property bit; for example, the title uses 0x850, which adds 0x40.
        if ((dirtyFlags & 0xff0L) != 0) {
            // read model.title
            modelTitle = (dirtyFlags & 0x850L) != 0 && model != null ? model.getSleepingTimeText() : null;
            if ((dirtyFlags & 0xa10L) != 0) {
                SleepWakeChallenge modelWakeTask;
                if (model != null) {
                    // read model.wakeTask
                    modelWakeTask = model.getSleepMode();
                } else {
                    modelWakeTask = null;
                }
                // With no model or no wake task, the wake task row receives null.
                if (modelWakeTask != null) {
                    // read model.wakeTask.getName(context)
                    modelWakeTaskName = modelWakeTask.resolveTitle(getRoot().getContext());
                } else {
                    modelWakeTaskName = null;
                }
            } else {
                modelWakeTaskName = null;
            }
            // Reminder mask 0xc10 combines model 0x10, reminder 0x400 and full refresh 0x800.
            long modelBedtimeReminderFlags = dirtyFlags & 0xc10L;
            if (modelBedtimeReminderFlags != 0) {
                if (model != null) {
                    // read model.bedtimeReminder
                    modelBedtimeReminder = model.getBedtimeName();
                } else {
                    modelBedtimeReminder = null;
                }
                if (modelBedtimeReminder == null) {
                    modelBedtimeReminderJavaLangObjectNull = true;
                }
                if (modelBedtimeReminderFlags != 0) {
                    if (modelBedtimeReminderJavaLangObjectNull) {
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                    }
                }
            } else {
                modelBedtimeReminder = null;
            }
            // read model.sleepTime
            modelSleepTime = (dirtyFlags & 0x830L) != 0 && model != null ? model.getSleepTime() : null;
            // read model.alarmSound
            modelAlarmSound = (dirtyFlags & 0x890L) != 0 && model != null ? model.getAlarmSceneText() : null;
            // read model.lightWakeUp
            modelLightWakeUp = (dirtyFlags & 0x910L) != 0 && model != null ? model.getWakeSceneText() : null;
        } else {
            modelLightWakeUp = null;
            modelTitle = null;
            modelWakeTaskName = null;
            modelSleepTime = null;
            modelAlarmSound = null;
            modelBedtimeReminder = null;
        }
        // The null flag is set only inside the 0xc10 branch, so when that mask is clear the text
        // stays null and is not applied.
        long bedtimeReminderFlags = dirtyFlags & 0xc10L;
        // a missing reminder text is shown as "none"
        java.lang.String bedtimeReminderText = bedtimeReminderFlags != 0
                ? modelBedtimeReminderJavaLangObjectNull
                        ? getRoot().getResources().getString(R.string.label_alarm_sleep_reminder_none)
                        : modelBedtimeReminder
                : null;
        // Icons, titles and the time listener do not depend on the model; they are set only on a
        // full refresh, which the constructor triggers through invalidateAll.
        if ((dirtyFlags & 0x800L) != 0) {
                this.alarmSoundOption.setIcon(getDrawableFromResource(getRoot(), R.drawable.ic_sleep_alarm_setup_alarm));
                this.alarmSoundOption.setTitle(getRoot().getResources().getString(R.string.preference_title_alarm_sound));
                TimePickerBindingAdaptersKt.bindTimeListener(this.timePicker, (HourChangedListener) null, (OnTimeChangedListener) null, timeListener);
                this.bedtimeReminderOption.setIcon(getDrawableFromResource(getRoot(), R.drawable.ic_sleep_alarm_setup_sleep));
                this.bedtimeReminderOption.setTitle(getRoot().getResources().getString(R.string.preference_title_bedtime_reminder));
                this.lightWakeUpOption.setIcon(getDrawableFromResource(getRoot(), R.drawable.ic_sleep_alarm_setup_wake));
                this.lightWakeUpOption.setTitle(getRoot().getResources().getString(R.string.preference_title_light_wake_up));
                this.wakeTaskOption.setIcon(getDrawableFromResource(getRoot(), R.drawable.ic_sleep_alarm_setup_challenge));
                this.wakeTaskOption.setTitle(getRoot().getResources().getString(R.string.preference_title_wake_task));
        }
        if ((dirtyFlags & 0x890L) != 0) {
                this.alarmSoundOption.setValue(modelAlarmSound);
        }
        // Bit 0x20, a model change or a full refresh pushes the model's TimeOfDay into the picker,
        // or null when no model is set.
        if ((dirtyFlags & 0x830L) != 0) {
                TimePickerBindingAdaptersKt.bindTime(this.timePicker, modelSleepTime);
        }
        // A model whose reminder name is null shows the none label. With no model at all, the flag
        // is also set and the same label appears.
        if (bedtimeReminderFlags != 0) {
                this.bedtimeReminderOption.setValue(bedtimeReminderText);
        }
        if ((dirtyFlags & 0x850L) != 0) {
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, modelTitle);
        }
        if ((dirtyFlags & 0x910L) != 0) {
                this.lightWakeUpOption.setValue(modelLightWakeUp);
        }
        if ((dirtyFlags & 0xa10L) != 0) {
                this.wakeTaskOption.setValue(modelWakeTaskName);
        }
        // Included option bindings run after this binding has set their icons, titles and values,
        // so each row reflects them in the same pass.
        executeBindingsOn(alarmSoundOption);
        executeBindingsOn(lightWakeUpOption);
        executeBindingsOn(wakeTaskOption);
        executeBindingsOn(bedtimeReminderOption);
    }
    // dirty flag
    private  long mDirtyFlags = -1L;
}
