/*
 * A WorkManager job that syncs meditation records in both directions and then pulls album
 * progress. It uploads local records in pages of 256, then downloads server records changed since
 * the stored sync time in pages of 100, saves the new sync time, and finally downloads album
 * progress in pages of 100. Without a session cookie it fails at once. In the record phase a
 * network error asks for a retry and an API error fails the job. Any error in the progress phase
 * is ignored.
 */
package io.moreless.tide2.common.worker;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.work.WorkerParameters;

import io.moreless.tide2.bundle.AppPrefs;
import io.moreless.tide2.config.SessionManager;
import io.moreless.tide2.config.SharedPreferencesHolder;
import io.moreless.tide2.api.ApiClient;
import io.moreless.tide2.api.UserActivityApi;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.database.dao.RecentAlbumDao;
import io.moreless.tide2.error.ApiException;
import io.moreless.tide2.extension.network.CallExtensionsKt;
import io.moreless.tide2.model.meditation.MeditationRecord;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.mariotaku.kpreferences.KPreferencesKt;

public final class MeditationSyncWorker extends AbsDataSyncWorker {
    public MeditationSyncWorker(final Context context, final WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        final SharedPreferences preferences = SharedPreferencesHolder.INSTANCE.get(getApplicationContext());
        final SessionManager session = SessionManager.Companion.get(getApplicationContext());
        final String cookie = session.getCookie();
        if (cookie == null) return Result.failure();
        final UserActivityApi api = ApiClient.FACTORY.get(getApplicationContext()).createWithAuth(UserActivityApi.class, cookie);
        final RecentAlbumDao meditationDao = TideDatabase.Companion.get(getApplicationContext()).recentAlbumDao();
        try {
            // ApiException is thrown by the calls below without being declared
            if (false) throw (ApiException) null;
            List<MeditationRecord> meditationRecords = meditationDao.getRecent(256, 0);
            // The offset grows by 256 after each upload, so pages are read at 0, 256, 512 and so
            // on until one is empty. For example, 600 records give uploads of 256, 256 and 88, and
            // then the read at 768 returns nothing.
            for (int offset = 0; !meditationRecords.isEmpty(); meditationRecords = meditationDao.getRecent(256, offset)) {
                api.uploadMeditationRecords(meditationRecords).execute();
                offset += 256;
            }
            final long lastSync = KPreferencesKt.get(preferences, AppPrefs.StatePrefs.instance.getSyncMeditationPref());
            // The time is taken in seconds before the download starts. A record that changes while
            // this run is downloading therefore falls after the stored time and is fetched on the
            // next run.
            final long currentSync = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
            List records = CallExtensionsKt.execute2(api.getMeditationRecords(lastSync, 0, 100));
            for (int offset = 0; !records.isEmpty(); ) {
                meditationDao.insertAllRecords(records);
                offset += 100;
                final List newRecords = CallExtensionsKt.execute2(api.getMeditationRecords(lastSync, offset, 100));
                // Stop when the server returns the same page again
                if (records.equals(newRecords)) break;
                records = newRecords;
            }
            // The time is stored only when both loops finish without an exception. A failed run
            // keeps the old time, so the next run fetches the same range again.
            KPreferencesKt.set(preferences, AppPrefs.StatePrefs.instance.getSyncMeditationPref(), currentSync);
        } catch (IOException e) {
            return Result.retry();
        } catch (ApiException e) {
            return Result.failure();
        }
        try {
            // The catch below swallows any exception in this phase, so album progress can never
            // change the job's success result.
            List progresses = CallExtensionsKt.execute2(api.getAlbumProgresses(0, 100));
            for (int offset = 0; !progresses.isEmpty(); ) {
                meditationDao.insertAlbums(progresses);
                offset += 100;
                final List newProgresses = CallExtensionsKt.execute2(api.getAlbumProgresses(offset, 100));
                if (progresses.equals(newProgresses)) break;
                progresses = newProgresses;
            }
        } catch (Exception ignored) {

        }
        return Result.success();
    }
}
