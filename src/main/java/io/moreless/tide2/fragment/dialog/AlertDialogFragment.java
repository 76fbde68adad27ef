/*
 * Base bottom sheet with an icon, a message and two buttons, whose clicks go to the overridable
 * onPositiveAction and onNegativeAction. The button wiring and every setter reach their views
 * through findViewCached, which returns null until the fragment has a view. A setter called before
 * then fails: the text setters throw through their explicit checks, and the icon, tint and color
 * setters throw NullPointerException. Because the lookup is overridable, subclasses with their own
 * findViewCached also control where these setters find their views.
 */
package io.moreless.tide2.fragment.dialog;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideTextButton;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.fragment.BottomSheetFragment;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

/**
 * Base bottom alert with an icon, a message and two buttons. Subclasses set texts and colors after
 * calling super.onViewCreated and override the two action methods.
 */
public class AlertDialogFragment extends BottomSheetFragment {
    /**
     * Inflated without attaching; the bottom sheet's container attaches the returned view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        return inflater.inflate(R.layout.fragment_dialog_bottom_alert, container, false);
    }

    /**
     * Runs after onCreateView, so getView is set and both button lookups succeed.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, savedInstanceState);

        // Each listener calls the action method virtually, so a subclass override runs instead of
        // the default dismiss.
        TideTextButton alarmPositiveAction = (TideTextButton) findViewCached(R.id.alarmPositiveAction);
        alarmPositiveAction.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                onPositiveAction();
            }
        });
        TideTextButton alarmNegativeAction = (TideTextButton) findViewCached(R.id.alarmNegativeAction);
        alarmNegativeAction.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                onNegativeAction();
            }
        });
    }

    /**
     * The default for both buttons only calls dismiss(). Subclasses that override one call it
     * themselves after their own action.
     */
    public void onPositiveAction() {
        dismiss();
    }

    public void onNegativeAction() {
        dismiss();
    }

    public final void setMessage(int msgResId) {
        TideTextView alarmMessage = (TideTextView) findViewCached(R.id.alarmMessage);
        Intrinsics.checkExpressionValueIsNotNull(alarmMessage, "alarmMessage");
        // getText resolves the resource as a CharSequence, which keeps any styled spans in the
        // string.
        final CharSequence it = this.getText(msgResId);
        alarmMessage.setText(it);
    }

    /**
     * Unlike the text setters there is no explicit check here, so a missing icon view throws a
     * plain NullPointerException.
     */
    public final void setIcon(int iconResId) {
        ((ImageView) findViewCached(R.id.alarmIcon)).setImageResource(iconResId);
    }

    public final void setPositiveText(int msgResId) {
        TideTextButton alarmPositiveAction = (TideTextButton) findViewCached(R.id.alarmPositiveAction);
        Intrinsics.checkExpressionValueIsNotNull(alarmPositiveAction, "alarmPositiveAction");
        final CharSequence it = this.getText(msgResId);
        alarmPositiveAction.setText(it);
    }

    public final void setNegativeText(int msgResId) {
        TideTextButton alarmNegativeAction = (TideTextButton) findViewCached(R.id.alarmNegativeAction);
        Intrinsics.checkExpressionValueIsNotNull(alarmNegativeAction, "alarmNegativeAction");
        final CharSequence it = this.getText(msgResId);
        alarmNegativeAction.setText(it);
    }

    /**
     * ViewCompat sets the background tint in a way that also works on API levels without
     * View.setBackgroundTintList.
     */
    public final void setPositiveButtonTint(ColorStateList tint) {
        ViewCompat.setBackgroundTintList((TideTextButton) findViewCached(R.id.alarmPositiveAction), tint);
    }

    /**
     * Only the positive button has tint and color setters; the negative button keeps the look
     * defined by the layout.
     */
    public final void setPositiveTextColor(ColorStateList color) {
        ((TideTextButton) findViewCached(R.id.alarmPositiveAction)).setTextColor(color);
    }

    // generated
    private HashMap viewCache;

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    /**
     * Looks up views by id under the root view and memoises them; with no root it returns null and
     * caches nothing.
     */
    @Override
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = (new HashMap());
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            HashMap cache = this.viewCache;
            cache.put(id, view);
        }

        return view;
    }

    /**
     * Clears the memoised views once the superclass has destroyed the view, so stale views are
     * never returned for a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }
}
