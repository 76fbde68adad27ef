/*
 * Declares the typed view handles and the item variable for the item_meditation_market_article
 * layout, plus inflate helpers that build it through DataBindingUtil. A concrete subclass supplies
 * setItem and the binding logic. Callers inflate the binding, then pass an Article to setItem so
 * the image, title and source views are filled on the next rebind.
 */
package io.moreless.tide2.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;

import io.moreless.tide2.R;
import io.moreless.tide2.common.album.Article;

public abstract class MeditationMarketArticleBinding extends ViewDataBinding {

    /**
     * Holds the last Article passed to setItem; it may be null.
     */
    protected Article mItem;
    public final View articleDivider;
    public final SimpleDraweeView articleImage;
    public final TextView titleText;
    public final TextView sourceText;

    protected MeditationMarketArticleBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , View articleDivider, SimpleDraweeView articleImage, TextView titleText
        , TextView sourceText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.articleDivider = articleDivider;
        this.articleImage = articleImage;
        this.titleText = titleText;
        this.sourceText = sourceText;
    }
    public abstract void setItem(Article item);

    public static MeditationMarketArticleBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Casts the DataBindingUtil result to this type, so the layout must be bound to a subclass of
     * this class.
     */
    public static MeditationMarketArticleBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (MeditationMarketArticleBinding)DataBindingUtil.inflate(inflater, R.layout.item_meditation_market_article, root, attachToRoot, bindingComponent);
    }
}
