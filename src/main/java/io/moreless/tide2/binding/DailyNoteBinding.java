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
import java.util.Date;

/**
 * Binding base for the daily note block of a share image: the note's text and its date.
 */
public abstract class DailyNoteBinding extends ViewDataBinding {
    public final TextView contentText;
    public final TextView dateText;
    protected DailyPic mShareData;
    protected CharSequence mContent;
    protected Date mDate;

    protected DailyNoteBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, TextView contentText, TextView dateText) {
        super(bindingComponent, root, localFieldCount);
        this.contentText = contentText;
        this.dateText = dateText;
    }

    /** The daily picture the note belongs to. */
    public abstract void setShareData(DailyPic shareData);

    public DailyPic getShareData() {
        return mShareData;
    }

    /** The note's text. */
    public abstract void setContent(CharSequence content);

    public CharSequence getContent() {
        return mContent;
    }

    /** The day of the note. */
    public abstract void setDate(Date date);

    public Date getDate() {
        return mDate;
    }

    public static DailyNoteBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static DailyNoteBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent component) {
        return DataBindingUtil.inflate(inflater, R.layout.layout_common_daily_note, root, attachToRoot, component);
    }

    public static DailyNoteBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static DailyNoteBinding bind(View view, DataBindingComponent component) {
        return (DailyNoteBinding) bind(component, view, R.layout.layout_common_daily_note);
    }
}
