/*
 * Builds image-service URLs for a DailyPic: a plain fit-within preview, a square resize, and a
 * square thumbnail followed by a crop. Sizes come from DailyPicDrawable.DEFAULT_PARAMS_HOLDER,
 * optionally using a Rect filled by a RectProvider. Two per-thread scratch Rects hold these
 * intermediate rects instead of a new allocation on each call. A non-positive width or height
 * throws on internal channel builds; elsewhere it logs a warning and returns the URL unchanged.
 * The $default methods fill in omitted trailing arguments according to a bit mask.
 */
package io.moreless.tide2.extension.support;

import android.graphics.Point;
import android.graphics.Rect;

import io.moreless.tide2.common.blur.DailyPicDrawable;
import io.moreless.tide2.common.blur.DailyPicDrawable.RectProvider;
import io.moreless.tide2.config.ChannelConfig;
import io.moreless.tide2.config.Logger;
import io.moreless.tide2.extension.ThreadLocalKt;
import io.moreless.tide2.extension.ThreadLocalProperty;
import io.moreless.tide2.model.DailyPic;

import kotlin.jvm.internal.PropertyReference0Impl;
import kotlin.jvm.internal.Reflection;

public final class PictureUrlKt {
    // Per-thread scratch rects reused across URL computations
    private static final ThreadLocalProperty tempRect1Lazy = ThreadLocalKt.threadLocal(PictureUrlKt$TempRect1Factory.instance);
    private static final ThreadLocalProperty tempRect2Lazy = ThreadLocalKt.threadLocal(PictureUrlKt$TempRect2Factory.instance);
    /**
     * Property descriptors handed to the thread-local delegates: index 0 goes with tempRect1Lazy
     * and index 1 with tempRect2Lazy.
     */
    static final kotlin.reflect.KProperty[] tempRectDelegates = {(kotlin.reflect.KProperty) Reflection.property0(new PropertyReference0Impl(Reflection.getOrCreateKotlinPackage(PictureUrlKt.class, "app_xiaomiRelease"), "tempRect1", "getTempRect1()Landroid/graphics/Rect;")), (kotlin.reflect.KProperty) Reflection.property0(new PropertyReference0Impl(Reflection.getOrCreateKotlinPackage(PictureUrlKt.class, "app_xiaomiRelease"), "tempRect2", "getTempRect2()Landroid/graphics/Rect;"))};

    /**
     * Unlike the other builders, this one uses mode 2 with i and i2 as given and quality 85, and
     * checks neither size nor scheme.
     */
    public static final String getPreviewUrl(DailyPic dailyPic, int i, int i2) {
        return dailyPic.getUrl() + "?imageView2/2/w/" + i + "/h/" + i2 + "/q/85/format/webp";
    }

    public static final String getPreviewUrl(DailyPic dailyPic, Point point, RectProvider rectProvider, float f, int i) {
        return getResizedUrl(dailyPic, point.x, point.y, rectProvider, f, i, "webp");
    }

    public static /* synthetic */ String getPreviewUrl$default(DailyPic dailyPic, Point point, RectProvider rectProvider, float f, int i, int i2, Object obj) {
        // Mask bit 8 means the divisor was omitted; it defaults to 1, so the computed size is not
        // reduced.
        if ((i2 & 8) != 0) {
            i = 1;
        }
        return getPreviewUrl(dailyPic, point, rectProvider, f, i);
    }

    public static /* synthetic */ String getResizedUrl$default(DailyPic dailyPic, int i, int i2, RectProvider rectProvider, float f, int i3, String str, int i4, Object obj) {
        if ((i4 & 16) != 0) {
            i3 = 1;
        }
        if ((i4 & 32) != 0) {
            str = "webp";
        }
        return getResizedUrl(dailyPic, i, i2, rectProvider, f, i3, str);
    }

