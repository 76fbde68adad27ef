/*
 * Loads a bundled JSON asset of reminders with Moshi and merges it with the reminders already
 * stored, matching them by presetId. The abstract query and update methods are implemented
 * elsewhere. loadPresets calls getAll, then reset, then insertAll, in that order, so the stored
 * reminders it reads are the ones that existed before reset ran.
 */
package io.moreless.tide2.database.dao;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.squareup.moshi.Types;

import io.moreless.tide2.model.Reminder;
import io.moreless.tide2.model.time.TimeOfDay;
import io.moreless.tide2.config.MoshiHolder;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import okio.Okio;

public abstract class ReminderRepository {
    public abstract Reminder findById(long id);

    public abstract void insert(Reminder reminder);

    public abstract Reminder findByTagAndTime(String tag, TimeOfDay time);

    public abstract Reminder findByTag(String tag);

    public abstract List<Reminder> queryAll();

    public abstract LiveData<List<Reminder>> observeAll();

    public abstract void update(Reminder reminder);

    public abstract List<Reminder> getAll();

    public abstract void delete(Reminder reminder);

    public abstract void insertAll(Collection<Reminder> reminders);

    public abstract void setNotifyTime(long id, Date time);

    public abstract void reset();

    public abstract void deleteAll();

    /**
     * Reads the bundled preset reminders and stores them, keeping an existing reminder
     * in place of a preset with the same key.
     */
    public final void loadPresets(Context context) throws IOException {
        List presets;
        // The asset stream is closed in the finally block through closeFinally, which also
        // receives any exception caught during parsing.
        Closeable closeable = (Closeable)context.getAssets().open("presets/reminders.json");
        Throwable cause = null;

        try {
            InputStream it = (InputStream)closeable;
            Type type = Types.newParameterizedType((Type)List.class, new Type[]{(Type)Reminder.class});
            Object parsed = MoshiHolder.INSTANCE.getMoshi().adapter(type).fromJson(Okio.buffer(Okio.source(it)));

            // fromJson returns null when the asset holds a JSON null, and that case throws a null
            // pointer exception instead of continuing.
            if (parsed == null) {
                Intrinsics.throwNpe();
            }

            presets = (List)parsed;
        } catch (Throwable t) {
            cause = t;
            throw t;
        } finally {
            CloseableKt.closeFinally(closeable, cause);
        }

        // The stored reminders must be read before reset is called, because the matching loop
        // below compares presets against them.
        List<Reminder> reminders = ReminderRepository.this.getAll();
        ReminderRepository.this.reset();
        // If the asset holds an empty list, nothing is inserted, but reset has already run.
        if (!((Collection)presets).isEmpty()) {
            Iterable source = (Iterable)presets;
            Collection<Reminder> destination = (Collection)(new ArrayList<>(CollectionsKt.collectionSizeOrDefault(source, 10)));

            for (Reminder preset : (Iterable<Reminder>)source) {
                Reminder match = null;
                // This is a linear search for the first stored reminder whose presetId equals the
                // preset's, using null-safe equality. For presets a and b and a stored b, the
                // result is the preset a followed by the stored b. Stored reminders that match no
                // preset are not added to the list.
                for (Reminder r : reminders) {
                    if (Intrinsics.areEqual(r.getPresetId(), preset.getPresetId())) {
                        match = r;
                        break;
                    }
                }

                Reminder rem = match != null ? match : preset;

                destination.add(rem);
            }

            // The list holds exactly one entry per preset, in the order the file gives them.
            ReminderRepository.this.insertAll((Collection)(List)destination);
        }

    }
}
