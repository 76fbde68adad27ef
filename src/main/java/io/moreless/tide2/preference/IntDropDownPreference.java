/*
 * The base class keeps working with strings, while storage always holds an int; each read and each
 * write converts between the two.
 */
package io.moreless.tide2.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DropDownPreference;

import kotlin.text.StringsKt;

/** Drop-down preference whose string values are persisted as ints. */
public final class IntDropDownPreference extends DropDownPreference {

    public IntDropDownPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        // A default of "5" reads back as the stored int, or "5" when nothing is stored. A null or
        // non-numeric default falls back to 0.
        Integer parsed = defaultReturnValue != null ? StringsKt.toIntOrNull(defaultReturnValue) : null;
        return String.valueOf(getPersistedInt(parsed != null ? parsed : 0));
    }

    @Override
    protected boolean persistString(String newValue) {
        Integer parsed = newValue != null ? StringsKt.toIntOrNull(newValue) : null;
        // "12" is stored as 12, and a null or unparsable value is stored as 0.
        return persistInt(parsed != null ? parsed : 0);
    }

}
