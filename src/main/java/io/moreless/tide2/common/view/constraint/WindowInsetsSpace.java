/*
 * An invisible spacer view that sizes itself to one edge of the window insets, or to a top display
 * cutout, so siblings can be laid out around system bars. The edge code in windowInset drives each
 * step. The insets listener (applyInsets, or fitSystemWindows on older platforms) writes the inset
 * into the layout params and into insetWidth/insetHeight. setLayoutParams then re-anchors the view
 * to the matching parent edge through Companion.apply, and updateVisibility hides it when either
 * size is wrap or zero. Inside a CoordinatorLayout the attached behavior places the view by
 * gravity instead.
 */
package io.moreless.tide2.common.view.constraint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.DisplayCutoutCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import io.moreless.tide2.R;
import io.moreless.tide2.extension.DimensionKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Implementing AttachedBehavior lets CoordinatorLayout pick up getBehavior without a
 * layout_behavior attribute in XML.
 */
public final class WindowInsetsSpace extends View implements CoordinatorLayout.AttachedBehavior {
    public static final Companion Companion = new Companion();
    /**
     * Edge code: 1 top, 2 bottom, 3 left and 4 right use system window insets; 17 top and 18
     * bottom use stable insets; 33 is the top display cutout. Any other value makes the inset
     * handlers throw.
     */
    private int windowInset;
    private boolean hideIfNoSize;
    private boolean applyLayoutParams;
    /**
     * Last applied inset size in pixels; each edge code sets one of the two and zeroes the other,
     * while the cutout code 33 sets both.
     */
    private int insetWidth;
    private int insetHeight;

