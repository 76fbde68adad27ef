/*
 * Shows a list dialog of sleep sound durations, built from the integer array resource
 * values_sleep_sound_duration. Each value gets a label: -1 means infinite, 0 means intelligent,
 * and any other value is formatted as hours or minutes. Labels share indexes with values, so a
 * tapped row maps straight back to its integer. That integer is written into the sleep sound
 * duration preference through SharedPreferencesHolder. As with any AlertDialog item list, a tap
 * also dismisses the dialog. The view cache follows the same lazy lookup and clear-on-destroy
 * pattern as the other fragments.
 */
package io.moreless.tide2.fragment.sleep;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import io.moreless.tide2.R;
import io.moreless.tide2.bundle.AppPrefs;
import io.moreless.tide2.config.SharedPreferencesHolder;
import io.moreless.tide2.extension.TimeFormatKt;
import io.moreless.tide2.fragment.BaseDialogFragment;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;

public final class SleepSoundDurationDialogFragment extends BaseDialogFragment {
    private HashMap viewCache;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getContext();
        // Throws a NullPointerException when the dialog is created while the fragment is detached.
        if (context == null) {
            Intrinsics.throwNpe();
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // values is final so the click listener can index it by the tapped row position.
        final int[] values = getResources().getIntArray(R.array.values_sleep_sound_duration);
        Intrinsics.checkExpressionValueIsNotNull(values, "values");
        String[] labels = new String[values.length];
        int length = labels.length;
        for (int i = 0; i < length; i++) {
            long minutes = (long) values[i];
            // For example, a value of 90 is passed to formatHoursOrMinutes as 90 minutes, with
            // false as the last argument.
            labels[i] = minutes == -1 ? getString(R.string.label_sleep_sound_duration_infinite) : minutes == 0 ? getString(R.string.label_sleep_sound_duration_intelligent) : TimeFormatKt.formatHoursOrMinutes(TimeUnit.MINUTES, getResources(), minutes, false);
        }
        builder.setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                SharedPreferencesHolder holder = SharedPreferencesHolder.INSTANCE;
                Context clickContext = SleepSoundDurationDialogFragment.this.getContext();
                if (clickContext == null) {
                    Intrinsics.throwNpe();
                }
                Intrinsics.checkExpressionValueIsNotNull(clickContext, "context!!");
                // Stores the raw integer from the array, not the label, so -1 and 0 are saved as
                // they are.
                org.mariotaku.kpreferences.KPreferencesKt.set(holder.get(clickContext), (org.mariotaku.kpreferences.KPreferenceKey) AppPrefs.SleepPrefs.instance.getSoundDurationMinsPref(), Integer.valueOf(values[which]));
            }
        });
        AlertDialog dialog = builder.create();
        Intrinsics.checkExpressionValueIsNotNull(dialog, "builder.create()");
        return dialog;
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache after the view is destroyed keeps stale views from being returned
        // later.
        clearViewCache();
    }
}
