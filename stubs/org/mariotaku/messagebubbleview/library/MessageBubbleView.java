// Stand-in for org.mariotaku:messagebubbleview, which no registry serves: a FrameLayout drawn as a
// speech bubble, a rounded box in the bubble colour with a caret under its bottom centre, its
// children placed inside the box. The colour comes from the app's "bubbleColor" attribute when it
// declares one, else white.
package org.mariotaku.messagebubbleview.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MessageBubbleView extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF box = new RectF();
    private final float cornerRadius;
    private final float caretWidth;
    private final float caretHeight;

    public MessageBubbleView(Context context) {
        this(context, null);
    }

    public MessageBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        cornerRadius = 8 * density;
        caretWidth = 12 * density;
        caretHeight = 6 * density;
        int color = 0xFFFFFFFF;
        int attr = context.getResources().getIdentifier("bubbleColor", "attr", context.getPackageName());
        if (attrs != null && attr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
            color = a.getColor(0, color);
            a.recycle();
        }
        paint.setColor(color);
        setWillNotDraw(false);
        // The caret sits below the box, so children keep clear of it.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + (int) caretHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        box.set(0, 0, getWidth(), getHeight() - caretHeight);
        path.reset();
        path.addRoundRect(box, cornerRadius, cornerRadius, Path.Direction.CW);
        float centerX = getWidth() / 2f;
        path.moveTo(centerX - caretWidth / 2, box.bottom);
        path.lineTo(centerX, getHeight());
        path.lineTo(centerX + caretWidth / 2, box.bottom);
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
