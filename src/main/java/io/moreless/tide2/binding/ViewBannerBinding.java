/*
 * Abstract binding for a banner that pairs a TopBannerView with a PageIndicatorView. A concrete
 * subclass receives the banner text through setBannerText, and mBannerText is declared here for
 * it.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.rd.PageIndicatorView;

import io.moreless.tide2.member.view.TopBannerView;

public abstract class ViewBannerBinding extends ViewDataBinding {

    protected ViewBannerBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, PageIndicatorView bannerIndicator, TopBannerView bannerView) {
        super(bindingComponent, root, localFieldCount);
        this.bannerIndicator = bannerIndicator;
        this.bannerView = bannerView;
    }

    @NonNull
    public final PageIndicatorView bannerIndicator;

    @NonNull
    public final TopBannerView bannerView;

    /**
     * Stays null until assigned; this class never writes it.
     */
    protected String mBannerText;

    public abstract void setBannerText(@Nullable String bannerText);

}
