/*
 * A switch preference with its own row layout. On each bind, the row view is marked activated when
 * the switch is checked, so styling based on the activated state follows the value.
 */
package io.moreless.tide2.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

import io.moreless.tide2.R;

public final class IndividualSwitchPreference extends SwitchPreferenceCompat {

    public IndividualSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_switch_individual);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View view = holder.itemView;
        // This is set on every bind because recycled row views still carry the previous row's
        // state.
        view.setActivated(isChecked());
    }
}
