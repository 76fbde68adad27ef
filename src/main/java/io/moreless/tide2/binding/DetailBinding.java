/*
 * Describes a detail screen whose collapsing app bar holds an image, a title and a subtitle, and
 * whose body has three counters with labels (price, rating and a plain count) and a recycler list.
 * Subclasses implement setSummary and setDetail, keep a RangeSummary and a User in the protected
 * fields, and push them into the views. The constructor only stores view references and registers
 * no contained bindings, so every field is a plain view.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import io.moreless.tide2.common.view.CountTextView;
import io.moreless.tide2.model.RangeSummary;
import io.moreless.tide2.model.User;

public abstract class DetailBinding extends ViewDataBinding {
    @NonNull
    public final com.google.android.material.appbar.AppBarLayout appBar;
    @NonNull
    public final CollapsingToolbarLayout collapsingToolbar;
    @NonNull
    public final CountTextView priceCount;
    @NonNull
    public final TextView priceLabel;
    @NonNull
    public final CountTextView ratingCount;
    @NonNull
    public final TextView ratingLabel;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerList;
    @NonNull
    public final CountTextView countView;
    @NonNull
    public final TextView titleLabel;
    @NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;
    @NonNull
    public final android.widget.Space spacer;
    @NonNull
    public final com.facebook.drawee.view.SimpleDraweeView imageView;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    @NonNull
    public final TextView subtitleLabel;
    /**
     * These are the values last set through setSummary and setDetail. Both setters accept null, so
     * an implementation must handle a model that is unset.
     */
    protected RangeSummary mSummaryModel;
    protected User mDetailModel;

    protected DetailBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.appbar.AppBarLayout appBar
        , CollapsingToolbarLayout collapsingToolbar
        , CountTextView priceCount
        , TextView priceLabel
        , CountTextView ratingCount
        , TextView ratingLabel
        , androidx.recyclerview.widget.RecyclerView recyclerList
        , CountTextView countView
        , TextView titleLabel
        , androidx.appcompat.widget.Toolbar toolbar
        , android.widget.Space spacer
        , com.facebook.drawee.view.SimpleDraweeView imageView
        , androidx.constraintlayout.widget.ConstraintLayout rootLayout
        , TextView subtitleLabel
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.collapsingToolbar = collapsingToolbar;
        this.priceCount = priceCount;
        this.priceLabel = priceLabel;
        this.ratingCount = ratingCount;
        this.ratingLabel = ratingLabel;
        this.recyclerList = recyclerList;
        this.countView = countView;
        this.titleLabel = titleLabel;
        this.toolbar = toolbar;
        this.spacer = spacer;
        this.imageView = imageView;
        this.rootLayout = rootLayout;
        this.subtitleLabel = subtitleLabel;
    }

    /**
     * Abstract setters: the concrete class decides which views each model feeds and when the
     * rebind is requested.
     */
    public abstract void setSummary(@Nullable RangeSummary summaryModel);

    public abstract void setDetail(@Nullable User detailModel);

}
