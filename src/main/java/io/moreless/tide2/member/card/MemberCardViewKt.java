/*
 * Static helpers that bind membership data to Android views: user-based binders map the User to a
 * MemberStatus and set text, color or the enabled and activated flags from it, while the payment
 * helpers turn a PaymentProduct into button and promo text. A null user, or one the mapping turns
 * into null, is treated as NEED_LOGIN everywhere. The helpers do not call one another. The only
 * state kept between calls is the disc animator that setDiscRotating stores in a view tag and
 * replaces on each call.
 */
package io.moreless.tide2.member.card;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.member.MemberLandingActivity;
import io.moreless.tide2.extension.ViewExtKt;
import io.moreless.tide2.extension.animation.AnimatorUtilsKt;
import io.moreless.tide2.member.mapping.MemberStatusKt;
import io.moreless.tide2.member.model.MemberStatus;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.User;
import io.moreless.tide2.api.purchase.PaymentMethod;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class MemberCardViewKt {
    public static final void bindMemberCardSummary(TextView textView, User user) {
        MemberStatus memberStatus;
        // The fallback means a null user always reaches the NEED_LOGIN branch, so later branches
        // that read user can dereference it.
        if (user == null || (memberStatus = MemberStatusKt.toMemberStatus(user)) == null) {
            memberStatus = MemberStatus.NEED_LOGIN;
        }
        // Only EXPIRED uses the grey color; every other status shares the gold color.
        switch (memberStatus) {
            case NEED_LOGIN:
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.TidePlusGold));
                textView.setText((CharSequence) textView.getContext().getString(R.string.summary_member_card_login_now));
                break;
            case NOT_MEMBER:
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.TidePlusGold));
                textView.setText((CharSequence) textView.getContext().getString(R.string.summary_member_card_not_member));
                break;
            case ACTIVE:
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.TidePlusGold));
                // ACTIVE and EXPIRED both format the VIP expiry time into their label, so they
                // rely on getVip() and getExpiredAt() being non-null for those statuses.
                textView.setText(textView.getContext().getString(R.string.label_expiration_date,
                        DateUtils.formatDateTime(textView.getContext(),
                                user.getVip().getExpiredAt().getTime(), 16)));
                break;
            case EXPIRED:
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.grayscale_g4));
                textView.setText(textView.getContext().getString(R.string.label_expired_date,
                        DateUtils.formatDateTime(textView.getContext(),
                                user.getVip().getExpiredAt().getTime(), 16)));
                break;
            case LIFETIME:
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.TidePlusGold));
                textView.setText((CharSequence) textView.getContext().getString(R.string.summary_member_card_lifetime));
                break;
        }
    }

    public static final void bindMemberCardState(View view, User user) {
        MemberStatus memberStatus;
        if (user == null || (memberStatus = MemberStatusKt.toMemberStatus(user)) == null) {
            memberStatus = MemberStatus.NEED_LOGIN;
        }
        // On the card, activated is set only for ACTIVE and LIFETIME, and EXPIRED is the one
        // disabled state.
        switch (memberStatus) {
            case NEED_LOGIN:
                view.setEnabled(true);
                view.setActivated(false);
                return;
            case NOT_MEMBER:
                view.setEnabled(true);
                view.setActivated(false);
                return;
            case ACTIVE:
                view.setEnabled(true);
                view.setActivated(true);
                return;
            case EXPIRED:
                view.setEnabled(false);
                view.setActivated(false);
                return;
            case LIFETIME:
                view.setEnabled(true);
                view.setActivated(true);
                return;
            default:
                return;
        }
    }

    public static final void bindMemberButtonState(View view, User user) {
        MemberStatus memberStatus;
        if (user == null || (memberStatus = MemberStatusKt.toMemberStatus(user)) == null) {
            memberStatus = MemberStatus.NEED_LOGIN;
        }
        // This matches bindMemberCardState except for NOT_MEMBER, which activates the button so a
        // non-member still gets the active look.
        switch (memberStatus) {
            case NEED_LOGIN:
                view.setEnabled(true);
                view.setActivated(false);
                return;
            case NOT_MEMBER:
                view.setEnabled(true);
                view.setActivated(true);
                return;
            case ACTIVE:
                view.setEnabled(true);
                view.setActivated(true);
                return;
            case EXPIRED:
                view.setEnabled(false);
                view.setActivated(false);
                return;
            case LIFETIME:
                view.setEnabled(true);
                view.setActivated(true);
                return;
            default:
                return;
        }
    }

    public static final int getScenePlayIcon(MemberLandingActivity.PlayingScene playingScene, Scene scene, String where) {
        // If any argument is null the play icon is returned. If the playing item equals scene and
        // the where strings match, the stop icon is returned. Otherwise the result is 0; for
        // example, the same scene playing from a different where value gives 0.
        return (playingScene == null || scene == null || where == null) ? R.drawable.ic_btn_sleep_settings_scene_item_play : (Objects.equals(playingScene.getItem(), scene) && Objects.equals((Object) playingScene.getWhere(), (Object) where)) ? R.drawable.ic_btn_sleep_settings_scene_item_stop : 0;
    }

    // Spins the disc endlessly while rotating; otherwise eases out a short turn if it was spinning.
    public static final void setDiscRotating(View view, boolean rotating) {
        Animator animator;
        // The running animator lives on the view itself under this tag id, so repeated calls can
        // find and replace the previous one.
        Object tag = view.getTag(R.id.extra_tag_album_disc_rotation_animation);
        // Any tag value that is not an Animator, including null, is treated as no previous
        // animation.
        if (!(tag instanceof Animator)) {
            tag = null;
        }
        Animator previous = (Animator) tag;
        // Running state must be read before cancel(), because a cancelled animator no longer
        // reports running; this flag decides whether a stop eases out.
        boolean wasRunning = previous != null && previous.isRunning();
        if (previous != null) {
            previous.cancel();
        }
        // Starting from the current angle avoids a visual jump. Taking it modulo 360 keeps the
        // value small: a view at 725 degrees restarts from 5 and animates 5 to 365.
        float rotation = view.getRotation() % ((float) 360);
        if (rotating) {
            // One full turn takes 5000 ms at a constant speed, repeated with no limit, so each lap
            // joins the next with no pause.
            animator = (Animator) AnimatorUtilsKt.withInterpolator(AnimatorUtilsKt.withDuration((Animator) ObjectAnimator.ofFloat(view, View.ROTATION, new float[]{rotation, 360.0f + rotation}), 5000, TimeUnit.MILLISECONDS), (TimeInterpolator) new LinearInterpolator());
            ((ObjectAnimator) animator).setRepeatCount(-1);
            ((ObjectAnimator) animator).setRepeatMode(1);
            // Storing the new animator before starting it lets the next call cancel it.
            view.setTag(R.id.extra_tag_album_disc_rotation_animation, animator);
            animator.start();
        } else if (wasRunning) {
            // On stop, the disc turns 18 more degrees over 500 ms while decelerating. Calling stop
            // again while this is running cancels it and starts another 18-degree turn. If it has
            // already finished, nothing happens.
            animator = (Animator) AnimatorUtilsKt.withInterpolator(AnimatorUtilsKt.withDuration((Animator) ObjectAnimator.ofFloat(view, View.ROTATION, new float[]{rotation, 18.0f + rotation}), 500, TimeUnit.MILLISECONDS), (TimeInterpolator) new DecelerateInterpolator());
            view.setTag(R.id.extra_tag_album_disc_rotation_animation, animator);
            animator.start();
        }
    }

    public static final String getMembershipButtonText(Context context, PaymentMethod.PaymentProduct paymentProduct) {
        String string;
        // Without a product the generic membership label is shown.
        if (paymentProduct == null) {
            string = context.getString(R.string.label_get_tide_membership);
            return string;
        } else if (paymentProduct.isIntroductory() && paymentProduct.getOption() == PaymentMethod.MemberPlan.SUBS_1M) {
            string = context.getString(R.string.label_membership_open_subscription_first_month_discount, new Object[]{paymentProduct.getFullPrice(context)});
            return string;
        } else {
            String label;
            if (paymentProduct.getOption().isSubscription()) {
                String duration;
                Object[] formatArgs = new Object[2];
                formatArgs[0] = paymentProduct.getFullPrice(context);
                // Durations of 1, 3 and 12 months use named billing periods. Any other count uses
                // the plural resource, so 6 months becomes the label_num_months quantity string
                // for 6.
                switch (paymentProduct.getOption().getMonths()) {
                    case 1:
                        duration = context.getString(R.string.label_membership_billing_duration_month);
                        break;
                    case 3:
                        duration = context.getString(R.string.label_membership_billing_duration_quarter);
                        break;
                    case 12:
                        duration = context.getString(R.string.label_membership_billing_duration_year);
                        break;
                    default:
                        duration = context.getResources().getQuantityString(R.plurals.label_num_months, paymentProduct.getOption().getMonths(), new Object[]{Integer.valueOf(paymentProduct.getOption().getMonths())});
                        break;
                }
                formatArgs[1] = duration;
                label = context.getString(R.string.label_membership_open_subscription_normal, formatArgs);
            } else {
                String duration;
                // A negative month count marks a lifetime plan.
                if (paymentProduct.getOption().getMonths() < 0) {
                    duration = context.getString(R.string.label_member_plan_lifetime);
                } else {
                    duration = context.getResources().getQuantityString(R.plurals.label_num_months, paymentProduct.getOption().getMonths(), new Object[]{Integer.valueOf(paymentProduct.getOption().getMonths())});
                }
                // One-time purchases put the duration before the price, while subscriptions put
                // the price first, which is why the two use different format strings.
                label = context.getString(R.string.label_membership_open_payment, new Object[]{duration, paymentProduct.getFullPrice(context)});
            }
            return label;
        }
    }

    public static final void bindIntroductoryPrice(TextView textView, PaymentMethod.PaymentProduct paymentProduct) {
        // A null product yields a null discount, which fails the FIRST_MONTH check, so the text
        // view is hidden.
        if ((paymentProduct != null ? paymentProduct.getDiscount() : null) == PaymentMethod.DiscountType.FIRST_MONTH) {
            // Only in this branch is paymentProduct dereferenced, and it is known to be non-null
            // here because its discount matched FIRST_MONTH.
            textView.setText(textView.getContext().getString(R.string.label_membership_subscription_monthly_introductory, new Object[]{paymentProduct.getPromoText(textView.getContext())}));
            // The view is made visible only after its text is set, so it never shows stale promo
            // text from an earlier product.
            ViewExtKt.setVisibilityOr$default((View) textView, true, 0, 2, null);
            return;
        }
        ViewExtKt.setVisibilityOr$default((View) textView, false, 0, 2, null);
    }
}
