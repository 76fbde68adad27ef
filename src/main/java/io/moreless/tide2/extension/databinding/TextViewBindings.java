package io.moreless.tide2.extension.databinding;

import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import io.moreless.tide2.R;
import io.moreless.tide2.model.User;

import java.util.Date;

/**
 * Binding adapters for dates in text views: a date in a given pattern, or relative to now ("Today",
 * "Yesterday", "2 days ago"). A null date clears the text. The label indicator marks a member's name
 * with the plus label at its end.
 */
public final class TextViewBindings {

    public static final void setDateWithFormat(TextView view, Date date, String format) {
        view.setText(date == null ? null : DateFormat.format(format, date));
    }

    public static final void setRelativeDate(TextView view, Date date) {
        view.setText(date == null ? null : DateUtils.getRelativeTimeSpanString(date.getTime(),
                System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS));
    }

    public static final void setLabelIndicator(TextView view, User user) {
        int label = user != null && user.isVipActive() ? R.drawable.ic_label_home_status_plus : 0;
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(view, 0, 0, label, 0);
    }
}
