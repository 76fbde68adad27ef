/*
 * Typed binding for the fragment_scene_detail layout, exposing seventeen views as public final
 * fields. Its variables live in protected fields that a subclass updates through the abstract
 * setters. Callers attach it to a view that is already inflated by calling bind, which looks up
 * the binding for that layout id and casts it to this type. The getters return the last value
 * given to scene, user, state and downloadEvent, each null until set.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;

/**
 * Holds the views of fragment_scene_detail and six variables: user, scene, sceneDetail, state,
 * downloadEvent and progressVisibility.
 */
public abstract class SceneDetailBinding extends ViewDataBinding {
    // views
    @NonNull public final android.widget.Space toolbarSpace;
    @NonNull public final android.widget.TextView sceneNameText;
    @NonNull public final io.moreless.tide2.common.view.constraint.WindowInsetsSpace statusSpace;
    @NonNull public final io.moreless.tide2.common.view.TideButton sceneActionButton;
    @NonNull public final android.widget.ImageView avatarImage;
    @NonNull public final com.facebook.drawee.view.SimpleDraweeView coverImage;
    @NonNull public final android.widget.Button backButton;
    @NonNull public final android.widget.TextView subtitleText;
    @NonNull public final android.widget.TextView descriptionText;
    @NonNull public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull public final android.widget.TextView footerText;
    @NonNull public final android.widget.TextView labelText;
    @NonNull public final io.moreless.tide2.common.view.TideButton scenePurchaseButton;
    @NonNull public final io.moreless.tide2.common.view.constraint.WindowInsetsSpace navSpace;
    @NonNull public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull public final io.moreless.tide2.common.view.AvatarsView usersView;
    @NonNull public final android.widget.TextView usersCountText;
    // variables
    protected io.moreless.tide2.model.User mUser;
    protected io.moreless.tide2.model.Scene mScene;
    protected io.moreless.tide2.common.model.SceneDetail mSceneDetail;
    protected io.moreless.tide2.scene.state.SceneState mState;
    protected io.moreless.tide2.event.SceneDownloadEvent mDownloadEvent;
    /**
     * Starts as View.GONE, so any bind that runs before setProgressVisibility uses that value.
     */
    protected int mProgressVisibility = View.GONE;

    /**
     * Stores each view found by the subclass unchanged; localFieldCount is passed to
     * ViewDataBinding for the fields that subclass observes.
     */
    protected SceneDetailBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.Space toolbarSpace
        , android.widget.TextView sceneNameText
        , io.moreless.tide2.common.view.constraint.WindowInsetsSpace statusSpace
        , io.moreless.tide2.common.view.TideButton sceneActionButton
        , android.widget.ImageView avatarImage
        , com.facebook.drawee.view.SimpleDraweeView coverImage
        , android.widget.Button backButton
        , android.widget.TextView subtitleText
        , android.widget.TextView descriptionText
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , android.widget.TextView footerText
        , android.widget.TextView labelText
        , io.moreless.tide2.common.view.TideButton scenePurchaseButton
        , io.moreless.tide2.common.view.constraint.WindowInsetsSpace navSpace
        , androidx.appcompat.widget.Toolbar toolbar
        , io.moreless.tide2.common.view.AvatarsView usersView
        , android.widget.TextView usersCountText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.toolbarSpace = toolbarSpace;
        this.sceneNameText = sceneNameText;
        this.statusSpace = statusSpace;
        this.sceneActionButton = sceneActionButton;
        this.avatarImage = avatarImage;
        this.coverImage = coverImage;
        this.backButton = backButton;
        this.subtitleText = subtitleText;
        this.descriptionText = descriptionText;
        this.rootLayout = rootLayout;
        this.footerText = footerText;
        this.labelText = labelText;
        this.scenePurchaseButton = scenePurchaseButton;
        this.navSpace = navSpace;
        this.toolbar = toolbar;
        this.usersView = usersView;
        this.usersCountText = usersCountText;
    }
    public abstract void setScene(@Nullable io.moreless.tide2.model.Scene newValue);
    @Nullable
    public io.moreless.tide2.model.Scene getScene() {
        return mScene;
    }
    public abstract void setUser(@Nullable io.moreless.tide2.model.User newValue);
    @Nullable
    public io.moreless.tide2.model.User getUser() {
        return mUser;
    }
    /**
     * sceneDetail and progressVisibility have setters but no getters here, so their current values
     * are kept only in mSceneDetail and mProgressVisibility.
     */
    public abstract void setSceneDetail(@Nullable io.moreless.tide2.common.model.SceneDetail newValue);
    public abstract void setState(@Nullable io.moreless.tide2.scene.state.SceneState newValue);
    @Nullable
    public io.moreless.tide2.scene.state.SceneState getState() {
        return mState;
    }
    public abstract void setDownloadEvent(@Nullable io.moreless.tide2.event.SceneDownloadEvent newValue);
    @Nullable
    public io.moreless.tide2.event.SceneDownloadEvent getDownloadEvent() {
        return mDownloadEvent;
    }
    public abstract void setProgressVisibility(int newValue);
    @NonNull
    public static SceneDetailBinding bind(@NonNull android.view.View root) {
        // Uses the default DataBindingComponent held by DataBindingUtil, which may be null.
        return bind(root, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SceneDetailBinding bind(@NonNull android.view.View root, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        // The layout id tells bind which binding to build for root, and the result is cast to this
        // type.
        return (SceneDetailBinding)bind(bindingComponent, root, R.layout.fragment_scene_detail);
    }

}
