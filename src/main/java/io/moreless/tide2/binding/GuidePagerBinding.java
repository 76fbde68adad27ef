/*
 * Concrete binding for the guide pager screen that turns an OptimizationGuide and a tab index into
 * view state. Each setter stores its value, sets one bit in mDirtyFlags under the object lock and
 * requests a rebind. executeBindings later takes and clears those bits in one step and updates
 * only the views whose inputs changed. The guide's action label decides whether the action button
 * or the page counter title is shown. The page count decides whether the tab strip is shown and
 * feeds the "current/total" counter text.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.R;

import io.moreless.tide2.guide.OptimizationGuide;

import java.util.List;

public class GuidePagerBinding extends MainTabsBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  /**
   * Bits: 0x1 viewState, 0x2 tabIndex, 0x4 full refresh. The field starts with every bit set until
   * the constructor's invalidateAll narrows it to 0x4.
   */
  private long mDirtyFlags = -1L;

  private final ConstraintLayout mboundView0;

  static {
    sIncludes = null;
    // The views located by layout id rather than by binding tag. Each value is that view's slot in
    // the bindings array that mapBindings fills.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.statusBarSpace, 4);
    sViewsWithIds.put(io.moreless.tide2.R.id.navigationBarSpace, 5);
    sViewsWithIds.put(R.id.guidePager, 6);
    sViewsWithIds.put(io.moreless.tide2.R.id.pageTitleSpace, 7);
    sViewsWithIds.put(io.moreless.tide2.R.id.pageImageSpace, 8);
    sViewsWithIds.put(io.moreless.tide2.R.id.pageContentSpace, 9);
    sViewsWithIds.put(io.moreless.tide2.R.id.pagesActionSpace, 10);
    sViewsWithIds.put(R.id.toolbar, 11);
  }

  public GuidePagerBinding(DataBindingComponent bindingComponent, View root) {
    // mapBindings collects 12 views (slots 0 to 11) from the inflated tree. The private
    // constructor then casts each slot to the type the superclass expects.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  private GuidePagerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.viewpager.widget.ViewPager) bindings[6]
        , (com.google.android.material.tabs.TabLayout) bindings[1]
        , (io.moreless.tide2.common.view.constraint.WindowInsetsSpace) bindings[5]
        , (android.widget.Space) bindings[9]
        , (android.widget.Space) bindings[8]
        , (android.widget.Space) bindings[7]
        , (io.moreless.tide2.common.view.TideTextButton) bindings[2]
        , (android.widget.Space) bindings[10]
        , (io.moreless.tide2.common.view.TideTextView) bindings[3]
        , (io.moreless.tide2.common.view.constraint.WindowInsetsSpace) bindings[4]
        , (androidx.appcompat.widget.Toolbar) bindings[11]
        );
    // Clears the tags of the bound views once mapBindings has placed them in fields.
    this.tabLayout.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.actionButton.setTag(null);
    this.titleView.setTag(null);
    setRootTag(root);
    // Forces the first executeBindings pass to apply every value, even before any setter runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // Setting 0x4 alone is enough because every check in executeBindings includes that bit (masks
    // 0x5 and 0x7).
    synchronized(this) {
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // True while any bit is still waiting for executeBindings to consume it.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    // Ids this layout does not declare return false, so the caller can tell the variable was not
    // accepted.
    boolean variableSet = true;
    if (23 == variableId) {
      setViewState((io.moreless.tide2.guide.OptimizationGuide) variable);
    }
    else if (66 == variableId) {
      // The Integer is unboxed into the int setter, so passing null throws NullPointerException.
      setTabIndex((java.lang.Integer) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewState(OptimizationGuide viewState) {
    this.viewState = viewState;
    // The lock keeps this update atomic with the read-and-clear in executeBindings, so a change
    // made during a pass is kept for the next pass.
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(23);
    super.requestRebind();
  }

  @Override
  public void setTabIndex(int tabIndex) {
    this.tabIndex = tabIndex;
    synchronized(this) {
        mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(66);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Snapshot and clear happen in one locked step. Values set after this point are picked up by
    // the next rebind.
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    OptimizationGuide viewState = this.viewState;
    int tabIndex = this.tabIndex;
    int tabLayoutVisibility = View.VISIBLE;
    int actionButtonVisibility;
    int titleViewVisibility;
    String viewStatePagesActionLabel;
    String pageCountText;

    // 0x7 means any input changed, so the counter text must be recomputed. 0x5 means the guide
    // itself changed or a full refresh is due, so the label and the visibilities are recomputed
    // too.
    if ((dirtyFlags & 0x7L) != 0) {
      boolean hasMultiplePages = true;
      if ((dirtyFlags & 0x5L) != 0) {
        if (viewState != null) {
          viewStatePagesActionLabel = viewState.getPagesActionLabel();
        } else {
          viewStatePagesActionLabel = null;
        }
        // Exactly one of actionButton and titleView ends up visible. A non-null label shows the
        // button and hides the counter; a null label, or a null viewState, does the reverse.
        boolean hasActionLabel = viewStatePagesActionLabel != null;
        boolean noActionLabel = viewStatePagesActionLabel == null;
        if ((dirtyFlags & 0x5L) != 0) {
          if (hasActionLabel) {
            dirtyFlags |= 0x100L;
          } else {
            dirtyFlags |= 0x80L;
          }
        }
        if ((dirtyFlags & 0x5L) != 0) {
          if (noActionLabel) {
            dirtyFlags |= 0x10L;
          } else {
            dirtyFlags |= 0x8L;
          }
        }
        actionButtonVisibility = hasActionLabel ? View.VISIBLE : View.GONE;
        titleViewVisibility = noActionLabel ? View.VISIBLE : View.GONE;
      } else {
        // These placeholders cover a tabIndex-only change. They are never applied, because the
        // view updates below need bit 0x1 or 0x4.
        actionButtonVisibility = View.VISIBLE;
        titleViewVisibility = View.VISIBLE;
        viewStatePagesActionLabel = null;
      }
      List<OptimizationGuide.Page> viewStatePages;
      if (viewState != null) {
        viewStatePages = viewState.getPages();
      } else {
        viewStatePages = null;
      }
      int viewStatePagesSize;
      if (viewStatePages != null) {
        viewStatePagesSize = viewStatePages.size();
      } else {
        viewStatePagesSize = 0;
      }
      // Example: tabIndex 0 with three pages gives "1/3". With no guide or a null page list the
      // total is 0, which gives "1/0".
      pageCountText = String.format("%d/%d", tabIndex + 1, viewStatePagesSize);
      if ((dirtyFlags & 0x5L) != 0) {
        // A guide with zero or one page hides the tab strip; two or more pages leave it VISIBLE.
        if (viewStatePagesSize <= 1) {
          hasMultiplePages = false;
        }
        if ((dirtyFlags & 0x5L) != 0) {
          if (hasMultiplePages) {
            dirtyFlags |= 0x40L;
          } else {
            dirtyFlags |= 0x20L;
          }
        }
        if (!hasMultiplePages) {
          tabLayoutVisibility = View.GONE;
        }
      }
    } else {
      // Reached only when no dirty bit is set, so nothing below is applied.
      viewStatePagesActionLabel = null;
      pageCountText = null;
      actionButtonVisibility = View.VISIBLE;
      titleViewVisibility = View.VISIBLE;
    }

    // The label and the visibilities are applied only when the guide changed or on a full refresh.
    if ((dirtyFlags & 0x5L) != 0) {
      this.tabLayout.setVisibility(tabLayoutVisibility);
      TextViewBindingAdapter.setText(this.actionButton, viewStatePagesActionLabel);
      this.actionButton.setVisibility(actionButtonVisibility);
      this.titleView.setVisibility(titleViewVisibility);
    }
    // The counter also depends on tabIndex, so it is applied for any dirty bit.
    if ((dirtyFlags & 0x7L) != 0) {
      TextViewBindingAdapter.setText(this.titleView, pageCountText);
    }
  }
}
