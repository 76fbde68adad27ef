package androidx.preference;

/**
 * Lives in androidx.preference to expose PreferenceDialogFragmentCompat's protected ARG_KEY, the
 * argument under which a preference dialog fragment finds its preference's key.
 */
public final class PreferenceDialogArgs {
    private PreferenceDialogArgs() {
    }

    public static String argKey() {
        return PreferenceDialogFragmentCompat.ARG_KEY;
    }
}
