/*
 * Exposes the twelve views of the report_content_focus layout and three bound variables: a stat
 * summary, a DailyPic and a timestamp. The inflate overloads build the views and the binding
 * together. The abstract setters are for a subclass to implement; the report and the DailyPic can
 * be read back through their getters.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.stat.summary.StatSummary;

import java.util.Date;

public abstract class ReportContentFocusBinding extends ViewDataBinding {
    public final View dividerTop;
    public final TextView nameText;
    public final TextView titleText;
    public final View dividerBottom;
    public final TextView dateText;
    public final TextView reasonText;
    public final TextView detailText;
    public final TextView statusText;
    public final AppCompatImageView iconImage;
    public final View separator;
    public final TextView footerText;
    public final TextView actionText;
    protected StatSummary mReport;
    protected DailyPic mContact;
    protected Date mTimestamp;

    /**
     * Only subclasses call this, passing the views in exactly this parameter order; several
     * arguments share the type TextView or View, so a swap would compile and bind the wrong view.
     */
    protected ReportContentFocusBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
            , View dividerTop
            , TextView nameText
            , TextView titleText
            , View dividerBottom
            , TextView dateText
            , TextView reasonText
            , TextView detailText
            , TextView statusText
            , AppCompatImageView iconImage
            , View separator
            , TextView footerText
            , TextView actionText
    ) {
        // The local field count tells the base class how many observable fields the subclass will
        // track.
        super(_bindingComponent, _root, _localFieldCount);
        this.dividerTop = dividerTop;
        this.nameText = nameText;
        this.titleText = titleText;
        this.dividerBottom = dividerBottom;
        this.dateText = dateText;
        this.reasonText = reasonText;
        this.detailText = detailText;
        this.statusText = statusText;
        this.iconImage = iconImage;
        this.separator = separator;
        this.footerText = footerText;
        this.actionText = actionText;
    }

    public static ReportContentFocusBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Delegates with the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ReportContentFocusBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent component) {
        // The inflated layout must be report_content_focus for the cast to this type to hold.
        return (ReportContentFocusBinding)
                DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.report_content_focus, root, attachToRoot, component);
    }

    public abstract void setReport(StatSummary report);

    public StatSummary getReport() {
        // Returns the last value stored by the subclass's setReport, or null before it is called.
        return mReport;
    }

    public abstract void setContact(DailyPic contact);

    public DailyPic getContact() {
        // Returns the last value stored by the subclass's setContact, or null before it is called.
        return mContact;
    }

    public abstract void setTimestamp(Date timestamp);
}
