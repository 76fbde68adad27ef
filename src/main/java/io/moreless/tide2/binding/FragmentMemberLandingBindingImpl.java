/*
 * Binds the member landing layout by feeding four variables into a single ScenesGalleryView. Each
 * setter stores its value, sets one dirty bit, notifies the property id and requests a rebind;
 * executeBindings later takes and clears the dirty bits under the lock, then pushes only the
 * values whose bit, or the invalidate-all bit, is set. The gallery is two-way bound: the listener
 * attached on full invalidation copies the gallery's current scene back through setCurrentScene,
 * which in turn marks the scene dirty.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.member.MemberLandingActivity;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.member.view.ScenesGalleryView;
import io.moreless.tide2.model.Scene;

import java.util.List;

public class FragmentMemberLandingBindingImpl extends FragmentMemberLandingBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots in the bindings array that mapBindings fills; slot 0 and slot 1, the
     * root and the gallery, are found through their binding tags instead, as the null setTag calls
     * that follow show.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.plusLogo, 2);
        sViewsWithIds.put(R.id.cardTitle, 3);
        sViewsWithIds.put(R.id.cardSubtitle, 4);
        sViewsWithIds.put(R.id.bottomLabel, 5);
    }
    private final ConstraintLayout rootLayout;
    // writes the scene selected in the gallery back into currentScene
    private InverseBindingListener mCallback = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Reads the scene now selected in the gallery and stores it through setCurrentScene,
            // so the change also sets bit 0x4 and schedules a rebind.
            Scene galleryCurrentScene = FragmentMemberLandingBindingImpl.this.scenesGallery.getCurrentScene();
            Scene currentScene = FragmentMemberLandingBindingImpl.this.currentScene;
            FragmentMemberLandingBindingImpl binding = FragmentMemberLandingBindingImpl.this;
            if (binding != null) {
                binding.setCurrentScene(galleryCurrentScene);
            }
        }
    };
    // bit 0x1: scenes, 0x2: playingScene, 0x4: currentScene, 0x8: eventListener, 0x10: invalidate all
    private long mDirtyFlags = -1L;
    public FragmentMemberLandingBindingImpl(DataBindingComponent bindingComponent,
                                            View root) {
        // Six slots cover the root, the gallery and the four id-mapped views in slots 2 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6,
                sIncludes, sViewsWithIds));
    }
    private FragmentMemberLandingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[5]
            , (TextView) bindings[4]
            , (TideTextView) bindings[3]
            , (TextView) bindings[2]
            , (ScenesGalleryView) bindings[1]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Tags on the root and gallery are cleared once they have been matched, so they are free
        // for other uses.
        this.rootLayout.setTag(null);
        this.scenesGallery.setTag(null);
        setRootTag(root);
        // Starting fully dirty makes the first executeBindings push every variable and attach the
        // gallery listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x10 is set, yet every mask tested in executeBindings includes 0x10, so
                // each block runs on the next pass.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a setter or invalidateAll ran since the last executeBindings,
            // which resets the flags to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Unknown ids leave every field unchanged and return false, so the caller can tell this
        // layout has no such variable.
        if (105 == variableId) {
            setScenes((List<Scene>) variable);
        }
        else if (122 == variableId) {
            setPlayingScene((MemberLandingActivity.PlayingScene) variable);
        }
        else if (50 == variableId) {
            setCurrentScene((Scene) variable);
        }
        else if (16 == variableId) {
            setEventListener((MemberLandingActivity.ItemSelectionListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setScenes(List<Scene> Scenes) {
        this.mScenes = Scenes;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(105);
        super.requestRebind();
    }
    @Override
    public void setPlayingScene(MemberLandingActivity.PlayingScene PlayingScene) {
        this.mPlayingScene = PlayingScene;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(122);
        super.requestRebind();
    }
    public void setCurrentScene(Scene CurrentScene) {
        // This setter is not an override; it is how both setVariable and the gallery's change
        // listener update the current scene.
        this.currentScene = CurrentScene;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }
    @Override
    public void setEventListener(MemberLandingActivity.ItemSelectionListener EventListener) {
        this.mEventListener = EventListener;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // The flags are copied and cleared inside one lock so a setter racing with this pass
            // either lands in the copy or schedules another pass; it is never lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        List<Scene> scenes = this.mScenes;
        MemberLandingActivity.PlayingScene playingScene = this.mPlayingScene;
        Scene currentScene = this.currentScene;
        MemberLandingActivity.ItemSelectionListener eventListener = this.mEventListener;

        // Mask 0x14 is the current-scene bit plus the invalidate-all bit; for example, after only
        // setEventListener the flags are 0x8, so this block is skipped and only the listener block
        // runs.
        if ((dirtyFlags & 0x14L) != 0) {
            this.scenesGallery.setCurrentSceneNoOp(currentScene);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // The change listener is attached only on full invalidation, normally once after
            // construction, not on every scene change.
            ScenesGalleryView.bind(this.scenesGallery, mCallback);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            this.scenesGallery.setEventListener(eventListener);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            this.scenesGallery.setPlayingScene(playingScene);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            this.scenesGallery.setScenes(scenes);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable objects are tracked, since the constructor passed a local field count of
        // zero, so a field change never triggers a rebind.
        return false;
    }
}
