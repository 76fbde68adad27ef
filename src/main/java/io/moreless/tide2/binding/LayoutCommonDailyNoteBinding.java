/*
 * Fills the daily note card from three values kept in the DailyNoteBinding base class. A DailyPic
 * supplies the like count, its Content supplies the quote, author and festival label, and a Date
 * is split between a year-month view and a day view. Each setter marks its own dirty bit.
 * executeBindings checks one mask per group and updates only the views of groups that changed; the
 * divider, watermark and like button, found by id, are never touched. Share data and date can be
 * set by id through setVariable; content only through setContent.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import io.moreless.tide2.R;
import io.moreless.tide2.common.view.note.QuoteView;
import io.moreless.tide2.extension.databinding.FeedBindingsKt;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.model.StyledString;
import java.util.Date;

/**
 * Binds the daily note card: the date as month and day, the quote with its author and festival label, the like
 * count. Dirty bits: 0x1 share data, 0x2 content, 0x4 date, 0x8 everything.
 */
public class LayoutCommonDailyNoteBinding extends DailyNoteBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Three views have ids but no binding expressions; mapBindings puts them in slots 7 to 9.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.lineDaily, 7);
        sViewsWithIds.put(R.id.watermarkBottom, 8);
        sViewsWithIds.put(R.id.likeButton, 9);
    }

    private final ConstraintLayout mboundView0;
    // one bit per variable in declaration order, 0x8: everything
    private long mDirtyFlags = -1L;

    public LayoutCommonDailyNoteBinding(DataBindingComponent bindingComponent, View root) {
        // Ten slots: the root, six bound views in slots 1 to 6, and the three id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private LayoutCommonDailyNoteBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base constructor's order, not slot order: the like count from
        // slot 6 comes last.
        super(bindingComponent, root, 0, (TextView) bindings[1], (TextView) bindings[2], (QuoteView) bindings[3],
                (TextView) bindings[4], (TextView) bindings[5], (View) bindings[7], (SimpleDraweeView) bindings[8],
                (ImageView) bindings[9], (TextView) bindings[6]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.yearMonthTv.setTag(null);
        this.dayTv.setTag(null);
        this.quoteView.setTag(null);
        this.authorView.setTag(null);
        this.festivalLabel.setTag(null);
        this.likeCount.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (35 == variableId) {
            setShareData((DailyPic) variable);
        } else if (20 == variableId) {
            setDate((Date) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setShareData(DailyPic shareData) {
        this.mShareData = shareData;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    public void setContent(DailyPic.Content content) {
        this.mContent = content;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // Content sends no property-change notification, unlike share data and date.
        super.requestRebind();
    }

    @Override
    public void setDate(Date date) {
        this.mDate = date;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        DailyPic shareData = this.mShareData;
        DailyPic.Content content = this.mContent;
        Date date = this.mDate;
        // Like count, 0x1 or 0x8: a remote like count of 12 becomes the text "12", and no share
        // data gives null text.
        if ((dirtyFlags & 0x9L) != 0) {
            TextViewBindingAdapter.setText(this.likeCount, shareData == null ? null : String.valueOf(shareData.getRemoteLikeCount()));
        }
        // Content, 0x2 or 0x8: the author is the subtitle's text. A null content or subtitle
        // clears the quote and author, and a null title is passed to bindLabel unchanged.
        if ((dirtyFlags & 0xaL) != 0) {
            StyledString author = content == null ? null : content.getSubtitle();
            TextViewBindingAdapter.setText(this.quoteView, content == null ? null : content.getText());
            TextViewBindingAdapter.setText(this.authorView, author == null ? null : author.getText());
            FeedBindingsKt.bindLabel(this.festivalLabel, content == null ? null : content.getTitle());
        }
        // Date, 0x4 or 0x8: the same date feeds both helpers, one for the year-month view and one
        // for the day view.
        if ((dirtyFlags & 0xcL) != 0) {
            FeedBindingsKt.bindYearMonth(this.yearMonthTv, date);
            FeedBindingsKt.bindDay(this.dayTv, date);
        }
    }
}
