package io.moreless.tide2.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import io.moreless.tide2.database.dao.FocusRecordDao;
import io.moreless.tide2.model.FocusRecord;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 5: the notification's START action on FocusTimerService runs a two-minute focus (the focus
 * duration preference) on Robolectric's clock to its end, and the focus record is stored. The service and the database are
 * named, not linked, so the test skips while they are not in the build yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = {"io.moreless.tide.", "io.moreless.tide2."})
public class FocusTimerServiceTest {

    @Test
    public void startedFocusRunsToSavedRecord() throws Exception {
        Class<? extends Service> cls;
        Class<?> database;
        try {
            cls = Class.forName("io.moreless.tide2.service.FocusTimerService").asSubclass(Service.class);
            database = Class.forName("io.moreless.tide2.database.TideDatabase");
        } catch (ClassNotFoundException e) {
            assumeTrue("FocusTimerService or TideDatabase is not in the build yet", false);
            return;
        }
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("tide.focus.focus_duration_mins", 2).commit();
        Intent start = new Intent(context, cls).setAction("tide.intent.action.focus.START");
        Service service = Robolectric.buildService(cls, start).create().startCommand(0, 1).get();
        assertTrue((Boolean) cls.getMethod("isSessionActive").invoke(service));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));

        Object db = database.getMethod("get", Context.class).invoke(null, context);
        FocusRecordDao dao = (FocusRecordDao) database.getMethod("focusRecordDao").invoke(db);
        // The record is stored off the main thread.
        FocusRecord record = null;
        for (int i = 0; i < 100 && record == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            record = dao.getLatest();
        }
        assertNotNull("no focus record saved", record);
        assertEquals("finished", record.getFinishType());
    }
}
