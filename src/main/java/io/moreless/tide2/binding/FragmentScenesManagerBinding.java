/*
 * Holds direct references to the views of the fragment_scenes_manager layout, from the app bar,
 * collapsing toolbar and cover images to the scene list and footer button bar, plus one bindable
 * User value kept in the scene field. A concrete subclass maps the inflated views and passes each
 * one into the protected constructor, which stores them in final fields so callers reach views
 * without lookups. The static bind overloads wrap an already inflated root view. Writes to the
 * bound value go through the abstract setScene, whose subclass decides how the views are
 * refreshed.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.model.User;

public abstract class FragmentScenesManagerBinding extends ViewDataBinding {

    public final androidx.appcompat.widget.Toolbar toolbar;

    public final com.google.android.material.appbar.AppBarLayout appBar;

    public final io.moreless.tide2.common.view.TideButton actionButton;

    public final com.facebook.drawee.view.SimpleDraweeView cover;

    public final android.widget.ImageView coverImage;

    public final android.view.View divider;

    public final android.widget.TextView descriptionText;

    public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinator;

    public final android.view.View overlay;

    public final android.widget.ImageView iconImage;

    public final android.widget.TextView nameText;

    public final androidx.recyclerview.widget.RecyclerView sceneList;

    public final androidx.constraintlayout.widget.ConstraintLayout contentLayout;

    public final com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolbar;

    public final io.moreless.tide2.common.view.TideTextView titleText;

    public final android.view.View bottomSpace;

    public final io.moreless.tide2.common.view.TideTextView priceText;

    public final android.widget.LinearLayout buttonBar;

    public final androidx.constraintlayout.widget.ConstraintLayout footerLayout;

    /**
     * Protected so the subclass implementing setScene can store the new value here; getScene
     * returns whatever was last stored, null until a subclass assigns it.
     */
    protected User scene;

    /**
     * The first three arguments go straight to ViewDataBinding, with _localFieldCount being the
     * number of observable fields the subclass tracks. A subclass must pass the views in this
     * parameter order, which differs from the field order above.
     */
    protected FragmentScenesManagerBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , com.google.android.material.appbar.AppBarLayout appBar
            , android.widget.ImageView coverImage
            , android.view.View overlay
            , android.widget.ImageView iconImage
            , androidx.constraintlayout.widget.ConstraintLayout contentLayout
            , io.moreless.tide2.common.view.TideTextView titleText
            , io.moreless.tide2.common.view.TideTextView priceText
            , com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolbar
            , androidx.constraintlayout.widget.ConstraintLayout footerLayout
            , androidx.recyclerview.widget.RecyclerView sceneList
            , androidx.coordinatorlayout.widget.CoordinatorLayout coordinator
            , androidx.appcompat.widget.Toolbar toolbar
            , android.widget.LinearLayout buttonBar
            , io.moreless.tide2.common.view.TideButton actionButton
            , com.facebook.drawee.view.SimpleDraweeView cover
            , android.view.View divider
            , android.widget.TextView descriptionText
            , android.widget.TextView nameText
            , android.view.View bottomSpace
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
        this.appBar = appBar;
        this.actionButton = actionButton;
        this.cover = cover;
        this.coverImage = coverImage;
        this.divider = divider;
        this.descriptionText = descriptionText;
        this.coordinator = coordinator;
        this.overlay = overlay;
        this.iconImage = iconImage;
        this.nameText = nameText;
        this.sceneList = sceneList;
        this.contentLayout = contentLayout;
        this.collapsingToolbar = collapsingToolbar;
        this.titleText = titleText;
        this.bottomSpace = bottomSpace;
        this.priceText = priceText;
        this.buttonBar = buttonBar;
        this.footerLayout = footerLayout;
    }

    /**
     * Uses DataBindingUtil's process-wide default component, so any custom adapters registered
     * that way also apply here.
     */
    public static FragmentScenesManagerBinding bind(View root) {
        return bind(root, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentScenesManagerBinding bind(View root,
                                                    DataBindingComponent bindingComponent) {
        // Delegates to ViewDataBinding's protected static bind with this layout's resource id and
        // casts the returned binding down to this type.
        return (FragmentScenesManagerBinding)bind(bindingComponent, root, R.layout.fragment_scenes_manager);
    }

    public User getScene() {
        return scene;
    }

    /**
     * Left to the subclass, which decides how the value is stored and whether the views are
     * rebound.
     */
    public abstract void setScene(User Scene);
}
