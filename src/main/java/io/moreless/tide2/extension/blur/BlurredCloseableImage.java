/*
 * Bundles an original bitmap and its blur-level bitmaps into one closeable image for the pipeline.
 * The constructor clones every incoming reference, so the caller still owns what it passed and
 * must close it; the decoder does this in its finally block. close() takes each stored reference
 * out under the object lock through releaseOriginal() and releaseBlurred(), nulls the cached
 * bitmaps, and then closes the references. A second close finds nulls and does nothing. Width and
 * height become 0 once closed.
 */
package io.moreless.tide2.extension.blur;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;

public final class BlurredCloseableImage extends com.facebook.imagepipeline.image.CloseableImage {
    /**
     * Stored as given; it is kept apart from the arrays' length.
     */
    private final int blurLevels;
    /**
     * Owned clone; set to null on release, and isClosed() tests it.
     */
    private com.facebook.common.references.CloseableReference<Bitmap> originalReference;
    /**
     * Owned clones in level order; set to null on release.
     */
    private com.facebook.common.references.CloseableReference<Bitmap>[] blurredReferences;
    private final com.facebook.imagepipeline.image.QualityInfo qualityInfo;
    private final int rotationAngle;
    private final int exifOrientation;

    private volatile Bitmap originalBitmap;
    private volatile Bitmap[] blurredBitmaps;

    public final int getBlurLevels() {
        return blurLevels;
    }

    public BlurredCloseableImage(int blurLevels, com.facebook.common.references.CloseableReference<Bitmap> originalReference, com.facebook.common.references.CloseableReference<Bitmap>[] blurredReference, com.facebook.imagepipeline.image.QualityInfo qualityInfo, int rotationAngle, int exifOrientation) {
        Intrinsics.checkParameterIsNotNull(originalReference, "originalReference");
        Intrinsics.checkParameterIsNotNull(blurredReference, "blurredReference");
        Intrinsics.checkParameterIsNotNull(qualityInfo, "qualityInfo");

        this.blurLevels = blurLevels;
        this.qualityInfo = qualityInfo;
        this.rotationAngle = rotationAngle;
        this.exifOrientation = exifOrientation;

        // Stores the result of cloneOrNull() for each reference passed in, never the passed reference
        // itself; close() closes only the stored ones.
        com.facebook.common.references.CloseableReference<Bitmap> clone = originalReference.cloneOrNull();
        // cloneOrNull() returns null for a reference that is already closed, so passing a closed
        // reference makes construction throw here.
        if (clone == null) {
            Intrinsics.throwNpe();
        }
        this.originalReference = clone;

        // Clones are stored in index order, so blurredReferences[i] matches blurredBitmaps[i].
        com.facebook.common.references.CloseableReference<Bitmap>[] ts = new com.facebook.common.references.CloseableReference[blurredReference.length];
        int i = 0;
        for (int N = ts.length; i < N; ++i) {
            // The same rule applies to each level, and a null element in the array also throws.
            com.facebook.common.references.CloseableReference<Bitmap> r2 = blurredReference[i].cloneOrNull();
            if (r2 == null) {
                Intrinsics.throwNpe();
            }
            ts[i] = r2;
        }
        this.blurredReferences = ts;
        // Bitmaps are read from the passed-in references. The fields are volatile so that
        // unsynchronized readers such as getSizeInBytes() and the size getters see the null written on release.
        this.originalBitmap = originalReference.get();
        Bitmap[] _bitmaps = new Bitmap[blurredReference.length];
        int j = 0;
        int M = _bitmaps.length;
        Bitmap bitmap;
        while(j < M){
            bitmap = blurredReference[j].get();
            _bitmaps[j] = bitmap;
            ++j;
        }
        this.blurredBitmaps = _bitmaps;
    }

    public final Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public final Bitmap[] getBlurredBitmaps() {
        return blurredBitmaps;
    }

    @Override
    public void close() {
        // The original is released before the levels, so isClosed() already reports true in the
        // short gap between the two release calls.
        com.facebook.common.references.CloseableReference<Bitmap> r1 = releaseOriginal();
        if (r1 != null) {
            // This close runs after the synchronized release has returned, so it is not done under
            // this object's lock.
            r1.close();
        }

        com.facebook.common.references.CloseableReference<Bitmap>[] r2 = releaseBlurred();

        if (r2 != null) {
            for (com.facebook.common.references.CloseableReference<Bitmap> i_2 : r2) {
                i_2.close();
            }
        }
    }

    /**
     * Swap-and-clear under the lock: of two concurrent close() calls, only one gets the reference,
     * so each clone is closed exactly once.
     */
    private final synchronized com.facebook.common.references.CloseableReference<Bitmap> releaseOriginal() {
        com.facebook.common.references.CloseableReference<Bitmap> tmp = this.originalReference;
        this.originalReference = (com.facebook.common.references.CloseableReference<Bitmap>) null;
        this.originalBitmap = (Bitmap) null;
        return tmp;
    }

    /**
     * Same swap-and-clear as releaseOriginal(), for the whole array at once.
     */
    private final synchronized com.facebook.common.references.CloseableReference<Bitmap>[] releaseBlurred() {
        com.facebook.common.references.CloseableReference<Bitmap>[] tmp = this.blurredReferences;
        this.blurredReferences = (com.facebook.common.references.CloseableReference<Bitmap>[]) null;
        this.blurredBitmaps = (Bitmap[]) null;
        return tmp;
    }

    @Override
    public synchronized boolean isClosed() {
        // Either field being null counts as closed, which covers the moment between the two
        // release calls in close().
        return this.originalReference == null || this.blurredReferences == null;
    }

    @Override
    public int getSizeInBytes() {
        int i = com.facebook.imageutils.BitmapUtil.getSizeInBytes(originalBitmap);
        // A local copy keeps the array from turning null between the check and the loop; after
        // close the total is only what getSizeInBytes() gives for a null original.
        Bitmap[] bitmaps = blurredBitmaps;
        if (bitmaps != null) {
            for (Bitmap bitmap : bitmaps) {
                i += com.facebook.imageutils.BitmapUtil.getSizeInBytes(bitmap);
            }
        }
        return i;
    }

    // Width and height are swapped when the image is rotated by 90 or 270 degrees.
    @Override
    public int getWidth() {
        // For a 400x300 bitmap with rotationAngle 90, 90 % 180 is 90, so the width reported is
        // 300; with angle 180 it stays 400. EXIF orientations 5 and 7 are the transposing ones.
        return this.rotationAngle % 180 != 0 ||
                this.exifOrientation == 5 ||
                this.exifOrientation == 7?
                this.getBitmapHeight(this.originalBitmap) :
                this.getBitmapWidth(this.originalBitmap);
    }

    @Override
    public int getHeight() {
        // Mirrors getWidth(). Both return 0 after close, because the bitmap field is then null.
        return this.rotationAngle % 180 != 0 ||
                this.exifOrientation == 5 ||
                this.exifOrientation == 7?
                this.getBitmapWidth(this.originalBitmap) :
                this.getBitmapHeight(this.originalBitmap);
    }

    private final int getBitmapWidth(Bitmap bitmap) {
        return bitmap != null?bitmap.getWidth():0;
    }

    private final int getBitmapHeight(Bitmap bitmap) {
        return bitmap != null?bitmap.getHeight():0;
    }

    @Override
    public com.facebook.imagepipeline.image.QualityInfo getQualityInfo() {
        return qualityInfo;
    }
}
