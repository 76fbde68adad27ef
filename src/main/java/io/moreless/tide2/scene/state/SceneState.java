/*
 * Fixes, for each scene state, how a scene list item's action is drawn: whether the action and a
 * progress indicator show, whether the item is dimmed, and which background, label, label color
 * and icon it uses. Colors and labels are stored as functions that are resolved later with a
 * Context. The label function also receives the Scene, so a label can depend on scene data, as
 * PAID's does. Each constant is an immutable bundle read through the getters.
 */
package io.moreless.tide2.scene.state;

import android.content.Context;
import android.content.res.ColorStateList;

import io.moreless.tide2.R;
import io.moreless.tide2.model.Scene;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public enum SceneState {
    DOWNLOADED(false, false, false, SceneStateProviders.getGrayscale6Provider(), null,
            SceneStateProviders.getGrayscale0Provider(), 0),
    DOWNLOADED_SUBSCRIBED(false, false, false, SceneStateProviders.getGrayscale6Provider(), null,
            SceneStateProviders.getGrayscale0Provider(), 0),
    /**
     * The outdated, expired and not-member downloads show a labelled action, and all but the
     * outdated one also dim the item.
     */
    DOWNLOADED_OUTDATED(true, false, false, SceneStateProviders.getGrayscale6Provider(),
            SceneStateProviders.textProvider(R.string.label_scene_manager_action_outdated),
            SceneStateProviders.getGrayscale0Provider(), 0),
    /**
     * Carries the same settings as DOWNLOADED_EXPIRED, so code that must tell the two apart has to
     * branch on the constant itself.
     */
    DOWNLOADED_PAID_EXPIRED(true, false, true, SceneStateProviders.getGrayscale6Provider(),
            SceneStateProviders.textProvider(R.string.label_scene_manager_action_member_expired),
            SceneStateProviders.getGrayscale0Provider(), 0),
    DOWNLOADED_EXPIRED(true, false, true, SceneStateProviders.getGrayscale6Provider(),
            SceneStateProviders.textProvider(R.string.label_scene_manager_action_member_expired),
            SceneStateProviders.getGrayscale0Provider(), 0),
    /**
     * Gold background with B0 text, as in PAID_SUBSCRIBED and MEMBER, but with the item dimmed.
     */
    DOWNLOADED_PAID_NOT_MEMBER(
            true,
            false,
            true,
            SceneStateProviders.getTidePlusGoldProvider(),
            SceneStateProviders.textProvider(R.string.label_scene_manager_action_member_only),
            SceneStateProviders.colorProvider(R.color.B0),
            0
    ),
    DOWNLOADED_NOT_MEMBER(
            true,
            false,
            true,
            SceneStateProviders.getTidePlusGoldProvider(),
            SceneStateProviders.textProvider(R.string.label_scene_manager_action_member_only),
            SceneStateProviders.colorProvider(R.color.B0),
            0
    ),

    PAID_SUBSCRIBED(true, false, false, SceneStateProviders.getTidePlusGoldProvider(),
            SceneStateProviders.textProvider(R.string.label_scene_free_for_members),
            SceneStateProviders.colorProvider(R.color.B0), 0),
    /**
     * The only constant with no background and a non-zero icon; the cloud download drawable is
     * shown instead of a label, which is null here.
     */
    PAID_PURCHASED(true, false, false, null, null, SceneStateProviders.getGrayscale0Provider(),
            R.drawable.ic_btn_cloud_download),
    MEMBER(true, false, false, SceneStateProviders.getTidePlusGoldProvider(),
            SceneStateProviders.textProvider(R.string.label_scene_manager_action_member_only),
            SceneStateProviders.colorProvider(R.color.B0), 0),
    /**
     * The label is the product price from ScenePriceProvider, so it is null when the scene or its
     * product is null; the raw cast fits that provider to the parameter type.
     */
    PAID(true, false, false, SceneStateProviders.getGrayscale6Provider(), (Function2) ScenePriceProvider.INSTANCE,
            SceneStateProviders.getGrayscale0Provider(), 0),
    FREE(
            true, false, false, SceneStateProviders.getGrayscale6Provider(),
            SceneStateProviders.textProvider(R.string.label_scene_manager_action_free),
            SceneStateProviders.getGrayscale0Provider(), 0
    ),
    /**
     * The only constant that shows progress, and the action is hidden while downloading.
     */
    DOWNLOADING(false, true, false, SceneStateProviders.getGrayscale6Provider(), null,
            SceneStateProviders.getGrayscale0Provider(), 0),
    /**
     * Same settings as DOWNLOADED.
     */
    UNKNOWN(false, false, false, SceneStateProviders.getGrayscale6Provider(), null,
            SceneStateProviders.getGrayscale0Provider(), 0);

    private final boolean actionVisible;
    private final boolean progressVisible;
    private final boolean dimItem;
    /**
     * Null only for PAID_PURCHASED, so callers must check it before invoking it.
     */
    private final Function1<Context, ColorStateList> background;
    /**
     * Null for constants without a label, such as DOWNLOADED and DOWNLOADING.
     */
    private final Function2<Context, Scene, String> text;
    private final Function1<Context, ColorStateList> textColor;
    /**
     * A drawable resource id; 0 is used by every constant except PAID_PURCHASED, and it is not a
     * valid Android resource id, so it means no icon.
     */
    private final int iconRes;

    SceneState(boolean actionVisible, boolean progressVisible, boolean dimItem,
            Function1<? super Context, ? extends ColorStateList> background,
            Function2<? super Context, ? super Scene, String> text,
            Function1<? super Context, ? extends ColorStateList> textColor, int iconRes) {
        this.actionVisible = actionVisible;
        this.progressVisible = progressVisible;
        this.dimItem = dimItem;
        // Unchecked casts drop the wildcards so the getters can return plain types; they do no
        // conversion at runtime.
        this.background = (Function1<Context, ColorStateList>) background;
        this.text = (Function2<Context, Scene, String>) text;
        this.textColor = (Function1<Context, ColorStateList>) textColor;
        this.iconRes = iconRes;
    }

    public final boolean getActionVisible() {
        return actionVisible;
    }

    public final boolean getProgressVisible() {
        return progressVisible;
    }

    public final boolean getDimItem() {
        return dimItem;
    }

    public final Function1<Context, ColorStateList> getBackground() {
        return background;
    }

    public final Function2<Context, Scene, String> getText() {
        return text;
    }

    public final Function1<Context, ColorStateList> getTextColor() {
        return textColor;
    }

    public final int getIconRes() {
        return iconRes;
    }
}
