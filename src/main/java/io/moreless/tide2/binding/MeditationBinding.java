/*
 * Binds a meditation screen's views to a playback session, a download fraction, two observable
 * view models (a RelaxSettingsViewModel held as progress and a RelaxPresetViewModel held as
 * settings) and a few boolean flags. Setters and view-model property changes only set bits in two
 * dirty-flag words and request a rebind. executeBindings later snapshots and clears those bits,
 * derives visibilities, texts and icons, and writes only to the views whose masks meet the dirty
 * bits. Two listeners carry data the other way: the duration picker sends the chosen index to
 * progress, and the scene list writes its selected id back into settings. The constructor calls
 * invalidateAll, so the first pass sets every view and attaches both listeners.
 */
package io.moreless.tide2.binding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.math.MathUtils;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.friendnew.natr.R;
import com.shawnlin.numberpicker.NumberPicker;

import io.moreless.tide2.common.album.Album2;
import io.moreless.tide2.common.album.Resource;
import io.moreless.tide2.common.view.ModeScenesListView;
import io.moreless.tide2.common.view.ProgressIndicator;
import io.moreless.tide2.common.view.SnackbarContainer;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.common.view.ValuePicker;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.extension.TimeFormatKt;
import io.moreless.tide2.extension.ViewExtKt;
import io.moreless.tide2.extension.databinding.ViewBindings;
import io.moreless.tide2.listener.PickerPositionListener;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.TextValue;
import io.moreless.tide2.relax.model.PlaybackState;
import io.moreless.tide2.relax.view.ZenRippleView;
import io.moreless.tide2.relax.viewmodel.RelaxPresetViewModel;
import io.moreless.tide2.relax.viewmodel.RelaxSettingsViewModel;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements the picker callback itself, so the same instance serves both as the binding and as
 * the target of valueChangeListener.
 */
public class MeditationBinding extends FragmentMeditationBinding implements PickerPositionListener.PickerPositionCallback {

    /**
     * With no included layouts, mapBindings resolves only views that belong to this layout.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Maps ids of views that carry no binding expression to fixed slots 22 to 36 in the bindings
     * array, so the constructor can fetch them by index; the lower slots are filled by mapBindings
     * from the layout itself.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.statusBarSpace, 22);
        sViewsWithIds.put(io.moreless.tide2.R.id.navigationBarSpace, 23);
        sViewsWithIds.put(R.id.meditationContent, 24);
        sViewsWithIds.put(io.moreless.tide2.R.id.contentStatusBarSpace, 25);
        sViewsWithIds.put(R.id.contentNavigationBarSpace, 26);
        sViewsWithIds.put(R.id.contentToolbarSpace, 27);
        sViewsWithIds.put(io.moreless.tide2.R.id.meditationPausedButtonsGuideline, 28);
        sViewsWithIds.put(R.id.meditationResumeHint, 29);
        sViewsWithIds.put(R.id.meditationStopHint, 30);
        sViewsWithIds.put(R.id.seekingTime, 31);
        sViewsWithIds.put(io.moreless.tide2.R.id.seekingDivider, 32);
        sViewsWithIds.put(R.id.seekingDuration, 33);
        sViewsWithIds.put(R.id.sceneIndicatorContainer, 34);
        sViewsWithIds.put(R.id.scenesToggle, 35);
        sViewsWithIds.put(R.id.snackBarContainer, 36);
    }

    private final TextView durationText;
    private final TextView timeText;
    private final TideButton startButton;
    private final TextView startHint;
    private final ImageButton stopButton;
    private final FrameLayout progressContainer;
    private final TideTextView downloadHint;
    private final TextView timerText;
    private final TextView runningHint;
    private final ConstraintLayout timerContainer;
    private final ConstraintLayout durationLayout;
    private final ValuePicker durationPicker;
    private final FrameLayout seekingLayout;
    private boolean hintShown;
    /**
     * Forwards picker changes to onValueChanged with source id 1; it is installed on
     * durationPicker only during a full rebind.
     */
    private final NumberPicker.OnValueChangeListener valueChangeListener;

