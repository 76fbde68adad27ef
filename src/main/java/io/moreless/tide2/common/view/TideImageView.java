/*
 * Image view that reads two styled attributes. It applies elevation through ElevationHelper only
 * when a boolean flag is set, and it always applies an alpha, which defaults to 1.
 */
package io.moreless.tide2.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

import io.moreless.tide2.R;
import io.moreless.tide2.ui.effect.ElevationHelper;

public final class TideImageView extends SimpleDraweeView {
    public TideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TideImageView);
        if (a.getBoolean(1, false)) {
            ElevationHelper.INSTANCE.applyElevation(this);
        }
        ElevationHelper.INSTANCE.applyAlpha(this, a.getFloat(0, 1F));
        a.recycle();
    }
}
