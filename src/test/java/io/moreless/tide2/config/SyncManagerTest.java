/*
 * Plays out two installs in one process. After a signup and the sync it triggers, a focus record
 * is inserted straight into the DAO and pushed with an explicit sync. validateSession then ends
 * the session and clearAllTables empties the database. A password login through the UI must bring
 * the record back through the login's sync. Background steps are awaited by polling with 20 ms
 * sleeps while idling the main looper.
 */
package io.moreless.tide2.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.activity.LoginActivityTest;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.database.dao.FocusRecordDao;
import io.moreless.tide2.model.FocusRecord;
import io.moreless.tide2.model.time.Duration;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 44: a focus record made on one install goes up with the sync; a fresh install (empty
 * database, no session) gets it back when the same user logs in, as the login's sync downloads it.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncManagerTest {

    @Test
    public void recordsComeBackOnAFreshInstallAfterLogin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LoginActivityTest.signUp(Robolectric.buildActivity(LoginActivity.class).setup().get(), "sync@example.org");
        SyncManager syncManager = SyncManager.Companion.getInstance(context);
        // Waiting here lets the explicit sync below start after the login's sync has finished.
        awaitSync(syncManager); // the login's own sync
        FocusRecordDao dao = TideDatabase.get(context).focusRecordDao();
        FocusRecord record = new FocusRecord();
        record.setId("local-7");
        record.setStartTime(new Date(1600000000000L));
        record.setEndTime(new Date(1600001500000L));
        record.setActualDuration(new Duration(1500000L));
        dao.insertAll(java.util.Collections.singletonList(record));
        // The record was written straight through the DAO, so it goes up only because of this
        // explicit sync.
        syncManager.sync();
        awaitSync(syncManager);

        // get() blocks on the returned future, so the logout has finished before the tables are
        // cleared.
        SessionManager.getInstance(context).validateSession().get(); // logs out
        TideDatabase.get(context).clearAllTables();                  // a fresh install's database

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phoneEdt)).setText("sync@example.org");
        ((EditText) login.findViewById(R.id.passwordEdt)).setText("secret1");
        login.findViewById(R.id.passwordLoginBtn).performClick();
        // Polls up to 500 times at 20 ms, about 10 seconds, for the activity to finish after a
        // successful login; on timeout the loop just ends and the assertions below decide.
        for (int i = 0; i < 500 && !login.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        awaitSync(syncManager);

        // With the tables cleared, a non-null latest record can only have come from the download
        // after login.
        FocusRecord back = dao.getLatest();
        assertNotNull("the record did not come back", back);
        assertEquals(1500000L, back.getActualDuration().getMillis());
    }

    /**
     * Idles the main looper once before the first isSyncing check, then polls up to 500 rounds of
     * 20 ms, about 10 seconds, and returns without error on timeout.
     */
    private static void awaitSync(SyncManager syncManager) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 500 && syncManager.isSyncing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
