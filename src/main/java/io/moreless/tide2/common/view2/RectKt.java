/*
 * Moves a Rect by one of its edges or edits one edge. The start and end variants resolve against a
 * layout direction, where RTL maps start to right and end to left. The place methods shift the
 * whole rect and keep its size, while the set methods move only one edge and so change its width.
 */
package io.moreless.tide2.common.view2;

import android.graphics.Rect;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class RectKt {
    public static void placeTop(Rect $receiver, int y) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        $receiver.offsetTo($receiver.left, y);
    }

    public static void placeBottom(Rect $receiver, int y) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        // For example, a rect with top 0 and bottom 50 placed at bottom y 200 ends with top 150
        // and bottom 200.
        $receiver.offsetTo($receiver.left, y - $receiver.height());
    }

    public static void placeLeft(Rect $receiver, int x) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        $receiver.offsetTo(x, $receiver.top);
    }

    public static void placeRight(Rect $receiver, int x) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        // For example, a rect with left 10 and right 40 placed at right x 100 ends with left 70
        // and right 100.
        $receiver.offsetTo(x - $receiver.width(), $receiver.top);
    }

    public static void placeStart(Rect $receiver, int x, int layoutDirection) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        // Any direction value other than RTL, including inherit or locale, is treated as
        // left-to-right.
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            placeRight($receiver, x);
        } else {
            placeLeft($receiver, x);
        }
    }

    public static void placeEnd(Rect $receiver, int x, int layoutDirection) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        // End is the opposite edge from start, so in RTL x becomes the rect's left edge.
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            placeLeft($receiver, x);
        } else {
            placeRight($receiver, x);
        }
    }

    public static int getStart(Rect $receiver, int layoutDirection) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        // In RTL the start edge is right; for example, left 10 and right 40 give 40.
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            return $receiver.right;
        } else {
            return $receiver.left;
        }
    }

    public static int getEnd(Rect $receiver, int layoutDirection) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        // Mirrors getStart: end is left in RTL and right otherwise.
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            return $receiver.left;
        } else {
            return $receiver.right;
        }
    }

    public static void setStart(Rect $receiver, int layoutDirection, int value) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        // Only one field is written and nothing checks it against the opposite edge; for example,
        // an LTR rect from 10 to 40 given start 50 ends with left greater than right.
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            $receiver.right = value;
        } else {
            $receiver.left = value;
        }
    }

    public static void setEnd(Rect $receiver, int layoutDirection, int value) {
        Intrinsics.checkParameterIsNotNull($receiver, "receiver$0");
        // Writes left in RTL and right otherwise, which changes the width by the distance the edge
        // moves.
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            $receiver.left = value;
        } else {
            $receiver.right = value;
        }
    }
}
