/*
 * Shows a daily picture as a live wallpaper and reloads it when the date read from preferences
 * changes. The service is its own lifecycle owner so that each engine can observe a DailyLiveData
 * with it. Each DailyEngine builds a DailyPicDrawable and a DailyLiveData in onCreate and
 * registers a receiver for clock and date broadcasts. When the surface is created, the engine
 * sizes and starts the drawable, observes the data and starts a load. Each loaded picture is
 * turned into a cropped image URL for the surface size and handed to the drawable through a Fresco
 * controller. Frames are drawn onto the surface canvas when the drawable invalidates itself or
 * when the surface changes, needs a redraw or changes visibility.
 */
package io.moreless.tide2.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ServiceLifecycleDispatcher;

import io.moreless.tide2.common.blur.DailyPicDrawable;
import io.moreless.tide2.common.data.live.DailyLiveData;
import io.moreless.tide2.config.Logger;
import io.moreless.tide2.config.SharedPreferencesHolder;
import io.moreless.tide2.extension.DateExtensionsKt;
import io.moreless.tide2.extension.livedata.LiveDataKt;
import io.moreless.tide2.extension.support.PictureUrlKt;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.model.ResultHolder;

import java.util.Date;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DailyWallpaperService extends WallpaperService implements LifecycleOwner {

    /**
     * Set in onCreate, and every engine reads the stored date from it, so it is shared by all
     * engines of this service.
     */
    private SharedPreferences preferences;
    /**
     * Backs the Lifecycle returned by getLifecycle, so LiveData observers that use this service as
     * owner follow its create and destroy events.
     */
    private final ServiceLifecycleDispatcher lifecycleDispatcher = new ServiceLifecycleDispatcher((LifecycleOwner) this);

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return this.createEngine();
    }

    @Override
    public void onCreate() {
        this.preferences = SharedPreferencesHolder.INSTANCE.get(this);
        // Moves the lifecycle to created and then started before super.onCreate, so observers that
        // engines add later with this service as owner are active at once.
        this.lifecycleDispatcher.onServicePreSuperOnCreate();
        this.lifecycleDispatcher.onServicePreSuperOnStart();
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Moving the lifecycle to destroyed lets LiveData drop any observers still owned by this
        // service.
        this.lifecycleDispatcher.onServicePreSuperOnDestroy();
        super.onDestroy();
    }

    @Override
    public Lifecycle getLifecycle() {
        return this.lifecycleDispatcher.getLifecycle();
    }

    /**
     * Each call makes a fresh engine with its own drawable, data and receiver, and all of them
     * share the service's preferences.
     */
    public DailyEngine createEngine() {
        return new DailyEngine();
    }

    public final class DailyEngine
    extends WallpaperService.Engine {
        /**
         * Both fields are created in onCreate(SurfaceHolder), and every later callback, including
         * the receiver, dereferences them on the assumption that onCreate has run.
         */
        private DailyPicDrawable drawable;
        private DailyLiveData liveData;
        /**
         * Registered in onCreate, so it can fire as soon as liveData exists; each branch either
         * reloads with the stored date or loads with a date taken from the intent.
         */
        private final BroadcastReceiver timeReceiver = new BroadcastReceiver(){

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action == null) {
                    return;
                }
                // Unlike the minute tick, a time set, a date change or a time zone change always
                // reloads, and unknown actions are ignored.
                switch (action) {
                    case "android.intent.action.TIME_TICK": {
                        // Refresh only when the day has changed.
                        Date date = DateExtensionsKt.readDateFromPreferences(DailyWallpaperService.this.preferences);
                        Date date2 = DailyEngine.this.liveData.getDate();
                        if (!DateExtensionsKt.isSameDay(date, date2)) {
                            DailyEngine.this.refreshData();
                        }
                        return;
                    }
                    case "io.moreless.tide.DEBUG_DATE_CHANGED": {
                        // A missing extra, or a string that parseGregorianDate turns into null,
                        // falls back to refreshData with the stored date.
                        String dateString = intent.getStringExtra("date");
                        Date date = dateString != null ? DateExtensionsKt.parseGregorianDate(dateString) : null;
                        if (date != null) {
                            // The parsed date goes only into the data and is not written to
                            // preferences, so a later tick whose stored date is on another day
                            // switches back.
                            DailyEngine.this.liveData.setDate(date);
                            DailyEngine.this.liveData.load();
                            return;
                        }
                        DailyEngine.this.refreshData();
                        return;
                    }
                    case "android.intent.action.TIMEZONE_CHANGED":
                    case "android.intent.action.TIME_SET":
                    case "android.intent.action.DATE_CHANGED": {
                        DailyEngine.this.refreshData();
                        return;
                    }
                    default: {
                        return;
                    }
                }
            }
        };
        /**
         * Built on the thread that creates the engine, so drawable callbacks and frame draws all
         * run on that thread's looper.
         */
        private final Handler handler = new Handler();

        /**
         * Resets the data to the stored date and starts a load; the result is drawn through the
         * observer that onSurfaceCreated adds.
         */
        private void refreshData() {
            DailyLiveData dailyLiveData = this.liveData;
            dailyLiveData.setDate(DateExtensionsKt.readDateFromPreferences(DailyWallpaperService.this.preferences));
            DailyLiveData dailyLiveData2 = this.liveData;
            dailyLiveData2.load();
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            Resources resources = DailyWallpaperService.this.getResources();
            DailyPicDrawable dailyPicDrawable = new DailyPicDrawable(resources, null, true);
            dailyPicDrawable.init((Context)DailyWallpaperService.this);
            // No view hosts this drawable, so its animation scheduling goes through the engine
            // handler and each invalidation becomes a posted drawFrame.
            dailyPicDrawable.setCallback(new Drawable.Callback(){

                @Override
                public void unscheduleDrawable(Drawable drawable, Runnable runnable) {
                    DailyEngine.this.handler.removeCallbacks(runnable);
                }

                @Override
                public void invalidateDrawable(Drawable drawable) {
                    // Posting defers the draw, so an invalidate raised while drawFrame is drawing
                    // does not lock the canvas again in the middle of that draw.
                    DailyEngine.this.handler.post(new Runnable(){

                        @Override
                        public final void run() {
                            DailyEngine.this.drawFrame();
                        }
                    });
                }

                @Override
                public void scheduleDrawable(Drawable drawable, Runnable runnable, long time) {
                    DailyEngine.this.handler.postDelayed(runnable, time);
                }
            });
            this.drawable = dailyPicDrawable;
            DailyLiveData dailyLiveData = new DailyLiveData((Context)DailyWallpaperService.this);
            // The data gets the stored date here but loads nothing until onSurfaceCreated calls
            // refreshData.
            dailyLiveData.setDate(DateExtensionsKt.readDateFromPreferences(DailyWallpaperService.this.preferences));
            this.liveData = dailyLiveData;
            DailyWallpaperService dailyWallpaperService = DailyWallpaperService.this;
            BroadcastReceiver broadcastReceiver = this.timeReceiver;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.DATE_CHANGED");
            intentFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
            intentFilter.addAction("android.intent.action.TIME_SET");
            intentFilter.addAction("android.intent.action.TIME_TICK");
            intentFilter.addAction("io.moreless.tide.DEBUG_DATE_CHANGED");
            // Registered once per engine and unregistered in onDestroy; the extra custom action
            // lets a broadcast choose the date to show.
            dailyWallpaperService.registerReceiver(broadcastReceiver, intentFilter);
        }

        @Override
        public void onDestroy() {
            // Unregistering first stops broadcasts from reaching an engine that is being torn
            // down; removeObservers drops every observer this service owns on this data.
            DailyWallpaperService.this.unregisterReceiver(this.timeReceiver);
            ((LiveData)this.liveData).removeObservers(DailyWallpaperService.this);
            super.onDestroy();
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
            super.onSurfaceCreated(surfaceHolder);
            DailyPicDrawable dailyPicDrawable = this.drawable;
            // The bounds must be set before the first result arrives, because reloadImage makes no
            // request while the bounds are empty.
            dailyPicDrawable.setBounds(surfaceHolder.getSurfaceFrame());
            DailyPicDrawable dailyPicDrawable2 = this.drawable;
            dailyPicDrawable2.start();
            DailyLiveData dailyLiveData = this.liveData;
            // On success the image URL is rebuilt for the current bounds and a frame is drawn; on
            // error the current content is still drawn and the exception is logged.
            LiveDataKt.observeResult((LiveData)dailyLiveData, DailyWallpaperService.this, (Function1<DailyPic, Unit>)dailyPic -> {
                Logger.debug(Logger.INSTANCE, null, "LiveWallpaper DailyPic loaded: " + dailyPic.getId(), null, 5, null);
                this.reloadImage();
                this.drawFrame();
                return Unit.INSTANCE;
            }, (Function1<Exception, Unit>)exception -> {
                this.drawFrame();
                Logger.error(Logger.INSTANCE, null, null, (Throwable)exception, 3, null);
                return Unit.INSTANCE;
            });
            // Loading each time a surface appears picks up any date change that happened while no
            // observer was attached.
            this.refreshData();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            super.onSurfaceChanged(surfaceHolder, format, width, height);
            DailyPicDrawable dailyPicDrawable = this.drawable;
            // New bounds alone start no new request, because reloadImage runs only when a result
            // arrives, so the controller keeps the URL built for the earlier size until the next
            // load.
            dailyPicDrawable.setBounds(0, 0, width, height);
            this.drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
            DailyPicDrawable dailyPicDrawable = this.drawable;
            // Stops the drawable's animation while there is no surface to draw on.
            dailyPicDrawable.stop();
            // The observer is added again in onSurfaceCreated.
            ((LiveData)this.liveData).removeObservers(DailyWallpaperService.this);
            super.onSurfaceDestroyed(surfaceHolder);
        }

        @Override
        public void onSurfaceRedrawNeeded(SurfaceHolder surfaceHolder) {
            this.drawFrame();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            // Draws on both show and hide; drawFrame checks only for a surface, not for
            // visibility.
            this.drawFrame();
        }

        @SuppressWarnings("unchecked")
        private void reloadImage() {
            DailyLiveData dailyLiveData = this.liveData;
            ResultHolder<DailyPic> resultHolder = (ResultHolder<DailyPic>)dailyLiveData.getLatestResult();
            if (resultHolder != null) {
                DailyPic dailyPic = resultHolder.getData();
                if (dailyPic != null) {
                    DailyPicDrawable dailyPicDrawable = this.drawable;
                    Rect rect = dailyPicDrawable.getBounds();
                    // Empty bounds, as before the surface has a size, give no crop size, so the
                    // method returns without a request.
                    if (rect.isEmpty()) return;
                    Point point = new Point(rect.width(), rect.height());
                    // For example, bounds of 1080 by 2340 pass x 1080 and y 2340 to getCroppedUrl,
                    // so a different surface size gives a different URL and a new request.
                    Uri uri = Uri.parse(PictureUrlKt.getCroppedUrl$default(dailyPic, point.x, point.y, DailyPicDrawable.DEFAULT_PARAMS_HOLDER.getDefaultRectProvider(), 0.8f, 0.0f, null, 32, null));
                    DailyPicDrawable dailyPicDrawable2 = this.drawable;
                    com.facebook.drawee.interfaces.DraweeController controller = dailyPicDrawable2.getController();
                    // Only an AbstractDraweeController exposes a caller context; a missing or
                    // other controller compares as null against the parsed uri, so it is always
                    // replaced.
                    com.facebook.drawee.controller.AbstractDraweeController abstractController = controller instanceof com.facebook.drawee.controller.AbstractDraweeController ? (com.facebook.drawee.controller.AbstractDraweeController)controller : null;
                    // The caller context holds the uri of the image that is already set.
                    if (!Objects.equals(abstractController != null ? abstractController.getCallerContext() : null, uri)) {
                        Logger.debug(Logger.INSTANCE, null, "Load DailyPic " + dailyPic.getId() + " url: " + dailyPic.getImageUrl(), null, 5, null);
                        DailyPicDrawable dailyPicDrawable3 = this.drawable;
                        // Storing the uri as caller context is what lets the next call detect that
                        // this image is already set.
                        dailyPicDrawable3.setController((com.facebook.drawee.interfaces.DraweeController)com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setImageRequest(com.facebook.imagepipeline.request.ImageRequest.fromUri(uri)).setCallerContext((Object)uri).build());
                    }
                }
            }
        }

        private void drawFrame() {
            SurfaceHolder surfaceHolder = this.getSurfaceHolder();
            if (surfaceHolder != null) {
                // lockCanvas can return null while the surface is not ready, and then the frame is
                // skipped.
                Canvas canvas = surfaceHolder.lockCanvas();
                if (canvas != null) {
                    try {
                        DailyPicDrawable dailyPicDrawable = this.drawable;
                        dailyPicDrawable.draw(canvas);
                    }
                    finally {
                        // Unlocking in finally posts the canvas even if draw throws, so the
                        // surface is not left locked.
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }

    }

}
