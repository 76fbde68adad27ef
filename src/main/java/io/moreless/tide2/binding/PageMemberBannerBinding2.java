/*
 * Turns a member banner's resource ids into the page's background, icon and subtitle. setBanner
 * records dirty bit 0x1 and requests a rebind. executeBindings takes and clears the flags under
 * the lock and, when the banner bit or the everything bit is set, writes all three views together.
 * The content container is found by its view id through sViewsWithIds, while the other views come
 * from binding tags.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import io.moreless.tide2.R;
import io.moreless.tide2.member.view.TopBannerView;

/**
 * Binds a member banner page from its banner's resources. Dirty bits: 0x1 banner, 0x2 everything.
 */
public class PageMemberBannerBinding2 extends PageMemberBannerBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 2 of the mapped array is filled by the bannerContent id, which is why that view is
        // left out of the tag clearing below.
        sViewsWithIds.put(R.id.bannerContent, 2);
    }

    private final FrameLayout mboundView0;
    // one bit per variable in declaration order, 0x2: everything
    private long mDirtyFlags = -1L;

    public PageMemberBannerBinding2(DataBindingComponent bindingComponent, View root) {
        // Five slots: the root frame, background, content, icon and subtitle, in that order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private PageMemberBannerBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[1]
            , (LinearLayout) bindings[2]
            , (ImageView) bindings[3]
            , (TextView) bindings[4]);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.bannerBackground.setTag(null);
        this.bannerIcon.setTag(null);
        this.bannerSubtitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 marks everything dirty and replaces the -1 start, so the first pass binds all
            // three views.
            mDirtyFlags = 0x2L;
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
        // Ends up false for any id, so the banner can only be set through setBanner.
        boolean variableSet = true;
        variableSet = false;
        return variableSet;
    }

    @Override
    public void setBanner(TopBannerView.Banner banner) {
        this.mBanner = banner;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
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
        TopBannerView.Banner banner = this.mBanner;
        if ((dirtyFlags & 0x3L) != 0) {
            int background = 0;
            int icon = 0;
            String subtitle = null;
            if (banner != null) {
                background = banner.getBackground();
                icon = banner.getIcon();
                // The subtitle is a string resource id resolved against the root's resources; the
                // background and icon ids are applied unresolved.
                subtitle = getRoot().getResources().getString(banner.getSubtitle());
            }
            // With no banner the ids stay 0 and the subtitle null; a background resource of 0
            // removes the background.
            this.bannerBackground.setBackgroundResource(background);
            this.bannerIcon.setImageResource(icon);
            TextViewBindingAdapter.setText(this.bannerSubtitle, subtitle);
        }
    }
}
