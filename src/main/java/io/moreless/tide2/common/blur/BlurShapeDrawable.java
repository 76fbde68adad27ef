/*
 * Fills a shape with a blurred snapshot of an area of another view, drawn over a solid paint
 * colour. The constructor installs a private shader factory, and ShapeDrawable calls its resize
 * whenever the bounds change. The factory asks the BlurSource to fill a capture rect, captures
 * that area into a bitmap, blurs it, and returns a repeating BitmapShader scaled back to the
 * captured size. refresh() re-applies the source's paint colour and re-runs the bounds change, so
 * the snapshot is rebuilt even when the bounds stay the same.
 */
package io.moreless.tide2.common.blur;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.view.View;
import android.view.animation.Interpolator;

import io.moreless.tide2.extension.BitmapBlurKt;
import io.moreless.tide2.extension.ViewExtKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class BlurShapeDrawable extends ShapeDrawable {
    private final float blurRadius;
    private final BlurSource source;

    public final BlurSource getSource() {
        return this.source;
    }

    public final float getBlurRadius() {
        return this.blurRadius;
    }

    /**
     * The source is assigned before the factory is installed because the factory reads getSource()
     * whenever it runs.
     */
    public BlurShapeDrawable(Shape s, BlurSource target, float blurRadius) {
        super(s);
        Intrinsics.checkNotNullParameter(s, "s");
        Intrinsics.checkNotNullParameter(target, "target");
        this.source = target;
        this.blurRadius = blurRadius;
        // Goes through super because this class's own setShaderFactory always throws, so the
        // constructor is the only place the blur factory can be set.
        super.setShaderFactory(new BlurShaderFactory());
        Paint paint = getPaint();
        Intrinsics.checkNotNullExpressionValue(paint, "paint");
        // The paint colour shows wherever the shader is null, because the factory returned null
        // for an empty or rejected capture area.
        target.applyPaint(paint);
    }

    // The blur shader factory is fixed for this drawable
    @Override
    public void setShaderFactory(ShapeDrawable.ShaderFactory fact) {
        throw new UnsupportedOperationException();
    }

    public final void refresh() {
        BlurSource blurSource = this.source;
        Paint paint = getPaint();
        Intrinsics.checkNotNullExpressionValue(paint, "paint");
        blurSource.applyPaint(paint);
        // ShapeDrawable.onBoundsChange resizes the shape and asks the shader factory again, so
        // calling it with unchanged bounds still forces a fresh capture and blur.
        onBoundsChange(getBounds());
    }

    /**
     * The shader factory calls prepareBounds first, then capture with the rect it filled;
     * applyPaint is called at construction and on refresh.
     */
    public interface BlurSource {
        public static final BlurSourceFactory Factory = BlurSourceFactory.INSTANCE;

        void applyPaint(Paint paint);

        Bitmap capture(Rect rect);

        boolean prepareBounds(Drawable drawable, Rect rect);

        /**
         * Captures by drawing the target view into an offscreen bitmap; bounds come from the
         * callback or, if it declines, from the target's position relative to the source view.
         */
        public static class ViewBlurSource<V extends View> implements BlurSource {
            private final int color;
            private final V target;
            private final View source;
            private final Function2<Drawable, Rect, Boolean> computeBounds;

            public ViewBlurSource(View source, V target, int color, Function2<? super Drawable, ? super Rect, Boolean> computeBounds) {
                Intrinsics.checkNotNullParameter(source, "source");
                Intrinsics.checkNotNullParameter(target, "target");
                Intrinsics.checkNotNullParameter(computeBounds, "computeBounds");
                this.source = source;
                this.target = target;
                this.color = color;
                // The unchecked cast only narrows the callback's parameter types to the ones this
                // class passes in.
                this.computeBounds = (Function2<Drawable, Rect, Boolean>) computeBounds;
            }

            @Override // io.moreless.tide2.common.blur.BlurShapeDrawable.BlurSource
            public Bitmap capture(Rect rect) {
                Intrinsics.checkNotNullParameter(rect, "rect");
                // The shader factory rejects empty rects before calling this, so createBitmap gets
                // a positive width and height.
                Bitmap bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Shifts drawing so the rect's top-left lands at the bitmap origin: for rect
                // (10,20,110,70) the bitmap is 100x50 and point (10,20) is drawn at (0,0).
                canvas.translate(-(float) rect.left, -(float) rect.top);
                this.target.draw(canvas);
                return bitmap;
            }

            @Override // io.moreless.tide2.common.blur.BlurShapeDrawable.BlurSource
            public boolean prepareBounds(Drawable drawable, Rect bounds) {
                Intrinsics.checkNotNullParameter(drawable, "drawable");
                Intrinsics.checkNotNullParameter(bounds, "bounds");
                // A true result means the callback has filled bounds itself and the fallback is
                // skipped.
                if (this.computeBounds.invoke(drawable, bounds).booleanValue()) {
                    return true;
                }
                // Otherwise use the target's bounds relative to the source view
                ViewExtKt.getRelativeBounds(this.source, bounds, this.target);
                // Returns true on both paths.
                return true;
            }

            @Override // io.moreless.tide2.common.blur.BlurShapeDrawable.BlurSource
            public void applyPaint(Paint paint) {
                Intrinsics.checkNotNullParameter(paint, "paint");
                // Only the colour is set; the shader itself comes from the shader factory.
                paint.setColor(this.color);
            }
        }

        public final class BlurSourceFactory {
            static final BlurSourceFactory INSTANCE = new BlurSourceFactory();

            private BlurSourceFactory() {
            }

            // Default bounds callback: never handles the bounds itself
            static final class RejectBounds extends Lambda<Boolean> implements Function2<Drawable, Rect, Boolean> {
                public static final RejectBounds INSTANCE = new RejectBounds();

                RejectBounds() {
                    // The 2 passed to Lambda is the arity and matches Function2.
                    super(2);
                }

                @Override
                public final Boolean invoke(Drawable drawable, Rect rect) {
                    Intrinsics.checkNotNullParameter(drawable, "<anonymous parameter 0>");
                    Intrinsics.checkNotNullParameter(rect, "<anonymous parameter 1>");
                    return false;
                }
            }

            public final BlurSource create(View source, View target, int color, Function2<? super Drawable, ? super Rect, Boolean> computeBounds) {
                Intrinsics.checkNotNullParameter(source, "source");
                Intrinsics.checkNotNullParameter(target, "target");
                Intrinsics.checkNotNullParameter(computeBounds, "computeBounds");
                // Wraps the arguments unchanged in a ViewBlurSource typed on plain View.
                return new ViewBlurSource<>(source, target, color, computeBounds);
            }
        }
    }

    private final class BlurShaderFactory extends ShapeDrawable.ShaderFactory {
        /**
         * Reused on every resize; prepareBounds overwrites it, and the w and h arguments are
         * ignored.
         */
        private final Rect bounds = new Rect();

        public BlurShaderFactory() {
        }

        @Override // android.graphics.drawable.ShapeDrawable.ShaderFactory
        public Shader resize(int w, int h) {
            if (!BlurShapeDrawable.this.getSource().prepareBounds(BlurShapeDrawable.this, this.bounds)) {
                // Returning null leaves the paint without a shader, so the shape draws in the
                // plain paint colour.
                return null;
            }
            // Skips empty areas, where createBitmap in capture would throw.
            if (this.bounds.isEmpty()) {
                return null;
            }
            Bitmap bitmap = BlurShapeDrawable.this.getSource().capture(this.bounds);
            if (bitmap == null) {
                return null;
            }
            Bitmap argb8888 = bitmap;
            // blurBitmap is always handed an ARGB_8888 bitmap; the copy is immutable because it is
            // only read.
            if (argb8888.getConfig() != Bitmap.Config.ARGB_8888) {
                argb8888 = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                Intrinsics.checkNotNullExpressionValue(argb8888, "bitmap.copy(Bitmap.Config.ARGB_8888, false)");
            }
            try {
                // Goes through the Kotlin defaults helper: the radius is passed explicitly, and
                // the trailing mask marks which arguments take their defaults.
                Bitmap blurred = BitmapBlurKt.blurBitmap$default(argb8888, 0, 1, BlurShapeDrawable.this.getBlurRadius(), 0, (Interpolator) null, (Bitmap.Config) null, 56, (Object) null);
                BitmapShader shader = new BitmapShader(blurred, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                // Stretch the blurred bitmap back to the size of the captured area
                Matrix matrix = new Matrix();
                // Scale is captured size over blurred size, e.g. a 200x100 capture blurred to
                // 50x25 gives (4, 4), so the shader covers the whole captured area.
                matrix.setScale(((float) argb8888.getWidth()) / ((float) blurred.getWidth()), ((float) argb8888.getHeight()) / ((float) blurred.getHeight()));
                shader.setLocalMatrix(matrix);
                return shader;
            } finally {
                // Recycles the capture, or its ARGB_8888 copy when one was made, on both the
                // return and exception paths.
                argb8888.recycle();
            }
        }
    }
}
