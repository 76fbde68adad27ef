/*
 * Forms the second step of the share-report chain. It turns the picture and count into the
 * drawables and the blank output bitmap that BindingUpdater needs, all sized to the point measured
 * from the inflated layout.
 */
package io.moreless.tide2.task.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.model.User;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ImageTempDataBuilder extends Lambda implements kotlin.jvm.functions.Function1 {
    final Context context;
    /**
     * Holds the measured width and height of the root view, which set both the picture size and
     * the bitmap size.
     */
    final Point point;
    final User user;

    ImageTempDataBuilder(Context context, Point point, User user) {
        super(1);
        this.context = context;
        this.point = point;
        this.user = user;
    }

    @Override
    public Object invoke(Object o) {
        return invoke((Pair) o);
    }

    /**
     * Runs after DailyPicLoader, off the UI thread. The bitmap uses ARGB_8888 at 4 bytes per
     * pixel, so a 1080 by 1920 point takes about 8.3 MB, and createBitmap throws if either size is
     * zero.
     */
    public final ShareReportRenderer.ImageTempData<Drawable> invoke(Pair<DailyPic, Integer> pair) {
        Intrinsics.checkParameterIsNotNull(pair, "<name for destructuring parameter 0>");
        DailyPic pic = pair.getFirst();
        int intValue = pair.getSecond()
                .intValue();
        Drawable drawable = ShareReportRenderer.INSTANCE.focusImageDrawable(this.context, pic, this.point);
        // May be null; BindingUpdater then shows a fallback drawable.
        Drawable avatar = AvatarRenderer.instance.loadAvatarDrawable(this.context, this.user);
        Bitmap bitmap = Bitmap.createBitmap(this.point.x, this.point.y, Bitmap.Config.ARGB_8888);
        Intrinsics.checkExpressionValueIsNotNull((Object) bitmap, "bitmap");
        return new ShareReportRenderer.ImageTempData<>(drawable, avatar, intValue, bitmap);
    }
}
