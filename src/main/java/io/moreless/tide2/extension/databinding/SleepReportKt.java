/*
 * Picks the text and icon for a sleep report card. A record's type of "nap" selects the nap string
 * and drawable, and every other type selects the sleep ones; the label fills the chosen string
 * with the record's duration formatted from resources.
 */
package io.moreless.tide2.extension.databinding;

import android.content.Context;
import android.content.res.Resources;

import io.moreless.tide2.R;
import io.moreless.tide2.extension.TimeFormatKt;
import io.moreless.tide2.model.SleepRecord;
import io.moreless.tide2.model.time.Duration;

public final class SleepReportKt {
    public static final String getReportLabel(SleepRecord record, Context context) {
        String type = record.getType();
        // String.equals on the type throws when it is null, whereas getReportIcon uses
        // "nap".equals and treats null as sleep.
        int reportType = type.equals("nap") ? R.string.label_sleep_report_duration_nap
                : R.string.label_sleep_report_duration_sleep;
        // Both nap and sleep records take their duration from start to end (SleepRecord.duration).
        Duration duration = record.duration();
        Resources resources = context.getResources();
        return context.getString(reportType, TimeFormatKt.formatDuration(duration, resources));
    }

    public static final int getReportIcon(String type) {
        return "nap".equals(type) ? R.drawable.ic_report_card_nap : R.drawable.ic_report_card_sleep;
    }
}
