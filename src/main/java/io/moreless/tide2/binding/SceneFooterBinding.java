/*
 * Binds a footer layout as a FooterMeditationMarketBinding. It maps three views: the root
 * ConstraintLayout, the footer message text and a window-insets spacer, and it hands the last two
 * to the superclass. The visible variable can be set through setVariable or setVisible, but it is
 * only stored: no dirty bit is raised, and executeBindings writes nothing to the views.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;

public class SceneFooterBinding extends FooterMeditationMarketBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // These two views are looked up by id, so mapBindings puts footerMessage in slot 1 and
        // navigationBarSpace in slot 2, matching the casts in the private constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.footerMessage, 1);
        sViewsWithIds.put(R.id.navigationBarSpace, 2);
    }

    private final ConstraintLayout rootLayout;
    private long dirtyFlags = -1;

    public SceneFooterBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private SceneFooterBinding(DataBindingComponent bindingComponent, View root,
                               Object[] bindings) {
        super(bindingComponent, root, 0
                , (io.moreless.tide2.common.view.TideTextView) bindings[1]
                , (io.moreless.tide2.common.view.constraint.WindowInsetsSpace) bindings[2]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Only the root's tag is cleared here; the two views found by id are left as mapped.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Raising this bit keeps hasPendingBindings true until the next executeBindings pass
            // clears it.
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 29 is the only id accepted; setVariable returns false for every other id, and a null
        // value throws when unboxed.
        if (29 == variableId) {
            setVisible((boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setVisible(boolean Visible) {
        // Because no bit is raised, a change here alone leaves hasPendingBindings false once the
        // first pass has run.
        this.visible = Visible;
    }

    @Override
    protected void executeBindings() {
        // the layout binds no expressions, so only the pending flags are cleared
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
