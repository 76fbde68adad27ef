/*
 * Draws the letters A to Z in equal rows down its height and reports the letter under the finger
 * to a listener as a touch moves. Touch handling maps y onto the same 26 rows that drawing uses.
 * The listener fires on touch down and then only when the finger enters a different row.
 */
package io.moreless.tide2.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import io.moreless.tide2.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AlphabetListView extends View {

    public static final Companion Companion;
    private static final String[] LETTERS;

    private final Paint paint;
    /**
     * Called with the letter string. When it is null, touches are still consumed but nothing is
     * reported.
     */
    private Function1<? super String, Unit> onTouchAlphabetChangedListener;
    /**
     * Index last reported, or -1 before any report, so move events inside one row don't fire
     * again.
     */
    private int lastTouchedIndex;
    private int itemHeight;

    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Maps y to a row in proportion to the height. With a 520 px height, y 130 gives 130 / 520
        // * 26 = 6.5, which truncates to 6, or G. A y at or below the bottom gives 26 or more,
        // which the checks below reject.
        int i = ((int) (event.getY() / (float) this.getHeight() * (float) LETTERS.length));
        switch (event.getAction()) {
            // Action 0 is MotionEvent.ACTION_DOWN and 2 is ACTION_MOVE; every other action changes
            // nothing.
            case 0:
                // The listener fires only when the letter changes. lastTouchedIndex is reset
                // on each new touch, so touching the same letter again fires.
                this.lastTouchedIndex = -1;
                if (this.lastTouchedIndex != i
                        && i >= 0
                        && i < LETTERS.length) {
                    this.lastTouchedIndex = i;
                    Function1<? super String, Unit> listener = this.onTouchAlphabetChangedListener;
                    if (null != listener) {
                        listener.invoke(LETTERS[i]);
                    }
                }
                break;
            case 2:
                if (this.lastTouchedIndex != i
                        && i >= 0
                        && i < LETTERS.length) {
                    this.lastTouchedIndex = i;
                    Function1<? super String, Unit> listener = this.onTouchAlphabetChangedListener;
                    if (null != listener) {
                        listener.invoke(LETTERS[i]);
                    }
                }
        }

        // Returning true for every event keeps this view receiving the rest of the gesture.
        return true;
    }

    public final void setOnTouchAlphabetChangedListener(Function1<? super String, Unit> l) {
        this.onTouchAlphabetChangedListener = l;
    }

    public AlphabetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint();
        this.lastTouchedIndex = -1;
    }

    protected void onDraw(Canvas canvas) {
        this.paint.setColor(ContextCompat.getColor(this.getContext(), R.color.text_alphabet));
        this.paint.setAntiAlias(true);
        this.paint.setTextSize(this.getResources().getDimension(R.dimen.text_alphabet_list));

        // Rows use integer division, so a height of 520 gives 20 px rows and letter i sits on
        // baseline (i + 1) * 20. Each letter is centered on the horizontal middle using its
        // measured width.
        this.itemHeight = this.getHeight() / LETTERS.length;
        int i = 0;
        for (int count = LETTERS.length; i < count; ++i) {
            float x = (float) (this.getWidth() / 2) - this.paint.measureText(LETTERS[i]) / (float) 2;
            float y = (float) ((i + 1) * this.itemHeight);
            canvas.drawText(LETTERS[i], x, y, this.paint);
        }

    }

    static {
        Companion = new Companion();
        LETTERS = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    }

    /**
     * Holds no members; its single instance is created in the static block.
     */
    public static final class Companion {
        private Companion() {
        }

    }
}
