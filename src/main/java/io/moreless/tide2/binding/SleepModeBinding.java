/*
 * Connects the sleep mode screen to a SleepSetupViewModel, a click listener and a list of scenes.
 * Each setter stores its value, sets a bit in dirtyFlags under this object's lock and requests a
 * rebind. The view model is also registered as an observable, so its property changes arrive
 * through onFieldChange and set their own bits. executeBindings takes and clears the bits, calls
 * only the view model getters whose masks match, and writes texts, icons, activation state, button
 * info and the scene list. Selection changes in the scene list return to the view model through
 * sceneListener, so the selected scene is bound both ways.
 */
package io.moreless.tide2.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.friendnew.natr.R;

import io.moreless.tide.data.alarm.AlarmItem;
import io.moreless.tide.data.alarm.AlarmSettings;
import io.moreless.tide2.common.view.BezierCircleView;
import io.moreless.tide2.common.view.ExtendedViewPager;
import io.moreless.tide2.common.view.ModeScenesListView;
import io.moreless.tide2.common.view.SnackbarContainer;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.TideButtonAnimator;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.alarm.text.AlarmText;
import io.moreless.tide2.sleep.settings.SleepSetupViewModel;
import io.moreless.tide2.sleep.trigger.Trigger;

import java.util.List;

