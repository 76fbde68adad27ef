/*
 * Binds the home screen content views to three nullable variables: an activity state that drives
 * the action button, a daily picture content that supplies the title, and a user that chooses
 * between an avatar and a fallback icon. Each setter stores its value, sets its own bit in
 * mDirtyFlags and requests a rebind. executeBindings then takes and clears the bits under a lock
 * and updates only the views whose bit, or the full-refresh bit 0x8, is set. The constructor calls
 * invalidateAll so that the first pass writes every view, even if no variable is ever set.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.HomeActivity;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.model.User;

public class HomeBindingImpl extends ActivityHomeContentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views reached by plain id rather than by binding tag, mapped to slots 5 to 13 of the
     * bindings array. Slots 0 to 4 hold the tagged views that receive values, so mapBindings is
     * asked for 14 slots.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.homeLayout, 5);
        sViewsWithIds.put(com.friendnew.natr.R.id.statusBarSpace, 6);
        sViewsWithIds.put(R.id.modeEntriesDivider, 7);
        sViewsWithIds.put(R.id.modeEntries, 8);
        sViewsWithIds.put(R.id.modeQuickStart, 9);
        sViewsWithIds.put(R.id.profileImageSpace, 10);
        sViewsWithIds.put(R.id.profileImageDotNoLogin, 11);
        sViewsWithIds.put(R.id.greetingLabel, 12);
        sViewsWithIds.put(R.id.navigationBarSpace, 13);
    }

    public HomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private HomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order must match the parameter order of the base constructor; a mismatch puts
        // the wrong view in a field or fails the cast. The 0 is the count of observed fields,
        // which is why onFieldChange has nothing to handle.
        super(bindingComponent, root, 0
            , (TideTextView) bindings[12]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (io.moreless.tide2.common.view.home.ModeEntriesView) bindings[8]
            , (View) bindings[7]
            , (TideButton) bindings[9]
            , (WindowInsetsSpace) bindings[13]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[1]
            , (View) bindings[11]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (View) bindings[10]
            , (TideTextView) bindings[3]
            , (WindowInsetsSpace) bindings[6]
            , (TideButton) bindings[4]
            );
        // Clears the binding tags on the views this class writes to. The views found by id carry
        // no such tag.
        this.coordinatorLayout.setTag(null);
        this.avatarView.setTag(null);
        this.iconView.setTag(null);
        this.titleView.setTag(null);
        this.actionButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. 0x8 is in every mask used by executeBindings (0x9,
                // 0xa, 0xc), so this one value refreshes all three groups of views.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches by variable id: 115 goes to the activity state, 3 to the home content and 144
        // to the user. Any other id returns false and changes nothing. A value of the wrong type
        // fails the cast.
        boolean variableSet = true;
        if (115 == variableId) {
            setHomeActivityState((io.moreless.tide2.activity.HomeActivity.HomeActivityState) variable);
        }
        else if (3 == variableId) {
            setHomeState((io.moreless.tide2.model.DailyPic.Content) variable);
        }
        else if (144 == variableId) {
            setToolbarState((io.moreless.tide2.model.User) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setHomeActivityState(@Nullable HomeActivity.HomeActivityState HomeActivityState) {
        this.homeActivityState = HomeActivityState;
        synchronized(this) {
            // ORing in bit 0x1 keeps other pending bits until the next pass. The home state uses
            // 0x2 and the user uses 0x4 in the same way.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(115);
        super.requestRebind();
    }

    @Override
    public void setHomeState(@Nullable io.moreless.tide2.model.DailyPic.Content HomeState) {
        this.homeState = HomeState;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setToolbarState(@Nullable User ToolbarState) {
        this.toolbarState = ToolbarState;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(144);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and zeroed under the lock the setters use. A setter that races
            // with this pass therefore adds its bit for the next pass instead of having it wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        io.moreless.tide2.activity.HomeActivity.HomeActivityState homeActivityState = this.homeActivityState;
        io.moreless.tide2.model.DailyPic.Content homeState = this.homeState;
        io.moreless.tide2.model.User toolbarState = this.toolbarState;
        // read homeActivityState.getTitle(context)
        CharSequence homeActivityStateTitle = null;
        // read homeActivityState.getBackgroundColor(context)
        int homeActivityStateBackgroundColor = 0;
        // read homeActivityState.getTextColor(context)
        int homeActivityStateTextColor = 0;
        int homeActivityStateVisibility = 0;
        java.lang.String homeStateTitleText = null;
        java.lang.String toolbarStateAvatarUrl = null;
        int noToolbarStateVisibility = 0;
        int toolbarStateVisibility = 0;
        // This block runs when the activity state changed or on a full refresh. With a null state,
        // the title stays null, both colors stay 0 and the button is hidden.
        if ((dirtyFlags & 0x9L) != 0) {
            // read homeActivityState != null
            boolean homeActivityStateJavaLangObjectNull = false;
            homeActivityStateJavaLangObjectNull = (homeActivityState) != (null);
            if (homeActivityStateJavaLangObjectNull) {
                homeActivityStateTitle = homeActivityState.getTitle(getRoot().getContext());
                homeActivityStateBackgroundColor = homeActivityState.getBackgroundColor(getRoot().getContext());
                homeActivityStateTextColor = homeActivityState.getTextColor(getRoot().getContext());

            }
            if ((dirtyFlags & 0x9L) != 0) {
                if (homeActivityStateJavaLangObjectNull) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


            // read homeActivityState != null ? (View.VISIBLE) : (View.GONE)
            homeActivityStateVisibility = ((homeActivityStateJavaLangObjectNull) ? (0) : (8));
        }
        // Example: after setHomeState alone the flags are 0x2. Since 0x2 & 0xa is nonzero, the
        // title is recomputed. Since 0x2 & 0x9 and 0x2 & 0xc are zero, the button and toolbar
        // blocks are skipped.
        if ((dirtyFlags & 0xaL) != 0) {
            // read homeState != null
            boolean homeStateJavaLangObjectNull = false;
            // read homeState.getTitle()
            io.moreless.tide2.model.StyledString homeStateTitle = null;
            homeStateJavaLangObjectNull = (homeState) != (null);
            if (homeStateJavaLangObjectNull) {
                homeStateTitle = homeState.getTitle();


                // The same flag is reused to mean that the title object exists. The text is read
                // only when both the content and its title are non-null; otherwise the title view
                // gets null.
                homeStateJavaLangObjectNull = (homeStateTitle) != (null);
            }

            // read homeState.title != null ? homeState.title.text : null
            homeStateTitleText = ((homeStateJavaLangObjectNull) ? (homeStateTitle.getText()) : (null));
        }
        // The avatar and the fallback icon get opposite visibilities. A non-null user shows the
        // avatar and hides the icon; a null user shows only the icon.
        if ((dirtyFlags & 0xcL) != 0) {
            // read toolbarState == null
            boolean toolbarStateJavaLangObjectNull = false;
            // read toolbarState != null
            boolean toolbarStateJavaLangObjectNull_1 = false;
            toolbarStateJavaLangObjectNull = (toolbarState) == (null);
            toolbarStateJavaLangObjectNull_1 = (toolbarState) != (null);
            if ((dirtyFlags & 0xcL) != 0) {
                if (toolbarStateJavaLangObjectNull) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if ((dirtyFlags & 0xcL) != 0) {
                if (toolbarStateJavaLangObjectNull_1) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


            // The avatar is requested at 36dp, converted to pixels for the current density, for
            // both width and height. With no user the URL stays null.
            if (toolbarState != null) {
                // read toolbarState.getAvatarUrl(dpToPxInt(context, 36f), dpToPxInt(context, 36f))
                toolbarStateAvatarUrl = toolbarState.getResizedAvatarUrl(io.moreless.tide2.extension.DimensionKt.dpToPxInt(getRoot().getContext(), 36f), io.moreless.tide2.extension.DimensionKt.dpToPxInt(getRoot().getContext(), 36f));
            }
            // read toolbarState == null ? (View.VISIBLE) : (View.GONE)
            noToolbarStateVisibility = ((toolbarStateJavaLangObjectNull) ? (0) : (8));
            // read toolbarState != null ? (View.VISIBLE) : (View.GONE)
            toolbarStateVisibility = ((toolbarStateJavaLangObjectNull_1) ? (0) : (8));
        }
        // Views are written only after all values are computed, and under the same masks, so a
        // pass touches only the views tied to a changed variable.
        if ((dirtyFlags & 0xcL) != 0) {
            this.avatarView.setVisibility(toolbarStateVisibility);
            io.moreless.tide2.extension.databinding.ImageBindings.setDraweeUrl(this.avatarView, toolbarStateAvatarUrl, (com.facebook.drawee.controller.ControllerListener)null);
            this.iconView.setVisibility(noToolbarStateVisibility);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            TextViewBindingAdapter.setText(this.titleView, homeStateTitleText);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            // Each block applies only its own state. Both colors pass through Converters.convertColorToColorStateList; with a
            // null state they are 0, but the button is GONE.
            this.actionButton.setText(homeActivityStateTitle);
            this.actionButton.setTextColor(Converters.convertColorToColorStateList(homeActivityStateTextColor));
            this.actionButton.setVisibility(homeActivityStateVisibility);
            this.actionButton.setButtonBackgroundColor(Converters.convertColorToColorStateList(homeActivityStateBackgroundColor));
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: the binding observes no fields.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
