/*
 * Abstract data binding for the item_manage_scene layout, holding final references to eight child
 * views and protected fields for five bound variables. Each setter is abstract, so a concrete
 * subclass decides how a new value is stored and how the views are rebound. The two static inflate
 * methods cast what DataBindingUtil returns for that layout to this type. The shorter one passes
 * DataBindingUtil's default binding component.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;

public abstract class ManageSceneItemBinding extends ViewDataBinding {
    public final io.moreless.tide2.common.view.TideButton actionButton;
    public final io.moreless.tide2.common.view.TideTextView expiryText;
    public final com.facebook.drawee.view.SimpleDraweeView coverImage;
    public final io.moreless.tide2.common.view.TideTextView badgeText;
    public final io.moreless.tide2.common.view.ProgressIndicator progressIndicator;
    public final android.widget.ImageView bufferIcon;
    public final android.widget.ImageButton demoButton;
    public final io.moreless.tide2.common.view.TideTextView quantityText;
    /**
     * Last values handed to the setters, kept so a subclass can read them when it rebinds the
     * views; three of them also have getters below.
     */
    protected io.moreless.tide2.event.SceneDownloadEvent mDownloadProgress;
    protected io.moreless.tide2.model.Scene mScene;
    protected boolean mBusy;
    protected io.moreless.tide2.scene.state.SceneState mDownloadState;
    protected io.moreless.tide2.model.User mSceneMember;

    /**
     * The view arguments arrive already found in the inflated root and are stored as they are;
     * localFieldCount is passed straight to ViewDataBinding.
     */
    protected ManageSceneItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , io.moreless.tide2.common.view.TideButton actionButton
        , io.moreless.tide2.common.view.TideTextView expiryText
        , com.facebook.drawee.view.SimpleDraweeView coverImage
        , io.moreless.tide2.common.view.TideTextView badgeText
        , io.moreless.tide2.common.view.ProgressIndicator progressIndicator
        , android.widget.ImageView bufferIcon
        , android.widget.ImageButton demoButton
        , io.moreless.tide2.common.view.TideTextView quantityText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.actionButton = actionButton;
        this.expiryText = expiryText;
        this.coverImage = coverImage;
        this.badgeText = badgeText;
        this.progressIndicator = progressIndicator;
        this.bufferIcon = bufferIcon;
        this.demoButton = demoButton;
        this.quantityText = quantityText;
    }
    public abstract void setDownloadProgress(io.moreless.tide2.event.SceneDownloadEvent DownloadProgress);
    public io.moreless.tide2.event.SceneDownloadEvent getDownloadProgress() {
        return mDownloadProgress;
    }
    public abstract void setScene(io.moreless.tide2.model.Scene Scene);
    public io.moreless.tide2.model.Scene getScene() {
        return mScene;
    }
    /**
     * Busy and scene member can be set but have no getter here, so their values are reachable only
     * through the protected fields.
     */
    public abstract void setBusy(boolean Busy);
    public abstract void setDownloadState(io.moreless.tide2.scene.state.SceneState DownloadState);
    public io.moreless.tide2.scene.state.SceneState getDownloadState() {
        return mDownloadState;
    }
    public abstract void setSceneMember(io.moreless.tide2.model.User SceneMember);

    public static ManageSceneItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * The cast holds only if the binding class registered for R.layout.item_manage_scene extends
     * this type.
     */
    public static ManageSceneItemBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, androidx.databinding.DataBindingComponent bindingComponent) {
        return (ManageSceneItemBinding)androidx.databinding.DataBindingUtil
            .inflate(inflater, R.layout.item_manage_scene, root, attachToRoot, bindingComponent);
    }
}
