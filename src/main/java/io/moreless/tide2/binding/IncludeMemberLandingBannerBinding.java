/*
 * Concrete binding for the member landing banner: a root LinearLayout, the TopBannerView pager and
 * its page indicator. The banner text is the only variable. setBannerText stores it, sets bit 0x1
 * and asks for a rebind, and executeBindings applies it as the pager's content description when
 * that bit or the everything bit 0x2 is set. No observable field is watched, so the text changes
 * only through the setter or invalidateAll.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.rd.PageIndicatorView;
import io.moreless.tide2.R;
import io.moreless.tide2.member.view.TopBannerView;

/**
 * Binds the member landing's banner pager and its page indicator; the banner text describes the pager. Dirty bits:
 * 0x1 banner text, 0x2 everything.
 */
public class IncludeMemberLandingBannerBinding extends ViewBannerBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The indicator is found by id at slot 2; the pager, found by its tag, is slot 1 and the
        // root is slot 0.
        sViewsWithIds.put(R.id.bannerIndicator, 2);
    }

    private final LinearLayout mboundView0;
    // one bit per variable in declaration order, 0x2: everything
    private long mDirtyFlags = -1L;

    public IncludeMemberLandingBannerBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private IncludeMemberLandingBannerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // ViewBannerBinding takes the indicator before the pager, which is why slot 2 is passed
        // first.
        super(bindingComponent, root, 0
            , (PageIndicatorView) bindings[2]
            , (TopBannerView) bindings[1]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the tags mapBindings used to find the root and the pager.
        this.bannerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x2 alone is enough, since 0x2 lies inside the 0x3 mask executeBindings
            // tests.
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
        boolean variableSet = true;
        variableSet = false;
        // Every variable id is refused; the text comes in through setBannerText instead.
        return variableSet;
    }

    @Override
    public void setBannerText(String bannerText) {
        // mBannerText is the field inherited from ViewBannerBinding, which its getter reads.
        this.mBannerText = bannerText;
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
            // Reading and clearing under the lock keeps a text set during the pass for the next
            // pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String bannerText = this.mBannerText;
        // 0x3 is the text bit plus everything. After only setBannerText the flags are 0x1, and
        // 0x1&0x3 is 1, so the description updates; a null text leaves the pager with no
        // description.
        if ((dirtyFlags & 0x3L) != 0) {
            this.bannerView.setContentDescription(bannerText);
        }
    }
}
