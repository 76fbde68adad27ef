package androidx.preference;

/**
 * Declared in this package to read the argument key under which a PreferenceDialogFragmentCompat expects the key
 * of its preference.
 */
public final class PreferenceDialogArgs {
    private PreferenceDialogArgs() {
    }

    public static String getArgKey() {
        return PreferenceDialogFragmentCompat.ARG_KEY;
    }
}
