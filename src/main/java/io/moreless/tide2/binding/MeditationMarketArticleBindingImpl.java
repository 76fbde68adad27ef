/*
 * Fills one market article row from an Article. The image view receives the item itself, while the
 * title and description TextValues are resolved to strings with the root view's context and
 * written to the title and source text views. setItem and invalidateAll record what changed as
 * bits in mDirtyFlags and request a rebind. executeBindings later takes and clears those bits
 * under the lock and pushes values to the views. The divider view is looked up by id only and
 * never receives data.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.album.Article;
import io.moreless.tide2.model.TextValue;

public class MeditationMarketArticleBindingImpl extends MeditationMarketArticleBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The divider has an id but no binding tag, so it goes in slot 4 of the five-slot array
        // that mapBindings fills; slots 0 to 3 hold the root, image, source and title views.
        sViewsWithIds.put(R.id.articleDivider, 4);
    }
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public MeditationMarketArticleBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private MeditationMarketArticleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.view.View) bindings[4]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );

        this.articleImage.setTag(null);
        this.titleText.setTag(null);
        this.sourceText.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Assigning 0x2 instead of OR-ing replaces any pending bits; 0x2 falls inside the
                // 0x3 mask, so the next executeBindings refreshes every view.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Only variable id 95 is accepted; any other id returns false, telling the caller this
        // layout has no such variable.
        if (95 == variableId) {
            setItem((Article) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(Article Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 marks the item as changed; it is also inside the 0x3 mask that
            // executeBindings checks.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(95);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TextValue ItemSource = null;
        java.lang.String ItemSourceResolveStringRootContext = null;
        TextValue ItemTitle = null;
        Article item = mItem;
        java.lang.String ItemTitleResolveStringRootContext = null;

        // Either bit (0x1 for the item, 0x2 for a full refresh) recomputes everything. With a null
        // item, or a null title or description, the matching string stays null, and that null is
        // what the text view receives.
        if ((dirtyFlags & 0x3L) != 0) {



                if (item != null) {
                    // read Item.source (the article's description)
                    ItemSource = item.getDescription();
                    // read Item.title
                    ItemTitle = item.getTitle();
                }


                if (ItemSource != null) {
                    // read Item.source.resolveString(getRoot().getContext())
                    ItemSourceResolveStringRootContext = ItemSource.resolveString(getRoot().getContext());
                }


                if (ItemTitle != null) {
                    // read Item.title.resolveString(getRoot().getContext())
                    ItemTitleResolveStringRootContext = ItemTitle.resolveString(getRoot().getContext());
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

                // The whole Article, possibly null, is handed to the image adapter rather than a
                // single URL field.
                io.moreless.tide2.relax.image.ImagesKt.setImage(this.articleImage, item);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sourceText, ItemSourceResolveStringRootContext);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, ItemTitleResolveStringRootContext);
        }
    }
    // dirty flag
    private  long mDirtyFlags = -1L;
}
