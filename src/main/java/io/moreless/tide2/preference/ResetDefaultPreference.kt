/*
 * Confirmation dialog preference that, on a positive close, removes every stored preference whose
 * key starts with the prefix given in its attributes, then pops the fragment back stack. Dialog
 * title, message and buttons are fixed in init.
 */
package io.moreless.tide2.preference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.PreferenceDialogFragmentCompat
import io.moreless.tide2.R
import io.moreless.tide2.extension.removeKeysWithPrefix
import io.moreless.tide2.fragment.BasePreferenceDialogFragment

class ResetDefaultPreference(context: Context, set: AttributeSet?) : BaseDialogPreference(context, set) {
    private val key: String
    private var resId: Int = 0

    init {
        dialogMessage = null
        setDialogTitle(R.string.label_reset_to_default)
        setDialogMessage(R.string.message_reset_default_confirm)
        setPositiveButtonText(R.string.action_reset_settings)
        setNegativeButtonText(R.string.action_cancel)

        val a = context.obtainStyledAttributes(set, R.styleable.ResetDefaultPreference)
        // The prefix attribute is required; a missing one makes this throw during construction.
        key = a.getString(0)!!
        resId = a.getResourceId(1, 0)
        a.recycle()
    }


    override fun getDialogFragment(): PreferenceDialogFragmentCompat {
        return createFragment()
    }

    fun createFragment(): ResetDefaultDialogFragment {
        return ResetDefaultDialogFragment()
    }


    class ResetDefaultDialogFragment : BasePreferenceDialogFragment() {
        override fun onDialogClosed(positiveResult: Boolean) {
            if (!positiveResult) {
                return
            }
            val preference = preference as ResetDefaultPreference
            val preferences = preference.sharedPreferences
            // Works on the preference's SharedPreferences, matching by the prefix read in init
            // rather than by this preference's own key.
            preferences.removeKeysWithPrefix(preference.key)

            // Runs only after the removal, and only on a positive close.
            fragmentManager?.popBackStack()
        }
    }

}
