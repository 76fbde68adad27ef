/*
 * Shows the login prompt only while no user is logged in. setLoginState, or setVariable with id
 * 144, stores the user, sets a dirty bit and requests a rebind. executeBindings later reads and
 * clears the bits under the lock. It then sets the root layout to VISIBLE for a null user and to
 * GONE otherwise. The two text views are mapped by id and receive no bound values.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.model.User;

public class LoginBindingImpl extends LoginBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // loginTitle goes to slot 1 and loginSubtitle to slot 2. Slot 0 is the root, which makes
        // three slots for mapBindings.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.loginTitle, 1);
        sViewsWithIds.put(R.id.loginSubtitle, 2);
    }

    private final ConstraintLayout rootLayout;
    /**
     * 0x1 marks a new login state and 0x2 a full invalidation. The -1 lasts only until the
     * constructor calls invalidateAll.
     */
    private long dirtyFlags = -1;

    public LoginBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes,
                sViewsWithIds));
    }

    private LoginBindingImpl(
            DataBindingComponent bindingComponent,
            View root,
            Object[] bindings
    ) {
        // Zero observed fields, so onFieldChange has nothing to handle. Slot 2 is passed first, as
        // loginSubtitle.
        super(
                bindingComponent,
                root,
                0,
                (android.widget.TextView) bindings[2],
                (android.widget.TextView) bindings[1]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // 144 is the login state id, the same one HomeMenuBindingImpl uses. Any other id returns
        // false.
        if (144 == variableId) {
            setLoginState((User) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setLoginState(User loginState) {
        this.mLoginState = loginState;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(144);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are read and reset under the lock, so a setter running meanwhile keeps its bit for
        // the next pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        User loginState = this.mLoginState;
        int loginStateIsLoggedOutViewGoneLoggedInViewVisible = 0;
        // Mask 0x3 covers both the setter bit and the invalidate-all bit, so the first pass after
        // construction sets visibility.
        long loginStateDirtyFlags = dirtyFlags & 0x3L;
        if (loginStateDirtyFlags != 0) {

            // read loginState != null
            boolean loginStateJavaLangObjectNotNull = (loginState) != (null);
            // The 0x4 and 0x8 branch bits stay on the local copy and are not read afterwards.
            if ((loginStateDirtyFlags) != (0)) {
                if (loginStateJavaLangObjectNotNull) {
                    dirtyFlags |= 0x4L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
            // read loginState != null ? View.GONE : View.VISIBLE
            loginStateIsLoggedOutViewGoneLoggedInViewVisible = (loginStateJavaLangObjectNotNull) ? (View.GONE) : (View.VISIBLE);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Example: a non-null User gives View.GONE and hides the whole prompt; null gives
            // View.VISIBLE.
            this.rootLayout.setVisibility(loginStateIsLoggedOutViewGoneLoggedInViewVisible);
        }
    }
}
