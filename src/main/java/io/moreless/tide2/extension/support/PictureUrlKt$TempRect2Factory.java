/*
 * Creates a new empty Rect on each invoke. PictureUrlKt passes the shared instance to
 * ThreadLocalKt.threadLocal as the factory for tempRect2, the rect that receives crop results.
 */
package io.moreless.tide2.extension.support;

import android.graphics.Rect;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class PictureUrlKt$TempRect2Factory extends Lambda<Rect> implements Function0<Rect> {
    public static final PictureUrlKt$TempRect2Factory instance = new PictureUrlKt$TempRect2Factory();

    PictureUrlKt$TempRect2Factory() {
        super(0);
    }

    public final Rect createRect() {
        return new Rect();
    }

    @Override
    public Rect invoke() {
        return createRect();
    }
}
