/*
 * Handles UMeng push notifications. A message whose extras carry a reminder type and a valid
 * reminder time becomes a scheduled local reminder instead of a shown notification. Every other
 * message goes to the SDK's default handling. The reminder is looked up in TideDatabase on a
 * background task and, when found, passed to ReminderWorker. Notifications shown by default use a
 * fixed small icon and no large icon.
 */
package io.moreless.tide2.umeng;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import io.moreless.tide2.R;
import io.moreless.tide2.config.Logger;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.extension.NumberExtKt;
import io.moreless.tide2.model.Reminder;
import io.moreless.tide2.mode.reminder.ReminderPushRequest;
import io.moreless.tide2.model.time.TimeOfDay;
import io.moreless.tide2.task.work.ReminderWorker;

import java.util.Map;

import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import nl.komponents.kovenant.KovenantApi;

public final class UmengMessageHandlerImpl extends UmengMessageHandler {
    UmengMessageHandlerImpl(Context context) {
        this.context = context;
    }
    
    final Context context;
    
    @Override
    public void dealWithNotificationMessage(Context ctx, UMessage msg) {
            Logger.log(Logger.INSTANCE, null, "Message: id=" + msg.message_id + ", title=" + msg.title +
                            ", text=" + msg.text + ", extra=" + msg.extra, null, 5, null);
        // A message without extras is treated as having an empty map, so it goes to default
        // handling.
        Map<String, String> extra = msg.extra;
        if (extra == null) {
            extra = MapsKt.emptyMap();
        }
        if (extra.containsKey("reminder_type") && extra.containsKey("reminder_time")) {
            // A missing or unparsable time becomes -1 and fails the check below; a reminder_time
            // of "abc", for example, sends the message to default handling.
            int reminderTime = NumberExtKt.parseIntOrDefault(extra.get("reminder_time"), -1);
            if (reminderTime >= 0) {
                // An unparsable type falls back to 0 before typeToName maps it to a name.
                final String type = ReminderPushRequest.Companion.typeToName(
                                NumberExtKt.parseIntOrDefault(extra.get("reminder_type"), 0));
                                    final TimeOfDay time = ReminderPushRequest.Companion.toTimeOfDay(
                                                                reminderTime);

                // Hands the found reminder to ReminderWorker with the handler's own context, not
                // the ctx passed to dealWithNotificationMessage.
                final class ReminderScheduler extends Lambda<Unit> implements Function1<Reminder, Unit> {
                    @Override
                    public Unit invoke(Reminder it) {
                        schedule(it);
                        return Unit.INSTANCE;
                    }

                    public final void schedule(@NonNull Reminder it) {
                        ReminderWorker.Companion.schedule(
                                UmengMessageHandlerImpl.this.context, it);
                    }

                    ReminderScheduler() {
                        super(1);
                    }
                }

                final class ReminderLookup extends Lambda<Reminder> implements Function0<Reminder> {
                    @NonNull
                    @Override
                    public Reminder invoke() {
                        return findReminder();
                    }

                    /**
                     * Queries the reminder DAO by type name and time of day; a push for a reminder
                     * with no stored row throws here, so the task fails.
                     */
                    public final Reminder findReminder() {
                        Reminder reminder = TideDatabase.Companion.getInstance(UmengMessageHandlerImpl.this.context)
                                .reminderDao().getReminder(type, time);
                        if (reminder == null) {
                            Intrinsics.throwNpe();
                        }
                        return reminder;
                    }

                    ReminderLookup() {
                        super(0);
                    }
                }

                                                        // The lookup goes to KovenantApi.task, and the scheduler runs
                                                        // only through success, so nothing is scheduled when
                                                        // the lookup throws.
                                                        KovenantApi.task(new ReminderLookup())
                                                                        .success(new ReminderScheduler());
                                // Returning here skips default handling, so a reminder push never
                                // shows the SDK notification, even when the lookup later fails.
                                return;
                                    }
                            }
        // Messages that lack either key, or carry a negative time, reach default handling.
        super.dealWithNotificationMessage(ctx, msg);
    }
    
    @Override
    public int getSmallIconId(Context ctx, UMessage msg) {
            // Small icon used for the notifications that default handling shows.
            return R.drawable.ic_stat_tide;
    }
    
    @Nullable
    @Override
        public Bitmap getLargeIcon(Context ctx, UMessage msg) {
            return null;
        }
}
