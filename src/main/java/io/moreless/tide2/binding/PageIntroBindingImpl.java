/*
 * Fills an intro page's icon and two text views from an IntroActivity.IntroPage, whose getters
 * return resource ids. setIntro records bit 1 and requests a rebind. executeBindings takes and
 * clears the bits, resolves both strings through the root view's context, and pushes the icon and
 * the text to the views together.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.activity.IntroActivity;
import io.moreless.tide2.extension.databinding.ImageBindings;

public class PageIntroBindingImpl extends PageIntroBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Null because every view here is found by its binding tag, so no id table is needed.
     */
    private static final SparseIntArray viewIds = null;
    // bit 1: intro changed, bit 2: everything invalidated
    private long dirtyFlags = -1L;
    private final ConstraintLayout root;

    public PageIntroBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Four slots: the root at 0, the icon at 1, and the two text views at 2 and 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewIds));
    }

    private PageIntroBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1], (TextView) bindings[3], (TextView) bindings[2]);
        this.icon.setTag(null);
        this.title.setTag(null);
        this.subtitle.setTag(null);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first pass runs even if setIntro is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Before invalidateAll the field is -1, so this also reports pending work right after
            // construction.
            if (this.dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 109 is handled; any other id returns false and changes nothing.
        if (109 == variableId) {
            setIntro((IntroActivity.IntroPage) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setIntro(IntroActivity.IntroPage Intro) {
        this.intro = Intro;
        // Setting the bit under the lock keeps it from being lost to the take-and-clear step in
        // executeBindings.
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        notifyPropertyChanged(109);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        int intro_icon;
        int intro_title;
        int intro_summary;
        String intro_titleInt = null;
        String intro_summaryInt = null;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        IntroActivity.IntroPage intro = this.intro;
        int intro_titleRes = 0;
        int intro_iconRes = 0;
        int intro_summaryRes = 0;
        // Mask 3 covers bit 1 (intro changed) and bit 2 (full invalidation), so either one
        // recomputes all three views together; a null intro leaves all three resource ids at 0.
        if ((dirtyFlags & 3) != 0) {
            if (intro != null) {
                intro_titleRes = intro.getTitle();
                intro_iconRes = intro.getIcon();
                intro_summaryRes = intro.getSummary();
            }
            intro_title = intro_titleRes;
            intro_icon = intro_iconRes;
            intro_summary = intro_summaryRes;
            intro_titleInt = getRoot().getContext().getString(intro_title);
            intro_summaryInt = getRoot().getContext().getString(intro_summary);
        } else {
            intro_title = 0;
            intro_icon = 0;
        }
        if ((dirtyFlags & 3) != 0) {
            ImageBindings.setImageResource(this.icon, intro_icon);
            TextViewBindingAdapter.setText(this.title, intro_summaryInt);
            TextViewBindingAdapter.setText(this.subtitle, intro_titleInt);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
