/*
 * Shows the pages of an OptimizationGuide passed in the launching intent as swipeable pages with a
 * tab indicator and an action button. onCreate reads the guide from the extras, closes the screen
 * when none is present, binds the guide to the data binding, and feeds its page list to a
 * ViewPager through PagesAdapter, which inflates a binding for each page. A page change listener
 * copies the selected position into the binding's tab index. The action button resolves the
 * guide's action URL into an intent. All view lookups go through the id cache at the end.
 */
package io.moreless.tide2.activity.faq;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.BaseActivity;
import io.moreless.tide2.adapter.BaseRecyclerAdapter;
import io.moreless.tide2.binding.MainTabsBinding;
import io.moreless.tide2.binding.PageOptimizationGuideBinding;
import io.moreless.tide2.bundle.TideBundleKt;
import io.moreless.tide2.common.view.TideTextButton;
import io.moreless.tide2.extension.ActivityKt;
import io.moreless.tide2.extension.UriIntentsKt;
import io.moreless.tide2.guide.OptimizationGuide;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class OptimizationGuidePagesActivity extends BaseActivity {

    /**
     * Holds the page binding so onBindViewHolder can assign a page without looking up views again.
     */
    public static final class PageViewHolder extends BaseRecyclerAdapter.BaseViewHolder {

        public PageViewHolder(PageOptimizationGuideBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private final PageOptimizationGuideBinding binding;

        public final PageOptimizationGuideBinding getBinding() {
            return this.binding;
        }
    }

    public static final class PagesAdapter extends BaseRecyclerAdapter<PageViewHolder> {

        /**
         * Backing list for both the count and the per-position binding. It is never null, because
         * onCreate substitutes an empty list.
         */
        private final List<OptimizationGuide.Page> pages;

        @Override
        public int getCount() {
            return this.pages.size();
        }

        public PagesAdapter(List<OptimizationGuide.Page> pages) {
            this.pages = pages;
        }

        @Override
        public PageViewHolder onCreateViewHolder(ViewGroup viewGroup, int position, int viewType) {
            // attachToRoot is false, so inflating does not add the view to the parent.
            PageOptimizationGuideBinding pageBinding = PageOptimizationGuideBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
            return new PageViewHolder(pageBinding);
        }

        @Override
        public void onBindViewHolder(PageViewHolder pageViewHolder, int position, int viewType) {
            // position indexes the same list that getCount measures, so it stays between 0 and
            // size minus one as long as the list does not shrink after being set.
            pageViewHolder.getBinding().setPage(this.pages.get(position));
        }
    }

    private MainTabsBinding binding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Stays null when the intent has no extras, which leads to the early finish below.
        OptimizationGuide optimizationGuide = null;
        super.onCreate(savedInstanceState);
        ViewDataBinding dataBinding = DataBindingUtil.setContentView(this, R.layout.activity_optimization_guide_pages);
        // The cast requires the layout's generated binding to be a MainTabsBinding; any other
        // binding class throws ClassCastException here.
        this.binding = (MainTabsBinding) dataBinding;
        setSupportActionBar((Toolbar) _$_findCachedViewById(R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle(null);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            optimizationGuide = TideBundleKt.getOptimizationGuide(extras);
        }
        // A final copy is needed so the click listener below can capture the guide.
        final OptimizationGuide guide = optimizationGuide;
        if (guide == null) {
            // Without a guide there is nothing to show, so the activity closes before any binding
            // or adapter is set up. The return is needed because finish does not stop the rest of
            // onCreate.
            finish();
            return;
        }
        MainTabsBinding mainTabsBinding = this.binding;
        mainTabsBinding.setViewState(guide);
        ViewPager viewPager = (ViewPager) _$_findCachedViewById(R.id.guidePager);
        List<OptimizationGuide.Page> pages = guide.getPages();
        // A guide without pages yields an empty list, so the adapter reports zero pages instead of
        // throwing.
        if (pages == null) {
            pages = Collections.emptyList();
        }
        viewPager.setAdapter(new PagesAdapter(pages));
        ((ViewPager) _$_findCachedViewById(R.id.guidePager)).addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the binding's tab index equal to the visible page; for example, swiping
                // from the first page to the second sets it to 1.
                binding.setTabIndex(position);
            }
        });
        MainTabsBinding currentBinding = this.binding;
        ViewPager currentPager = (ViewPager) _$_findCachedViewById(R.id.guidePager);
        // The listener fires only on later changes, so the initial index is copied by hand. On a
        // freshly set adapter this is 0.
        currentBinding.setTabIndex(currentPager.getCurrentItem());
        ((TabLayout) _$_findCachedViewById(R.id.guidePagerIndicator)).setupWithViewPager((ViewPager) _$_findCachedViewById(R.id.guidePager));
        ((TideTextButton) _$_findCachedViewById(R.id.pagesAction)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens when the guide has no action; otherwise the resolved intent is
                // started through safeStartActivity.
                String actionUrl = guide.getPagesAction();
                if (actionUrl != null) {
                    Uri uri = Uri.parse(actionUrl);
                    if (uri != null) {
                        OptimizationGuidePagesActivity activity = OptimizationGuidePagesActivity.this;
                        ActivityKt.safeStartActivity(activity, UriIntentsKt.resolveIntent(uri, activity));
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        // Up in the toolbar behaves like the back key here.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }

    private HashMap _$_findViewCache;

    /**
     * Same per-activity id cache as the web screens use: misses, including stored null results,
     * fall through to findViewById each time.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
