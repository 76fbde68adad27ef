/*
 * Drives the wallpaper engine of DailyWallpaperService through creation and surface creation with
 * a 1080 by 1920 holder. It then waits for the drawable kept in the engine's private field to get
 * a controller, and checks that the controller's caller context mentions both surface dimensions.
 * FrameHolder supplies only the frame. Every other SurfaceHolder call does nothing or returns
 * null, so the engine gets no canvas to draw on here.
 */
package io.moreless.tide2.service;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.facebook.drawee.controller.AbstractDraweeController;

import io.moreless.tide2.common.blur.DailyPicDrawable;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 26: the live wallpaper's engine, once its surface exists, loads today's picture from the backend and shows it cropped to the surface. */
@RunWith(RobolectricTestRunner.class)
public class DailyWallpaperServiceTest {

    @Test
    public void engineShowsTodaysPictureCroppedToTheSurface() throws Exception {
        DailyWallpaperService service = Robolectric.buildService(DailyWallpaperService.class).create().get();
        // The engine is created directly from the service, so its lifecycle calls onCreate and
        // then onSurfaceCreated must be made by hand, in that order.
        WallpaperService.Engine engine = service.onCreateEngine();
        SurfaceHolder holder = new FrameHolder(new Rect(0, 0, 1080, 1920));
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);

        // The drawable is read by reflection from a field named drawable, declared on the engine's
        // own class; if that field is renamed, getDeclaredField throws NoSuchFieldException.
        Field field = engine.getClass().getDeclaredField("drawable");
        field.setAccessible(true);
        DailyPicDrawable drawable = (DailyPicDrawable) field.get(engine);
        // Polls up to 500 times, 50 ms apart (about 25 s), idling the main looper each round so
        // that work posted back to it runs; the loop ends as soon as a controller is set.
        for (int i = 0; i < 500 && drawable.getController() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no picture loaded", drawable.getController());
        // String.valueOf turns a null caller context into the text "null", which fails the check
        // with that text as the message.
        String uri = String.valueOf(((AbstractDraweeController) drawable.getController()).getCallerContext());
        assertTrue(uri, uri.contains("1080") && uri.contains("1920"));
        // Tears the engine down in the reverse order of its setup.
        engine.onSurfaceDestroyed(holder);
        engine.onDestroy();
    }

    /** The surface the system hands the engine: only its frame matters here. */
    private static final class FrameHolder implements SurfaceHolder {
        private final Rect frame;

        FrameHolder(Rect frame) { this.frame = frame; }

        @Override public void addCallback(Callback callback) { }
        @Override public void removeCallback(Callback callback) { }
        @Override public boolean isCreating() { return false; }
        @Override public void setType(int type) { }
        @Override public void setFixedSize(int width, int height) { }
        @Override public void setSizeFromLayout() { }
        @Override public void setFormat(int format) { }
        @Override public void setKeepScreenOn(boolean screenOn) { }
        /**
         * Both lockCanvas overloads return null, so any drawing the engine tries finds no canvas.
         */
        @Override public Canvas lockCanvas() { return null; }
        @Override public Canvas lockCanvas(Rect dirty) { return null; }
        @Override public void unlockCanvasAndPost(Canvas canvas) { }
        @Override public Rect getSurfaceFrame() { return frame; }
        @Override public Surface getSurface() { return null; }
    }
}
