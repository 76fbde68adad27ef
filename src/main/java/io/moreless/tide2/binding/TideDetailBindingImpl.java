/*
 * Binds a detail screen from two variables. A RangeSummary feeds its focus stat, sleep stat and
 * active count into three CountTextViews, and a User feeds its avatar and registered-day count
 * into an image and a subtitle. Each setter stores its value, sets one bit in mDirtyFlags under
 * the object lock and requests a rebind. executeBindings later clears the bits and updates only
 * the views whose mask matches. A third bit, set by invalidateAll, also applies a fixed cover
 * image from the app's assets, and onFieldChange never reports a change because nothing is
 * observed.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.friendnew.natr.R;

public class TideDetailBindingImpl extends DetailBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views reached only by id, with no expressions, fill binding slots 7 to 15.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.appBarLayout, 7);
        sViewsWithIds.put(R.id.collapsingToolbarLayout, 8);
        sViewsWithIds.put(io.moreless.tide2.R.id.userInfoContainer, 9);
        sViewsWithIds.put(io.moreless.tide2.R.id.toolbarSpace, 10);
        sViewsWithIds.put(io.moreless.tide2.R.id.focusStatLabel, 11);
        sViewsWithIds.put(io.moreless.tide2.R.id.sleepStatLabel, 12);
        sViewsWithIds.put(io.moreless.tide2.R.id.napStatLabel, 13);
        sViewsWithIds.put(R.id.toolbar, 14);
        sViewsWithIds.put(R.id.recyclerView, 15);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;
    @NonNull
    private final com.facebook.drawee.view.SimpleDraweeView coverImage;

    public TideDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Sixteen slots: 0 is the coordinator root, 1 the cover image, 2 to 6 the views bound by
        // expressions, and 7 to 15 the id-only views above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private TideDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0: neither variable is observed for property changes.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[7]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[8]
            , (io.moreless.tide2.common.view.CountTextView) bindings[4]
            , (android.widget.TextView) bindings[11]
            , (io.moreless.tide2.common.view.CountTextView) bindings[6]
            , (android.widget.TextView) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (io.moreless.tide2.common.view.CountTextView) bindings[5]
            , (android.widget.TextView) bindings[12]
            , (androidx.appcompat.widget.Toolbar) bindings[14]
            , (android.widget.Space) bindings[10]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.TextView) bindings[3]
            );
        // Tags on the bound views are cleared once mapBindings has used them to find each view.
        this.priceCount.setTag(null);
        this.coordinatorLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        this.coverImage = (com.facebook.drawee.view.SimpleDraweeView) bindings[1];
        this.coverImage.setTag(null);
        this.ratingCount.setTag(null);
        this.countView.setTag(null);
        this.imageView.setTag(null);
        this.subtitleLabel.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting flags with 0x4 and schedules the first full bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is in both masks 0x5 and 0x6 and is the only bit of the cover-image mask.
                // The fixed cover URL is therefore applied only after invalidateAll, never after
                // setSummary or setDetail alone.
                mDirtyFlags = 0x4L;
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

    // 94 and 144 are the generated variable ids of summary and detail
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (94 == variableId) {
            setSummary((io.moreless.tide2.model.RangeSummary) variable);
        }
        else if (144 == variableId) {
            setDetail((io.moreless.tide2.model.User) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSummary(@Nullable io.moreless.tide2.model.RangeSummary _model) {
        this.mSummaryModel = _model;
        synchronized(this) {
            // Bit 0x1 matches only mask 0x5, so a new summary refreshes the three counts and
            // leaves the avatar and subtitle alone.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(94);
        super.requestRebind();
    }
    @Override
    public void setDetail(@Nullable io.moreless.tide2.model.User _model) {
        this.mDetailModel = _model;
        synchronized(this) {
            // Bit 0x2 matches only mask 0x6, so it refreshes the avatar and subtitle.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(144);
        super.requestRebind();
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and zeroed under the lock, so a setter that runs during this
            // pass marks bits for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int rangeSummarySummaryDaysSummaryDaysCountViewValue = 0;
        io.moreless.tide2.model.time.Duration rangeSummarySummaryDurationSummaryDurationPriceCountViewDuration = null;
        io.moreless.tide2.stat.summary.StatSummary rangeSummarySummaryDaysSummary = null;
        java.lang.String StringUtilsGetJoinedTideDaysSubtitleLabelAndroidStringJoinedTideDays = null;
        io.moreless.tide2.stat.summary.StatSummary rangeSummarySummaryDurationSummary = null;
        io.moreless.tide2.stat.summary.StatSummary rangeSummarySummaryCountSummary = null;
        int rangeSummarySummaryCountSummaryCountRatingCountValue = 0;
        io.moreless.tide2.model.RangeSummary rangeSummarySummary = this.mSummaryModel;
        io.moreless.tide2.model.User UserDetail = this.mDetailModel;
        java.lang.String StringUtilsGetResizedUri640UriUriUserAvatarUrl640 = null;
        int UserRegisteredDays = 0;

        if ((dirtyFlags & 0x5L) != 0) {


                // A null summary leaves the defaults in place: zero days, a null duration and a
                // zero count are then pushed to the views.
                if (rangeSummarySummary != null) {
                    rangeSummarySummaryDaysSummary = rangeSummarySummary.getFocusStat();
                    rangeSummarySummaryDurationSummary = rangeSummarySummary.getSleepStat();
                    rangeSummarySummaryCountSummaryCountRatingCountValue = rangeSummarySummary.getActiveCount();
                }


                if (rangeSummarySummaryDaysSummary != null) {
                    // Days come from the focus stat and the duration from the sleep stat; each
                    // read is skipped when its stat is null.
                    rangeSummarySummaryDaysSummaryDaysCountViewValue = rangeSummarySummaryDaysSummary.getDays();
                }
                if (rangeSummarySummaryDurationSummary != null) {
                    rangeSummarySummaryDurationSummaryDurationPriceCountViewDuration = rangeSummarySummaryDurationSummary.getDuration();
                }
                if (rangeSummarySummaryCountSummary != null) {
                    rangeSummarySummaryCountSummaryCountRatingCountValue = rangeSummarySummaryCountSummary.getCount();
                }
        }

        if ((dirtyFlags & 0x6L) != 0) {


                // For a null user the day count stays 0 and the avatar URL stays null, so the
                // image gets null and the subtitle uses the plural form for 0.
                if (UserDetail != null) {
                    UserRegisteredDays = UserDetail.getRegisteredDays();
                    // avatar sized to 64dp square
                    StringUtilsGetResizedUri640UriUriUserAvatarUrl640 = UserDetail.getResizedAvatarUrl(io.moreless.tide2.extension.DimensionKt.dpToPxInt(getRoot().getContext(), 64f), io.moreless.tide2.extension.DimensionKt.dpToPxInt(getRoot().getContext(), 64f));
                }
                // result unused
                this.subtitleLabel.getResources().getQuantityString(io.moreless.tide2.R.plurals.label_joined_tide_days, UserRegisteredDays, Integer.valueOf(UserRegisteredDays));
                // The day count both selects the plural form and fills its format argument, so 12
                // picks the locale's form for 12 and shows 12.
                StringUtilsGetJoinedTideDaysSubtitleLabelAndroidStringJoinedTideDays = this.subtitleLabel.getResources().getQuantityString(io.moreless.tide2.R.plurals.label_joined_tide_days, UserRegisteredDays, Integer.valueOf(UserRegisteredDays));
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {

            // Example: after setSummary(s), where s has a sleep stat of duration d and an active
            // count of 5, priceCount shows d and ratingCount shows 5. countView shows the focus
            // stat's days, or 0 if that stat is null.
            this.priceCount.setDuration(rangeSummarySummaryDurationSummaryDurationPriceCountViewDuration);
            this.ratingCount.setValue(rangeSummarySummaryCountSummaryCountRatingCountValue);
            this.countView.setValue(rangeSummarySummaryDaysSummaryDaysCountViewValue);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The cover URL is a fixed asset path that depends on no variable, so it runs only on
            // full invalidation.
            io.moreless.tide2.extension.databinding.ImageBindings.setDraweeUrl(this.coverImage, "asset:///images/preset_daily_pic.webp", null);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            io.moreless.tide2.extension.databinding.ImageBindings.setDraweeUrl(this.imageView, StringUtilsGetResizedUri640UriUriUserAvatarUrl640, null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleLabel, StringUtilsGetJoinedTideDaysSubtitleLabelAndroidStringJoinedTideDays);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): summary
        flag 1 (0x2L): detail
        flag 2 (0x4L): null
    flag mapping end*/
}