    /**
     * i3 divides the computed size with integer division and must be nonzero, or the call throws
     * ArithmeticException. Example: if computeSize returns 1081 and i3 is 2, both w and h become
     * 540, so the service is asked for a square box.
     */
    public static final String getResizedUrl(DailyPic dailyPic, int i, int i2, RectProvider rectProvider, float f, int i3, String str) {
        if (i > 0 && i2 > 0) {
            // Only remote pictures can be resized by the image service
            if (!kotlin.text.StringsKt.startsWith(dailyPic.getUrl(), "http://", false)
                    && !kotlin.text.StringsKt.startsWith(dailyPic.getUrl(), "https://", false)) {
                return dailyPic.getUrl();
            }
            // The rect is cleared first, so a null provider or one that leaves it untouched yields
            // an empty rect and not the result of this thread's previous call.
            getTempRect12().setEmpty();
            if (rectProvider != null) {
                rectProvider.computeRect(i, i2, getTempRect12());
            }
            int size = DailyPicDrawable.DEFAULT_PARAMS_HOLDER.computeSize(i, i2, getTempRect12(), f) / i3;
            return dailyPic.getUrl() + "?imageView2/1/w/" + size + "/h/" + size + "/q/99/format/" + str;
        }
        // Fail fast on internal builds, otherwise log and fall back to the original URL
        if (ChannelConfig.instance.isInternalChannel()) {
            throw new IllegalArgumentException("Width or height below 0!");
        }
        Logger.INSTANCE.warn(Logger.TAG,
                "Getting large pic URL without size is strongly discouraged!", new Exception());
        return dailyPic.getUrl();
    }

    public static /* synthetic */ String getCroppedUrl$default(DailyPic dailyPic, int i, int i2, RectProvider rectProvider, float f, float f2, String str, int i3, Object obj) {
        if ((i3 & 32) != 0) {
            str = "webp";
        }
        return getCroppedUrl(dailyPic, i, i2, rectProvider, f, f2, str);
    }

    public static final String getCroppedUrl(DailyPic dailyPic, int i, int i2, RectProvider rectProvider, float f, float f2, String str) {
        // The trailing 0 and mask 64 mark the quality as omitted, so it defaults to 99.
        return getCroppedUrl$default(dailyPic.getUrl(), i, i2, rectProvider, f, f2, str, 0, 64, null);
    }

    public static /* synthetic */ String getCroppedUrl$default(String str, int i, int i2, RectProvider rectProvider, float f, float f2, String str2, int i3, int i4, Object obj) {
        if ((i4 & 32) != 0) {
            str2 = "webp";
        }
        if ((i4 & 64) != 0) {
            i3 = 99;
        }
        return getCroppedUrl(str, i, i2, rectProvider, f, f2, str2, i3);
    }

    /**
     * The provider rect feeds both computeSize and computeCropRect, and the crop lands in the
     * second scratch rect. The URL asks for a size × size thumbnail, then a crop of cropRect's
     * width × height at offset left, top. All rect values are read into the string before
     * returning, because the same thread's next call overwrites them. There is no scheme check
     * here, so local paths also get the query appended.
     */
    public static final String getCroppedUrl(String str, int i, int i2, RectProvider rectProvider, float f, float f2, String str2, int i3) {
        if (i > 0 && i2 > 0) {
            Rect rect = getTempRect12();
            rect.setEmpty();
            if (rectProvider != null) {
                rectProvider.computeRect(i, i2, rect);
            }
            int size = DailyPicDrawable.DEFAULT_PARAMS_HOLDER.computeSize(i, i2, rect, f);
            Rect cropRect = getTempRect22();
            DailyPicDrawable.DEFAULT_PARAMS_HOLDER.computeCropRect(size, size, i, i2, rect, f, f2, cropRect);
            return str + "?imageMogr2/thumbnail/!" + size + "x" + size + "r/crop/!" + cropRect.width() + "x"
                    + cropRect.height() + "a" + cropRect.left + "a" + cropRect.top + "/q/" + i3 + "/format/" + str2;
        }
        if (ChannelConfig.instance.isInternalChannel()) {
            throw new IllegalArgumentException("Width or height below 0!");
        }
        Logger.INSTANCE.warn(Logger.TAG,
                "Getting large pic URL without size is strongly discouraged!", new Exception());
        return str;
    }

    /**
     * Accessors for this thread's scratch rects; each caller resets the rect before use and reads
     * it before the next URL call on the thread.
     */
    private static final Rect getTempRect12() {
        return (Rect) tempRect1Lazy.getValue(null, tempRectDelegates[0]);
    }

    private static final Rect getTempRect22() {
        return (Rect) tempRect2Lazy.getValue(null, tempRectDelegates[1]);
    }
}
