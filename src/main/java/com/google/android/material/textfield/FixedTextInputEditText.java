package com.google.android.material.textfield;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's TextInputEditText used by PhoneInputEdittext; it keeps the material field's input
 * connection and hint handling and is usable outside a TextInputLayout.
 */
public class FixedTextInputEditText extends TextInputEditText {

    public FixedTextInputEditText(Context context) {
        super(context);
    }

    public FixedTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
