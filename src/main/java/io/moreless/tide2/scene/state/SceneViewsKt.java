/*
 * Turns a scene, the current user and an optional download event into a SceneState, then binds
 * that state to Android views: status icons, summaries, price text and button labels.
 * resolveSceneStatus is the one place that state is derived; getStatusDrawable, getStatusSummary,
 * getPriceText, bindBuyPrice and bindPrimaryAction only switch on its result, so a new SceneState
 * value falls to each method's default handling unless added there. bindUserSummary and
 * bindMembershipButton read membership directly through ViewStateChecksKt.getStatus. Image binding
 * goes through Fresco and stores the Scene as the controller's caller context, so a later bind can
 * detect an unchanged scene.
 */
package io.moreless.tide2.scene.state;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.extension.ViewExtKt;
import io.moreless.tide2.extension.ViewStateChecksKt;
import io.moreless.tide2.extension.support.ImageSources;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.TextValue;
import io.moreless.tide2.model.User;
import io.moreless.tide2.event.SceneDownloadEvent;
import io.moreless.tide2.api.purchase.ProductInfo;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SceneViewsKt {
    /**
     * Shared function objects returned by the getters below; each resolves its color from the
     * Context passed in at call time, so one instance serves every screen and theme.
     */
    private static final Function1<Context, ColorStateList> grayscale6Provider = Grayscale6ColorProvider.INSTANCE;
    private static final Function1<Context, ColorStateList> grayscale0Provider = Grayscale0ColorProvider.INSTANCE;
    private static final Function1<Context, ColorStateList> tidePlusGoldProvider = TidePlusGoldColorProvider.INSTANCE;

    /**
     * Writes a one-line membership summary into the TextView. A null user gives a null status,
     * which leaves summary null and clears the text. For WILL_EXPIRE and EXPIRED the Vip expiry
     * time is formatted with DateUtils flag 16 (FORMAT_SHOW_DATE), so only the date appears, and
     * inserted into the format string.
     */
    public static final void bindUserSummary(@NotNull TextView receiver, @Nullable User user) {
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        CharSequence summary = null;
        User.Vip.ExpiryStatus status = user != null ? ViewStateChecksKt.getStatus(user) : null;
        if (status != null) {
            switch (status) {
                case NONE:
                    summary = (CharSequence) receiver.getContext().getString(R.string.label_scene_manager_user_summary_none);
                    break;
                case ACTIVATED:
                case LIFETIME:
                    summary = (CharSequence) receiver.getContext().getString(R.string.label_scene_manager_user_summary_activated);
                    break;
                case WILL_EXPIRE: {
                    User.Vip vip = user.getVip();
                    if (vip == null) {
                        // A WILL_EXPIRE or EXPIRED status with no Vip object throws a
                        // NullPointerException here instead of formatting a date.
                        Intrinsics.throwNpe();
                    }
                    summary = (CharSequence) receiver.getContext().getString(R.string.label_scene_manager_user_summary_will_expire, DateUtils.formatDateTime(receiver.getContext(), vip.getExpiredAt().getTime(), 16));
                    break;
                }
                case EXPIRED: {
                    User.Vip vip = user.getVip();
                    if (vip == null) {
                        Intrinsics.throwNpe();
                    }
                    summary = (CharSequence) receiver.getContext().getString(R.string.label_scene_manager_user_summary_expired, DateUtils.formatDateTime(receiver.getContext(), vip.getExpiredAt().getTime(), 16));
                    break;
                }
                // Reached only by a status value not listed above; it throws rather than leaving
                // the text unchanged.
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
        receiver.setText(summary);
    }

    /**
     * Wraps a string resource as a Function2 that ignores its Scene argument and returns the same
     * resource string for any scene; each call builds a new function object.
     */
    @NotNull
    public static final Function2<Context, Scene, String> createStringProvider(@StringRes int resId) {
        return stringProvider(resId);
    }

    /**
     * Wraps a color resource as a function that resolves it through ContextCompat on every invoke,
     * throwing a NullPointerException if the lookup yields null.
     */
    @NotNull
    public static final Function1<Context, ColorStateList> createColorProvider(@ColorRes int resId) {
        return colorProvider(resId);
    }

    /**
     * These getters return the same shared instance on every call.
     */
    @NotNull
    public static final Function1<Context, ColorStateList> getGrayscale6Provider() {
        return grayscale6Provider;
    }

    @NotNull
    public static final Function1<Context, ColorStateList> getGrayscale0Provider() {
        return grayscale0Provider;
    }

    @NotNull
    public static final Function1<Context, ColorStateList> getTidePlusGoldProvider() {
        return tidePlusGoldProvider;
    }

    /**
     * Sets every visual property of the membership button from the user's expiry status. Each
     * listed branch writes text, text size, text color, icon, background and border, so a reused
     * button carries nothing over from a previous bind. A null user, and so a null status, shows
     * the login label.
     */
    public static final void bindMembershipButton(@NotNull TideButton receiver, @Nullable User user) {
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        User.Vip.ExpiryStatus status = user != null ? ViewStateChecksKt.getStatus(user) : null;
        if (status == null) {
            receiver.setText((CharSequence) receiver.getContext().getString(R.string.label_login));
            receiver.setTextSize(receiver.getResources().getDimension(R.dimen.text_size_button2));
            ColorStateList textColor = ContextCompat.getColorStateList(receiver.getContext(), R.color.TidePlusGold);
            if (textColor == null) {
                Intrinsics.throwNpe();
            }
            receiver.setTextColor(textColor);
            receiver.setIcon((Bitmap) null);
            receiver.setButtonBackgroundColor(ContextCompat.getColorStateList(receiver.getContext(), R.color.grayscale_g0));
            receiver.setButtonBackgroundBorderColor((ColorStateList) null);
        } else {
            switch (status) {
                case NONE: {
                    receiver.setText((CharSequence) receiver.getContext().getString(R.string.label_get_tide_member));
                    receiver.setTextSize(receiver.getResources().getDimension(R.dimen.text_size_caption2));
                    ColorStateList textColor = ContextCompat.getColorStateList(receiver.getContext(), R.color.TidePlusGold);
                    if (textColor == null) {
                        Intrinsics.throwNpe();
                    }
                    receiver.setTextColor(textColor);
                    receiver.setIcon((Bitmap) null);
                    receiver.setButtonBackgroundColor(ContextCompat.getColorStateList(receiver.getContext(), R.color.grayscale_g0));
                    receiver.setButtonBackgroundBorderColor((ColorStateList) null);
                    return;
                }
                case ACTIVATED:
                case LIFETIME: {
                    receiver.setText((CharSequence) receiver.getContext().getString(R.string.label_account_member));
                    receiver.setTextSize(receiver.getResources().getDimension(R.dimen.text_size_caption2));
                    ColorStateList textColor = ContextCompat.getColorStateList(receiver.getContext(), R.color.TidePlusGold);
                    if (textColor == null) {
                        Intrinsics.throwNpe();
                    }
                    receiver.setTextColor(textColor);
                    receiver.setIcon(R.drawable.ic_btn_member_small);
                    receiver.setButtonBackgroundColor(ContextCompat.getColorStateList(receiver.getContext(), R.color.grayscale_g0));
                    receiver.setButtonBackgroundBorderColor((ColorStateList) null);
                    return;
                }
                // WILL_EXPIRE is the only case that clears the fill and draws a grayscale_g0
                // border instead, with grayscale_b0 text.
                case WILL_EXPIRE: {
                    receiver.setText((CharSequence) receiver.getContext().getString(R.string.label_membership_renew));
                    receiver.setTextSize(receiver.getResources().getDimension(R.dimen.text_size_button2));
                    ColorStateList textColor = ContextCompat.getColorStateList(receiver.getContext(), R.color.grayscale_b0);
                    if (textColor == null) {
                        Intrinsics.throwNpe();
                    }
                    receiver.setTextColor(textColor);
                    receiver.setIcon((Bitmap) null);
                    receiver.setButtonBackgroundColor((ColorStateList) null);
                    receiver.setButtonBackgroundBorderColor(ContextCompat.getColorStateList(receiver.getContext(), R.color.grayscale_g0));
                    return;
                }
                // EXPIRED keeps the renew label of WILL_EXPIRE but returns to the filled
                // grayscale_g0 background with grayscale_w0 text.
                case EXPIRED: {
                    receiver.setText((CharSequence) receiver.getContext().getString(R.string.label_membership_renew));
                    receiver.setTextSize(receiver.getResources().getDimension(R.dimen.text_size_button2));
                    receiver.setIcon((Bitmap) null);
                    ColorStateList textColor = ContextCompat.getColorStateList(receiver.getContext(), R.color.grayscale_w0);
                    if (textColor == null) {
                        Intrinsics.throwNpe();
                    }
                    receiver.setTextColor(textColor);
                    receiver.setButtonBackgroundColor(ContextCompat.getColorStateList(receiver.getContext(), R.color.grayscale_g0));
                    receiver.setButtonBackgroundBorderColor((ColorStateList) null);
                    return;
                }
                // A status not listed here returns without touching the button, so it keeps
                // whatever the last bind set.
                default:
                    return;
            }
        }
    }

    /**
     * Loads the scene image at the view's measured size with no check against the scene already
     * shown, so every call replaces the controller.
     */
    public static final void bindSceneImage(@NotNull SimpleDraweeView receiver, @Nullable Scene scene) {
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        ViewExtKt.show$default((View) receiver, false, 1, null);
        // Null and placeholder scenes get a flat grayscale_w6 placeholder; a real scene clears any
        // placeholder left from an earlier bind.
        if (scene == null || scene.isPlaceholder()) {
            receiver.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(receiver.getContext(), R.color.grayscale_w6));
        } else {
            receiver.getHierarchy().setPlaceholderImage((Drawable) null);
        }
        // setOldController lets Fresco reuse the existing controller, and setCallerContext stores
        // the scene, which bindSceneImageWithPlaceholder later reads back. Measured width and
        // height are read now, so both are 0 if the view has not been measured yet.
        receiver.setController((DraweeController) Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequest.fromUri(scene != null ? ImageSources.buildUri(scene, receiver.getMeasuredWidth(), receiver.getMeasuredHeight(), "webp", 99) : null)).setOldController(receiver.getController()).setCallerContext(scene).build());
    }

    /**
     * Like bindSceneImage, but returns early when the current controller's caller context equals
     * the scene, tints the placeholder from the scene color, and adds a low-resolution request at
     * half the measured size.
     */
    public static final void bindSceneImageWithPlaceholder(@NotNull SimpleDraweeView receiver, @Nullable Scene scene) {
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        DraweeController controller = receiver.getController();
        // A controller that is not an AbstractDraweeController has no readable caller context and
        // is treated like no controller at all.
        if (!(controller instanceof AbstractDraweeController)) {
            controller = null;
        }
        AbstractDraweeController currentController = (AbstractDraweeController) controller;
        // Skip reloading when the view already shows this scene
        if (Intrinsics.areEqual((Object) scene, currentController != null ? currentController.getCallerContext() : null)) {
            // areEqual also matches two nulls: a null scene on a view with no controller, or with
            // a null caller context, returns here with no change. Comparison uses equals, so an
            // equal but distinct Scene object also skips the reload.
            return;
        }
        ViewExtKt.show$default((View) receiver, false, 1, null);
        // With a null scene the placeholder is not updated and keeps whatever an earlier bind set.
        if (scene != null) {
            // The placeholder is the scene's display color with its alpha set to 24 of 255, with
            // the fixed ARGB constant composited over it as the foreground.
            receiver.getHierarchy().setPlaceholderImage((Drawable) new ColorDrawable(ColorUtils.compositeColors(536870912, ColorUtils.setAlphaComponent(scene.getDisplayColor(), 24))));
        }
        // The low-res request uses half the measured width and height, by integer division (301 px
        // becomes 150), and 70 instead of 99 as the last buildUri argument; Fresco shows it until
        // the full request is ready. The scene is again stored as caller context for the
        // early-return check.
        receiver.setController((DraweeController) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequest.fromUri(scene != null ? ImageSources.buildUri(scene, receiver.getMeasuredWidth(), receiver.getMeasuredHeight(), "webp", 99) : null))).setLowResImageRequest(ImageRequest.fromUri(scene != null ? ImageSources.buildUri(scene, receiver.getMeasuredWidth() / 2, receiver.getMeasuredHeight() / 2, "webp", 70) : null)).setOldController(receiver.getController()).setCallerContext(scene).build());
    }

    /**
     * Returns the member badge only for DOWNLOADED_EXPIRED and DOWNLOADED_PAID_EXPIRED. A null
     * scene or state, and a preset scene while inManagement is true, get null so no badge is
     * shown.
     */
    @Nullable
    public static final Drawable getStatusDrawable(@NotNull Context receiver, @Nullable Scene scene, @Nullable SceneState state, boolean inManagement) {
        Drawable drawable;
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        if (scene == null || state == null || (scene.isPreset() && inManagement)) {
            return null;
        }
        switch (state) {
            case DOWNLOADED_EXPIRED:
            case DOWNLOADED_PAID_EXPIRED:
                drawable = ContextCompat.getDrawable(receiver, R.drawable.ic_label_scene_list_member);
                break;
            default:
                drawable = null;
                break;
        }
        return drawable;
    }

    /**
     * Chooses the status line for a scene. Checks run in order: placeholder scenes return their
     * own summary even when state is null, then a null state gives null, then a preset scene in
     * management gets the not-removable label before the state is examined.
     */
    @Nullable
    public static final CharSequence getStatusSummary(@NotNull Context receiver, @Nullable Scene scene, @Nullable SceneState state, boolean inManagement) {
        CharSequence charSequence;
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        if (scene == null) {
            return null;
        }
        if (scene.isPlaceholder()) {
            TextValue summary = scene.getSummary();
            if (summary != null) {
                return summary.resolveString(receiver);
            }
            return null;
        } else if (state == null) {
            return null;
        } else {
            if (scene.isPreset() && inManagement) {
                return (CharSequence) receiver.getString(R.string.label_manage_scene_summary_preset_not_removable);
            }
            switch (state) {
                case DOWNLOADED_EXPIRED:
                case DOWNLOADED_PAID_EXPIRED:
                    charSequence = (CharSequence) receiver.getString(R.string.label_manage_scene_summary_member_expired);
                    break;
                case DOWNLOADED_OUTDATED:
                    charSequence = (CharSequence) receiver.getString(R.string.label_manage_scene_summary_member_outdated);
                    break;
                // Every other state, including DOWNLOADING and FREE, falls back to the scene's own
                // summary, or null if it has none.
                default:
                    TextValue summary = scene.getSummary();
                    if (summary != null) {
                        charSequence = summary.resolveString(receiver);
                        break;
                    } else {
                        return null;
                    }
            }
            return charSequence;
        }
    }

    /**
     * Only PAID_SUBSCRIBED and PAID produce text; every other state and any null input yields
     * null.
     */
    @Nullable
    public static final CharSequence getPriceText(@NotNull Context receiver, @Nullable Scene scene, @Nullable SceneState state) {
        CharSequence charSequence;
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        if (scene == null || state == null) {
            return null;
        }
        switch (state) {
            case PAID_SUBSCRIBED:
                // PAID_SUBSCRIBED shows the product price struck through; without a product or
                // price the empty string still gets a zero-length span.
                String str = null;
                ProductInfo product = scene.getProduct();
                if (product != null) {
                    str = product.getPrice();
                }
                if (str == null) {
                    str = "";
                }
                SpannableString spannable = SpannableString.valueOf(str);
                // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, and the span runs from 0 to the
                // text length, so the whole price is struck.
                spannable.setSpan(new StrikethroughSpan(), 0, spannable.length(), 33);
                charSequence = spannable;
                break;
            case PAID:
                charSequence = (CharSequence) receiver.getString(R.string.label_scene_free_for_members);
                break;
            default:
                charSequence = null;
                break;
        }
        return charSequence;
    }

    /**
     * Derives the one SceneState that the view binders switch on. An in-progress download wins
     * over everything; otherwise downloaded and not-downloaded scenes follow separate trees. In
     * both trees the member-only flag is checked before the paid flag, so a scene that is both is
     * never treated as paid. Example: a paid, not downloaded, not purchased scene with a user
     * whose Vip isValid gives PAID_SUBSCRIBED, which getPriceText strikes through and
     * bindPrimaryAction labels as needing purchase.
     */
    @NotNull
    public static final SceneState resolveSceneStatus(@NotNull Scene receiver, @Nullable User user, @Nullable SceneDownloadEvent downloadEvent) {
        User.Vip.ExpiryStatus status;
        SceneState sceneState;
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        // A null event or a FINISHED one lets the scene's own flags decide; any other download
        // state returns DOWNLOADING at the end.
        if (downloadEvent == null || downloadEvent.getState() == SceneDownloadEvent.DownloadState.FINISHED) {
            if (receiver.isDownloaded()) {
                if (receiver.isMemberOnly()) {
                    // A missing user and a NONE status both give DOWNLOADED_NOT_MEMBER;
                    // WILL_EXPIRE still counts as subscribed.
                    if (user != null) {
                        status = ViewStateChecksKt.getStatus(user);
                    } else {
                        status = null;
                    }
                    if (status != null) {
                        switch (status) {
                            case ACTIVATED:
                            case LIFETIME:
                            case WILL_EXPIRE:
                                // Outdated content takes precedence over subscription, so an
                                // active member with an outdated scene gets DOWNLOADED_OUTDATED.
                                return receiver.isOutdated() ? SceneState.DOWNLOADED_OUTDATED : SceneState.DOWNLOADED_SUBSCRIBED;
                            case EXPIRED:
                                return SceneState.DOWNLOADED_EXPIRED;
                            case NONE:
                                return SceneState.DOWNLOADED_NOT_MEMBER;
                            default:
                                throw new NoWhenBranchMatchedException();
                        }
                    } else {
                        return SceneState.DOWNLOADED_NOT_MEMBER;
                    }
                } else if (!receiver.isPaid()) {
                    if (receiver.isOutdated()) {
                        return SceneState.DOWNLOADED_OUTDATED;
                    }
                    return SceneState.DOWNLOADED;
                } else if (!receiver.isPurchased()) {
                    if (user == null) {
                        return SceneState.DOWNLOADED_PAID_NOT_MEMBER;
                    }
                    if (ViewStateChecksKt.getStatus(user).isEnabled()) {
                        return receiver.isOutdated() ? SceneState.DOWNLOADED_OUTDATED : SceneState.DOWNLOADED_SUBSCRIBED;
                    }
                    return SceneState.DOWNLOADED_PAID_EXPIRED;
                } else if (receiver.isOutdated()) {
                    return SceneState.DOWNLOADED_OUTDATED;
                } else {
                    return SceneState.DOWNLOADED;
                }
            } else if (receiver.isPurchased()) {
                return SceneState.PAID_PURCHASED;
            } else {
                if (receiver.isMemberOnly()) {
                    return SceneState.MEMBER;
                }
                if (receiver.isPaid()) {
                    // This branch asks Vip.isValid rather than the expiry status used elsewhere in
                    // this method.
                    if (user != null) {
                        User.Vip vip = user.getVip();
                        if (vip != null && vip.isValid()) {
                            return SceneState.PAID_SUBSCRIBED;
                        }
                    }
                    return SceneState.PAID;
                }
                // A scene that is neither member-only, paid nor free ends as UNKNOWN.
                if (receiver.isFree()) {
                    sceneState = SceneState.FREE;
                } else {
                    sceneState = SceneState.UNKNOWN;
                }
                return sceneState;
            }
        } else {
            return SceneState.DOWNLOADING;
        }
    }

    /**
     * Sets the buy label with the product price as its format argument, or null when scene or
     * product is missing. The visibility condition is true only for PAID, DOWNLOADED_PAID_EXPIRED
     * and DOWNLOADED_PAID_NOT_MEMBER, so PAID_SUBSCRIBED and PAID_PURCHASED get the hidden branch.
     */
    public static final void bindBuyPrice(@NotNull TideButton receiver, @Nullable SceneState state, @Nullable Scene scene) {
        String price;
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        Context context = receiver.getContext();
        Object[] formatArgs = new Object[1];
        if (scene != null) {
            ProductInfo product = scene.getProduct();
            if (product != null) {
                price = product.getPrice();
            } else {
                price = null;
            }
        } else {
            price = null;
        }
        formatArgs[0] = price;
        receiver.setText((CharSequence) context.getString(R.string.action_scene_detail_buy_price, formatArgs));
        ViewExtKt.setVisibilityOr$default((View) receiver, state == SceneState.PAID || state == SceneState.DOWNLOADED_PAID_EXPIRED || state == SceneState.DOWNLOADED_PAID_NOT_MEMBER, 0, 2, null);
    }

    /**
     * Picks the primary action label from the state. DOWNLOADING, UNKNOWN and null match no case
     * and leave the current text as it is.
     */
    public static final void bindPrimaryAction(@NotNull TideButton receiver, @Nullable SceneState state) {
        Intrinsics.checkParameterIsNotNull(receiver, "receiver$0");
        if (state != null) {
            switch (state) {
                case DOWNLOADED:
                case DOWNLOADED_SUBSCRIBED:
                    receiver.setText((CharSequence) receiver.getContext().getString(R.string.action_scene_detail_primary_downloaded));
                    break;
                case DOWNLOADED_OUTDATED:
                    receiver.setText((CharSequence) receiver.getContext().getString(R.string.action_scene_detail_primary_outdated));
                    break;
                case DOWNLOADED_EXPIRED:
                case DOWNLOADED_PAID_EXPIRED:
                    receiver.setText((CharSequence) receiver.getContext().getString(R.string.action_scene_detail_primary_member_expired));
                    break;
                case DOWNLOADED_NOT_MEMBER:
                case DOWNLOADED_PAID_NOT_MEMBER:
                    receiver.setText((CharSequence) receiver.getContext().getString(R.string.action_scene_detail_primary_get_member));
                    break;
                case PAID_PURCHASED:
                    receiver.setText((CharSequence) receiver.getContext().getString(R.string.action_scene_detail_primary_purchased));
                    break;
                case MEMBER:
                    receiver.setText((CharSequence) receiver.getContext().getString(R.string.action_scene_detail_primary_member_exclusive));
                    break;
                case PAID:
                case PAID_SUBSCRIBED:
                    receiver.setText((CharSequence) receiver.getContext().getString(R.string.action_scene_detail_primary_need_purchase));
                    break;
                case FREE:
                    receiver.setText((CharSequence) receiver.getContext().getString(R.string.action_scene_detail_primary_free));
                    break;
            }
        }
        // 4 is View.INVISIBLE, passed as the alternative visibility for the DOWNLOADING state; a
        // null state does not equal DOWNLOADING.
        ViewExtKt.setVisibilityOr((View) receiver, state != SceneState.DOWNLOADING, 4);
    }

    /**
     * Backs createStringProvider; the local class captures resId, and the Scene parameter is never
     * read, so a null scene is accepted.
     */
    private static final Function2<Context, Scene, String> stringProvider(final int resId) {
        final class StringProvider extends Lambda<String> implements Function2<Context, Scene, String> {
            StringProvider() {
                super(2);
            }

            @Override
            public final String invoke(Context c, Scene scene) {
                Intrinsics.checkParameterIsNotNull(c, "c");
                return c.getString(resId);
            }
        }
        return new StringProvider();
    }

    /**
     * Backs createColorProvider; the captured resId is resolved against whichever Context is
     * passed on each invoke, so nothing is cached between calls.
     */
    private static final Function1<Context, ColorStateList> colorProvider(final int resId) {
        final class ColorProvider extends Lambda<ColorStateList> implements Function1<Context, ColorStateList> {
            ColorProvider() {
                super(1);
            }

            @Override
            public final ColorStateList invoke(Context it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                ColorStateList list = ContextCompat.getColorStateList(it, resId);
                if (list == null) {
                    Intrinsics.throwNpe();
                }
                return list;
            }
        }
        return new ColorProvider();
    }
}
