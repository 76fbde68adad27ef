/*
 * Declares the title, picture and content view handles and the page slot for
 * page_optimization_guide, and the concrete subclass stores the page and fills the views. The
 * static inflate and bind methods go through DataBindingUtil with that layout, and the shorter
 * overloads use the default binding component.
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
import io.moreless.tide2.guide.OptimizationGuide;

/**
 * One page of an optimization guide: its title, picture and text. A subclass binds the page.
 */
public abstract class PageOptimizationGuideBinding extends ViewDataBinding {
    public final TextView contentText;
    public final SimpleDraweeView imageView;
    public final TextView titleText;
    /**
     * Written only by the subclass setter and returned by getPage; null until a page is set.
     */
    protected OptimizationGuide.Page mPage;

    protected PageOptimizationGuideBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            TextView contentText, SimpleDraweeView imageView, TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.contentText = contentText;
        this.imageView = imageView;
        this.titleText = titleText;
    }

    public abstract void setPage(OptimizationGuide.Page page);

    public OptimizationGuide.Page getPage() {
        return mPage;
    }

    public static PageOptimizationGuideBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static PageOptimizationGuideBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent component) {
        // Both inflate forms end here, so the layout id is named in one place.
        return DataBindingUtil.inflate(inflater, R.layout.page_optimization_guide, root, attachToRoot, component);
    }

    public static PageOptimizationGuideBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static PageOptimizationGuideBinding bind(View view, DataBindingComponent component) {
        // Resolves the binding of a view already inflated from page_optimization_guide and casts
        // it to this type.
        return (PageOptimizationGuideBinding) bind(component, view, R.layout.page_optimization_guide);
    }
}
