/*
 * Declares the binding for a shareable daily note card: a nested DailyNoteBinding, a QR group with
 * its image and label, a share icon, and title and subtitle views, plus the DailyPic and User that
 * feed them. inflate builds layout_share_daily_note with no parent and without attaching it, so
 * the caller gets a detached view tree; the one-argument form uses the default binding component.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.model.User;

public abstract class ShareDailyNoteBinding extends ViewDataBinding {
    public final DailyNoteBinding includedDailyNote;
    public final Group qrGroup;
    public final ImageView qrImage;
    public final TextView qrLabel;
    public final AppCompatImageView shareIcon;
    public final TextView subtitle;
    public final TextView title;
    protected DailyPic shareData;
    protected User dailyNote;

    protected ShareDailyNoteBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, DailyNoteBinding includedDailyNote, Group qrGroup, ImageView qrImage, TextView qrLabel, AppCompatImageView shareIcon, TextView subtitle, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.includedDailyNote = includedDailyNote;
        // Registers the nested binding as contained, so its rebinds run through this parent
        // binding rather than on their own.
        setContainedBinding(this.includedDailyNote);
        this.qrGroup = qrGroup;
        this.qrImage = qrImage;
        this.qrLabel = qrLabel;
        this.shareIcon = shareIcon;
        this.subtitle = subtitle;
        this.title = title;
    }

    public abstract void setShareData(DailyPic shareData);

    public abstract void setDailyNote(User dailyNote);

    public static ShareDailyNoteBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ShareDailyNoteBinding inflate(LayoutInflater inflater, DataBindingComponent _bindingComponent) {
        return (ShareDailyNoteBinding) DataBindingUtil.inflate(inflater, R.layout.layout_share_daily_note, null, false, _bindingComponent);
    }
}
