// Stand-in for com.txusballesteros:bubbles (BubblesManager), which no registry serves: puts bubble
// layouts in floating overlay windows at a position and takes them away again.
package com.txusballesteros.bubbles;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class BubblesManager {

    private final WindowManager windowManager;
    private final List<BubbleLayout> bubbles = new ArrayList<>();
    private boolean initialized;

    private BubblesManager(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /** Bubbles are shown only between initialize() and recycle(). */
    public void initialize() {
        initialized = true;
    }

    public void recycle() {
        for (BubbleLayout bubble : new ArrayList<>(bubbles)) {
            removeBubble(bubble);
        }
        initialized = false;
    }

    /** Shows the bubble in its own overlay window with its top-left corner at (x, y). */
    @SuppressWarnings("deprecation")
    public void addBubble(BubbleLayout bubble, int x, int y) {
        if (!initialized) {
            return;
        }
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = x;
        params.y = y;
        bubble.setWindowManager(windowManager);
        bubbles.add(bubble);
        windowManager.addView(bubble, params);
    }

    public void removeBubble(BubbleLayout bubble) {
        if (bubbles.remove(bubble)) {
            windowManager.removeView(bubble);
        }
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public BubblesManager build() {
            return new BubblesManager(context);
        }
    }
}
