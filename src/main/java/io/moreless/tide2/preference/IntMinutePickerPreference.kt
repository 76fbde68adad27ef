/*
 * Stores a minute count chosen in a dialog from a fixed list of durations. Durations come from an
 * int array attribute or, if that is absent, from an inclusive range between two int attributes.
 * The dialog fragment fills a value picker with the durations as text and selects the index of the
 * current value. On a positive close it passes the duration at the picked index to setValue, which
 * consults the change listener and persists it. When a summary format is set, the summary is that
 * format with the minute label inserted.
 */
package io.moreless.tide2.preference

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import androidx.preference.PreferenceDialogFragmentCompat
import io.moreless.tide2.R
import io.moreless.tide2.common.view.ValuePicker
import io.moreless.tide2.extension.getIntArrayOrNull
import io.moreless.tide2.fragment.BasePreferenceDialogFragment

class IntMinutePickerPreference(context: Context, set: AttributeSet?) : BaseDialogPreference(context, set) {
    private var value = 0
    /**
     * Lets the first setValue persist even when the value equals the default 0.
     */
    private var hasSetValue = false

    private val durations: IntArray

    private var summaryFormat: String? = null


    init {
        val a = context.obtainStyledAttributes(set, R.styleable.IntMinutePickerPreference)
        // An explicit array wins; otherwise attribute 3 to attribute 0 inclusive, so 5 and 60 give
        // the 56 values 5..60, and a start above the end gives an empty list.
        durations = if (a.hasValue(2)) {
            a.getIntArrayOrNull(2)!!
        } else {
            (a.getInt(3, 0)..a.getInt(0, 0)).toList().toIntArray()
        }

        summaryFormat = a.getString(1)
        a.recycle()

        dialogLayoutResource = R.layout.dialog_minute_picker_preference
    }

    override fun onGetDefaultValue(a: TypedArray, index: Int): Any {
        return getIntValue(a, index)
    }

    fun getValue(): Int {
        return value
    }

    fun setValue(value: Int) {
        val changed = this.value != value
        // Persists on a real change or on the first call, and notifies only on a real change.
        if (changed || !hasSetValue) {
            if (callChangeListener(value)) {
                this.value = value
                hasSetValue = true
                persistInt(value)
                if (changed) {
                    notifyChanged()
                }
            }
        }
    }

    fun formatValue(): String? {
        val context = context
        // The value chooses the plural form and fills the number, so 1 and 25 may use different
        // wording.
        return context.resources.getQuantityString(
                R.plurals.label_num_minutes_medium_abbrev,
                value,
                value
        )
    }


    protected fun getIntValue(a: TypedArray, index: Int): Int {
        return a.getInt(index, 0)
    }


    override fun onSetInitialValue(defaultValue: Any?) {
        // A persisted int wins over the default; a default that is not an Int becomes 0.
        setValue(getPersistedInt(defaultValue as? Int ?: 0))
    }

    class MinutePickerDialogFragment : BasePreferenceDialogFragment() {
        private lateinit var durationPicker: ValuePicker

        override fun onBindDialogView(view: View) {
            super.onBindDialogView(view)

            val preference = preference as IntMinutePickerPreference
            val durations = preference.durations

            durationPicker = view.findViewById(R.id.durationPicker)
            durationPicker.entries = durations.map { it.toString() }.toTypedArray()
            // The picker is positioned by index; indexOf gives -1 when the stored value is not
            // among the durations.
            durationPicker.setValue(durations.indexOf(preference.getValue()))
        }

        override fun onDialogClosed(positiveResult: Boolean) {
            if (!positiveResult) {
                return
            }
            val preference = preference as IntMinutePickerPreference

            val durations = preference.durations
            // The picker's value is an index into durations, mapped back to minutes here.
            preference.setValue(durations[durationPicker.getValue()])
        }
    }

    override fun getDialogFragment(): PreferenceDialogFragmentCompat {
        return MinutePickerDialogFragment()
    }

    override fun getSummary(): CharSequence {
        summaryFormat?.let {
            // The format gets the formatted minute label as its single argument.
            return String.format(it, formatValue() ?: "")
        }
        return super.getSummary()
    }

    override fun setSummary(summary: CharSequence?) {
        super.setSummary(summary)
        // A null summary clears the format so getSummary falls back to the plain summary; other
        // text becomes the new format.
        if (summary == null && summaryFormat != null) {
            summaryFormat = null
        } else if (summary != null && summary != summaryFormat) {
            summaryFormat = summary.toString()
        }
    }

}
