package io.moreless.tide2.task.work

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import io.moreless.tide2.R
import io.moreless.tide2.activity.BreathActivity
import io.moreless.tide2.activity.FocusActivity
import io.moreless.tide2.activity.HomeActivity
import io.moreless.tide2.activity.SleepActivity
import io.moreless.tide2.extension.support.ReminderKt
import io.moreless.tide2.model.Reminder
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Posts a reminder's notification at its time of day. Each reminder is one unique daily work
 * ("reminder:<rowId>") whose first run waits until the next time the clock shows the reminder's
 * time; a run on a day the reminder does not repeat on posts nothing. Tapping the notification
 * opens the reminder's mode (createLaunchIntent).
 */
class ReminderWorker(context: Context, params: WorkerParameters) : Worker(context, params) {

    override fun doWork(): Result {
        val data = inputData
        val type = data.getString(KEY_TYPE) ?: return Result.failure()
        val repeat = data.getIntArray(KEY_REPEAT) ?: IntArray(0)
        if (repeat.isNotEmpty() && Calendar.getInstance().get(Calendar.DAY_OF_WEEK) !in repeat) {
            return Result.success()
        }
        notify(applicationContext, Reminder(rowId = data.getLong(KEY_ID, 0), type = type, repeat = repeat,
            description = data.getString(KEY_DESCRIPTION)))
        return Result.success()
    }

    companion object {
        const val CHANNEL_ID = "reminders"
        private const val KEY_ID = "tide.reminder.id"
        private const val KEY_TYPE = "tide.reminder.type"
        private const val KEY_TIME = "tide.reminder.time"
        private const val KEY_REPEAT = "tide.reminder.repeat"
        private const val KEY_DESCRIPTION = "tide.reminder.description"

        fun workName(reminder: Reminder) = "reminder:${reminder.rowId}"

        /**
         * Schedules the reminder's daily work, or cancels it when the reminder is disabled or
         * deleted. With replace false an already scheduled work of the reminder is kept.
         */
        @JvmOverloads
        fun schedule(context: Context, reminder: Reminder, replace: Boolean = true) {
            val workManager = WorkManager.getInstance(context)
            if (!reminder.isEnabled || reminder.isDeleted) {
                workManager.cancelUniqueWork(workName(reminder))
                return
            }
            val now = Calendar.getInstance()
            val delay = reminder.time.nextCalendar(now).timeInMillis - now.timeInMillis
            val input = Data.Builder()
                .putLong(KEY_ID, reminder.rowId)
                .putString(KEY_TYPE, reminder.type)
                .putString(KEY_TIME, reminder.time.toString())
                .putIntArray(KEY_REPEAT, reminder.repeat)
                .putString(KEY_DESCRIPTION, reminder.description)
                .build()
            val request = PeriodicWorkRequest.Builder(ReminderWorker::class.java, 1, TimeUnit.DAYS)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .setInputData(input)
                .addTag(CHANNEL_ID)
                .build()
            workManager.enqueueUniquePeriodicWork(workName(reminder),
                if (replace) ExistingPeriodicWorkPolicy.REPLACE else ExistingPeriodicWorkPolicy.KEEP, request)
        }

        fun cancel(context: Context, reminder: Reminder) {
            WorkManager.getInstance(context).cancelUniqueWork(workName(reminder))
        }

        /** Schedules every reminder again, e.g. after the list changed or the app started. */
        fun scheduleAll(context: Context, reminders: List<Reminder>) {
            reminders.forEach { schedule(context, it) }
        }

        /** The screen a reminder of this type opens: the mode's own screen, or home for others. */
        fun createLaunchIntent(context: Context, key: String?): Intent {
            val intent = when (key) {
                "focus" -> Intent(context, FocusActivity::class.java)
                "sleep", "bedtime" -> Intent(context, SleepActivity::class.java)
                    .putExtra("tide.sleep_type", "sleep")
                "breath" -> Intent(context, BreathActivity::class.java)
                else -> Intent(context, HomeActivity::class.java)
            }
            return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }

        /** Title and text: one of the type's hint lines each; a reminder's own description is its text. */
        private fun notify(context: Context, reminder: Reminder) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val manager = context.getSystemService(NotificationManager::class.java)
                manager.createNotificationChannel(NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.label_reminder_type_general), NotificationManager.IMPORTANCE_HIGH))
            }
            val id = reminder.rowId
            val title = ReminderKt.getHintArray(reminder, context).random()
            val text = reminder.description?.takeIf { it.isNotBlank() } ?: ReminderKt.getMessageArray(reminder, context).random()
            val contentIntent = PendingIntent.getActivity(context, id.toInt(), createLaunchIntent(context, reminder.type),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            val notification = NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_tide)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build()
            NotificationManagerCompat.from(context).notify(CHANNEL_ID, id.toInt(), notification)
        }

    }
}
