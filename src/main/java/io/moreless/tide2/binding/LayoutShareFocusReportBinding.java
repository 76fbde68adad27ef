/*
 * Exposes the views of the shared focus report card and its two bound values: the user shown in
 * the header and the summary handed to the nested report content. The subclass implements the
 * setters. The static inflate methods build a new, detached view tree from
 * R.layout.layout_share_focus_report and return its binding.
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

public abstract class LayoutShareFocusReportBinding extends ViewDataBinding {
    public final FrameLayout contentFrame;
    public final TextView nicknameText;
    public final AppCompatImageView profileImage;
    public final ImageView qrImage;
    public final TextView sloganText;
    public final TextView subtitleText;
    /**
     * reportData holds the User whose nickname the header shows, and reportContent holds the
     * StatSummary for the nested content; both stay null until set.
     */
    protected User reportData;
    protected StatSummary reportContent;
    protected LayoutShareFocusReportBinding(DataBindingComponent _bindingComponent, View _root,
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

    public abstract void setReportData(User reportData);

    public abstract void setReportContent(StatSummary reportContent);

    public static LayoutShareFocusReportBinding inflate(LayoutInflater inflater) {
        // Uses DataBindingUtil's default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static LayoutShareFocusReportBinding inflate(LayoutInflater inflater,
        DataBindingComponent component) {
        // A null parent with attach false inflates a detached tree, so the caller decides where
        // the returned root goes.
        return (LayoutShareFocusReportBinding)DataBindingUtil.inflate(inflater, R.layout.layout_share_focus_report, null, false, component);
    }
}
