/*
 * Turns a Scene, its download progress and two flags into visibility and state for a list row with
 * a radio button, a primary button, a secondary button and a progress indicator. Each setter
 * records a bit (0x1 listener, 0x2 scene, 0x4 checked, 0x8 selected, 0x10 progress, 0x20 full
 * rebind) and requests a rebind. executeBindings tests masks of these bits and adds higher bits
 * that record which branches ran, so the scene is read only when a later step needs it. The two
 * buttons send clicks through IntClickListener ids into onClicked, which calls the SceneActions
 * listener with the current scene.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import io.moreless.tide2.listener.IntClickListener;
import io.moreless.tide2.common.view.ProgressIndicator;
import io.moreless.tide2.extension.databinding.ProgressBindings;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.event.SceneDownloadEvent;
import io.moreless.tide2.preference.scene.ListScenePreference;

public class ListSceneWidgetBindingImpl extends ListSceneWidgetBinding implements IntClickListener.IntClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    /**
     * Callback id 1; it is attached to the secondary button and dispatched to openMemberLanding.
     */
    @Nullable
    private final android.view.View.OnClickListener firstClickListener;
    /**
     * Callback id 2; it is attached to the primary button and dispatched to playScene.
     */
    @Nullable
    private final android.view.View.OnClickListener secondClickListener;

    public ListSceneWidgetBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 5 views: index 0 is the container, 1 the radio button, 2 the
        // secondary button, 3 the primary button and 4 the progress indicator.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ListSceneWidgetBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatImageButton) bindings[3]
            , (ProgressIndicator) bindings[4]
            , (FrameLayout) bindings[0]
            , (RadioButton) bindings[1]
            , (AppCompatImageButton) bindings[2]
            );
        this.primaryButton.setTag(null);
        this.progressIndicator.setTag(null);
        this.container.setTag(null);
        this.radioButton.setTag(null);
        this.secondaryButton.setTag(null);

        setRootTag(root);
        this.secondClickListener = new IntClickListener(this, 2);
        this.firstClickListener = new IntClickListener(this, 1);
        invalidateAll();

    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x20 is in every mask built from setter bits, so it alone runs every block;
                // the masks on higher bits are reached through branch bits set earlier in the same
                // pass.
                mDirtyFlags = 0x20L;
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
        // Ids this layout does not declare return false, leaving all state untouched.
        if (75 == variableId) {
            setSceneListener((ListScenePreference.SceneActions) variable);
        }
        else if (8 == variableId) {
            setScene((Scene) variable);
        }
        else if (124 == variableId) {
            setChecked((Boolean) variable);
        }
        else if (87 == variableId) {
            setSelected((Boolean) variable);
        }
        else if (84 == variableId) {
            setProgressData((SceneDownloadEvent) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSceneListener(@Nullable ListScenePreference.SceneActions SceneListener) {
        this.mSceneListener = SceneListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(75);
        super.requestRebind();
    }
    @Override
    public void setScene(@Nullable Scene Scene) {
        this.mScene = Scene;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }
    @Override
    public void setChecked(boolean Checked) {
        this.mChecked = Checked;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(124);
        super.requestRebind();
    }
    @Override
    public void setSelected(boolean Selected) {
        this.mSelected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(87);
        super.requestRebind();
    }
    @Override
    public void setProgressData(@Nullable SceneDownloadEvent ProgressData) {
        this.mProgressData = ProgressData;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(84);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Flags are read and cleared under the lock, so a setter that runs during binding
            // marks a fresh bit for the next pass.
            mDirtyFlags = 0;
        }
        ListScenePreference.SceneActions sceneListener = this.mSceneListener;
        Scene scene = this.mScene;
        boolean checked = this.mChecked;
        boolean selected = this.mSelected;
        SceneDownloadEvent progressData = this.mProgressData;

        boolean checkedVar = false;
        boolean sceneDownloaded = false;
        boolean showPrimaryButton = false;
        boolean noDownloadProgress = false;
        int radioButtonVisibility = 0;
        int primaryButtonVisibility = 0;
        double progress = 0.0;
        SceneDownloadEvent.DownloadState state = null;
        int secondaryButtonVisibility = 0;

        // Runs for checked, scene or progress changes: it computes !checked once, records its
        // branch bits and derives the secondary button's visibility.
        if ((dirtyFlags & 0x36L) != 0) {
            if((dirtyFlags & 0x24L) != 0) {
            	if(checked) {
            			dirtyFlags |= 0x80L;
            	}
            	else {
            			dirtyFlags |= 0x40L;
            	}
            }


                // read !checked
                checkedVar = !checked;
            // 0x200 marks that !checked is true for the radio branch, and it is what triggers the
            // scene read below.
            if((dirtyFlags & 0x26L) != 0) {
            	if(checkedVar) {
            			dirtyFlags |= 0x200L;
            	}
            	else {
            			dirtyFlags |= 0x100L;
            	}
            }
            // 0x8000 marks that !checked is true for the primary button branch, so
            // !scene.downloaded is computed only when that button could show.
            if((dirtyFlags & 0x36L) != 0) {
            	if(checkedVar) {
            			dirtyFlags |= 0x8000L;
            	}
            	else {
            			dirtyFlags |= 0x4000L;
            	}
            }
            if((dirtyFlags & 0x24L) != 0) {

                    // read checked ? 0 : 8
                    secondaryButtonVisibility = checked ? 0 : 8;
            }
        }
        if ((dirtyFlags & 0x30L) != 0) {



                // With no progress data, state stays null and progress stays 0.0, and these
                // defaults are passed to the indicator.
                if (progressData != null) {
                    // read progressData.downloadState
                    state = progressData.getState();
                    // read progressData.progress
                    progress = progressData.getProgress();
                }
        }
        // The scene is read only in a pass that took a !checked branch; a null scene counts as not
        // downloaded.
        if ((dirtyFlags & 0x8200L) != 0) {


                if (scene != null) {
                    // read scene.downloaded
                    sceneDownloaded = scene.isDownloaded();
                }


                if ((dirtyFlags & 0x8000L) != 0) {
                        // read !scene.downloaded
                        showPrimaryButton = !sceneDownloaded;
                }
        }
        // The radio button is visible only when not checked and the scene is downloaded. Example:
        // checked=false and downloaded=true give 0 (VISIBLE), while checked=true gives 8 (GONE)
        // whatever the scene.
        if ((dirtyFlags & 0x26L) != 0) {
                // read !checked ? scene.downloaded : false
                if (!checkedVar) {
                        sceneDownloaded = false;
                }
                if(sceneDownloaded) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }


                radioButtonVisibility = sceneDownloaded ? 0 : 8;
        }
        // Evaluates !checked ? !scene.downloaded : false; the resulting bit 0x20000 then gates the
        // null check on progress data.
        if ((dirtyFlags & 0x36L) != 0) {
                // read !checked ? !scene.downloaded : false
                if (!checkedVar) {
                        showPrimaryButton = false;
                }
                if(showPrimaryButton) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
        }
        // progressData is tested only when the primary button could show, that is, when not
        // checked and the scene is not downloaded.
        if ((dirtyFlags & 0x20000L) != 0) {
            // read progressData == null
            noDownloadProgress = (progressData) == (null);
        }
        if ((dirtyFlags & 0x36L) != 0) {
                if (!showPrimaryButton) {
                        noDownloadProgress = false;
                }
                if(noDownloadProgress) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }


                // The primary button is visible only when all three hold: not checked, scene not
                // downloaded and no progress data. Example: checked=false, downloaded=false and
                // progressData=null give 0 (VISIBLE); the same with any non-null progressData
                // gives 8 (GONE).
                primaryButtonVisibility = noDownloadProgress ? 0 : 8;
        }
        if ((dirtyFlags & 0x20L) != 0) {

            // The listeners are final, so they are attached only on a full rebind; the primary
            // button gets id 2 and the secondary button id 1.
            this.primaryButton.setOnClickListener(secondClickListener);
            this.secondaryButton.setOnClickListener(firstClickListener);
        }
        if ((dirtyFlags & 0x36L) != 0) {

            // Recomputed whenever checked, scene or progress data changes, since these are the
            // three inputs of primaryButtonVisibility.
            this.primaryButton.setVisibility(primaryButtonVisibility);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            ProgressBindings.setDownloadProgress(this.progressIndicator, state, progress);
        }
        if ((dirtyFlags & 0x28L) != 0) {

            // The radio button's checked state follows mSelected, not mChecked.
            CompoundButtonBindingAdapter.setChecked(this.radioButton, selected);
        }
        if ((dirtyFlags & 0x26L) != 0) {

            this.radioButton.setVisibility(radioButtonVisibility);
        }
        if ((dirtyFlags & 0x24L) != 0) {

            this.secondaryButton.setVisibility(secondaryButtonVisibility);
        }
    }

    @Override
    public final void onClicked(int callbackArg_0, android.view.View callbackArg_1) {
        // Both cases read the listener and the scene at click time and skip the call when no
        // listener is set; a null scene is still passed on.
        switch(callbackArg_0) {
            case 1: {
                ListScenePreference.SceneActions sceneListener = mSceneListener;
                Scene scene = mScene;
                boolean sceneListenerJavaLangObjectNull = false;



                sceneListenerJavaLangObjectNull = (sceneListener) != (null);
                if (sceneListenerJavaLangObjectNull) {




                    // Reached from the secondary button.
                    sceneListener.openMemberLanding(scene);
                }
                break;
            }
            case 2: {
                ListScenePreference.SceneActions sceneListener = mSceneListener;
                boolean sceneListenerJavaLangObjectNull = false;
                Scene scene = mScene;



                sceneListenerJavaLangObjectNull = (sceneListener) != (null);
                if (sceneListenerJavaLangObjectNull) {




                    // Reached from the primary button.
                    sceneListener.playScene(scene);
                }
                break;
            }
        }
    }
    // bit set of the bindings that still have to be evaluated
    private long mDirtyFlags = 0xffffffffffffffffL;
}
