package io.moreless.tide2.task.share;

import android.content.Context;

import io.moreless.tide2.common.data.dailypic.DailyPicProvider;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.model.record.BreathRecord;

import lI.lIIl_2;
import lI.lll.l.llIl;

// Loads the daily picture for the record's time together with the number of records.
final class DailyPicLoader extends llIl implements lI.lll.I.I_2 {
    final Context context;
    final BreathRecord summary;

    DailyPicLoader(Context context, BreathRecord summary) {
        super(0);
        this.context = context;
        this.summary = summary;
    }

    @Override
    public Object l_() {
        return invoke();
    }

    /**
     * getCount takes no filter from this record, so the count is not tied to the record's time.
     * BindingUpdater formats this count into the subtitle.
     */
    public final lIIl_2<DailyPic, Integer> invoke() {
        DailyPic dailyPic = DailyPicProvider.Companion.getDailyPic(
                this.context,
                this.summary.getTime()
        );
        return new lIIl_2<>(dailyPic, TideDatabase.Companion.getInstance(this.context).recordDao().getCount());
    }
}
