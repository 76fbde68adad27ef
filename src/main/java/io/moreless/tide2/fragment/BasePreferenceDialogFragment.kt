package io.moreless.tide2.fragment

import androidx.preference.PreferenceDialogFragmentCompat

/**
 * Base of the dialogs that the app's dialog preferences show (see preference.BaseDialogPreference): the dialog of
 * the preference named by the key argument, reporting the result in onDialogClosed.
 */
abstract class BasePreferenceDialogFragment : PreferenceDialogFragmentCompat()
