/*
 * Binds a relax-screen layout to a RelaxPresetViewModel and a click listener, keeping a scene
 * list, a tab bar and an ad container in step with the view model's observable properties. Setting
 * the view model registers it as observable slot 0, so its property changes come back through
 * onFieldChange and mark specific dirty bits, just as the setters do. executeBindings takes and
 * clears those bits under the lock, reads only the properties whose bits are set and writes the
 * affected views. Scene selection runs both ways: the view model's saved string selects a scene,
 * and the list's change listener writes the user's choice back. A ViewStub-backed content binding
 * is rebound at the end of each pass once its stub has inflated.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.friendnew.natr.R;
import com.google.android.material.tabs.TabLayout;

import io.moreless.tide2.common.view.ExtendedViewPager;
import io.moreless.tide2.common.view.ModeScenesListView;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.extension.databinding.TabLayoutBindings;
import io.moreless.tide2.relax.model.SuggestionItem;
import io.moreless.tide2.relax.view.MarketContainer;
import io.moreless.tide2.relax.viewmodel.RelaxPresetViewModel;

import java.util.List;

import org.mariotaku.messagebubbleview.library.MessageBubbleView;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public class MeditationBinding2 extends FragmentRelaxBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps views without binding expressions to their slots in the 26-entry array. Slots 0 to 3
     * are the bound coordinator, ad container, tabs and scenes list, which is why only those four
     * have their tags cleared.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    // writes the scene picked in the list back to the view model
    private InverseBindingListener sceneSelectionListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            String selectedSceneId = MeditationBinding2.this.scenesList.getSelectedSceneId();
            RelaxPresetViewModel viewModel = MeditationBinding2.this.viewModel;
            // With no view model yet, the user's selection is dropped rather than stored.
            if (viewModel != null) {
                viewModel.setSavedString(selectedSceneId);
            }
        }
    };
    /**
     * Bits: 0x1 view model replaced or wholly changed, 0x2 click listener, 0x4, 0x8 and 0x10 for
     * single view-model fields, 0x20 full rebind. Starting at -1 marks everything pending before
     * the first bind.
     */
    private long dirtyFlags = -1L;

    static {
        sViewsWithIds.put(R.id.statusBarSpace, 4);
        sViewsWithIds.put(io.moreless.tide2.R.id.navigationBarSpace, 5);
        sViewsWithIds.put(R.id.scenesContent, 6);
        sViewsWithIds.put(R.id.contentNavigationBarSpace, 7);
        sViewsWithIds.put(R.id.scenesBackgroundOverlay, 8);
        sViewsWithIds.put(R.id.scenesPager, 9);
        sViewsWithIds.put(io.moreless.tide2.R.id.suggestionsPagerDismissContainer, 10);
        sViewsWithIds.put(R.id.suggestionsPager, 11);
        sViewsWithIds.put(io.moreless.tide2.R.id.suggestionsPagerSpace, 12);
        sViewsWithIds.put(R.id.volumeHint, 13);
        sViewsWithIds.put(R.id.modeSwipeSceneGuideStub, 14);
        sViewsWithIds.put(R.id.marketSwipeUpGuide, 15);
        sViewsWithIds.put(R.id.toolbarContainer, 16);
        sViewsWithIds.put(R.id.toolbar, 17);
        sViewsWithIds.put(R.id.sceneIndicatorContainer, 18);
        sViewsWithIds.put(R.id.sceneIndicator, 19);
        sViewsWithIds.put(R.id.scenesToggle, 20);
        sViewsWithIds.put(R.id.openScenesGuideLabel, 21);
        sViewsWithIds.put(R.id.meditationMarketPanel, 22);
        sViewsWithIds.put(R.id.marketScrollSpace, 23);
        sViewsWithIds.put(io.moreless.tide2.R.id.marketStatusBarSpace, 24);
        sViewsWithIds.put(R.id.marketFragmentContainer, 25);
    }

    private MeditationBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Reserves one local observable slot, which setViewModel fills with the view model.
        super(bindingComponent, root, 1
            , (WindowInsetsSpace) bindings[7]
            , (MarketContainer) bindings[25]
            , (Space) bindings[23]
            , (WindowInsetsSpace) bindings[24]
            , (TextView) bindings[15]
            , (ConstraintLayout) bindings[22]
            , new ViewStubProxy((ViewStub) bindings[14])
            , (WindowInsetsSpace) bindings[5]
            , (MessageBubbleView) bindings[21]
            , (CoordinatorLayout) bindings[0]
            , (ScrollingPagerIndicator) bindings[19]
            , (FrameLayout) bindings[18]
            , (View) bindings[8]
            , (ConstraintLayout) bindings[6]
            , (ModeScenesListView) bindings[3]
            , (ExtendedViewPager) bindings[9]
            , (ImageButton) bindings[20]
            , (WindowInsetsSpace) bindings[4]
            , (ExtendedViewPager) bindings[11]
            , (FrameLayout) bindings[1]
            , (CoordinatorLayout) bindings[10]
            , (TabLayout) bindings[2]
            , (Space) bindings[12]
            , (Toolbar) bindings[17]
            , (ConstraintLayout) bindings[16]
            , (TideButton) bindings[13]
            );
        // Lets the stub's binding, once inflated, find this parent binding.
        this.contentBinding.setContainingBinding(this);
        // Clears the layout tags on the bound views after mapBindings has read them.
        this.coordinator.setTag(null);
        this.scenesList.setTag(null);
        this.adContainer.setTag(null);
        this.tabs.setTag(null);
        setRootTag(root);
        // Queues the first full bind, which also attaches the inverse listener and links the tabs.
        invalidateAll();
    }

    public MeditationBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The full-rebind bit 0x20 is inside every mask tested in executeBindings (0x3d, 0x29,
            // 0x25, 0x31, 0x22). As a result, all views are rewritten and the listener and tab
            // setup run again.
            dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable id 126 goes to the click listener and 107 to the view model. Any other id
        // returns false.
        if (126 == variableId) {
            setClickListener((View.OnClickListener) variable);
        } else {
            if (107 != variableId) {
                return false;
            }
            setViewModel((RelaxPresetViewModel) variable);
        }
        return true;
    }

    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        synchronized (this) {
            // Sets only the listener bit 0x2, so the next pass pushes the listener and skips every
            // view-model read.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(126);
        super.requestRebind();
    }

    @Override
    public void setViewModel(RelaxPresetViewModel viewModel) {
        // Registers the new view model in observable slot 0, so its property notifications reach
        // onFieldChange with localFieldId 0.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(107);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered, so a change reported for any other slot is ignored.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeSceneSelection((RelaxPresetViewModel) object, fieldId);
    }

    private boolean onChangeSceneSelection(RelaxPresetViewModel viewModel, int fieldId) {
        // Field id 0 means the whole object changed, and it is handled like a new view model with
        // bit 0x1. Returning true tells the framework to schedule a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
                return true;
            }
        }
        // Field ids 143, 105 and 130 map to bits 0x4, 0x8 and 0x10. Through the masks in
        // executeBindings, these select the duration options, the presets and the saved scene id.
        if (fieldId == 143) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
                return true;
            }
        }
        if (fieldId == 105) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
                return true;
            }
        }
        if (fieldId == 130) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
                return true;
            }
        }
        // An unknown field id leaves the bits untouched and returns false, so no rebind is
        // requested.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshots and resets the bits under the lock, so changes that arrive during binding are
        // kept for the next pass.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        View.OnClickListener clickListener = this.clickListener;
        RelaxPresetViewModel viewModel = this.viewModel;
        int visibility = 0;
        List scenes;
        int tabsVisibility;
        String selectedSceneId;
        // Mask 0x3d is every bit except the click listener; if only the listener changed, no
        // view-model property is read.
        if ((0x3dL & dirtyFlags) != 0L) {
            // The presets are read for bits 0x1, 0x8 or 0x20.
            scenes = (dirtyFlags & 0x29L) != 0L && viewModel != null ? viewModel.getPresets() : null;
            // The duration options are read for bits 0x1, 0x4 or 0x20, and they decide both the ad
            // container and tab visibility.
            long suggestionsChanged = dirtyFlags & 0x25L;
            if (suggestionsChanged != 0L) {
                List<SuggestionItem> suggestions;
                if (viewModel != null) {
                    suggestions = viewModel.getDurationOptions();
                } else {
                    suggestions = null;
                }
                boolean empty;
                int size;
                if (suggestions != null) {
                    empty = suggestions.isEmpty();
                    size = suggestions.size();
                } else {
                    // A null list counts as not empty with size 0, so the ad container stays
                    // visible while the tabs are hidden.
                    size = 0;
                    empty = false;
                }
                if (suggestionsChanged != 0L) {
                    if (empty) {
                        dirtyFlags |= 0x80L;
                    } else {
                        dirtyFlags |= 0x40L;
                    }
                }
                // Examples: an empty list makes the ad container INVISIBLE and the tabs GONE. One
                // item gives VISIBLE and GONE, and three items give VISIBLE for both.
                int emptyVisibility = empty ? View.INVISIBLE : View.VISIBLE;
                // tabs are only shown for more than one suggestion
                int hasMultiple = 1;
                if (size <= 1) {
                    hasMultiple = 0;
                }
                if ((dirtyFlags & 0x25L) != 0L) {
                    if (hasMultiple != 0) {
                        dirtyFlags |= 0x200L;
                    } else {
                        dirtyFlags |= 0x100L;
                    }
                }
                // Here visibility still holds its initial 0 (VISIBLE), so it first serves the tabs
                // and is then overwritten with the container's value.
                if (hasMultiple == 0) {
                    visibility = View.GONE;
                }
                tabsVisibility = visibility;
                visibility = emptyVisibility;
            } else {
                tabsVisibility = 0;
            }
            // The saved scene id is read for bits 0x1, 0x10 or 0x20.
            if ((dirtyFlags & 0x31L) != 0L && viewModel != null) {
                selectedSceneId = viewModel.getSavedString();
            } else {
                selectedSceneId = null;
            }
        } else {
            visibility = 0;
            scenes = null;
            tabsVisibility = 0;
            selectedSceneId = null;
        }
        // The click listener is pushed on bit 0x2 or on a full rebind.
        if ((dirtyFlags & 0x22L) != 0L) {
            this.scenesList.setOnAllClickListener(clickListener);
        }
        if ((0x29L & dirtyFlags) != 0L) {
            this.scenesList.setScenes(scenes);
        }
        if ((0x31L & dirtyFlags) != 0L) {
            // Setting the selection from the view model can fire the list's change listener, which
            // writes the same id back through setSavedString.
            this.scenesList.setSelectedSceneId(selectedSceneId);
        }
        // Only a full rebind attaches the inverse listener and passes tabs and secondaryPager to
        // TabLayoutBindings.bindViewPager.
        if ((0x20L & dirtyFlags) != 0L) {
            ModeScenesListView.setChangeListener(this.scenesList, sceneSelectionListener);
            TabLayoutBindings.bindViewPager(this.tabs, this.secondaryPager);
        }
        if ((dirtyFlags & 0x25L) != 0L) {
            // The ad container follows whether the duration options are empty, and the tabs follow
            // whether there is more than one option.
            this.adContainer.setVisibility(visibility);
            this.tabs.setVisibility(tabsVisibility);
        }
        // The content stub's binding exists only after the stub inflates; until then it is
        // skipped.
        if (this.contentBinding.getBinding() != null) {
            executeBindingsOn(this.contentBinding.getBinding());
        }
    }
}
