package io.moreless.tide2.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.llI_2;
import androidx.core.lll.lIIll;

import io.moreless.tide2.R;

public final class TideTextButton extends llI_2 {
    public TideTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TideTextButton);

        // The tint is null when the attribute is absent, and it is passed on as is.
        ColorStateList backgroundTint = a.getColorStateList(0);
        // With no elevation attribute, the view's current value from lIIll.llIl is passed back
        // unchanged.
        float elevation = a.getDimension(1, lIIll.llIl(this));

        lIIll.I(this, backgroundTint);
        lIIll.I(this, elevation);

        a.recycle();
    }
}
