/*
 * Data binding for a scene card layout with seven variables. Each setter stores its value into the
 * WakeSceneItemBinding field, sets its dirty bit, notifies the id and requests a rebind.
 * executeBindings snapshots the bits and recomputes only the values whose inputs changed. It then
 * writes the texts, the rounded backgrounds, the drawee image URI, the play icon and the
 * visibility of the buttons and closeButton. Four IntClickListener instances are built once in the
 * constructor and attached only on a full invalidate. Their ids 1 to 4 are what onClicked switches
 * on to pick a SceneActions callback, and it reads item and viewModel at click time.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.friendnew.natr.R;

public class SoundCardBinding extends WakeSceneItemBinding   implements io.moreless.tide2.listener.IntClickListener.IntClickCallback {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final android.util.SparseIntArray viewsWithIds;
    static {
        // Slots 11 to 15 hold views that no binding expression touches but the superclass still
        // receives. The public constructor maps 16 slots in all.
        viewsWithIds = new android.util.SparseIntArray();
        viewsWithIds.put(R.id.statusBarSpace, 11);
        viewsWithIds.put(io.moreless.tide2.R.id.navigationBarSpace, 12);
        viewsWithIds.put(io.moreless.tide2.R.id.toolbarSpace, 13);
        viewsWithIds.put(io.moreless.tide2.R.id.soundCard, 14);
        viewsWithIds.put(io.moreless.tide2.R.id.buttonsBarrier, 15);
    }
    /**
     * Bit layout: 0x1 item, 0x2 selected, 0x4 settings, 0x8 viewModel, 0x10 enabled, 0x20
     * preferences, 0x40 imageController, 0x80 full invalidate. Higher bits are only set on the
     * local copy inside executeBindings, to record which way a condition went.
     */
    private long dirtyFlags = -1L;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout toolbarLayout;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout contentLayout2;
    // listeners
    private final android.view.View.OnClickListener fourthClickListener;
    private final android.view.View.OnClickListener thirdClickListener;
    private final android.view.View.OnClickListener secondClickListener;
    private final android.view.View.OnClickListener firstClickListener;

    public SoundCardBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, includes, viewsWithIds));
    }
    private SoundCardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Barrier) bindings[15]
            , (io.moreless.tide2.common.view.TideButton) bindings[9]
            , (io.moreless.tide2.common.view.constraint.WindowInsetsSpace) bindings[12]
            , (io.moreless.tide2.common.view.TideButton) bindings[7]
            , (io.moreless.tide2.common.view.TideCardView) bindings[14]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageButton) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (io.moreless.tide2.common.view.constraint.WindowInsetsSpace) bindings[11]
            , (android.widget.Space) bindings[13]
            , (io.moreless.tide2.common.view.TideButton) bindings[8]
            , (io.moreless.tide2.common.view.TideButton) bindings[6]
            );
        // setTag(null) strips the binding tags that mapBindings used to locate each bound view;
        // setRootTag then tags the root.
        this.buttonOne.setTag(null);
        this.toolbarLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.toolbarLayout.setTag(null);
        this.contentLayout2 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.contentLayout2.setTag(null);
        this.buttonTwo.setTag(null);
        this.imageView.setTag(null);
        this.labelText.setTag(null);
        this.contentLayout.setTag(null);
        this.closeButton.setTag(null);
        this.subtitleText.setTag(null);
        this.buttonThree.setTag(null);
        this.buttonFour.setTag(null);
        setRootTag(root);
        // listeners
        fourthClickListener = new io.moreless.tide2.listener.IntClickListener(this, 4);
        thirdClickListener = new io.moreless.tide2.listener.IntClickListener(this, 3);
        secondClickListener = new io.moreless.tide2.listener.IntClickListener(this, 2);
        firstClickListener = new io.moreless.tide2.listener.IntClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x80 is set, but every variable mask tested in executeBindings contains
                // 0x80. A full invalidate therefore recomputes and rewrites every view.
                dirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // No included bindings exist, so pending work is just a non-zero flag word.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Each known id routes to its typed setter, and unknown ids return false. Ids 124 and 87
        // unbox a boolean, so passing null for them throws NullPointerException.
        if (8 == variableId) {
            setItem((io.moreless.tide2.model.Scene) variable);
        }
        else if (124 == variableId) {
            setSelected((boolean) variable);
        }
        else if (103 == variableId) {
            setSettings((io.moreless.tide2.config.PlayerController.PlaybackState) variable);
        }
        else if (60 == variableId) {
            setViewModel((io.moreless.tide2.fragment.sleep.SleepWakeFragment.SceneActions) variable);
        }
        else if (87 == variableId) {
            setEnabled((boolean) variable);
        }
        else if (79 == variableId) {
            setPreferences((io.moreless.tide2.event.SceneDownloadEvent) variable);
        }
        else if (114 == variableId) {
            setImageController((com.facebook.drawee.controller.ControllerListener<com.facebook.imagepipeline.image.ImageInfo>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable io.moreless.tide2.model.Scene Item) {
        // Every setter follows the same order: store the value, mark its bit, notify the id,
        // request a rebind. No view changes until executeBindings runs.
        super.item = Item;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setSelected(boolean Selected) {
        super.selectedFlag = Selected;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(124);
        super.requestRebind();
    }
    @Override
    public void setSettings(@Nullable io.moreless.tide2.config.PlayerController.PlaybackState Settings) {
        super.settings = Settings;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(103);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable io.moreless.tide2.fragment.sleep.SleepWakeFragment.SceneActions ViewModel) {
        super.viewModel = ViewModel;
        synchronized(this) {
            // Bit 0x8 appears in no mask in executeBindings, so a new viewModel rewrites no view.
            // onClicked reads the field when a click arrives.
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(60);
        super.requestRebind();
    }
    @Override
    public void setEnabled(boolean Enabled) {
        super.enabledFlag = Enabled;
        synchronized(this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(87);
        super.requestRebind();
    }
    @Override
    public void setPreferences(@Nullable io.moreless.tide2.event.SceneDownloadEvent Preferences) {
        super.preferences = Preferences;
        synchronized(this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }
    @Override
    public void setImageController(@Nullable com.facebook.drawee.controller.ControllerListener<com.facebook.imagepipeline.image.ImageInfo> ImageController) {
        super.imageController = ImageController;
        synchronized(this) {
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(114);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The snapshot is taken and cleared under the lock. Setter calls on other threads during
        // this pass then land in fresh bits and schedule another rebind.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // localize variables for thread safety
        // item
        io.moreless.tide2.model.Scene Item = item;
        // selectedFlag
        boolean VALUE_Selected = selectedFlag;
        // settings
        io.moreless.tide2.config.PlayerController.PlaybackState Settings = settings;
        // viewModel
        io.moreless.tide2.fragment.sleep.SleepWakeFragment.SceneActions ViewModel = viewModel;
        // enabledFlag
        boolean VALUE_Enabled = enabledFlag;
        // preferences
        io.moreless.tide2.event.SceneDownloadEvent Preferences = preferences;
        // imageController
        com.facebook.drawee.controller.ControllerListener<com.facebook.imagepipeline.image.ImageInfo> ImageController = imageController;
        // item != null
        boolean ItemNotNull = false;
        // item.getName().resolveString(root.getContext())
        java.lang.String ItemNameText = null;
        // item.getDescription().resolveString(root.getContext())
        java.lang.String ItemDescriptionText = null;
        // item.isHaveDemo() ? android.view.View.VISIBLE : android.view.View.GONE
        int ItemIsHaveDemoVisibility = 0;
        // item.isDownloaded()
        boolean Item_isDownloaded = false;
        // !item.isDownloaded()
        boolean NotItemIsDownloaded = false;

        // 0xd3 covers item, selected, enabled, imageController and invalidate, the inputs of every
        // item-derived value computed in this block.
        if ((dirtyFlags & 0xd3L) != 0) {

                // Item presence is recorded in two branch bits. 0x2000 gates the URI build under
                // 0xc1, and 0x2000000 gates the dominant-color lookup under 0x81, so neither
                // helper is called with a null item.
                if ((dirtyFlags & 0xc1L) != 0) {
                        // item != null
                        ItemNotNull = (Item != null);
                    if((dirtyFlags & 0xc1L) != 0) {
                        if(ItemNotNull) {
                                dirtyFlags |= 0x2000L;
                        }
                        else {
                                dirtyFlags |= 0x1000L;
                        }
                    }
                    if((dirtyFlags & 0x81L) != 0) {
                        if(ItemNotNull) {
                                dirtyFlags |= 0x2000000L;
                        }
                        else {
                                dirtyFlags |= 0x1000000L;
                        }
                    }
                }
                // Text values resolve against the root view's context. A null item gives null name
                // and description, clearing both text views, and a false demo flag hides
                // closeButton.
                if ((dirtyFlags & 0x81L) != 0) {

                        // item != null ? item.getDescription() : null
                        io.moreless.tide2.model.TextValue ItemDescription = (Item != null) ? Item.getDescription() : null;
                        // item != null ? item.getName() : null
                        io.moreless.tide2.model.TextValue ItemName = (Item != null) ? Item.getName() : null;
                        // item != null ? item.isHaveDemo() : false
                        boolean ItemIsHaveDemo = (Item != null) ? Item.getHaveDemo() : false;
                    if((dirtyFlags & 0x81L) != 0) {
                        if(ItemIsHaveDemo) {
                                dirtyFlags |= 0x200L;
                        }
                        else {
                                dirtyFlags |= 0x100L;
                        }
                    }

                        ItemDescriptionText = (ItemDescription != null) ? ItemDescription.resolveString(getRoot().getContext()) : null;
                        ItemNameText = (ItemName != null) ? ItemName.resolveString(getRoot().getContext()) : null;
                        ItemIsHaveDemoVisibility = ItemIsHaveDemo ? android.view.View.VISIBLE : android.view.View.GONE;
                }
                // isDownloaded feeds the buttonOne rule (mask 0x83) and the buttonTwo/buttonFour
                // rule (mask 0x93). A null item counts as not downloaded.
                if ((dirtyFlags & 0x93L) != 0) {

                        // item != null ? item.isDownloaded() : false
                        Item_isDownloaded = (Item != null) ? Item.isDownloaded() : false;
                    if((dirtyFlags & 0x93L) != 0) {
                        if(Item_isDownloaded) {
                                dirtyFlags |= 0x20000000L;
                        }
                        else {
                                dirtyFlags |= 0x10000000L;
                        }
                    }
                    if ((dirtyFlags & 0x83L) != 0) {
                            NotItemIsDownloaded = !Item_isDownloaded;
                        if((dirtyFlags & 0x83L) != 0) {
                            if(NotItemIsDownloaded) {
                                    dirtyFlags |= 0x80000L;
                            }
                            else {
                                    dirtyFlags |= 0x40000L;
                            }
                        }
                    }
                }
        }
        // selectedFlag ? android.view.View.VISIBLE : android.view.View.GONE
        int VALUE_SelectedAndroidViewViewVISIBLEAndroidViewViewGONE = 0;
        // buttonThree is shown only while selected: selected true gives VISIBLE, false gives GONE.
        if ((dirtyFlags & 0x82L) != 0) {
            if((dirtyFlags & 0x82L) != 0) {
                if(VALUE_Selected) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
                VALUE_SelectedAndroidViewViewVISIBLEAndroidViewViewGONE = ((VALUE_Selected) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // SleepWakeFragment.playIconFor(settings)
        int SettingsPlayIcon = 0;
        // The play icon depends only on settings, so a playback change (0x4) rewrites just the
        // closeButton image.
        if ((dirtyFlags & 0x84L) != 0) {
                SettingsPlayIcon = io.moreless.tide2.fragment.sleep.SleepWakeFragment.playIconFor(Settings);
        }
        // preferences.getState()
        io.moreless.tide2.event.SceneDownloadEvent.DownloadState PreferencesState = null;
        // preferences.getProgress()
        double PreferencesProgress = 0.0;
        // A null preferences leaves state null and progress 0.0, and these are still passed to
        // setDownloadText for buttonOne.
        if ((dirtyFlags & 0xa0L) != 0 && Preferences != null) {
                PreferencesState = Preferences.getState();
                PreferencesProgress = Preferences.getProgress();
        }
        // ImageSources.getDominantColor(item)
        int ImageSourcesGetDominantColorItem = 0;
        if ((dirtyFlags & 0x2000000L) != 0) {
                ImageSourcesGetDominantColorItem = io.moreless.tide2.extension.support.ImageSources.getDominantColor(Item);
        }
        // !selectedFlag
        boolean VALUE_NotSelected = false;
        // NotSelected is needed only by the two download rules. It is computed when either branch
        // bit 0x20000000 (downloaded) or 0x80000 (not downloaded) was set above.
        if ((dirtyFlags & 0x20080000L) != 0) {
            if((dirtyFlags & 0x82L) != 0) {
                if(VALUE_Selected) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
                VALUE_NotSelected = !VALUE_Selected;
        }
        // ImageSources.buildUri(item, 0, 0)
        android.net.Uri ImageSourcesBuildUriItem = null;
        // Bit 0x2000 means item was non-null when mask 0xc1 fired. The next step keeps this URI
        // only for a non-null item, so otherwise the image view gets null.
        if ((dirtyFlags & 0x2000L) != 0) {
                ImageSourcesBuildUriItem = io.moreless.tide2.extension.support.ImageSources.buildUri(Item, 0, 0, "webp", 99);
        }
        // item != null ? ImageSources.buildUri(item, 0, 0) : null
        android.net.Uri ItemImageUri = null;
        if ((dirtyFlags & 0xc1L) != 0) {
                ItemImageUri = ItemNotNull ? ImageSourcesBuildUriItem : null;
        }
        // !item.isDownloaded() && !selectedFlag ? android.view.View.VISIBLE : android.view.View.GONE
        int ButtonOneVisibility = 0;
        // buttonOne shows only for a scene that is neither downloaded nor selected. Downloaded
        // false and selected false gives VISIBLE; selected true or downloaded true gives GONE.
        if ((dirtyFlags & 0x83L) != 0) {
                boolean NotDownloadedAndNotSelected = NotItemIsDownloaded ? VALUE_NotSelected : false;
            if((dirtyFlags & 0x83L) != 0) {
                if(NotDownloadedAndNotSelected) {
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x400000L;
                }
            }
                ButtonOneVisibility = NotDownloadedAndNotSelected ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // item != null ? ImageSources.getDominantColor(item) : 0
        int ItemBackgroundColor = 0;
        // A null item gives color 0 for both rounded backgrounds.
        if ((dirtyFlags & 0x81L) != 0) {
                ItemBackgroundColor = ItemNotNull ? ImageSourcesGetDominantColorItem : 0;
        }
        // item.isDownloaded() && !selectedFlag
        boolean DownloadedAndNotSelected = false;
        // Shared gate for buttonTwo and buttonFour, true only for a downloaded, unselected scene.
        // Bit 0x8000000 marks the true case for the enabled negation below.
        if ((dirtyFlags & 0x93L) != 0) {
                DownloadedAndNotSelected = Item_isDownloaded ? VALUE_NotSelected : false;
            if((dirtyFlags & 0x93L) != 0) {
                if(DownloadedAndNotSelected) {
                        dirtyFlags = dirtyFlags | 0x800L | 0x8000000L;
                }
                else {
                        dirtyFlags = dirtyFlags | 0x400L | 0x4000000L;
                }
            }
        }
        // !enabledFlag
        boolean VALUE_NotEnabled = false;
        // The negation is computed only when the gate above was true (bit 0x8000000). In every
        // other case ShowButtonFour is false anyway, so leaving it false changes nothing.
        if ((dirtyFlags & 0x8000800L) != 0 && (dirtyFlags & 0x8000000L) != 0) {
                VALUE_NotEnabled = !VALUE_Enabled;
        }
        int ButtonTwoVisibility = 0;
        int ButtonFourVisibility = 0;
        if ((dirtyFlags & 0x93L) != 0) {
                // Enabled picks which of the two buttons appears. Downloaded, unselected and
                // enabled true gives buttonTwo VISIBLE and buttonFour GONE; enabled false swaps
                // them. Any other case hides both.
                boolean ShowButtonTwo = DownloadedAndNotSelected ? VALUE_Enabled : false;
                boolean ShowButtonFour = DownloadedAndNotSelected ? VALUE_NotEnabled : false;
            if((dirtyFlags & 0x93L) != 0) {
                if(ShowButtonTwo) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            if((dirtyFlags & 0x93L) != 0) {
                if(ShowButtonFour) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
                ButtonTwoVisibility = ShowButtonTwo ? android.view.View.VISIBLE : android.view.View.GONE;
                ButtonFourVisibility = ShowButtonFour ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // batch finished
        if ((dirtyFlags & 0x80L) != 0) {

            // Listeners are attached only on a full invalidate because they never change.
            // buttonOne gets id 3 (onDownloadClick), closeButton id 4 (onPreviewClick),
            // buttonThree id 2 (onVipClick) and buttonFour id 1 (onSceneSelected).
            this.buttonOne.setOnClickListener(thirdClickListener);
            this.closeButton.setOnClickListener(fourthClickListener);
            this.buttonThree.setOnClickListener(secondClickListener);
            this.buttonFour.setOnClickListener(firstClickListener);
        }
        if ((dirtyFlags & 0x83L) != 0) {

            this.buttonOne.setVisibility(ButtonOneVisibility);
        }
        if ((dirtyFlags & 0xa0L) != 0) {

            // buttonOne's label comes from the download state, while its visibility comes from
            // item and selected, so the two update under different masks.
            io.moreless.tide2.extension.databinding.ProgressBindings.setDownloadText(this.buttonOne, PreferencesState, PreferencesProgress);
        }
        if ((dirtyFlags & 0x81L) != 0) {

            // Both containers take the same dominant color. The corner arguments differ: one
            // radius for contentLayout2 and a per-corner list for contentLayout.
            io.moreless.tide2.extension.databinding.ViewBindings.setRoundedBackground(this.contentLayout2, ItemBackgroundColor, (java.lang.String) null, "16dp");
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.labelText, ItemNameText);
            io.moreless.tide2.extension.databinding.ViewBindings.setRoundedBackground(this.contentLayout, ItemBackgroundColor, "0dp,0dp,0dp,0dp,12dp,12dp,12dp,12dp", (java.lang.String) null);
            this.closeButton.setVisibility(ItemIsHaveDemoVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, ItemDescriptionText);
        }
        if ((dirtyFlags & 0x93L) != 0) {

            this.buttonTwo.setVisibility(ButtonTwoVisibility);
            this.buttonFour.setVisibility(ButtonFourVisibility);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            // imageController is part of mask 0xc1, so changing only the listener reapplies the
            // current URI with the new controller.
            io.moreless.tide2.extension.databinding.ImageBindings.setDraweeUri(this.imageView, ItemImageUri, ImageController);
        }
        if ((dirtyFlags & 0x84L) != 0) {

            // closeButton's icon follows settings while its visibility follows item's demo flag,
            // so each can change without the other.
            io.moreless.tide2.extension.databinding.ImageBindings.setImageResource(this.closeButton, SettingsPlayIcon);
        }
        if ((dirtyFlags & 0x82L) != 0) {

            this.buttonThree.setVisibility(VALUE_SelectedAndroidViewViewVISIBLEAndroidViewViewGONE);
        }
    }

    // Listener Stub Implementations
    @Override
    public final void onClicked(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // item
        io.moreless.tide2.model.Scene Item = item;
        // viewModel
        io.moreless.tide2.fragment.sleep.SleepWakeFragment.SceneActions ViewModel = viewModel;
        // viewModel != null
        boolean ViewModelNotNull = false;

        // The ids match the listeners built in the constructor, and an unknown id does nothing. A
        // null viewModel drops the click, and item is passed as read, possibly null.
        switch(sourceId) {
            case 1: {
                // viewModel != null
                ViewModelNotNull = ViewModel != null;
                if(ViewModelNotNull) {
                    // viewModel.onSceneSelected(item)
                    ViewModel.onSceneSelected(Item);

                }

                break;
            }
            case 2: {
                // viewModel != null
                ViewModelNotNull = ViewModel != null;
                if(ViewModelNotNull) {
                    // viewModel.onVipClick(item)
                    ViewModel.onVipClick(Item);

                }

                break;
            }
            case 3: {
                // viewModel != null
                ViewModelNotNull = ViewModel != null;
                if(ViewModelNotNull) {
                    // viewModel.onDownloadClick(item)
                    ViewModel.onDownloadClick(Item);

                }

                break;
            }
            case 4: {
                // viewModel != null
                ViewModelNotNull = ViewModel != null;
                if(ViewModelNotNull) {
                    // viewModel.onPreviewClick(item)
                    ViewModel.onPreviewClick(Item);

                }

                break;
            }
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (count 0), so this always reports no change.
        return false;
    }
}
