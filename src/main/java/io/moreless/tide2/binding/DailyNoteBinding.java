/*
 * Binding base for the daily note card, layout layout_common_daily_note. It holds the year and
 * month line, the day number, the quote view with its author and festival label, a divider line,
 * the bottom watermark image, and the like button with its count. Three values feed it: the
 * DailyPic that is shared, the content in the reader's language, and the note's date. A subclass
 * implements the setters; the getters return the protected fields, which are null until assigned.
 * The static factories inflate or bind through DataBindingUtil, using the default component when
 * none is given.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.facebook.drawee.view.SimpleDraweeView;
import io.moreless.tide2.R;
import io.moreless.tide2.common.view.note.QuoteView;
import io.moreless.tide2.model.DailyPic;
import java.util.Date;

/**
 * Binding base for the daily note card (layout_common_daily_note): the day's date, its quote with author and festival
 * label, the watermark and the like count.
 */
public abstract class DailyNoteBinding extends ViewDataBinding {
    public final TextView yearMonthTv;
    public final TextView dayTv;
    public final QuoteView quoteView;
    public final TextView authorView;
    public final TextView festivalLabel;
    public final View lineDaily;
    public final SimpleDraweeView watermarkBottom;
    public final ImageView likeButton;
    public final TextView likeCount;
    /**
     * The whole DailyPic is kept here while the quote and author text come from mContent, so the
     * text can follow the reader's language apart from the picture.
     */
    protected DailyPic mShareData;
    protected DailyPic.Content mContent;
    /**
     * Kept apart from the DailyPic, so the date lines can be bound from this value alone.
     */
    protected Date mDate;

    /**
     * The nine views must be passed in this exact order; the generated subclass maps them from the
     * layout's ids.
     */
    protected DailyNoteBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, TextView yearMonthTv,
            TextView dayTv, QuoteView quoteView, TextView authorView, TextView festivalLabel, View lineDaily,
            SimpleDraweeView watermarkBottom, ImageView likeButton, TextView likeCount) {
        super(bindingComponent, root, localFieldCount);
        this.yearMonthTv = yearMonthTv;
        this.dayTv = dayTv;
        this.quoteView = quoteView;
        this.authorView = authorView;
        this.festivalLabel = festivalLabel;
        this.lineDaily = lineDaily;
        this.watermarkBottom = watermarkBottom;
        this.likeButton = likeButton;
        this.likeCount = likeCount;
    }

    /** The daily picture the note belongs to. */
    public abstract void setShareData(DailyPic shareData);

    public DailyPic getShareData() {
        return mShareData;
    }

    /** The note in the reader's language. */
    public abstract void setContent(DailyPic.Content content);

    public DailyPic.Content getContent() {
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
        // With attachToRoot false, the root only supplies layout params and the caller adds the
        // card itself.
        return DataBindingUtil.inflate(inflater, R.layout.layout_common_daily_note, root, attachToRoot, component);
    }

    public static DailyNoteBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static DailyNoteBinding bind(View view, DataBindingComponent component) {
        // The view must be the root of layout_common_daily_note, or the cast to this base fails.
        return (DailyNoteBinding) bind(component, view, R.layout.layout_common_daily_note);
    }
}
