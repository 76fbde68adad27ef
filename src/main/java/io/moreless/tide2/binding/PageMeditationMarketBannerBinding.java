/*
 * Binds one banner into the page's drawee view and carries its own inflate and bind entry points
 * for page_meditation_market_banner. setBanner stores the banner, marks bit 0x1 and requests a
 * rebind. executeBindings snapshots and clears the flags under the lock, then hands the banner and
 * the mask alpha to ImagesKt.setImage whenever the banner bit or the everything bit is set.
 * Several setBanner calls before the next frame collapse into one image update with the latest
 * banner.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.facebook.drawee.view.SimpleDraweeView;
import io.moreless.tide2.R;
import io.moreless.tide2.common.album.Banner;
import io.moreless.tide2.relax.image.ImagesKt;

/**
 * One page of the meditation market's banner pager: the banner's picture over its mask colours (a placeholder
 * colour for a placeholder banner). Dirty bits: 0x1 banner, 0x2 everything.
 */
public class PageMeditationMarketBannerBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // alpha of the mask colours behind the picture: half transparent
    private static final int MASK_ALPHA = 128;

    public final SimpleDraweeView bannerImage;
    protected Banner mBanner;

    private final FrameLayout mboundView0;
    /**
     * The -1 start is overwritten by the constructor's invalidateAll with 0x2, so the first pass
     * rebinds the image.
     */
    private long mDirtyFlags = -1L;

    public PageMeditationMarketBannerBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private PageMeditationMarketBannerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.bannerImage = (SimpleDraweeView) bindings[1];
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Binding tags are only needed while mapping, so both views get their tags cleared once
        // they are assigned.
        this.bannerImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // Returns false for any id; the banner is set only through setBanner.
        return false;
    }

    public void setBanner(Banner banner) {
        this.mBanner = banner;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    public Banner getBanner() {
        // Returns the last banner passed to setBanner, or null before any call.
        return mBanner;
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
        Banner banner = this.mBanner;
        // Example: after only setBanner the flags are 0x1, and 0x1 & 0x3 is nonzero, so the image
        // is rebound; a null banner is passed on to setImage as is.
        if ((dirtyFlags & 0x3L) != 0) {
            ImagesKt.setImage(this.bannerImage, banner, MASK_ALPHA);
        }
    }

    public static PageMeditationMarketBannerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static PageMeditationMarketBannerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent component) {
        return DataBindingUtil.inflate(inflater, R.layout.page_meditation_market_banner, root, attachToRoot, component);
    }

    public static PageMeditationMarketBannerBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static PageMeditationMarketBannerBinding bind(View view, DataBindingComponent component) {
        // Resolves the binding of a view already inflated from page_meditation_market_banner and
        // casts it to this type.
        return (PageMeditationMarketBannerBinding) bind(component, view, R.layout.page_meditation_market_banner);
    }
}
