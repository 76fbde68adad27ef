/*
 * Binds one SuggestionItem to a suggestion widget. setModel stores the item, sets dirty bit 0x1
 * under the instance lock, notifies observers and requests a rebind. executeBindings takes a
 * snapshot of the bits; for a model change or the full-invalidation bit 0x2, it reads every item
 * field once and pushes the values into the text views, the image and the two container
 * visibilities. The close container is shown only when the item is in progress, its count is above
 * zero and its total is above one.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.TideImageView;
import io.moreless.tide2.relax.image.ImagesKt;
import io.moreless.tide2.relax.model.SuggestionItem;

public class SuggestionWidgetBindingImpl extends RelaxBannerSuggestionBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The barrier has an id but no expression, so it is found by id and stored at index 10.
        sViewsWithIds.put(R.id.suggestionWidgetBarrier, 10);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;
    @NonNull
    private final TextView titleView;
    @NonNull
    private final TextView subtitleView;
    @NonNull
    private final TextView countView;
    @NonNull
    private final TextView pagesView;
    // dirty flags
    private long mDirtyFlags = 0xffffffffffffffffL;

    public SuggestionWidgetBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots: 0 is the root, 1 to 9 are bound views, and 10 is the barrier.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private SuggestionWidgetBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Base-class views are passed in that class's parameter order; the five remaining text and
        // layout views are kept in private fields below.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[4]
            , (TideImageView) bindings[1]
            , (FrameLayout) bindings[7]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (Barrier) bindings[10]
            );
        this.container.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView = (TextView) bindings[5];
        this.titleView.setTag(null);
        this.subtitleView = (TextView) bindings[6];
        this.subtitleView.setTag(null);
        this.countView = (TextView) bindings[8];
        this.countView.setTag(null);
        this.pagesView = (TextView) bindings[9];
        this.pagesView.setTag(null);
        this.closeContainer.setTag(null);
        this.image.setTag(null);
        this.titleText.setTag(null);
        this.descriptionText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 lies inside mask 0x3, so a full invalidation reapplies every view.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 27 is handled, the id setModel reports. Any other id returns false, and a
        // non-SuggestionItem value throws ClassCastException.
        if (27 == variableId) {
            setModel((SuggestionItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable SuggestionItem Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The snapshot and clear happen under the lock, so a setModel call that races this
            // pass leaves its bit for the next pass.
            mDirtyFlags = 0;
        }
        SuggestionItem model = this.mModel;
        int count = 0;
        int total = 0;
        String modelSubtitle = null;
        String modelDayOfWeek = null;
        String modelTitle = null;
        String modelDayOfMonth = null;
        boolean modelProgress = false;
        boolean modelCalendar = false;
        java.lang.String stringValueOfModelCount = null;
        java.lang.String stringValueOfModelTotal = null;
        int modelCalendarViewVISIBLEViewGONE = 0;
        boolean modelCountInt0 = false;
        boolean modelProgressModelCountInt0BooleanFalse = false;
        boolean modelTotalInt1 = false;
        boolean showCloseContainer = false;
        int showCloseContainerViewVISIBLEViewGONE = 0;

        if ((dirtyFlags & 0x3L) != 0) {


                // With a null item, every field keeps its default: null strings, false flags and
                // zero counts. The count and pages views then show "0", and both the calendar
                // container and the close container end up GONE.
                if (model != null) {
                    // read model.subtitle
                    modelSubtitle = model.getSubtitle();
                    // read model.progress
                    modelProgress = model.getProgress();
                    // read model.dayOfWeek()
                    modelDayOfWeek = model.dayOfWeek();
                    // read model.title
                    modelTitle = model.getTitle();
                    // read model.count
                    count = model.getCount();
                    // read model.total
                    total = model.getTotal();
                    // read model.dayOfMonth()
                    modelDayOfMonth = model.dayOfMonth();
                    // read model.calendar
                    modelCalendar = model.getCalendar();
                }
            if ((dirtyFlags & 0x3L) != 0) {
                // Bit 0x8 marks progress as true and gates the count check below; 0x4 marks the
                // false branch and is not read again.
                if (modelProgress) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if ((dirtyFlags & 0x3L) != 0) {
                // Bits 0x80 and 0x40 only record the calendar branch; this method does not read
                // them afterward.
                if (modelCalendar) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // read String.valueOf(model.count)
                stringValueOfModelCount = String.valueOf(count);
                // read String.valueOf(model.total)
                stringValueOfModelTotal = String.valueOf(total);

                // read model.calendar ? View.VISIBLE : View.GONE
                modelCalendarViewVISIBLEViewGONE = ((modelCalendar) ? (View.VISIBLE) : (View.GONE));
        }
        // count > 0 is evaluated only when progress is true. Otherwise modelCountInt0 stays false,
        // which the ternary below ignores anyway.
        if ((dirtyFlags & 0x8L) != 0) {

                // read model.count > 0
                modelCountInt0 = (count) > (0);
        }
        // read (model.progress) ? (model.count > 0) : (false)
        if ((dirtyFlags & 0x3L) != 0) {
                modelProgressModelCountInt0BooleanFalse = ((modelProgress) ? (modelCountInt0) : (false));
            if ((dirtyFlags & 0x3L) != 0) {
                if (modelProgressModelCountInt0BooleanFalse) {
                        // Bit 0x200 gates the total check below; without it, modelTotalInt1 stays
                        // false.
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
        }
        if ((dirtyFlags & 0x200L) != 0) {

                // read model.total > 1
                modelTotalInt1 = (total) > (1);
        }
        // read ((model.progress) ? (model.count > 0) : (false)) ? (model.total > 1) : (false)
        if ((dirtyFlags & 0x3L) != 0) {
                // Example: progress true, count 2 and total 3 give true, so the close container is
                // VISIBLE. Total 1 or count 0 gives false, so it is GONE.
                showCloseContainer = ((modelProgressModelCountInt0BooleanFalse) ? (modelTotalInt1) : (false));
            if ((dirtyFlags & 0x3L) != 0) {
                if (showCloseContainer) {
                        // Bits 0x20 and 0x10 only record the branch.
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
                // read (...) ? View.VISIBLE : View.GONE
                showCloseContainerViewVISIBLEViewGONE = ((showCloseContainer) ? (View.VISIBLE) : (View.GONE));
        }

        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.countView, stringValueOfModelCount);
            TextViewBindingAdapter.setText(this.descriptionText, modelTitle);
            TextViewBindingAdapter.setText(this.pagesView, stringValueOfModelTotal);
            // The container follows the calendar flag alone: VISIBLE when true and GONE otherwise.
            this.container.setVisibility(modelCalendarViewVISIBLEViewGONE);
            // ImagesKt.setImage receives the whole item, even when it is null.
            ImagesKt.setImage(this.image, model);
            this.closeContainer.setVisibility(showCloseContainerViewVISIBLEViewGONE);
            // subtitleView gets the day of month and titleView the day of week. Meanwhile
            // titleText shows the item's subtitle and descriptionText its title.
            TextViewBindingAdapter.setText(this.subtitleView, modelDayOfMonth);
            TextViewBindingAdapter.setText(this.titleView, modelDayOfWeek);
            TextViewBindingAdapter.setText(this.titleText, modelSubtitle);
        }
    }
}
