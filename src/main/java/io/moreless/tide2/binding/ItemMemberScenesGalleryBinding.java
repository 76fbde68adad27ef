/*
 * Typed binding for the item_member_scenes_gallery layout, a gallery cell with an image, a photo
 * and a title. Besides the three public view references, it carries two variables: a
 * MemberLandingActivity.PlayingScene and a Scene. Callers set these through the abstract setters
 * once inflate has built the implementing subclass via DataBindingUtil.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.member.MemberLandingActivity;
import io.moreless.tide2.common.view.TideImageView;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.model.Scene;

public abstract class ItemMemberScenesGalleryBinding
        extends
        ViewDataBinding
{
    public final ImageView galleryImage;

    public final TideImageView galleryPhoto;

    public final TideTextView galleryTitle;

    /**
     * Protected storage for the PlayingScene variable, left for the implementing subclass to fill.
     */
    protected MemberLandingActivity.PlayingScene landingActivity;

    protected Scene avatarsModel;

    protected ItemMemberScenesGalleryBinding(
            final DataBindingComponent bindingComponent,
            final View view,
            final int localFieldCount,
            final ImageView galleryImage,
            final TideImageView galleryPhoto,
            final TideTextView galleryTitle) {
        super(
                bindingComponent,
                view,
                localFieldCount);
        this.galleryImage = galleryImage;
        this.galleryPhoto = galleryPhoto;
        this.galleryTitle = galleryTitle;
    }

    /**
     * Returns the stored Scene, or null before one is set; it is the only variable here with a
     * public getter.
     */
    public Scene getAvatarsModel(
    ) {
        return
                this.avatarsModel;
    }

    public static ItemMemberScenesGalleryBinding
                                        inflate(
            final LayoutInflater layoutInflater,
            final ViewGroup viewGroup,
            final boolean attachToParent) {
        // Delegates with the default binding component.
        return
                inflate(
                        layoutInflater,
                        viewGroup,
                        attachToParent,
                        DataBindingUtil.getDefaultComponent());
    }

    public static ItemMemberScenesGalleryBinding
                                        inflate(
            final LayoutInflater       layoutInflater,
            final ViewGroup            viewGroup,
            final boolean              attachToParent,
            final DataBindingComponent bindingComponent
    ) {
        // DataBindingUtil builds the concrete subclass that belongs to this layout resource and
        // returns it as this abstract type.
        return
                DataBindingUtil.inflate(
                        layoutInflater,
                        R.layout.item_member_scenes_gallery,
                        viewGroup,
                        attachToParent,
                        bindingComponent);
    }

    /**
     * Abstract, so all logic that maps variables to views lives in the implementing subclass.
     */
    public abstract void setLanding(
            MemberLandingActivity.PlayingScene      landing);
    public abstract void setAvatarsModel(
            Scene avatarsModel);
}
