/*
 * Binds a DailyPic to the title and content views of the square share layout. setViewState, or
 * setVariable with id 35, stores the value, sets bit 0x1 and requests a rebind, while
 * invalidateAll sets bit 0x2 for a full refresh. executeBindings snapshots and clears the bits
 * under the lock. When either bit is set, it reads the content from viewState.getContent using the
 * root view's context and writes its title and body text.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.model.StyledString;

public class ShareDailyNoteSquareBindingImpl extends ShareDailyNoteSquareBinding  {

    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    private static final SparseIntArray viewsWithIds = null;
    /**
     * Starts as all ones, then the constructor's invalidateAll sets it to 0x2.
     */
    private  long _dirtyFlags = 0xffffffffffffffffL;
    private final ConstraintLayout rootLayout;

    public ShareDailyNoteSquareBindingImpl(DataBindingComponent component, View root) {
        this(component, root, mapBindings(component, root, 3, includedLayouts, viewsWithIds));
    }

    /**
     * mapBindings found 3 views: index 0 is the root layout, 2 the title and 1 the content. Their
     * tags are cleared before setRootTag and the first invalidateAll.
     */
    private ShareDailyNoteSquareBindingImpl(DataBindingComponent component, View root_, Object[] bindings) {
        super(component, root_, 0
                , (TideTextView) bindings[2]
                , (TideTextView) bindings[1]
        );
        this.titleView.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentView.setTag(null);
        setRootTag(root_);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR is enough, since 0x2 alone satisfies the 0x3 mask in
                // executeBindings.
                _dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (_dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // Only id 35 is known; any other id returns false without touching state.
            if (35 == variableId) {
                setViewState((DailyPic) variable);
            }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewState(DailyPic viewState) {
        this.viewState = viewState;
        synchronized(this) {
            _dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = _dirtyFlags;
            _dirtyFlags = 0;
        }
        DailyPic viewState = this.viewState;
        String viewStateRefreshContentText = null;
        String viewStateRefreshTitleText;

        // Each step tolerates null: a null viewState, null content, or a null title or body yields
        // null text. Example: with viewState null, both views receive null text.
        if ((dirtyFlags & 0x3L) != 0) {
            DailyPic.Content viewStateRefresh = null;
            if (viewState != null) {
                // read viewState.getContent(getRoot().getContext())
                viewStateRefresh = viewState.getContent(getRoot().getContext());
            }

            StyledString viewStateRefreshTitle;
            StyledString viewStateRefreshContent;
            if (viewStateRefresh != null) {
                // read viewStateRefresh.title
                viewStateRefreshTitle = viewStateRefresh.getTitle();
                // read viewStateRefresh.content
                viewStateRefreshContent = viewStateRefresh.getContent();
            } else {
                viewStateRefreshContent = null;
                viewStateRefreshTitle = null;
            }

            viewStateRefreshTitleText = viewStateRefreshTitle != null ? viewStateRefreshTitle.getText() : null;

            if (viewStateRefreshContent != null) {
                // read viewStateRefreshContent.text
                viewStateRefreshContentText = viewStateRefreshContent.getText();
            }
        } else {
            viewStateRefreshTitleText = null;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.titleView, viewStateRefreshTitleText);
            TextViewBindingAdapter.setText(this.contentView, viewStateRefreshContentText);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
