/*
 * Declares the view handles and the banner slot for page_member_banner, with static inflate
 * methods that let DataBindingUtil create the concrete binding; the overload without a component
 * uses the default one. Unlike the other page bindings here, it offers no static bind for an
 * already inflated view.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import io.moreless.tide2.R;
import io.moreless.tide2.member.view.TopBannerView;

/**
 * Binding base for a page of the member banner: its background, icon and subtitle.
 */
public abstract class PageMemberBannerBinding extends ViewDataBinding {
    public final View bannerBackground;
    /**
     * Passed in by the subclass, which finds it by view id rather than by binding tag.
     */
    public final LinearLayout bannerContent;
    public final ImageView bannerIcon;
    public final TextView bannerSubtitle;
    /**
     * Written by the subclass setter and returned by getBanner; null until a banner is set.
     */
    protected TopBannerView.Banner mBanner;

    protected PageMemberBannerBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, View bannerBackground, LinearLayout bannerContent, ImageView bannerIcon, TextView bannerSubtitle) {
        super(bindingComponent, root, localFieldCount);
        this.bannerBackground = bannerBackground;
        this.bannerContent = bannerContent;
        this.bannerIcon = bannerIcon;
        this.bannerSubtitle = bannerSubtitle;
    }

    /** The banner shown on this page. */
    public abstract void setBanner(TopBannerView.Banner banner);

    public TopBannerView.Banner getBanner() {
        return mBanner;
    }

    public static PageMemberBannerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static PageMemberBannerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent component) {
        // Both inflate forms end here, naming page_member_banner as the layout to inflate.
        return DataBindingUtil.inflate(inflater, R.layout.page_member_banner, root, attachToRoot, component);
    }
}