    /**
     * Receives the 37-slot view array built by mapBindings and hands views to the superclass by
     * slot; the 2 matches the two registration slots, 0 and 1, used by updateRegistration below.
     */
    private MeditationBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
        , (TextView) bindings[2]
        , (WindowInsetsSpace) bindings[26]
        , (WindowInsetsSpace) bindings[25]
        , (Space) bindings[27]
        , (ProgressIndicator) bindings[10]
        , (ConstraintLayout) bindings[24]
        , (CoordinatorLayout) bindings[0]
        , (ImageButton) bindings[12]
        , (Guideline) bindings[28]
        , (ZenRippleView) bindings[1]
        , (TideButton) bindings[15]
        , (TideTextView) bindings[29]
        , (TideButton) bindings[13]
        , (TideTextView) bindings[14]
        , (ImageButton) bindings[16]
        , (TideTextView) bindings[30]
        , (FrameLayout) bindings[9]
        , (TideTextView) bindings[11]
        , (WindowInsetsSpace) bindings[23]
        , (TextView) bindings[4]
        , (TextView) bindings[5]
        , (FrameLayout) bindings[19]
        , (FrameLayout) bindings[34]
        , (ModeScenesListView) bindings[21]
        , (ImageButton) bindings[35]
        , (ConstraintLayout) bindings[6]
        , (ValuePicker) bindings[7]
        , (TextView) bindings[3]
        , (ConstraintLayout) bindings[17]
        , (View) bindings[32]
        , (TideTextView) bindings[33]
        , (TideTextView) bindings[31]
        , (SnackbarContainer) bindings[36]
        , (WindowInsetsSpace) bindings[22]
        , (Toolbar) bindings[18]
        );
        // Tags on bound views are cleared once their slots have been read, which leaves getTag
        // free for other code.
        this.titleText.setTag(null);
        this.progressIndicator.setTag(null);
        this.durationText = (TextView) bindings[20];
        this.durationText.setTag(null);
        this.timeText = (TextView) bindings[8];
        this.timeText.setTag(null);
        // Several of these slots are also passed to the superclass, so both references point at
        // the same view object.
        this.startButton = (TideButton) bindings[13];
        this.startHint = (TextView) bindings[4];
        this.stopButton = (ImageButton) bindings[16];
        this.progressContainer = (FrameLayout) bindings[9];
        this.downloadHint = (TideTextView) bindings[14];
        this.timerText = (TextView) bindings[3];
        this.runningHint = (TextView) bindings[5];
        this.timerContainer = (ConstraintLayout) bindings[6];
        this.durationLayout = (ConstraintLayout) bindings[17];
        this.durationPicker = (ValuePicker) bindings[7];
        this.seekingLayout = (FrameLayout) bindings[19];
        this.coordinatorLayout.setTag(null);
        this.closeButton.setTag(null);
        this.rippleView.setTag(null);
        this.primaryButton.setTag(null);
        this.startButton.setTag(null);
        this.startHint.setTag(null);
        this.stopButton.setTag(null);
        this.progressContainer.setTag(null);
        this.downloadHint.setTag(null);
        this.timerText.setTag(null);
        this.runningHint.setTag(null);
        this.timerContainer.setTag(null);
        this.scenesList.setTag(null);
        this.durationLayout.setTag(null);
        this.durationPicker.setTag(null);
        this.subtitleText.setTag(null);
        this.seekingLayout.setTag(null);
        this.toolbar.setTag(null);
        // Marks the root so that this binding can later be looked up from its view.
        setRootTag(root);
        // Created before invalidateAll so that the first pass already has a listener to install on
        // the picker.
        this.valueChangeListener = new PickerPositionListener(this, 1);
        // Queues the first full pass, which sets every view and attaches both listeners.
        invalidateAll();
    }
    /**
     * Public entry point: mapBindings walks the root and fills a 37-slot array, using
     * sViewsWithIds to place the id-only views.
     */
    public MeditationBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 37, includes, sViewsWithIds));
    }
    @Override
    public void invalidateAll() {
        // 0x8000 is part of every view-update mask in executeBindings, so this single bit
        // refreshes all views and reinstalls the scene and picker listeners; other pending bits
        // can be dropped because the full pass covers them.
        synchronized(this) {
                dirtyFlags = 0x8000L;
                dirtyFlagsExtra = 0L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Read under the same lock the setters use, so bits set from another thread are seen here.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
            if (dirtyFlagsExtra != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Unknown ids return false and change nothing. The hintShown id only stores the value;
        // every other id goes through a setter that marks a dirty bit and requests a rebind.
        // Passing null for volume, hintShown, visible or expanded throws NullPointerException on
        // unboxing.
        boolean variableSet = true;
            if (62 == variableId) {
                setSession((io.moreless.tide2.relax.model.PlaybackState) variable);
            }
            else if (76 == variableId) {
                setVolume((float) variable);
            }
            else if (33 == variableId) {
                setHintShown((boolean) variable);
            }
            else if (126 == variableId) {
                setClickListener((android.view.View.OnClickListener) variable);
            }
            else if (63 == variableId) {
                setVisible((boolean) variable);
            }
            else if (92 == variableId) {
                setProgress((io.moreless.tide2.relax.viewmodel.RelaxSettingsViewModel) variable);
            }
            else if (44 == variableId) {
                setSettings((io.moreless.tide2.relax.viewmodel.RelaxPresetViewModel) variable);
            }
            else if (138 == variableId) {
                setExpanded((boolean) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setSession(io.moreless.tide2.relax.model.PlaybackState Session) {
        this.session = Session;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }
    @Override
    public void setVolume(float Volume) {
        this.volume = Volume;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(76);
        super.requestRebind();
    }
    /**
     * Only stores the value; no dirty bit is set and no rebind is requested.
     */
    public void setHintShown(boolean HintShown) {
        this.hintShown = HintShown;
    }
    @Override
    public void setClickListener(android.view.View.OnClickListener ClickListener) {
        // Bit 0x20 only reinstalls the scene list's all-click listener.
        this.clickListener = ClickListener;
        synchronized(this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(126);
        super.requestRebind();
    }
    @Override
    public void setVisible(boolean Visible) {
        // Bit 0x40 controls the timer text alpha and, through the button masks, which paused
        // controls are shown.
        this.visible = Visible;
        synchronized(this) {
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(63);
        super.requestRebind();
    }
    @Override
    public void setProgress(io.moreless.tide2.relax.viewmodel.RelaxSettingsViewModel Progress) {
        // Registers the new view model in slot 0 so its property changes reach onFieldChange; bit
        // 0x1 then refreshes every value read from it.
        updateRegistration(0, Progress);
        this.progress = Progress;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(92);
        super.requestRebind();
    }
    @Override
    public void setSettings(io.moreless.tide2.relax.viewmodel.RelaxPresetViewModel Settings) {
        // Slot 1 tracks the preset view model; bit 0x2 refreshes the scene list and its selected
        // id.
        updateRegistration(1, Settings);
        this.settings = Settings;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }
    @Override
    public void setExpanded(boolean Expanded) {
        // Bit 0x80 switches between the running timer and the seeking layout, and hides the paused
        // controls while expanded.
        this.expanded = Expanded;
        synchronized(this) {
            dirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(138);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(
        int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration; changes from any other slot are
        // ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeProgress((io.moreless.tide2.relax.viewmodel.RelaxSettingsViewModel) object, fieldId);
            case 1 :
                return onChangeSettings((io.moreless.tide2.relax.viewmodel.RelaxPresetViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeProgress(io.moreless.tide2.relax.viewmodel.RelaxSettingsViewModel Progress, int fieldId) {
        // fieldId 0 means the whole object changed and maps to the bit its setter sets. Each other
        // recognised id maps to one narrower bit: 0x100 title, 0x200 subtitle, 0x400 timer text,
        // 0x800 language list, 0x1000 duration texts. Returning false for any other id schedules
        // no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 2) {
            synchronized(this) {
                    dirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 51) {
            synchronized(this) {
                    dirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 96) {
            synchronized(this) {
                    dirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 136) {
            synchronized(this) {
                    dirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 90) {
            synchronized(this) {
                    dirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeSettings(io.moreless.tide2.relax.viewmodel.RelaxPresetViewModel Settings, int fieldId) {
        // Same scheme for the preset view model: 0x2 for the whole object, 0x2000 for the scene
        // list and 0x4000 for the selected scene id.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 105) {
            synchronized(this) {
                    dirtyFlags |= 0x2000L;
            }
            return true;
        }
        else if (fieldId == 130) {
            synchronized(this) {
                    dirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        long dirtyFlagsExtra;
        // Flags are copied and cleared under the lock, so a setter that runs during this pass sets
        // fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
            dirtyFlagsExtra = this.dirtyFlagsExtra;
            this.dirtyFlagsExtra = 0L;
        }
        // Fields are read once into locals, so every value derived in this pass uses the same
        // inputs.
        PlaybackState session = this.session;
        float volume = this.volume;
        View.OnClickListener clickListener = this.clickListener;
        boolean visible = this.visible;
        RelaxSettingsViewModel progress = this.progress;
        RelaxPresetViewModel settings = this.settings;
        boolean expanded = this.expanded;
        // 8 is View.GONE; elsewhere in this method 0 is VISIBLE and 4 is INVISIBLE.
        int goneVisibility = 8;
        boolean notRunning;
        boolean isPause;
        boolean isResume;
        boolean isRunning;
        Drawable close;
        int startHintVisibility;
        int startButtonVisibility;
        boolean isStop;
        int rippleVisibility;
        int idleVisibility;
        int progressVisibility;
        // 0x88c5 covers invalidateAll, the language list, expanded, visible, session and the whole
        // progress object, which are the inputs to the session-derived values below.
        if ((0x88c5L & dirtyFlags) != 0L) {
            long sessionDirty = dirtyFlags & 0x8004L;
            if (sessionDirty != 0L) {
                boolean isProgress;
                boolean isStart;
                // A null session counts as neither in progress nor started.
                if (session != null) {
                    isProgress = session.isProgress();
                    isStart = session.isStart();
                } else {
                    isProgress = false;
                    isStart = false;
                }
                if (sessionDirty != 0L) {
                    // The high bits set here record which branch was taken; later blocks test
                    // those bits instead of recomputing the condition.
                    if (isProgress) {
                        dirtyFlags |= 0x800000000000L;
                    } else {
                        dirtyFlags |= 0x400000000000L;
                    }
                }
                if ((dirtyFlags & 0x8004L) != 0L) {
                    if (isStart) {
                        dirtyFlags = dirtyFlags | 0x80000L | 0x200000000L;
                    } else {
                        dirtyFlags = dirtyFlags | 0x40000L | 0x100000000L;
                    }
                }
                // Example: a session that is in progress but not started gives progressContainer
                // and downloadHint VISIBLE, startHint GONE and startButton INVISIBLE, so the
                // button keeps its place in the layout.
                progressVisibility = isProgress ? 0 : 8;
                startHintVisibility = isStart ? 0 : 8;
                startButtonVisibility = isStart ? 0 : 4;
            } else {
                // These defaults are never applied, because the views that use them are updated
                // only under the 0x8004 mask.
                progressVisibility = 0;
                startHintVisibility = 0;
                startButtonVisibility = 0;
            }
            // isRunning is read every time this outer block runs, because the button, seeking and
            // duration masks also depend on it.
            if (session != null) {
                isRunning = session.isRunning();
            } else {
                isRunning = false;
            }
            if ((dirtyFlags & 0x8004L) != 0L) {
                if (isRunning) {
                    dirtyFlags = dirtyFlags | 0x20000L | 0x200000L | 0x200000000000000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x10000L | 0x100000L | 0x100000000000000L;
                }
            }
            // The outcomes recorded here feed the button block under 0x80c4 and the seeking block
            // under 0x8084.
            if ((dirtyFlags & 0x80c4L) != 0L) {
                if (isRunning) {
                    dirtyFlags |= 0x800000000L;
                } else {
                    dirtyFlags |= 0x400000000L;
                }
            }
            if ((dirtyFlags & 0x8084L) != 0L) {
                if (isRunning) {
                    dirtyFlags = dirtyFlags | 0x80000000000000L | 0x8000000000000000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x40000000000000L | 0x4000000000000000L;
                }
            }
            // While running, the toolbar has no navigation icon, the ripple is VISIBLE, and the
            // title and subtitle are INVISIBLE but keep their space; otherwise the close drawable
            // is used and the visibilities swap.
            if ((dirtyFlags & 0x8004L) != 0L) {
                if (isRunning) {
                    close = null;
                } else {
                    close = getDrawableFromResource(toolbar, io.moreless.tide2.R.drawable.ic_action_toolbar_close);
                }
                rippleVisibility = isRunning ? 0 : 4;
                idleVisibility = isRunning ? 4 : 0;
            } else {
                close = null;
                idleVisibility = 0;
                rippleVisibility = 0;
            }
            // notRunning feeds both the duration picker's visibility and the toolbar rule.
            notRunning = !isRunning;
            if ((dirtyFlags & 0x8805L) != 0L) {
                if (notRunning) {
                    dirtyFlags |= 0x2000000000000L;
                } else {
                    dirtyFlags |= 0x1000000000000L;
                }
            }
            if ((dirtyFlags & 0x80c4L) != 0L) {
                if (notRunning) {
                    dirtyFlags |= 0x800000000000000L;
                } else {
                    dirtyFlags |= 0x400000000000000L;
                }
            }
            // Pause, resume and stop are read only when a button input changed; a null session
            // leaves all three false.
            long controlsDirty = dirtyFlags & 0x80c4L;
            if (controlsDirty != 0L) {
                if (session != null) {
                    isPause = session.isPause();
                    isResume = session.isResume();
                    isStop = session.isStop();
                } else {
                    isStop = false;
                    isPause = false;
                    isResume = false;
                }
                if (controlsDirty != 0L) {
                    if (isPause) {
                        // The pause outcome is recorded in dirtyFlagsExtra rather than dirtyFlags.
                        dirtyFlagsExtra |= 8L;
                    } else {
                        dirtyFlagsExtra |= 4L;
                    }
                }
                if (controlsDirty != 0L) {
                    if (isResume) {
                        dirtyFlags |= 0x2000000000000000L;
                    } else {
                        dirtyFlags |= 0x1000000000000000L;
                    }
                }
                if ((dirtyFlags & 0x80c4L) != 0L) {
                    if (isStop) {
                        dirtyFlags |= 0x20000000000000L;
                    } else {
                        dirtyFlags |= 0x10000000000000L;
                    }
                }
            } else {
                isPause = false;
                isResume = false;
                isStop = false;
            }
        } else {
            close = null;
            isRunning = false;
            isStop = false;
            idleVisibility = 0;
            rippleVisibility = 0;
            startButtonVisibility = 0;
            startHintVisibility = 0;
            notRunning = false;
            isPause = false;
            isResume = false;
            progressVisibility = 0;
        }
        // volume is used as a download fraction: it is scaled by 1000 for the progress indicator
        // and by 100 for the hint percentage.
        long volumeDirty = dirtyFlags & 0x8008L;
        // a negative volume shows the download error hint
        boolean downloading;
        int volumeProgress;
        if (volumeDirty != 0L) {
            // Example: volume 0.37 gives 370 for the indicator and a 37 percent hint; 1.5 is
            // clamped to 1000 and 100; -1 fails the downloading test, so the indicator gets 0
            // after clamping and the error hint replaces the text.
            float scaledVolume = volume * 1000.0F;
            downloading = volume >= 0.0F;
            if (volumeDirty != 0L) {
                if (downloading) {
                    dirtyFlags |= 0x800000L;
                } else {
                    dirtyFlags |= 0x400000L;
                }
            }
            volumeProgress = MathUtils.clamp((int) scaledVolume, 0, 1000);
        } else {
            volumeProgress = 0;
            downloading = false;
        }
        long visibleDirty = dirtyFlags & 0x8040L;
        float alpha;
        if (visibleDirty != 0L) {
            if (visibleDirty != 0L) {
                if (visible) {
                    dirtyFlags |= 0x80000000L;
                } else {
                    dirtyFlags |= 0x40000000L;
                }
            }
            // When visible is true the timer text is dimmed to 0.4 alpha, otherwise it is fully
            // opaque; the 0.0 default is never applied because the alpha is written only under the
            // same mask.
            alpha = visible ? 0.4F : 1.0F;
        } else {
            alpha = 0.0F;
        }
        String titleString;
        String timerString;
        String subtitleString;
        String durationString;
        String sectionLength = null;
        List<Resource> languages;
        // 0x9f01 gathers every bit that causes a read from the progress view model, plus
        // invalidateAll.
        if ((dirtyFlags & 0x9f01L) != 0L) {
            if ((dirtyFlags & 0x9001L) != 0L) {
                Resource selectedLanguage;
                if (progress != null) {
                    selectedLanguage = progress.getSelectedLanguage();
                } else {
                    selectedLanguage = null;
                }
                // With no selected language, both texts fall back to a duration of 0, so
                // durationText shows "0".
                durationString = String.valueOf(selectedLanguage != null ? selectedLanguage.getDuration() : 0L);
                // The selected resource's length in minutes, as the picker lists it.
                sectionLength = TimeFormatKt.formatMediumAbbrev(TimeUnit.MINUTES, getRoot().getResources(),
                        selectedLanguage != null ? selectedLanguage.getDuration() : 0L, false);
            } else {
                durationString = null;
            }
            // Each text is fetched only when its own bit, the whole-object bit or invalidateAll is
            // set; a null view model yields null text.
            if ((dirtyFlags & 0x8401L) != 0L && progress != null) {
                timerString = progress.getTimerLabel();
            } else {
                timerString = null;
            }
            if ((dirtyFlags & 0x8201L) != 0L && progress != null) {
                subtitleString = progress.getPanelLabel();
            } else {
                subtitleString = null;
            }
            if ((dirtyFlags & 0x8801L) != 0L && progress != null) {
                languages = progress.getLanguages();
            } else {
                languages = null;
            }
            if ((dirtyFlags & 0x8101L) != 0L) {
                Album2 timerSettings;
                if (progress != null) {
                    timerSettings = progress.getTimerSettings();
                } else {
                    timerSettings = null;
                }
                TextValue timerName;
                // The title resolves the timer settings' name against the root context; any null
                // link in that chain leaves the title null.
                if (timerSettings != null) {
                    timerName = timerSettings.getName();
                } else {
                    timerName = null;
                }
                if (timerName != null) {
                    titleString = timerName.resolveString(getRoot().getContext());
                } else {
                    titleString = null;
                }
            } else {
                titleString = null;
            }
        } else {
            durationString = null;
            titleString = null;
            languages = null;
            timerString = null;
            subtitleString = null;
        }
        String selectedSceneId;
        List<Scene> scenes;
        // Scenes and the selected id come from the preset view model; a null model passes null to
        // the list.
        if ((dirtyFlags & 0xe002L) != 0L) {
            if ((dirtyFlags & 0xa002L) != 0L && settings != null) {
                scenes = settings.getPresets();
            } else {
                scenes = null;
            }
            if ((dirtyFlags & 0xc002L) != 0L && settings != null) {
                selectedSceneId = settings.getSavedString();
            } else {
                selectedSceneId = null;
            }
        } else {
            scenes = null;
            selectedSceneId = null;
        }
        boolean notVisible;
        // The mask holds the recorded outcomes for isResume, the running state (two bits) and
        // isStop, and the extra word holds the one for isPause; all are set only when a button
        // input was dirty, so notVisible is computed only when at least one of these states holds.
        if ((dirtyFlags & 0x2420000800000000L) == 0L && (dirtyFlagsExtra & 8L) == 0L) {
            notVisible = false;
        } else {
            if ((dirtyFlags & 0x8040L) != 0L) {
                if (visible) {
                    dirtyFlags |= 0x80000000L;
                } else {
                    dirtyFlags |= 0x40000000L;
                }
            }
            notVisible = !visible;
            if ((dirtyFlags & 0x2420000800000000L) != 0L || (dirtyFlagsExtra & 8L) != 0L) {
                if (notVisible) {
                    dirtyFlags |= 0x20000000000L;
                } else {
                    dirtyFlags |= 0x10000000000L;
                }
            }
        }
        String downloadHintText;
        // Bit 0x800000 was set only when volume is zero or more, so the percent hint is built only
        // while downloading.
        if ((dirtyFlags & 0x800000L) != 0L) {
            int percent = MathUtils.clamp((int) (volume * 100.0F), 0, 100);
            downloadHintText = downloadHint.getResources()
                    .getString(io.moreless.tide2.R.string.label_meditation_download_progress_hint, Integer.valueOf(percent));
        } else {
            downloadHintText = null;
        }
        boolean hasLanguages;
        // Bit 0x2000000000000 was set only when the session is not running; the language list is
        // read again here because the earlier read may have been skipped.
        if ((dirtyFlags & 0x2000000000000L) != 0L) {
            if (progress != null) {
                languages = progress.getLanguages();
            }
            hasLanguages = (languages != null ? languages.size() : 0) > 0;
        } else {
            hasLanguages = false;
        }
        boolean notExpanded;
        // Both tests pass only when the running outcome from the 0x8084 block was recorded, so a
        // session that is not running leaves notExpanded false at this point.
        if ((dirtyFlags & 0x8080000000000000L) != 0L && (dirtyFlags & 0x80000000000000L) != 0L) {
            notExpanded = !expanded;
        } else {
            notExpanded = false;
        }
        // A negative volume replaces the percent text with the error hint; when volume is not
        // dirty the text is cleared, but the hint view is not written in that case.
        if ((dirtyFlags & 0x8008L) != 0L) {
            if (!downloading) {
                downloadHintText = downloadHint.getResources().getString(io.moreless.tide2.R.string.label_meditation_download_error_hint);
            }
        } else {
            downloadHintText = null;
        }
        long durationDirty = dirtyFlags & 0x8805L;
        int durationLayoutVisibility;
        int timeTextVisibility;
        if (durationDirty != 0L) {
            // The picker and its length text show only when the session is not running and the
            // language list is non-empty. Example: a stopped session with three languages makes
            // both VISIBLE; the same list while running makes the layout INVISIBLE and the text
            // GONE.
            if (!notRunning) {
                hasLanguages = false;
            }
            if (durationDirty != 0L) {
                if (hasLanguages) {
                    dirtyFlags = dirtyFlags | 0x8000000L | 0x8000000000000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x4000000L | 0x4000000000000L;
                }
            }
            // The layout becomes invisible and keeps its space, while the section length text
            // becomes gone.
            durationLayoutVisibility = hasLanguages ? 0 : 4;
            timeTextVisibility = hasLanguages ? 0 : goneVisibility;
        } else {
            timeTextVisibility = 0;
            durationLayoutVisibility = 0;
        }
        long seekingDirty = dirtyFlags & 0x8084L;
        int seekingLayoutVisibility;
        int timerVisibility;
        // While running, expanded shows the seeking layout and hides the timer, and the reverse
        // when not expanded; when not running, both are INVISIBLE.
        if (seekingDirty != 0L) {
            boolean showTimer;
            if (isRunning) {
                showTimer = notExpanded;
            } else {
                showTimer = false;
            }
            boolean showSeeking;
            if (isRunning) {
                showSeeking = expanded;
            } else {
                showSeeking = false;
            }
            if (seekingDirty != 0L) {
                if (showTimer) {
                    dirtyFlags |= 0x20000000L;
                } else {
                    dirtyFlags |= 0x10000000L;
                }
            }
            if ((dirtyFlags & 0x8084L) != 0L) {
                if (showSeeking) {
                    dirtyFlags |= 0x2000000L;
                } else {
                    dirtyFlags |= 0x1000000L;
                }
            }
            seekingLayoutVisibility = showSeeking ? 0 : 4;
            timerVisibility = showTimer ? 0 : 4;
        } else {
            timerVisibility = 0;
            seekingLayoutVisibility = 0;
        }
        if ((dirtyFlags & 0x20000000000L) != 0L) {
            notExpanded = !expanded;
        }
        // After these steps notExpanded is true only when a pause, resume, stop or running state
        // holds, visible is false and expanded is false; every paused-control and toolbar rule
        // below depends on it.
        if ((dirtyFlags & 0x2420000800000000L) == 0L && (dirtyFlagsExtra & 8L) == 0L) {
            notExpanded = false;
        } else if (!notVisible) {
            notExpanded = false;
        }
        long buttonsDirty = dirtyFlags & 0x80c4L;
        int runningHintVisibility;
        int pauseVisibility;
        int stopVisibility;
        int resumeVisibility;
        int toolbarVisibility;
        if (buttonsDirty != 0L) {
            // The toolbar always shows when the session is not running; otherwise it, the running
            // hint, pause, resume and stop each also need notExpanded. Example: running with
            // visible and expanded both false shows the running hint and the toolbar, and setting
            // expanded to true hides both.
            boolean showRunningHint = isRunning ? notExpanded : false;
            boolean showStop;
            if (isStop) {
                showStop = notExpanded;
            } else {
                showStop = false;
            }
            boolean showToolbar;
            if (notRunning) {
                showToolbar = true;
            } else {
                showToolbar = notExpanded;
            }
            boolean showResume;
            if (isResume) {
                showResume = notExpanded;
            } else {
                showResume = false;
            }
            boolean showPause;
            if (isPause) {
                showPause = notExpanded;
            } else {
                showPause = false;
            }
            if (buttonsDirty != 0L) {
                if (showStop) {
                    dirtyFlags |= 0x80000000000L;
                } else {
                    dirtyFlags |= 0x40000000000L;
                }
            }
            if ((dirtyFlags & 0x80c4L) != 0L) {
                if (showToolbar) {
                    dirtyFlags |= 0x200000000000L;
                } else {
                    dirtyFlags |= 0x100000000000L;
                }
            }
            if ((dirtyFlags & 0x80c4L) != 0L) {
                if (showResume) {
                    dirtyFlags |= 0x8000000000L;
                } else {
                    dirtyFlags |= 0x4000000000L;
                }
            }
            if ((dirtyFlags & 0x80c4L) != 0L) {
                if (showPause) {
                    dirtyFlags |= 0x2000000000L;
                } else {
                    dirtyFlags |= 0x1000000000L;
                }
            }
            runningHintVisibility = showRunningHint ? 0 : 4;
            pauseVisibility = showPause ? 0 : 4;
            stopVisibility = showStop ? 0 : 4;
            resumeVisibility = showResume ? 0 : 4;
            toolbarVisibility = showToolbar ? 0 : 4;
        } else {
            pauseVisibility = 0;
            resumeVisibility = 0;
            stopVisibility = 0;
            runningHintVisibility = 0;
            toolbarVisibility = 0;
        }
        // Each view write below is guarded by the mask of the inputs that feed it, so views whose
        // inputs did not change are left alone.
        if ((dirtyFlags & 0x8101L) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, titleString);
        }
        if ((dirtyFlags & 0x8004L) != 0L) {
            this.titleText.setVisibility(idleVisibility);
            // The screen is kept on exactly while the session is running.
            ViewBindings.setKeepScreenOn(this.coordinatorLayout, isRunning);
            this.rippleView.setVisibility(rippleVisibility);
            this.rippleView.setRippleShown(isRunning);
            this.startButton.setVisibility(startButtonVisibility);
            this.startHint.setVisibility(startHintVisibility);
            this.progressContainer.setVisibility(progressVisibility);
            this.downloadHint.setVisibility(progressVisibility);
            this.subtitleText.setVisibility(idleVisibility);
            // A null icon removes the navigation icon while running.
            this.toolbar.setNavigationIcon(close);
        }
        if ((dirtyFlags & 0x8008L) != 0L) {
            this.progressIndicator.setProgress(volumeProgress);
            TextViewBindingAdapter.setText(this.downloadHint, downloadHintText);
        }
        if ((0x9001L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.durationText, durationString);
            TextViewBindingAdapter.setText(this.timeText, sectionLength);
        }
        // Listeners are installed only during a full pass after invalidateAll: the scene list gets
        // the inverse callback, and the picker gets valueChangeListener with no inverse listener.
        if ((0x8000L & dirtyFlags) != 0L) {
            ModeScenesListView.setChangeListener(this.scenesList, sceneSelectedCallback);
            ValuePickerBindings.setValueListeners(this.durationPicker, this.valueChangeListener, (InverseBindingListener) null);
        }
        if ((dirtyFlags & 0x8805L) != 0L) {
            this.timeText.setVisibility(timeTextVisibility);
            this.durationLayout.setVisibility(durationLayoutVisibility);
        }
        if ((dirtyFlags & 0x80c4L) != 0L) {
            // closeButton follows the pause rule and primaryButton follows the resume rule.
            this.closeButton.setVisibility(pauseVisibility);
            this.primaryButton.setVisibility(resumeVisibility);
            this.stopButton.setVisibility(stopVisibility);
            this.runningHint.setVisibility(runningHintVisibility);
            this.toolbar.setVisibility(toolbarVisibility);
        }
        if ((0x8080L & dirtyFlags) != 0L) {
            // The ripple view's seeking mode follows expanded regardless of session state.
            this.rippleView.setSeeking(expanded);
        }
        if ((0x8401L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.timerText, timerString);
        }
        if ((dirtyFlags & 0x8084L) != 0L) {
            this.timerText.setVisibility(timerVisibility);
            // The timer text and its container share one visibility value.
            this.timerContainer.setVisibility(timerVisibility);
            this.seekingLayout.setVisibility(seekingLayoutVisibility);
        }
        if ((dirtyFlags & 0x8040L) != 0L) {
            // The alpha is passed along with a 0L argument whenever visible or invalidateAll is
            // dirty.
            ViewExtKt.animateAlpha(this.timerText, alpha, 0L);
        }
        if ((0x8020L & dirtyFlags) != 0L) {
            this.scenesList.setOnAllClickListener(clickListener);
        }
        if ((0xa002L & dirtyFlags) != 0L) {
            this.scenesList.setScenes(scenes);
        }
        if ((0xc002L & dirtyFlags) != 0L) {
            this.scenesList.setSelectedSceneId(selectedSceneId);
        }
        if ((0x8801L & dirtyFlags) != 0L) {
            // A null list is passed through when the view model is null or did not need reading.
            ValuePickerBindings.setDurationEntries(this.durationPicker, languages);
        }
        if ((dirtyFlags & 0x8201L) != 0L) {
            TextViewBindingAdapter.setText(this.subtitleText, subtitleString);
        }
    }

    @Override
    public final void onValueChanged(int sourceId, NumberPicker v, int oldVal, int newVal) {
    io.moreless.tide2.relax.viewmodel.RelaxSettingsViewModel progress = this.progress;
        // localize variables for thread safety
        // progress != null
        boolean progressJavaLangObjectNull = false;
        progressJavaLangObjectNull = (progress) != (null);
        if (progressJavaLangObjectNull) {



            progress.selectLanguage((int) newVal);
        }
    }
    // callback impls
    private InverseBindingListener sceneSelectedCallback = new InverseBindingListener() {
        // Inverse half of the scene list's two-way binding: it reads the list's selected id and
        // stores it through setSavedString; the forward path later reads getSavedString back into
        // the same list. Nothing is stored while settings is null.
        @Override
        public void onChange() {
            // Inverse of settings.savedString
            //         is settings.setSavedString((java.lang.String) callbackArg_0)
            java.lang.String savedString = scenesList.getSelectedSceneId();
            // localize variables for thread safety
            // settings
            io.moreless.tide2.relax.viewmodel.RelaxPresetViewModel settings = MeditationBinding.this.settings;
            // settings != null
            boolean settingsJavaLangObjectNull = false;



            settingsJavaLangObjectNull = (settings) != (null);
            if (settingsJavaLangObjectNull) {




                settings.setSavedString((java.lang.String) savedString);
            }
        }
    };
    // dirty flag
    private long dirtyFlags = -1L;
    /**
     * Both flag words start with all bits set, until invalidateAll in the constructor resets them
     * to the single full-refresh bit.
     */
    private long dirtyFlagsExtra = -1L;
}
