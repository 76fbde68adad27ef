/*
 * Handles taps on remote push notifications delivered through the push SDK's click activity. The
 * message JSON in the body extra is parsed, and its extra map decides the route. Reminder pushes
 * record the notify time of the matching stored reminder on a background task and open the
 * reminder launch intent. Any other push is handed to the SDK's notification click handler. The
 * activity finishes itself after routing either kind.
 */
package io.moreless.tide2.activity;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotifyClickActivity;
import com.umeng.message.entity.UMessage;

import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.database.dao.ReminderRepository;
import io.moreless.tide2.extension.NumberExtKt;
import io.moreless.tide2.model.Reminder;
import io.moreless.tide2.model.reminder.ReminderMapping;
import io.moreless.tide2.model.time.TimeOfDay;
import io.moreless.tide2.task.work.ReminderWorker;

import java.util.Date;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

import nl.komponents.kovenant.KovenantApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity initiated by Remote Push Notification
 **/
public final class PushHandlerActivity extends UmengNotifyClickActivity {

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
        final String body = intent.getStringExtra("body");
        final UMessage message;
        try {
            // A body that is not valid JSON becomes an IllegalArgumentException, so nothing after
            // this runs, including finish.
            message = new UMessage(new JSONObject(body));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        Map<String, String> extra = message.extra;
        // A missing extra map is treated as empty, which sends the push down the plain
        // click-handler path.
        if (extra == null) {
            extra = MapsKt.emptyMap();
        }
        if (extra.containsKey("reminder_type")) {
            final String key;
            // Any negative time, including the -1 fallback, skips the database update below but
            // still opens the reminder screen.
            final int time = NumberExtKt.parseIntOrDefault(extra.get("reminder_time"), -1);
            // The type falls back to 0 before being mapped to a reminder key.
            key = ReminderMapping.INSTANCE.typeToKey(NumberExtKt.parseIntOrDefault(extra.get("reminder_type"), 0));
            if (time >= 0) {
                final TimeOfDay timeOfDay = ReminderMapping.INSTANCE.parseTimeOfDay(time);

                // Marks the matching reminder as shown, run as a background task
                final Function0<Unit> reminderTask = () -> {
                    final ReminderRepository reminderRecordDao = TideDatabase.Companion.getInstance(PushHandlerActivity.this)
                            .reminderRepository();
                    final Reminder reminder = reminderRecordDao
                            .findByTagAndTime(key, timeOfDay);
                    if (reminder != null) {
                        // Only an existing reminder matching both key and time is stamped with the
                        // current time.
                        reminderRecordDao.setNotifyTime(reminder.getId(), new Date());
                    }
                    return Unit.INSTANCE;
                };

                // Runs as a background task; the activity launches the screen and finishes without
                // waiting for it.
                KovenantApi.task(reminderTask);
            }

            final Intent startIntent = ReminderWorker.Companion.createLaunchIntent(this,
                    key);
            startActivity(startIntent);
        } else {
            Context context = this;
            PushAgent instance = PushAgent.getInstance(context);
            // Non-reminder pushes get the SDK's default click handling.
            instance.getNotificationClickHandler().handleMessage(context, message);
        }
        // Finishes whichever route ran, so this activity does not remain behind the launched
        // screen.
        finish();
    }
}
