/*
 * Abstract data-binding type for the main tabs layout, holding final references to its pager, tab
 * strip, toolbar, title, action button and the spacer views around them. The constructor forwards
 * component, root and localFieldCount to ViewDataBinding and copies each view argument into its
 * field. The tab index and OptimizationGuide view state are protected so the implementing subclass
 * can store what the two abstract setters receive.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.Space;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.moreless.tide2.common.view.TideTextButton;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.guide.OptimizationGuide;

public abstract class MainTabsBinding extends ViewDataBinding {
    /**
     * Defaults to 0 until setTabIndex is called.
     */
    protected int tabIndex;
    protected OptimizationGuide viewState;
    public final ViewPager viewPager;
    public final TabLayout tabLayout;
    public final WindowInsetsSpace statusBarSpace;
    public final Space topSpace;
    public final Space middleSpace;
    public final Space bottomSpace;
    public final TideTextButton actionButton;
    public final Space bottomPaddingSpace;
    public final TideTextView titleView;
    public final WindowInsetsSpace navigationSpace;
    public final Toolbar toolbar;

    /**
     * Views are copied without checks, so a null argument stays null in its public field.
     */
    protected MainTabsBinding(DataBindingComponent component, View root_, int localFieldCount
        , ViewPager viewPager
        , TabLayout tabLayout
        , WindowInsetsSpace statusBarSpace
        , Space topSpace
        , Space middleSpace
        , Space bottomSpace
        , TideTextButton actionButton
        , Space bottomPaddingSpace
        , TideTextView titleView
        , WindowInsetsSpace navigationSpace
        , Toolbar toolbar
        ) {
        super(component, root_, localFieldCount);
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
        this.statusBarSpace = statusBarSpace;
        this.topSpace = topSpace;
        this.middleSpace = middleSpace;
        this.bottomSpace = bottomSpace;
        this.actionButton = actionButton;
        this.bottomPaddingSpace = bottomPaddingSpace;
        this.titleView = titleView;
        this.navigationSpace = navigationSpace;
        this.toolbar = toolbar;
    }

    public abstract void setViewState(OptimizationGuide viewState);

    public abstract void setTabIndex(int tabIndex);
}
