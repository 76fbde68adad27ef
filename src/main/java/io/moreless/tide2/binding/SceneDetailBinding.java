package io.moreless.tide2.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;

/**
 * Holds the views of fragment_scene_detail and five variables: user, sceneItem, sceneDetail,
 * viewModel and actions.
 */
public abstract class SceneDetailBinding extends ViewDataBinding {
    // views
    @NonNull public final android.widget.Space toolbarSpace;
    @NonNull public final android.widget.TextView titleText;
    @NonNull public final io.moreless.tide2.common.view.constraint.WindowInsetsSpace statusSpace;
    @NonNull public final io.moreless.tide2.common.view.TideButton followButton;
    @NonNull public final android.widget.ImageView avatarImage;
    @NonNull public final com.facebook.drawee.view.SimpleDraweeView coverImage;
    @NonNull public final android.widget.Button backButton;
    @NonNull public final android.widget.TextView subtitleText;
    @NonNull public final android.widget.TextView descriptionText;
    @NonNull public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull public final android.widget.TextView footerText;
    @NonNull public final android.widget.TextView labelText;
    @NonNull public final io.moreless.tide2.common.view.TideButton shareButton;
    @NonNull public final io.moreless.tide2.common.view.constraint.WindowInsetsSpace navSpace;
    @NonNull public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull public final io.moreless.tide2.common.view.AvatarsView avatarsView;
    @NonNull public final android.widget.TextView countText;
    // variables
    protected io.moreless.tide2.model.User user;
    protected io.moreless.tide2.model.Scene sceneItem;
    protected io.moreless.tide2.scene.state.SceneState sceneDetail;
    protected io.moreless.tide2.event.SceneDownloadEvent viewModel;
    /**
     * actions has a setter but no getter, so only the subclass reads it.
     */
    protected io.moreless.tide2.common.model.ActivityReport actions;

    protected SceneDetailBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.Space toolbarSpace
        , android.widget.TextView titleText
        , io.moreless.tide2.common.view.constraint.WindowInsetsSpace statusSpace
        , io.moreless.tide2.common.view.TideButton followButton
        , android.widget.ImageView avatarImage
        , com.facebook.drawee.view.SimpleDraweeView coverImage
        , android.widget.Button backButton
        , android.widget.TextView subtitleText
        , android.widget.TextView descriptionText
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , android.widget.TextView footerText
        , android.widget.TextView labelText
        , io.moreless.tide2.common.view.TideButton shareButton
        , io.moreless.tide2.common.view.constraint.WindowInsetsSpace navSpace
        , androidx.appcompat.widget.Toolbar toolbar
        , io.moreless.tide2.common.view.AvatarsView avatarsView
        , android.widget.TextView countText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.toolbarSpace = toolbarSpace;
        this.titleText = titleText;
        this.statusSpace = statusSpace;
        this.followButton = followButton;
        this.avatarImage = avatarImage;
        this.coverImage = coverImage;
        this.backButton = backButton;
        this.subtitleText = subtitleText;
        this.descriptionText = descriptionText;
        this.rootLayout = rootLayout;
        this.footerText = footerText;
        this.labelText = labelText;
        this.shareButton = shareButton;
        this.navSpace = navSpace;
        this.toolbar = toolbar;
        this.avatarsView = avatarsView;
        this.countText = countText;
    }
    /**
     * Only the setters are abstract, while the getters return the stored fields. A subclass setter
     * must assign its field for the matching getter to return the new value.
     */
    public abstract void setActions(@Nullable io.moreless.tide2.common.model.ActivityReport newValue);
    public abstract void setViewModel(@Nullable io.moreless.tide2.event.SceneDownloadEvent newValue);
    @Nullable
    public io.moreless.tide2.event.SceneDownloadEvent getViewModel() {
        return viewModel;
    }
    public abstract void setSceneItem(@Nullable io.moreless.tide2.model.Scene newValue);
    /**
     * Returns sceneItem, the value last given to setSceneItem, or null before any call.
     */
    @Nullable
    public io.moreless.tide2.model.Scene getPresenter() {
        return sceneItem;
    }
    public abstract void setUser(@Nullable io.moreless.tide2.model.User newValue);
    @Nullable
    public io.moreless.tide2.model.User getUser() {
        return user;
    }
    public abstract void setSceneDetail(@Nullable io.moreless.tide2.scene.state.SceneState newValue);
    @Nullable
    public io.moreless.tide2.scene.state.SceneState getSceneDetail() {
        return sceneDetail;
    }
    @NonNull
    public static SceneDetailBinding bind(@NonNull android.view.View root) {
        return bind(root, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SceneDetailBinding bind(@NonNull android.view.View root, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
        // The cast fails at runtime if the binding returned for root is not a SceneDetailBinding.
        return (SceneDetailBinding)bind(bindingComponent, root, R.layout.fragment_scene_detail);
    }

}
