/*
 * Binding base for the breath report share image, layout share_image_report_breath. It holds the
 * user's nickname and profile image, a frame around the included report_content_breath card with
 * its own nested binding, and the subtitle, QR code and slogan. A subclass implements the setters
 * for the user and the StatSummary report. The getters return the protected fields, which are null
 * until assigned. Only inflate is offered, always without a parent, because the image is rendered
 * off screen rather than bound to an existing view.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import io.moreless.tide2.R;
import io.moreless.tide2.model.User;
import io.moreless.tide2.stat.summary.StatSummary;

/**
 * Holds the views of share_image_report_breath: the user's nickname, the frame with the included
 * report_content_breath card, the profile image, subtitle, QR code and slogan. A subclass binds the user and the
 * report.
 */
public abstract class BreathReportBaseBinding extends ViewDataBinding {
    public final FrameLayout breathReportFrame;
    /**
     * The included card's own binding; its views are reached through this field and not directly
     * from this class.
     */
    public final ReportContentBreathBinding reportContent;
    public final TextView breathReportLabel;
    public final AppCompatImageView breathReportProfileImage;
    public final ImageView breathReportQr;
    public final TextView breathReportSlogan;
    public final TextView breathReportSubtitle;
    protected User user;
    protected StatSummary report;

    protected BreathReportBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            FrameLayout breathReportFrame, ReportContentBreathBinding reportContent, TextView breathReportLabel,
            AppCompatImageView breathReportProfileImage, ImageView breathReportQr, TextView breathReportSlogan,
            TextView breathReportSubtitle) {
        super(bindingComponent, root, localFieldCount);
        this.breathReportFrame = breathReportFrame;
        this.reportContent = reportContent;
        // Registers the card's binding as contained in this one, so rebind requests from the card
        // go through this binding.
        setContainedBinding(this.reportContent);
        this.breathReportLabel = breathReportLabel;
        this.breathReportProfileImage = breathReportProfileImage;
        this.breathReportQr = breathReportQr;
        this.breathReportSlogan = breathReportSlogan;
        this.breathReportSubtitle = breathReportSubtitle;
    }

    public abstract void setUser(User user);

    public User getUser() {
        return user;
    }

    public abstract void setReport(StatSummary report);

    public StatSummary getReport() {
        return report;
    }

    /** Inflates with no parent, so the root is detached; the caller measures and draws it. */
    public static BreathReportBaseBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Uses the default component when the caller passes none.
     */
    public static BreathReportBaseBinding inflate(LayoutInflater inflater, DataBindingComponent component) {
        // A null parent with attachToRoot false means the XML root's layout params are not
        // resolved against any container, so the caller has to measure with explicit specs before
        // drawing.
        return DataBindingUtil.inflate(inflater, R.layout.share_image_report_breath, null, false, component);
    }
}
