/*
 * Text view with optional letter spacing, uppercase display, and compound drawables scaled to one
 * fixed width and height. Below API 23 it emulates drawable tinting with color filters that are
 * reapplied on each drawable-state change. On each ACTION_DOWN it records which compound drawable,
 * if any, lies under the finger, so callers can read it through getTouchingDrawable. Drawables set
 * from attributes or through setCompoundDrawablesResized are wrapped and given bounds before being
 * handed to the platform.
 */
package io.moreless.tide2.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import io.moreless.tide2.R;
import io.moreless.tide2.common.blur.drawable.ResizedDrawable;
import io.moreless.tide2.common.text.upper.UppercaseTransformation;
import io.moreless.tide2.extension.WeakReferenceDelegate;
import io.moreless.tide2.extension.WeakReferenceDelegateKt;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public class TideTextView extends AppCompatTextView {
    /**
     * Tint list that is kept here only on API levels below 23; on 23 and above, the platform's own
     * compound-drawable tint is used instead.
     */
    private ColorStateList compatTintList;
    private float letterSpacingValue;
    /**
     * The fixed drawable size needs both dimensions above zero; if either is zero, drawables keep
     * their own intrinsic size.
     */
    private final int drawableWidth;
    private final int drawableHeight;

    public TideTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TideTextView);
        letterSpacingValue = a.getFloat(2, 0F);
        // Both sizes must be read before applyCompoundDrawablesFromAttrs runs, because that method
        // reads them.
        drawableWidth = a.getDimensionPixelSize(6, 0);
        drawableHeight = a.getDimensionPixelSize(4, 0);
        applyCompoundDrawablesFromAttrs(a);
        // The tint is set after the drawables are in place, so that below API 23 the color filter
        // reaches the new drawables.
        if (a.hasValue(1)) {
            setCompoundDrawableTintListCompat(a.getColorStateList(1));
        }
        if (a.getBoolean(0, false)) {
            setTransformationMethod(UppercaseTransformation.INSTANCE);
        }
        a.recycle();

        if (Build.VERSION.SDK_INT >= 21) {
            setLetterSpacing(letterSpacingValue);
        }
        // Applies the starting tint to whatever drawables exist now; on API 23 and above the loop
        // inside does nothing.
        applyCompoundDrawableTints();
    }

    public final ColorStateList getCompoundDrawableTintListCompat() {
        if (Build.VERSION.SDK_INT >= 23) {
            return this.getCompoundDrawableTintList();
        } else {
            return this.compatTintList;
        }
    }

    public final void setCompoundDrawableTintListCompat(ColorStateList tintList) {
        if (Build.VERSION.SDK_INT >= 23) {
            this.setCompoundDrawableTintList(tintList);
        } else {
            this.compatTintList = tintList;
            this.applyCompoundDrawableTints();
        }
    }

    /**
     * Replaces only the start slot (attribute 5) and the end slot (attribute 3); the top and
     * bottom drawables are kept from the current relative set. An attribute that is present but
     * resolves to null clears its slot. When no fixed size is set, both attributes are ignored.
     */
    private void applyCompoundDrawablesFromAttrs(TypedArray a) {
        int width = drawableWidth;
        int height = drawableHeight;
        if (width > 0 && height > 0) {
            Drawable[] compoundDrawables = getCompoundDrawablesRelative();
            boolean changed = false;

            if (a.hasValue(5)) {
                Drawable drawable = a.getDrawable(5);
                compoundDrawables[0] = drawable != null
                        ? setDrawableIntrinsicBounds(wrapDrawableResized(drawable, width, height))
                        : null;
                changed = true;
            }

            if (a.hasValue(3)) {
                Drawable drawable = a.getDrawable(3);
                compoundDrawables[2] = drawable != null
                        ? setDrawableIntrinsicBounds(wrapDrawableResized(drawable, width, height))
                        : null;
                changed = true;
            }

            // The platform setter is skipped when neither attribute is present, which leaves the
            // existing drawables untouched.
            if (changed) {
                setCompoundDrawablesRelative(
                    compoundDrawables[0],
                    compoundDrawables[1],
                    compoundDrawables[2],
                    compoundDrawables[3]
                );
            }
        }
    }

    /**
     * With a fixed size of, for example, 24 by 24, each non-null drawable is wrapped in a
     * ResizedDrawable built with 24 and 24 and given bounds from its intrinsic size; null slots
     * stay empty. Without a fixed size, the drawables are passed on as they are, with their own
     * intrinsic bounds.
     */
    public final void setCompoundDrawablesResized(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        int width = drawableWidth;
        int height = drawableHeight;
        if (width > 0 && height > 0) {
            // The list keeps nulls in place, so indices 0 to 3 still line up with start, top, end
            // and bottom.
            List<Drawable> resizedDrawables = new ArrayList<Drawable>(4);
            for (Drawable drawable : new Drawable[]{start, top, end, bottom}) {
                resizedDrawables.add(
                    drawable != null
                        ? setDrawableIntrinsicBounds(wrapDrawableResized(drawable, width, height))
                        : null
                );
            }
            setCompoundDrawablesRelative(
                resizedDrawables.get(0),
                resizedDrawables.get(1),
                resizedDrawables.get(2),
                resizedDrawables.get(3));
        } else {
            setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Reapplies the tint so that, below API 23, the color filter follows pressed, checked and
        // other drawable states.
        applyCompoundDrawableTints();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touched drawable is updated only on ACTION_DOWN, so it keeps its value for the rest
        // of the gesture; a press that misses every drawable records null.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            setTouchingDrawable(findTouchedDrawable(event));
        }
        return super.onTouchEvent(event);
    }

    /**
     * Works on the absolute set (left, top, right, bottom). SRC_ATOP paints the tint color over
     * the drawable's opaque pixels, and the color is picked for the view's current state, falling
     * back to the list's default. A null tint clears any filter set before.
     */
    private void applyCompoundDrawableTints() {
        Drawable[] compoundDrawables = getCompoundDrawables();
        for (Drawable drawable : compoundDrawables) {
            if (drawable != null && Build.VERSION.SDK_INT < 23) {
                ColorStateList tint = this.getCompoundDrawableTintListCompat();
                if (tint != null) {
                    drawable.setColorFilter(tint.getColorForState(getDrawableState(), tint.getDefaultColor()),
                        PorterDuff.Mode.SRC_ATOP);
                } else {
                    drawable.setColorFilter((ColorFilter) null);
                }
            }
        }
    }

    /**
     * The index counts null slots too, so i keeps matching the left, top, right, bottom positions
     * used by isTouchOnDrawable; the first drawable hit in that order is returned.
     */
    private Drawable findTouchedDrawable(MotionEvent event) {
        Drawable[] compoundDrawables = getCompoundDrawables();
        int i = 0;
        for (Drawable drawable : compoundDrawables) {
            if (drawable != null && isTouchOnDrawable(drawable, i, event)) {
                return drawable;
            }
            i++;
        }
        return null;
    }

    /**
     * Shifts the touch point into the drawable's own coordinates and checks it against the bounds,
     * with the edges included. Slots 0 and 1 measure from the top-left padding corner. Slot 2
     * measures x from getWidth() minus the right padding minus the drawable width. Slot 3 measures
     * y the same way from the bottom.
     */
    private boolean isTouchOnDrawable(Drawable drawable, int i, MotionEvent event) {
        Rect bounds = drawable.getBounds();
        boolean result = false;
        switch (i) {
            case 0:
                if (bounds.left <= (int) event.getX() - getPaddingLeft()
                    && bounds.right >= (int) event.getX() - getPaddingLeft()
                    && bounds.top <= (int) event.getY() - getPaddingTop()
                    && bounds.bottom >= (int) event.getY() - getPaddingTop()) {
                    result = true;
                }
                break;
            case 1:
                if (bounds.left <= (int) event.getX() - getPaddingLeft()
                    && bounds.right >= (int) event.getX() - getPaddingLeft()
                    && bounds.top <= (int) event.getY() - getPaddingTop()
                    && bounds.bottom >= (int) event.getY() - getPaddingTop()) {
                    result = true;
                }
                break;
            case 2:
                // For example, with a width of 300, a right padding of 16 and bounds 24 wide
                // starting at 0, the origin is 300 - 16 - 24 = 260. A touch at x = 270 becomes 10,
                // which falls inside 0 to 24.
                if (bounds.left <= (int) event.getX() - (getWidth() - getPaddingRight() - bounds.width())
                    && bounds.right >= (int) event.getX() - (getWidth() - getPaddingRight() - bounds.width())
                    && bounds.top <= (int) event.getY() - getPaddingTop()
                    && bounds.bottom >= (int) event.getY() - getPaddingTop()) {
                    result = true;
                }
                break;
            case 3:
                if (bounds.left <= (int) event.getX() - getPaddingLeft()
                    && bounds.right >= (int) event.getX() - getPaddingLeft()
                    && bounds.top <= (int) event.getY() - (getHeight() - getPaddingBottom() - bounds.height())
                    && bounds.bottom >= (int) event.getY() - (getHeight() - getPaddingBottom() - bounds.height())) {
                    result = true;
                }
                break;
        }
        return result;
    }

    private Drawable wrapDrawableResized(Drawable drawable, int width, int height) {
        return new ResizedDrawable(drawable, width, height);
    }

    /**
     * Compound drawables are drawn using the bounds they already have, so each drawable handed to
     * setCompoundDrawablesRelative gets bounds from (0, 0) to its intrinsic size here.
     */
    private Drawable setDrawableIntrinsicBounds(Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /**
     * Static entry point that forwards to the Companion instance, which in turn calls
     * setCompoundDrawablesResized on the given view.
     */
    public static final void applyCompoundDrawables(TideTextView view, Drawable start, Drawable top, Drawable end, Drawable bottom) {
        Companion.applyCompoundDrawables(view, start, top, end, bottom);
    }

    /**
     * Property metadata for touchingDrawable, passed to the delegate on every get and set.
     */
    static final KProperty[] delegatedProperties = {(KProperty) Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass(TideTextView.class), "touchingDrawable", "getTouchingDrawable()Landroid/graphics/drawable/Drawable;"))};

    /**
     * Starts out holding null until the first ACTION_DOWN.
     */
    private final WeakReferenceDelegate touchingDrawableDelegate = WeakReferenceDelegateKt.weakReferenceOf((Object) null);

    private void setTouchingDrawable(Drawable drawable) {
        this.touchingDrawableDelegate.setValue(this, delegatedProperties[0], drawable);
    }

    /**
     * Returns the drawable recorded on the latest ACTION_DOWN, or null when that press missed
     * every compound drawable.
     */
    public final Drawable getTouchingDrawable() {
        return (Drawable) this.touchingDrawableDelegate.getValue(this, delegatedProperties[0]);
    }

    public static final class Companion {
        private Companion() {
        }

        public final void applyCompoundDrawables(TideTextView view, Drawable start, Drawable top, Drawable end, Drawable bottom) {
            view.setCompoundDrawablesResized(start, top, end, bottom);
        }
    }

    public static final Companion Companion = new Companion();
}
