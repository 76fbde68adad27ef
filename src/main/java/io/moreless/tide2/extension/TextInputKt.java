/*
 * Sets or clears the error message on a Material TextInputLayout. The two setters also enable the
 * layout itself.
 */
package io.moreless.tide2.extension;

import com.google.android.material.textfield.TextInputLayout;

public final class TextInputKt {
    public static final void clearError(TextInputLayout textInputLayout) {
        textInputLayout.setError(null);
        // Passing null first removes the message, and disabling errors afterwards removes the
        // error area from the layout.
        textInputLayout.setErrorEnabled(false);
    }

    public static final void setErrorText(TextInputLayout textInputLayout, String str) {
        // This enables the whole layout, not its error display. A null string clears the message.
        textInputLayout.setEnabled(true);
        textInputLayout.setError(str);
    }

    public static final void setErrorResource(TextInputLayout textInputLayout, int resId) {
        textInputLayout.setEnabled(true);
        textInputLayout.setError(textInputLayout.getResources().getString(resId));
    }
}
