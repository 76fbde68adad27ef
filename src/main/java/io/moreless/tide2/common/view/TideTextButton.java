/*
 * Button that takes a background tint list and an elevation from its styled attributes and applies
 * both through ViewCompat while it is being constructed.
 */
package io.moreless.tide2.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;

import io.moreless.tide2.R;

public final class TideTextButton extends AppCompatButton {
    public TideTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TideTextButton);

        // Null when the attribute is absent; the value is still passed to setBackgroundTintList
        // below.
        ColorStateList backgroundTint = a.getColorStateList(0);
        // With no elevation attribute, the view's current value from ViewCompat.getElevation is passed back
        // unchanged.
        float elevation = a.getDimension(1, ViewCompat.getElevation(this));

        ViewCompat.setBackgroundTintList(this, backgroundTint);
        ViewCompat.setElevation(this, elevation);

        a.recycle();
    }
}
