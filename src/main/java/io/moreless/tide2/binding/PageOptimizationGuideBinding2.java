/*
 * Fills a guide page's title, content and picture from one page object. setPage records dirty bit
 * 0x1 and requests a rebind. executeBindings takes and clears the flags under the lock and, if the
 * page bit or the everything bit is set, writes all three views in one pass. The constructor maps
 * four tagged views, clears their tags and invalidates everything so the first frame binds.
 */
package io.moreless.tide2.binding;

import android.net.Uri;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import io.moreless.tide2.guide.OptimizationGuide;

/**
 * Shows the page's title and text, and loads its picture. Dirty bits: 0x1 page, 0x2 everything.
 */
public class PageOptimizationGuideBinding2 extends PageOptimizationGuideBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1L;

    public PageOptimizationGuideBinding2(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private PageOptimizationGuideBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The mapped array holds the root at 0, title at 1, image at 2 and content at 3, while the
        // superclass takes content, image and title in that order.
        super(bindingComponent, root, 0, (TextView) bindings[3], (SimpleDraweeView) bindings[2], (TextView) bindings[1]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.contentText.setTag(null);
        this.imageView.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // Replaces the -1 start with the everything bit 0x2 and schedules the first binding.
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
        // Returns false for any id; the page is set only through setPage.
        return false;
    }

    @Override
    public void setPage(OptimizationGuide.Page page) {
        this.mPage = page;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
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
        OptimizationGuide.Page page = this.mPage;
        if ((dirtyFlags & 0x3L) != 0) {
            String title = null;
            String content = null;
            Uri image = null;
            // A null page leaves title, content and image null, so a cleared page empties both
            // texts and passes a null URI to the picture.
            if (page != null) {
                title = page.getTitle();
                content = page.getContent();
                image = page.getImageUri();
            }
            TextViewBindingAdapter.setText(this.titleText, title);
            TextViewBindingAdapter.setText(this.contentText, content);
            this.imageView.setImageURI(image);
        }
    }
}
