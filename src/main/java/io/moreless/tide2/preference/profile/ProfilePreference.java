/*
 * Plain preference row that recolours its title and summary text on every bind, using the app's
 * title and summary colours, so these colours replace whatever the layout set.
 */
package io.moreless.tide2.preference.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import io.moreless.tide2.R;

public final class ProfilePreference extends Preference {
    public ProfilePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Both views stay null when holder is null, and the instanceof checks below then skip the
        // recolouring.
        View titleView = null, valueView = null;
        if (holder != null) {
            titleView = holder.findViewById(android.R.id.title);
        }
        if (holder != null) {
            valueView = holder.findViewById(android.R.id.summary);
        }
        // The instanceof checks cover layouts where the title or summary id is missing or is not a
        // TextView; such rows keep their own colours.
        if (titleView instanceof TextView) {
            ((TextView) titleView).setTextColor(ContextCompat.getColor(getContext(), R.color.text_title));
        }
        if (valueView instanceof TextView) {
            ((TextView) valueView).setTextColor(ContextCompat.getColor(getContext(), R.color.text_summary));
        }
    }
}
