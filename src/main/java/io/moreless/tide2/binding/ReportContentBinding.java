/*
 * Declares the shared shape of a report-content binding: three text views and three variables,
 * focusReport, title and reportModel. Subclasses must implement the setters, while the getters
 * here return the protected fields. The static inflate methods build the layout through
 * DataBindingUtil and cast the result to this type.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.stat.summary.StatSummary;

public abstract class ReportContentBinding extends ViewDataBinding {

    public final TextView firstText;
    public final TextView secondText;
    public final TextView thirdText;

    protected ReportContentBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
        TextView firstText,
        TextView secondText,
        TextView thirdText) {
        super(bindingComponent, root, localFieldCount);
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }

    public abstract void setReportModel(DailyPic reportModel);

    public abstract void setFocusReport(StatSummary focusReport);

    public StatSummary getFocusReport() {
        return focusReport;
    }

    public abstract void setTitle(String title);

    public String getTitle() {
        return title;
    }

    public DailyPic getReportModel() {
        return reportModel;
    }

    /**
     * Uses the default data-binding component.
     */
    public static ReportContentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ReportContentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // The cast succeeds only if the binding created for report_content_meditation extends this
        // class; otherwise it throws ClassCastException.
        return (ReportContentBinding) DataBindingUtil.inflate(inflater, R.layout.report_content_meditation, root, attachToRoot, bindingComponent);
    }

    /**
     * Written by the subclass setters and read by the getters here; null until set.
     */
    protected StatSummary focusReport;
    protected String title;
    protected DailyPic reportModel;
}