    public WindowInsetsSpace(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These defaults are set before the attributes are read and match the attribute fallbacks
        // below.
        hideIfNoSize = true;
        applyLayoutParams = true;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WindowInsetsSpace);
        // If the windowInset attribute is missing, the fallback is 0, which no switch accepts, so
        // the first inset dispatch or setLayoutParams with applyLayoutParams on throws
        // AssertionError.
        setWindowInset(typedArray.getInt(2, 0));
        hideIfNoSize = typedArray.getBoolean(1, true);
        applyLayoutParams = typedArray.getBoolean(0, true);
        typedArray.recycle();
        // The listener hands back the same insets object it received, so other views in the
        // hierarchy still get them.
        ViewCompat.setOnApplyWindowInsetsListener(this, new androidx.core.view.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                return WindowInsetsSpace.this.applyInsets(insets);
            }
        });
    }

    public int getWindowInset() {
        return windowInset;
    }

    /**
     * Changing the edge asks the window to dispatch insets again so the new edge's size is
     * written; the parent anchors are only redone when the params pass through setLayoutParams.
     */
    public void setWindowInset(int value) {
        windowInset = value;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            requestFitSystemWindows();
        } else {
            ViewCompat.requestApplyInsets(this);
        }
    }

    public boolean getHideIfNoSize() {
        return hideIfNoSize;
    }

    public void setHideIfNoSize(boolean value) {
        // Takes effect at the next updateVisibility call, which runs after each inset pass or
        // params change.
        hideIfNoSize = value;
    }

    public boolean getApplyLayoutParams() {
        return applyLayoutParams;
    }

    public void setApplyLayoutParams(boolean value) {
        // Only affects later setLayoutParams calls; anchors already written into the current
        // params stay.
        applyLayoutParams = value;
    }

    public int getInsetWidth() {
        return insetWidth;
    }

    public int getInsetHeight() {
        return insetHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A WRAP_CONTENT dimension measures as 0, so the view only takes the space the inset
        // handlers wrote into its layout params; exact or MATCH_PARENT dimensions follow the
        // parent's spec as usual.
        int defaultHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int defaultWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        defaultHeight = getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : defaultHeight;
        defaultWidth = getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : defaultWidth;
        setMeasuredDimension(defaultWidth, defaultHeight);
    }

    @Override
    protected boolean fitSystemWindows(final Rect insets) {
        // From Lollipop on, insets arrive through the listener and applyInsets, so this path only
        // handles older platforms where the insets come as a Rect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return super.fitSystemWindows(insets);
        }
        // The stable codes 17 and 18 share the top and bottom branches here because the Rect
        // carries only one set of insets; the cutout code 33 collapses to zero size, which hides
        // the view when hideIfNoSize is set.
        switch (windowInset) {
            case 1:
            case 17:
                updateLayoutParams(new Function1<ViewGroup.LayoutParams, Unit>() {
                    @Override
                    public Unit invoke(ViewGroup.LayoutParams it) {
                        applyLayout(it);
                        return Unit.INSTANCE;
                    }

                    public final void applyLayout(ViewGroup.LayoutParams lp) {
                        lp.height = insets.top;
                        insetHeight = insets.top;
                        insetWidth = 0;
                    }
                });
                break;
            case 2:
            case 18:
                updateLayoutParams(new Function1<ViewGroup.LayoutParams, Unit>() {
                    @Override
                    public Unit invoke(ViewGroup.LayoutParams it) {
                        applyLayout(it);
                        return Unit.INSTANCE;
                    }

                    public final void applyLayout(ViewGroup.LayoutParams lp) {
                        lp.height = insets.bottom;
                        insetHeight = insets.bottom;
                        insetWidth = 0;
                    }
                });
                break;
            case 3:
                updateLayoutParams(new Function1<ViewGroup.LayoutParams, Unit>() {
                    @Override
                    public Unit invoke(ViewGroup.LayoutParams it) {
                        applyLayout(it);
                        return Unit.INSTANCE;
                    }

                    public final void applyLayout(ViewGroup.LayoutParams lp) {
                        lp.width = insets.left;
                        insetWidth = insets.left;
                        insetHeight = 0;
                    }
                });
                break;
            case 4:
                updateLayoutParams(new Function1<ViewGroup.LayoutParams, Unit>() {
                    @Override
                    public Unit invoke(ViewGroup.LayoutParams it) {
                        applyLayout(it);
                        return Unit.INSTANCE;
                    }

                    public final void applyLayout(ViewGroup.LayoutParams lp) {
                        lp.width = insets.right;
                        insetWidth = insets.right;
                        insetHeight = 0;
                    }
                });
                break;
            case 33:
                updateLayoutParams(new Function1<ViewGroup.LayoutParams, Unit>() {
                    @Override
                    public Unit invoke(ViewGroup.LayoutParams it) {
                        applyLayout(it);
                        return Unit.INSTANCE;
                    }

                    public final void applyLayout(ViewGroup.LayoutParams lp) {
                        lp.width = 0;
                        lp.height = 0;
                        insetWidth = 0;
                        insetHeight = 0;
                    }
                });
                break;
            default:
                throw new AssertionError("Unsupported inset " + Integer.toString(windowInset, 16));
        }
        updateVisibility();
        // The Rect goes to the default handling unchanged, after the size has been recorded.
        return super.fitSystemWindows(insets);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requesting insets on attach lets a view added after the window's first dispatch still be
        // sized.
        ViewCompat.requestApplyInsets(this);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams p) {
        ViewGroup.LayoutParams lp = p;
        if (lp != null) {
            // Automatically override the layout params if needed
            if (applyLayoutParams) {
                // apply edits the passed object before the superclass stores it;
                // updateLayoutParams routes back through here, so the anchors are redone after
                // each inset change.
                Companion.apply(lp, windowInset);
            }
        }
        super.setLayoutParams(lp);
        // Visibility is re-checked after every params change; with null params updateVisibility
        // leaves it as it is.
        updateVisibility();
    }

    @Override
    public CoordinatorLayout.Behavior<?> getBehavior() {
        // Each call returns a fresh behavior with its own scratch rects.
        return new WindowInsetsSpace$getBehavior$1();
    }

    private WindowInsetsCompat applyInsets(final WindowInsetsCompat insets) {
        // Each branch writes one size into the layout params through updateLayoutParams and
        // mirrors it into insetWidth/insetHeight; in the layout editor, computeInsetSize supplies
        // the size instead of the real inset.
        switch (windowInset) {
            case 33:
                updateLayoutParams(new Function1<ViewGroup.LayoutParams, Unit>() {
                    @Override
                    public Unit invoke(ViewGroup.LayoutParams it) {
                        applyLayout(it);
                        return Unit.INSTANCE;
                    }

                    public final void applyLayout(ViewGroup.LayoutParams lp) {
                        // Margins are needed to position the cutout box, so params without margin
                        // support return early and leave the params and the inset fields
                        // unchanged.
                        if (!(lp instanceof ViewGroup.MarginLayoutParams)) return;
                        DisplayCutoutCompat boundingRects_v1 = insets.getDisplayCutout();
                        Rect safeInsetRect = null;
                        if (boundingRects_v1 != null) {
                            Rect safeInsetRectTmp = null;
                            List<Rect> boundingRects = boundingRects_v1.getBoundingRects();
                            if (boundingRects != null) {
                                // First rect touching the top edge
                                for (final Rect boundingRect : boundingRects) {
                                    // Only a cutout starting at the top edge qualifies; for
                                    // example, a notch reported as (400, 0, 680, 80) is picked,
                                    // while one whose top is not 0 is skipped.
                                    if (boundingRect.top == 0 && boundingRect.bottom > 0) {
                                        safeInsetRectTmp = boundingRect;
                                        break;
                                    }
                                }
                                safeInsetRect = safeInsetRectTmp;
                            }
                        }
                        // Without a matching rect and a positive safe top inset, size and margins are reset
                        // to 0, which also hides the view when hideIfNoSize is set.
                        if (boundingRects_v1 != null && boundingRects_v1.getSafeInsetTop() > 0 && safeInsetRect != null) {
                            // Example: rect (400, 0, 680, 80) gives width 280, height 80,
                            // leftMargin 400 and topMargin 0, so once anchored left and top the
                            // view covers the notch exactly.
                            lp.width = safeInsetRect.width();
                            lp.height = safeInsetRect.height();
                            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) lp;
                            marginParams.leftMargin = safeInsetRect.left;
                            marginParams.topMargin = safeInsetRect.top;
                            insetWidth = lp.width;
                            insetHeight = lp.height;
                        } else {
                            lp.width = 0;
                            lp.height = 0;
                            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) lp;
                            marginParams.leftMargin = 0;
                            marginParams.topMargin = 0;
                            insetWidth = 0;
                            insetHeight = 0;
                        }
                    }
                });
                break;
            case 1:
                updateLayoutParams(new Function1<ViewGroup.LayoutParams, Unit>() {
                    @Override
                    public Unit invoke(ViewGroup.LayoutParams it) {
                        applyLayout(it);
                        return Unit.INSTANCE;
                    }

                    public final void applyLayout(ViewGroup.LayoutParams lp) {
                        // In the layout editor the height comes from computeInsetSize rather than
                        // the system window top inset.
                        int height = isInEditMode() ? computeInsetSize(windowInset) : insets.getSystemWindowInsetTop();
                        lp.height = height;
                        insetHeight = height;
                        insetWidth = 0;
                    }
                });
                break;
            case 2:
                updateLayoutParams(new Function1<ViewGroup.LayoutParams, Unit>() {
                    @Override
                    public Unit invoke(ViewGroup.LayoutParams it) {
                        applyLayout(it);
                        return Unit.INSTANCE;
                    }

                    public final void applyLayout(ViewGroup.LayoutParams lp) {
                        int height = isInEditMode() ? computeInsetSize(windowInset) : insets.getSystemWindowInsetBottom();
                        lp.height = height;
                        insetHeight = height;
                        insetWidth = 0;
                    }
                });
                break;
            case 3:
                updateLayoutParams(new Function1<ViewGroup.LayoutParams, Unit>() {
                    @Override
                    public Unit invoke(ViewGroup.LayoutParams it) {
                        applyLayout(it);
                        return Unit.INSTANCE;
                    }

                    public final void applyLayout(ViewGroup.LayoutParams lp) {
                        int width = isInEditMode() ? computeInsetSize(windowInset) : insets.getSystemWindowInsetLeft();
                        lp.width = width;
                        insetWidth = width;
                        insetHeight = 0;
                    }
                });
                break;
            case 4:
                updateLayoutParams(new Function1<ViewGroup.LayoutParams, Unit>() {
                    @Override
                    public Unit invoke(ViewGroup.LayoutParams it) {
                        applyLayout(it);
                        return Unit.INSTANCE;
                    }

                    public final void applyLayout(ViewGroup.LayoutParams lp) {
                        int width = isInEditMode() ? computeInsetSize(windowInset) : insets.getSystemWindowInsetRight();
                        lp.width = width;
                        insetWidth = width;
                        insetHeight = 0;
                    }
                });
                break;
            case 17:
                updateLayoutParams(new Function1<ViewGroup.LayoutParams, Unit>() {
                    @Override
                    public Unit invoke(ViewGroup.LayoutParams it) {
                        applyLayout(it);
                        return Unit.INSTANCE;
                    }

                    public final void applyLayout(ViewGroup.LayoutParams lp) {
                        // Stable insets keep the size fixed whether the system bars are currently
                        // shown or hidden.
                        int height = isInEditMode() ? computeInsetSize(windowInset) : insets.getStableInsetTop();
                        lp.height = height;
                        insetHeight = height;
                        insetWidth = 0;
                    }
                });
                break;
            case 18:
                updateLayoutParams(new Function1<ViewGroup.LayoutParams, Unit>() {
                    @Override
                    public Unit invoke(ViewGroup.LayoutParams it) {
                        applyLayout(it);
                        return Unit.INSTANCE;
                    }

                    public final void applyLayout(ViewGroup.LayoutParams lp) {
                        int height = isInEditMode() ? computeInsetSize(windowInset) : insets.getStableInsetBottom();
                        lp.height = height;
                        insetHeight = height;
                        insetWidth = 0;
                    }
                });
                break;
            default:
                throw new AssertionError("Unsupported inset " + Integer.toString(windowInset, 16));
        }
        // Runs after the params update so the hide check sees the new size.
        updateVisibility();
        return insets;
    }

    // Placeholder sizes shown in the layout editor
    private int computeInsetSize(int windowInset) {
        // Example: in portrait the top codes give 25dp and the bottom codes 48dp; in landscape the
        // bottom gives 0 and the right edge gets 48dp; left is 0 in both, which hides the view
        // when hideIfNoSize is set.
        int result = 0;
        boolean isLandscapeOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        switch (windowInset) {
            case 18: // fall
            case 2:
                if (!isLandscapeOrientation) {
                    result = (int) DimensionKt.dpToPx(getResources(), 48F);
                }
                break;
            case 3:
                // NO OP
                break;
            case 4:
                if (isLandscapeOrientation) {
                    result = (int) DimensionKt.dpToPx(getResources(), 48F);
                }
                break;
            case 17: // fall
            case 1:
                result = (int) DimensionKt.dpToPx(getResources(), 25F);
                break;
        }
        return result;
    }

    private void updateLayoutParams(Function1<? super ViewGroup.LayoutParams, Unit> action) {
        // With null params the action is skipped and null is passed to setLayoutParams, so nothing
        // is resized before the view has a parent.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) action.invoke(lp);
        setLayoutParams(lp);
    }

    private void updateVisibility() {
        // When hideIfNoSize is off, visibility is left to the caller.
        if (!hideIfNoSize) return;
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Example: a top spacer with width MATCH_PARENT and height 63 stays VISIBLE; a height of 0
        // or WRAP_CONTENT makes it GONE, which also removes it from the parent's layout.
        if (lp != null) setVisibility(!(Companion.isWrapOrZero(lp.width) || Companion.isWrapOrZero(lp.height))
                ? VISIBLE : GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn; the view only takes up the inset space.
    }

    /**
     * Stateless helpers shared by the view and its behavior that map an edge code to a size,
     * parent-specific anchors and a gravity.
     */
    public static final class Companion {
        private Companion() {
        }

        public void apply(ViewGroup.LayoutParams layoutParams, int windowInset) {
            // The switch fills the axis along the edge with MATCH_PARENT and leaves the inset axis
            // to the handlers; an unknown code throws AssertionError before any anchor is set.
            switch (windowInset) {
                case 1: // fall
                case 2:
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    break;
                case 3: // fall
                case 4:
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    break;
                case 17: // fall
                case 18:
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    break;
                case 33:
                    // Size is taken from the insets later
                    break;
                default:
                    throw new AssertionError();
            }
            // Only the first matching parent type gets anchors; CoordinatorLayout and other
            // parents match none of these, get only the size change above, and rely on the
            // behavior or their own rules.
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                applyConstraint((ConstraintLayout.LayoutParams) layoutParams, windowInset);
                return;
            }
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                applyRelative((RelativeLayout.LayoutParams) layoutParams, windowInset);
                return;
            }
            if (layoutParams instanceof FrameLayout.LayoutParams) {
                applyFrame((FrameLayout.LayoutParams) layoutParams, windowInset);
                return;
            }
        }

        private void applyConstraint(ConstraintLayout.LayoutParams params, int windowInset) {
            switch (windowInset) {
                case 1:
                case 17:
                    params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    break;
                case 2:
                case 18:
                    params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                    break;
                case 3:
                    params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    break;
                case 4:
                    params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    break;
                // The cutout spacer is pinned top-left so that the margins from applyInsets give
                // its exact position.
                case 33:
                    params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    break;
                default:
                    throw new IllegalArgumentException("Window inset " + windowInset + " not recognized");
            }
        }

        private void applyRelative(RelativeLayout.LayoutParams params, int windowInset) {
            switch (windowInset) {
                case 1:
                case 17:
                    // RelativeLayout treats any nonzero subject as true for parent-alignment
                    // verbs, so 1 turns the rule on.
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
                    break;
                case 2:
                case 18:
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
                    break;
                case 3:
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
                    break;
                case 4:
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                    break;
                case 33:
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
                    break;
                default:
                    throw new IllegalArgumentException("Window inset " + windowInset + " not recognized");
            }
        }

        private void applyFrame(FrameLayout.LayoutParams params, int windowInset) {
            // FrameLayout places the child by the same gravity that the CoordinatorLayout behavior
            // uses.
            params.gravity = toGravity(windowInset);
        }

        @SuppressLint("RtlHardcoded")
        int toGravity(int windowInset) {
            switch (windowInset) {
                case 1:
                case 17:
                    return Gravity.TOP;
                case 2:
                case 18:
                    return Gravity.BOTTOM;
                case 33:
                    return Gravity.LEFT | Gravity.TOP;
                case 3:
                    return Gravity.LEFT;
                case 4:
                    return Gravity.RIGHT;
                default:
                    throw new IllegalArgumentException("Window inset " + windowInset + " not recognized");
            }
        }

        private boolean isWrapOrZero(int size) {
            // MATCH_PARENT (-1) does not count as empty, so a full-width spacer hides only on its
            // inset axis.
            return size == ViewGroup.LayoutParams.WRAP_CONTENT || size == 0;
        }
    }
}
