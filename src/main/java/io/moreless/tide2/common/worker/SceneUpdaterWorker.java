/*
 * A WorkManager job that asks the server which locally stored scenes changed since the last check
 * and records their new update times. It sends every local scene id with the last check time,
 * applies the returned timestamps in one transaction, and then stores the current time as the new
 * last check. A missing cookie or any exception fails the job without a retry.
 */
package io.moreless.tide2.common.worker;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import io.moreless.tide2.api.ApiClient;
import io.moreless.tide2.api.SceneApi;
import io.moreless.tide2.bundle.AppPrefs;
import io.moreless.tide2.common.model.SceneUpdateRequest;
import io.moreless.tide2.config.SessionManager;
import io.moreless.tide2.config.SharedPreferencesHolder;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.database.dao.SceneDao;
import io.moreless.tide2.extension.network.CallExtensionsKt;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.mariotaku.kpreferences.KPreferencesKt;

public final class SceneUpdaterWorker extends Worker {
    public SceneUpdaterWorker(final Context context, final WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        final Context context = getApplicationContext();
        final SharedPreferences preferences = SharedPreferencesHolder.INSTANCE.get(context);
        final SessionManager sessionManager = SessionManager.Companion.get(context);
        final String cookie = sessionManager.getCookie();
        if (cookie == null) return Result.failure();
        final SceneApi api = ApiClient.FACTORY.get(context).createWithAuth(SceneApi.class, cookie);
        final TideDatabase database = TideDatabase.Companion.get(context);
        final SceneDao sceneDao = database.sceneDao();
        try {
            // The stored preference is in milliseconds, and the request takes seconds. For
            // example, 90,500 ms is sent as 90.
            final List updated = CallExtensionsKt.execute2(api.getScenesByIds(new SceneUpdateRequest(sceneDao.getIds(), TimeUnit.MILLISECONDS.toSeconds(KPreferencesKt.get(preferences, AppPrefs.StatePrefs.instance.getLastSceneUpdatesPref())))));
            // runInTransaction makes the timestamp updates all-or-nothing. An exception rolls them
            // back and goes on to the catch below.
            database.runInTransaction(new SceneUpdateRunnable(updated, sceneDao));

            // The time is stored in milliseconds, matching the conversion above, and only after
            // the transaction succeeds. A failed run therefore checks the same period again.
            KPreferencesKt.set(preferences, AppPrefs.StatePrefs.instance.getLastSceneUpdatesPref(), System.currentTimeMillis());
            return Result.success();
        } catch (Exception e) {
            return Result.failure();
        }
    }
}