import org.mariotaku.messagebubbleview.library.MessageBubbleView;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public class SleepModeBinding extends SleepModeBindingBase {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Views listed here carry no binding tag; mapBindings finds them by id and stores them at
        // these slots, 9 through 46, while slots 0 to 8 come from tagged views.
        sViewsWithIds.put(R.id.statusBarSpace, 9);
        sViewsWithIds.put(io.moreless.tide2.R.id.navigationBarSpace, 10);
        sViewsWithIds.put(R.id.sleepTimerLayout, 11);
        sViewsWithIds.put(io.moreless.tide2.R.id.timerStatusBarSpace, 12);
        sViewsWithIds.put(io.moreless.tide2.R.id.timerNavigationBarSpace, 13);
        sViewsWithIds.put(io.moreless.tide2.R.id.sleepToolbarSpace, 14);
        sViewsWithIds.put(R.id.sleepScenePager, 15);
        sViewsWithIds.put(R.id.sleepSetupContainer, 16);
        sViewsWithIds.put(R.id.sleepSetupBezier, 17);
        sViewsWithIds.put(R.id.sleepSetupTitle, 18);
        sViewsWithIds.put(R.id.sleepClockContainer, 19);
        sViewsWithIds.put(R.id.sleepBezier, 20);
        sViewsWithIds.put(R.id.sleepClock, 21);
        sViewsWithIds.put(R.id.sleepClockAmPm, 22);
        sViewsWithIds.put(R.id.alarmGreeting, 23);
        sViewsWithIds.put(R.id.alarmClock, 24);
        sViewsWithIds.put(R.id.alarmClockAmPm, 25);
        sViewsWithIds.put(io.moreless.tide2.R.id.sleepButtonsSpace, 26);
        sViewsWithIds.put(R.id.sleepStartGuideLabel, 27);
        sViewsWithIds.put(R.id.sleepEnd, 28);
        sViewsWithIds.put(R.id.sleepSnooze, 29);
        sViewsWithIds.put(R.id.sleepWake, 30);
        sViewsWithIds.put(R.id.sleepEndProgress, 31);
        sViewsWithIds.put(R.id.sleepModeDivider, 32);
        sViewsWithIds.put(io.moreless.tide2.R.id.bottomItemsSpace, 33);
        sViewsWithIds.put(R.id.sleepStateHint, 34);
        sViewsWithIds.put(R.id.sleepDurationHint, 35);
        sViewsWithIds.put(R.id.modeSwipeSceneGuideStub, 36);
        sViewsWithIds.put(io.moreless.tide2.R.id.sleepToolbarContainer, 37);
        sViewsWithIds.put(R.id.sleepToolbar, 38);
        sViewsWithIds.put(R.id.sceneIndicatorContainer, 39);
        sViewsWithIds.put(R.id.sleepSceneIndicator, 40);
        sViewsWithIds.put(R.id.scenesToggle, 41);
        sViewsWithIds.put(R.id.alarmTooltip, 42);
        sViewsWithIds.put(R.id.sleepOpenScenesGuideLabel, 43);
        sViewsWithIds.put(R.id.snackBarContainer, 44);
        sViewsWithIds.put(io.moreless.tide2.R.id.wakeTaskContainer, 45);
        sViewsWithIds.put(io.moreless.tide2.R.id.wakePrepareContainer, 46);
    }
    // writes the scene picked in the list back to the view model
    private InverseBindingListener sceneListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // The id is read from the list at the moment of the change, not cached; with no view
            // model bound the selection is simply dropped.
            final String id = scenesList.getSelectedSceneId();
            final SleepSetupViewModel viewModel = SleepModeBinding.this.viewModel;
            if (viewModel != null) {
                viewModel.setStoredType(id);
            }
        }
    };
    /**
     * Pending updates: 0x1 view model replaced, 0x2 click listener, 0x4 scenes, 0x8 through 0x200
     * single view model properties, 0x400 full invalidation. 0x800 and 0x1000 are set only on the
     * local copy inside executeBindings. All bits stay set only until the constructor's
     * invalidateAll assigns 0x400.
     */
    private long dirtyFlags = -1;
    /**
     * Kept in this class instead of the base; it is written only by the sleep label step of
     * executeBindings.
     */
    private final TideTextView sleepLabel;

    public SleepModeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 47 slots hold indices 0 to 46, the highest index the constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 47, sIncludes, sViewsWithIds));
    }
    private SleepModeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observable slot, index 0, which setViewModel fills with the view
        // model.
        super(bindingComponent, root, 1
            , (TextClock) bindings[24]
            , (TextView) bindings[25]
            , (TextView) bindings[23]
            , (MessageBubbleView) bindings[42]
            , (Space) bindings[33]
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            , new ViewStubProxy((ViewStub) bindings[36])
            , (WindowInsetsSpace) bindings[10]
            , (FrameLayout) bindings[39]
            , (ModeScenesListView) bindings[8]
            , (ImageButton) bindings[41]
            , (TideButtonAnimator) bindings[3]
            , (BezierCircleView) bindings[20]
            , (Space) bindings[26]
            , (TextClock) bindings[21]
            , (TextView) bindings[22]
            , (ConstraintLayout) bindings[19]
            , (TideTextView) bindings[35]
            , (TideButton) bindings[28]
            , (ProgressBar) bindings[31]
            , (CoordinatorLayout) bindings[0]
            , (View) bindings[32]
            , (MessageBubbleView) bindings[43]
            , (ScrollingPagerIndicator) bindings[40]
            , (TextView) bindings[2]
            , (ExtendedViewPager) bindings[15]
            , (BezierCircleView) bindings[17]
            , (ConstraintLayout) bindings[16]
            , (TideTextView) bindings[1]
            , (TideTextView) bindings[18]
            , (TideButton) bindings[29]
            , (TideTextView) bindings[27]
            , (TideTextView) bindings[34]
            , (TideTextView) bindings[6]
            , (ConstraintLayout) bindings[11]
            , (Toolbar) bindings[38]
            , (ConstraintLayout) bindings[37]
            , (Space) bindings[14]
            , (TideButton) bindings[30]
            , (SnackbarContainer) bindings[44]
            , (WindowInsetsSpace) bindings[9]
            , (WindowInsetsSpace) bindings[13]
            , (WindowInsetsSpace) bindings[12]
            , (FrameLayout) bindings[46]
            , (FrameLayout) bindings[45]);
        this.sleepLabel = (TideTextView) bindings[7];
        // Binding tags on slots 0 to 8 are cleared once mapBindings has read them; views found by
        // id are not touched.
        this.sleepLabel.setTag(null);
        this.napLabel.setTag(null);
        this.sleepModeLabel.setTag(null);
        // Ties the stub's binding to this one once the stub is inflated, so the last step of
        // executeBindings can run it.
        this.modeSwipeSceneGuideStub.setContainingBinding(this);
        this.scenesList.setTag(null);
        this.buttonAnimator.setTag(null);
        this.sleepLayout.setTag(null);
        this.soundNoneLabel.setTag(null);
        this.durationHint.setTag(null);
        this.alarmLabel.setTag(null);
        setRootTag(root);
        // Setting 0x400 makes the first pass run every branch, including the one-time listener
        // setup.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing: 0x400 is in every mask tested against the stored
                // flags, so no pending bit is lost.
                dirtyFlags = 0x400L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 126, 105 and 107 match those the three setters report through notifyPropertyChanged;
        // any other id returns false and nothing is stored.
        if (126 == variableId) {
            setClickListener((View.OnClickListener) variable);
        }
        else if (105 == variableId) {
            setTimerItems((List<Scene>) variable);
        }
        else if (107 == variableId) {
            setViewModel((SleepSetupViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClickListener(@Nullable View.OnClickListener clickListener) {
        this.onAllClickListener = clickListener;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(126);
        super.requestRebind();
    }
    @Override
    public void setTimerItems(@Nullable List<Scene> scenes) {
        this.scenes = scenes;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(105);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable SleepSetupViewModel viewModel) {
        // Puts the new view model in observable slot 0, replacing whatever was there, so its
        // property changes reach onFieldChange with localFieldId 0.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(107);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only registered observable; any other slot returns false and
                // triggers no rebind.
                return onChangeViewModel((SleepSetupViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(SleepSetupViewModel ViewModel, int fieldId) {
        // Field id 0 sets 0x1, the same bit as replacing the view model, so every view model step
        // reruns. Each other id sets one bit read by one step of executeBindings: 59 the timer
        // text, 146 the icon, 12 the button, 134 the last type, 141 the alarm setting, 13 the
        // alarm status, 130 the stored type.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 59) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 146) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 12) {
            synchronized(this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 134) {
            synchronized(this) {
                    dirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 141) {
            synchronized(this) {
                    dirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 13) {
            synchronized(this) {
                    dirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 130) {
            synchronized(this) {
                    dirtyFlags |= 0x200L;
            }
            return true;
        }
        // Unlisted field ids return false, so the view model can change them without causing a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing under the lock means a setter or field change during this pass sets
        // bits for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        final View.OnClickListener onAllClickListener = this.onAllClickListener;
        final List<Scene> scenes = this.scenes;
        final SleepSetupViewModel viewModel = this.viewModel;
        boolean viewModelNotNull = false;
        // These locals stay null or false when their step is skipped; each is written to a view
        // only under the same mask that computed it.
        java.lang.String ViewModelStoredType = null;
        java.lang.CharSequence durationHintText = null;
        android.graphics.drawable.Drawable durationHintIcon = null;
        boolean ViewModelLastTypeEqualsNap = false;
        boolean ViewModelLastTypeEqualsSleep = false;
        TideButtonAnimator.ButtonInfo ViewModelButton = null;
        AlarmItem ViewModelSetting = null;
        java.lang.String alarmLabelText = null;
        android.graphics.drawable.Drawable alarmLabelIcon = null;
        java.lang.String sleepLabelText = null;

        // 0x7f9 joins every view model bit with 0x400, so a pass caused only by 0x2 or 0x4 makes
        // no view model calls at all.
        if (((dirtyFlags & 0x7f9L) != 0)) {
            if (((dirtyFlags & 0x411L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.icon
                        durationHintIcon = viewModel.getIcon();
                    }
            }
            // Example: field id 134 sets 0x40, which matches 0x441, so lastType is compared. A
            // value of nap activates only napLabel, sleep only sleepModeLabel, and null or any
            // other value deactivates both.
            if (((dirtyFlags & 0x441L) != 0)) {
                    java.lang.String ViewModelLastType = null;
                    if (viewModel != null) {
                        // read viewModel.lastType
                        ViewModelLastType = viewModel.getLastType();
                    }


                    ViewModelLastTypeEqualsNap = "nap".equals(ViewModelLastType);
                    ViewModelLastTypeEqualsSleep = "sleep".equals(ViewModelLastType);
            }
            if (((dirtyFlags & 0x409L) != 0)) {
                    Trigger ViewModelTimerState = null;
                    if (viewModel != null) {
                        // read viewModel.timerState
                        ViewModelTimerState = viewModel.getTimerState();
                    }


                    if (ViewModelTimerState != null) {
                        // read viewModel.timerState.format(getRoot().getContext())
                        durationHintText = ViewModelTimerState.format(getRoot().getContext());
                    }
            }
            // 0x581 joins 0x80, 0x100, the view model bit and invalidation. It chooses between
            // 0x1000 and 0x800, which leaves sleepLabelText null.
            if (((dirtyFlags & 0x581L) != 0)) {
                    // read viewModel != null
                    viewModelNotNull = (viewModel) != (null);
                    // 0x1000 marks that the alarm description has to be read
                    if(viewModelNotNull) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
            }
            if (((dirtyFlags & 0x421L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.button
                        ViewModelButton = viewModel.getButton();
                    }
            }
            // When no view model is bound, the null setting is passed to AlarmText as is.
            if (((dirtyFlags & 0x481L) != 0)) {
                    if (viewModel != null) {
                        // read viewModel.setting
                        ViewModelSetting = viewModel.getSetting();
                    }


                    alarmLabelText = AlarmText.formatTime(ViewModelSetting, getRoot().getContext());
                    alarmLabelIcon = AlarmText.getIcon(ViewModelSetting, getRoot().getContext());
            }
            if (((dirtyFlags & 0x601L) != 0)) {

                        if (viewModel != null) {
                            // read viewModel.storedType
                            ViewModelStoredType = viewModel.getStoredType();
                        }
            }
        }
        // setting is read again here because this step can run when 0x481 did not match, for
        // example when only 0x100 is set, which leaves ViewModelSetting null from above. Example:
        // field id 13 sets 0x100, 0x581 matches, a non-null view model adds 0x1000, and
        // describeStatus fills the sleep label.
        if (((dirtyFlags & 0x1000L) != 0)) {
                AlarmSettings ViewModelSettings = null;
                if (viewModel != null) {
                    // read viewModel.settings
                    ViewModelSettings = viewModel.getSettings();
                    // read viewModel.setting
                    ViewModelSetting = viewModel.getSetting();
                }


                sleepLabelText = AlarmText.describeStatus(ViewModelSetting, ViewModelSettings, getRoot().getContext());
        }
        // When 0x581 did not match, sleepLabelText is nulled but never written, because the
        // setText below uses the same mask.
        if (((dirtyFlags & 0x581L) != 0)) {
                if (!viewModelNotNull) {
                    sleepLabelText = null;
                }
        }
        else {
                sleepLabelText = null;
        }
        if (((dirtyFlags & 0x581L) != 0)) {

                TextViewBindingAdapter.setText(this.sleepLabel, sleepLabelText);
        }
        // setActivated needs API level 11, hence the check on the build SDK.
        if (((dirtyFlags & 0x441L) != 0) && getBuildSdkInt() >= 11) {

                napLabel.setActivated(ViewModelLastTypeEqualsNap);
                sleepModeLabel.setActivated(ViewModelLastTypeEqualsSleep);
        }
        // 0x402 and 0x404 below depend only on the click listener and the scenes, never on the
        // view model.
        if (((dirtyFlags & 0x402L) != 0)) {

                this.scenesList.setOnAllClickListener(onAllClickListener);
        }
        if (((dirtyFlags & 0x404L) != 0)) {

                this.scenesList.setScenes(scenes);
        }
        // Pushes the stored type into the list; with sceneListener carrying list changes back, the
        // selection and the view model stay in step.
        if (((dirtyFlags & 0x601L) != 0)) {

                this.scenesList.setSelectedSceneId(ViewModelStoredType);
        }
        // 0x400 is set only by invalidateAll, so the change listener and the fixed string resource
        // are applied on the first pass and after each full invalidation, not on ordinary updates.
        if (((dirtyFlags & 0x400L) != 0)) {

                ModeScenesListView.setChangeListener(this.scenesList, (sceneListener));
                TextViewBindingAdapter.setText(this.soundNoneLabel, soundNoneLabel.getResources().getString(io.moreless.tide2.R.string.label_sleep_sound_none));
        }
        if (((dirtyFlags & 0x421L) != 0)) {

                // A null ButtonInfo is passed on when no view model is bound.
                this.buttonAnimator.setButtonInfo(ViewModelButton);
        }
        if (((dirtyFlags & 0x409L) != 0)) {

                TextViewBindingAdapter.setText(this.durationHint, durationHintText);
        }
        if (((dirtyFlags & 0x411L) != 0)) {

                // Only the first drawable argument carries the icon; the other three are null.
                TideTextView.applyCompoundDrawables(this.durationHint, durationHintIcon, (Drawable) null, (Drawable) null, (Drawable) null);
        }
        if (((dirtyFlags & 0x481L) != 0)) {

                // Icon and text both come from the setting read under mask 0x481.
                TextViewBindingAdapter.setDrawableStart(this.alarmLabel, alarmLabelIcon);
                TextViewBindingAdapter.setText(this.alarmLabel, alarmLabelText);
        }
        // The stub's binding exists only after the stub is inflated; until then this step is
        // skipped, and afterwards it runs on every pass.
        if (this.modeSwipeSceneGuideStub.getBinding() != null) {
            executeBindingsOn(this.modeSwipeSceneGuideStub.getBinding());
        }
    }
}
