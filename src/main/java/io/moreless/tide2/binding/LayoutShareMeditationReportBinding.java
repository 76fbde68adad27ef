/*
 * Exposes the views of the shared meditation report card and its three bound values: a subtitle
 * string, the user for the header and the summary for the nested report content. Setters are left
 * to the subclass. The static inflate methods build a detached tree from
 * R.layout.layout_share_meditation_report with the default or a given component.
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

public abstract class LayoutShareMeditationReportBinding extends ViewDataBinding {
    public final FrameLayout contentFrame;
    public final TextView nicknameText;
    public final AppCompatImageView profileImage;
    public final ImageView qrImage;
    public final TextView sloganText;
    public final TextView subtitleText;
    /**
     * subtitle is passed to the nested content as its title by the implementing class; it is not
     * written to subtitleText.
     */
    protected String subtitle;
    /**
     * reportData supplies the header nickname, and reportContent goes to the nested content; both
     * stay null until set.
     */
    protected User reportData;
    protected StatSummary reportContent;
    protected LayoutShareMeditationReportBinding(DataBindingComponent _bindingComponent, View _root,
        int _localFieldCount, FrameLayout contentFrame, TextView nicknameText,
        AppCompatImageView profileImage, ImageView qrImage, TextView sloganText,
        TextView subtitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.contentFrame = contentFrame;
        this.nicknameText = nicknameText;
        this.profileImage = profileImage;
        this.qrImage = qrImage;
        this.sloganText = sloganText;
        this.subtitleText = subtitleText;
    }

    public abstract void setSubtitle(String subtitle);

    public abstract void setReportData(User reportData);

    public abstract void setReportContent(StatSummary reportContent);

    public static LayoutShareMeditationReportBinding inflate(LayoutInflater inflater) {
        // Uses DataBindingUtil's default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static LayoutShareMeditationReportBinding inflate(LayoutInflater inflater,
        DataBindingComponent component) {
        // A null parent with attach false returns a detached root that the caller must place
        // itself.
        return (LayoutShareMeditationReportBinding)DataBindingUtil.inflate(inflater, R.layout.layout_share_meditation_report, null, false, component);
    }
}
