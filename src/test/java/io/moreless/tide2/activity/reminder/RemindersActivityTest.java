/*
 * Walks from Home's menu to the reminders list and its editor, and saves a focus reminder set one
 * hour from now. The test then polls the database and WorkManager until unique work named after
 * the reminder's row id exists. Next it checks the list's "Every day" label and the delay of the
 * matching JobScheduler job. Finally it starts the work at once and expects one notification whose
 * tap opens FocusActivity. The waits use wall-clock deadlines because the saving and scheduling
 * finish off the main looper. The second test stores a reminder directly and checks that it reads
 * back with no last-shown time.
 */
package io.moreless.tide2.activity.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;
import androidx.databinding.DataBindingUtil;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import io.moreless.tide2.R;
import io.moreless.tide2.activity.HomeActivity;
import io.moreless.tide2.activity.SleepActivityTest;
import io.moreless.tide2.binding.ActivityHomeContentBinding;
import io.moreless.tide2.binding.FragmentHomeMenuBinding;
import io.moreless.tide2.binding.RemindersBinding;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.database.dao.ReminderRepository;
import io.moreless.tide2.fragment.home.HomeMenuFragment;
import io.moreless.tide2.model.Reminder;
import io.moreless.tide2.model.time.TimeOfDay;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 36 from Home's menu: the reminders entry opens the list, its add button the editor; a saved focus reminder is
 * stored, listed as "Every day" and its work handed to the job scheduler for the reminder's time; when the scheduler
 * starts it then, the notification is posted and its tap opens focus.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersActivityTest {

    @Test
    public void addedReminderPostsItsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ActivityHomeContentBinding homeBinding = DataBindingUtil.getBinding(((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0));
        homeBinding.avatarView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        HomeMenuFragment menu = (HomeMenuFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(it -> it instanceof HomeMenuFragment).findFirst().get();
        FragmentHomeMenuBinding menuBinding = DataBindingUtil.getBinding(menu.requireView());
        menuBinding.remindersEntry.performClick();
        // The list is built from the intent that Home's menu entry started.
        RemindersActivity list = Robolectric.buildActivity(RemindersActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RemindersBinding binding = DataBindingUtil.getBinding(((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0));
        binding.addButton.performClick();
        Intent editorIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(ReminderEditorActivity.class.getName(), editorIntent.getComponent().getClassName());

        ReminderEditorActivity editor = Robolectric.buildActivity(ReminderEditorActivity.class, editorIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // One hour ahead keeps the reminder in the future: 14:20 gives 15:20. Calendar.add rolls
        // past midnight, so 23:20 gives 00:20.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, 1);
        TimePicker picker = editor.findViewById(R.id.reminderTime);
        picker.setCurrentHour(at.get(Calendar.HOUR_OF_DAY));
        picker.setCurrentMinute(at.get(Calendar.MINUTE));
        editor.findViewById(R.id.reminderSave).performClick();

        // the editor stores the reminder, then schedules its work
        Reminder saved = null;
        // Starting with an empty list keeps the loop running until the work is found or 10 s pass.
        List<WorkInfo> infos = java.util.Collections.emptyList();
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline && infos.isEmpty()) {
            List<Reminder> all = TideDatabase.Companion.getInstance(app).reminderRepository().queryAll();
            // Rows are matched on type and hour only, and the last match wins.
            for (Reminder r : all) if ("focus".equals(r.getType()) && r.getTime().getHour() == at.get(Calendar.HOUR_OF_DAY)) saved = r;
            // The unique work name is built from the saved row's id. The 10 s timeout bounds the
            // blocking read of WorkManager's future.
            if (saved != null) infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("reminder:" + saved.getRowId()).get(10, TimeUnit.SECONDS);
            // Idling the main looper lets any steps the editor posted there run between database
            // reads.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(saved);
        // Exactly one work item under that name means the reminder was scheduled once.
        assertEquals(1, infos.size());
        // the list reads the every-day reminder (the editor's choice) "Every day"
        View listRoot = list.getWindow().getDecorView();
        for (int i = 0; i < 500 && !SleepActivityTest.hasText(listRoot, "Every day"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(SleepActivityTest.hasText(listRoot, "Every day"));
        // the job scheduler holds it until the reminder's time
        long untilReminder = at.getTimeInMillis() / 60000 * 60000 - System.currentTimeMillis();
        String workId = infos.get(0).getId().toString();
        // A pending job is matched to the work by the work spec id that WorkManager stores in the
        // job's extras. If no job matches, get() throws.
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().stream()
                .filter(it -> workId.equals(it.getExtras().getString("EXTRA_WORK_SPEC_ID"))).findFirst().get();
        assertEquals(untilReminder, job.getMinLatencyMillis(), 60000);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification may exist before the work runs.
        assertEquals(0, shadowOf(manager).size());
        // the time has come: the scheduler starts the work
        WorkManagerImpl.getInstance(app).startWork(workId);
        deadline = System.currentTimeMillis() + 10000;
        while (shadowOf(manager).size() == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, shadowOf(manager).size());
        // Sending the content intent acts as the tap. Idling lets the resulting activity start be
        // recorded.
        shadowOf(manager).getAllNotifications().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("io.moreless.tide2.activity.FocusActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A reminder saved before it was ever shown reads back from the database with no last-shown time. */
    @Test
    public void aReminderNeverShownReadsBackWithoutALastShownTime() {
        ReminderRepository reminders = TideDatabase.Companion.getInstance(RuntimeEnvironment.getApplication()).reminderRepository();
        // The description is the key the query below uses to find the row again.
        reminders.insert(new Reminder(0, "focus", new TimeOfDay(7, 30), new int[0], "never shown", true, null, false, null));
        Reminder saved = reminders.queryAll().stream().filter(it -> "never shown".equals(it.getDescription())).findFirst().get();
        // The row must come back with no last-shown time because it was never shown.
        assertNull(saved.getLastShown());
    }
}
