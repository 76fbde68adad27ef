/*
 * Runs as the background task that starts the share-report chain, and its pair is the input that
 * ImageTempDataBuilder unpacks.
 */
package io.moreless.tide2.task.share;

import android.content.Context;

import io.moreless.tide2.common.data.dailypic.DailyPicProvider;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.stat.summary.StatSummary;

import kotlin.Pair;
import kotlin.jvm.internal.Lambda;

// Loads the daily picture for the record's time together with the number of records.
final class DailyPicLoader extends Lambda implements kotlin.jvm.functions.Function0 {
    final Context context;
    final StatSummary summary;

    DailyPicLoader(Context context, StatSummary summary) {
        super(0);
        this.context = context;
        this.summary = summary;
    }

    @Override
    public Object invoke() {
        return load();
    }

    /**
     * Both reads run on the calling thread, which is a Kovenant worker when started from
     * renderShareReport; the count is of breath records whatever the summary type.
     */
    public final Pair<DailyPic, Integer> load() {
        DailyPic dailyPic = DailyPicProvider.Companion.getDailyPic(
                this.context,
                this.summary.getTime()
        );
        return new Pair<>(dailyPic, TideDatabase.Companion.getInstance(this.context).breathRecordDao().count());
    }
}
