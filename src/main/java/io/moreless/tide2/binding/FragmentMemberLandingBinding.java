/*
 * Declares the abstract binding for the member landing screen: it keeps the scene list, the
 * playing scene, the current scene and an item selection listener in protected fields, and exposes
 * five views, chief among them the ScenesGalleryView. The subclass implements the setters and
 * pushes these values into the gallery when it rebinds.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.activity.member.MemberLandingActivity;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.member.view.ScenesGalleryView;
import io.moreless.tide2.model.Scene;

import java.util.List;

public abstract class FragmentMemberLandingBinding extends ViewDataBinding {
    protected List<Scene> mScenes;
    public abstract void setScenes(List<Scene> scenes);
    protected MemberLandingActivity.PlayingScene mPlayingScene;
    public abstract void setPlayingScene(MemberLandingActivity.PlayingScene playingScene);
    /**
     * This variable has no abstract setter or getter here; FragmentMemberLandingBindingImpl adds
     * setCurrentScene, which is called both from setVariable and from the gallery's change
     * callback.
     */
    protected Scene currentScene;
    protected MemberLandingActivity.ItemSelectionListener mEventListener;
    public abstract void setEventListener(MemberLandingActivity.ItemSelectionListener eventListener);

    public final TextView bottomLabel;
    public final TextView cardSubtitle;
    public final TideTextView cardTitle;
    public final TextView plusLogo;
    public final ScenesGalleryView scenesGallery;

    /**
     * The subclass passes views it has already found in the inflated tree; this constructor only
     * stores them, so each view field is final and set once.
     */
    protected FragmentMemberLandingBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView bottomLabel
        , TextView cardSubtitle
        , TideTextView cardTitle
        , TextView plusLogo
        , ScenesGalleryView scenesGallery
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomLabel = bottomLabel;
        this.cardSubtitle = cardSubtitle;
        this.cardTitle = cardTitle;
        this.plusLogo = plusLogo;
        this.scenesGallery = scenesGallery;
    }
}
