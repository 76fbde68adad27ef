/*
 * Binds the reminders layout to a Presenter and a list of Reminder objects. Setting either
 * variable ORs a bit into mDirtyFlags and asks the library to rebind. executeBindings later takes
 * and clears those flags under the instance lock. It then shows either the empty-state group or
 * the RecyclerView, depending on whether the list is null, empty or filled. The add button's
 * listener is attached only on a full rebind, and routes clicks through onClicked to whatever
 * presenter is current; the constructor's invalidateAll makes the first pass a full one.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.reminder.RemindersActivity;
import io.moreless.tide2.listener.IntClickListener;
import io.moreless.tide2.model.Reminder;

import java.util.List;

public class RemindersBinding2 extends RemindersBinding implements IntClickListener.IntClickCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps ids of views that carry no binding expression to slots 4 to 7 of the array mapBindings
     * fills. Slots 0 to 3 are the root and the bound views cast in the constructor.
     */
    private static final SparseIntArray SPARSE_VIEWS = new SparseIntArray();
    static {
        SPARSE_VIEWS.put(R.id.remindersQuote, 4);
        SPARSE_VIEWS.put(R.id.remindersDivider, 5);
        SPARSE_VIEWS.put(R.id.remindersAuthor, 6);
        SPARSE_VIEWS.put(R.id.snackbarContainer, 7);
    }
    // bit 0: presenter changed, bit 1: reminders changed, bit 2: full rebind
    private long mDirtyFlags = -1L;

    // views
    private final ConstraintLayout rootLayout;
    // listeners
    private final View.OnClickListener addClickListener;

    public RemindersBinding2(DataBindingComponent bindingComponent, View root) {
        // 8 is the array size: root at 0, bound views 1 to 3, and id-mapped views 4 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, SPARSE_VIEWS));
    }
    private RemindersBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount is 0 because no observable field is tracked. Slots are passed in the
        // order the parent constructor declares its views, not in index order.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Group) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (io.moreless.tide2.common.view.TideButton) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[7]
            );
        // Clearing the tags drops the layout's binding markers once the views have been found.
        this.emptyGroup.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.recyclerView.setTag(null);
        this.addButton.setTag(null);
        setRootTag(root);
        // The flag 1 is handed back to onClicked, which ignores it since this is the only
        // clickable view.
        addClickListener = new IntClickListener(this, 1);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs the flags, leaving only the full-rebind bit. That one
                // bit makes executeBindings update both visibilities and reattach the click
                // listener.
                mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // 75 and 69 match the ids passed to notifyPropertyChanged in the setters below. Any other
        // id returns false to report the variable as not part of this layout.
        if (75 == variableId) {
            setPresenter((io.moreless.tide2.activity.reminder.RemindersActivity.Presenter) variable);
        }
        else if (69 == variableId) {
            setReminders((java.util.List<io.moreless.tide2.model.Reminder>) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPresenter(io.moreless.tide2.activity.reminder.RemindersActivity.Presenter Presenter) {
        this.presenter = Presenter;
        // Updated under the same lock executeBindings uses to swap the flags out, so a change made
        // during a rebind is kept for the next pass.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(75);
        super.requestRebind();
    }
    @Override
    public void setReminders(java.util.List<io.moreless.tide2.model.Reminder> Reminders) {
        this.reminders = Reminders;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(69);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Copying and zeroing in one locked step lets setters run while views are updated, and
            // their bits wait for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        RemindersActivity.Presenter presenter = this.presenter;
        List<Reminder> reminders = this.reminders;
        // Mask 0x6 covers a reminders change or a full rebind. A presenter-only change (0x1) skips
        // all visibility work.
        long remindersDirty = dirtyFlags & 0x6L;
        int listVisibility = 0;
        int remindersNull;
        int remindersNotNull;
        if (remindersDirty != 0L) {
            if (reminders == null) {
                remindersNull = 1;
            } else {
                remindersNull = 0;
            }
            if (reminders != null) {
                remindersNotNull = 1;
            } else {
                remindersNotNull = 0;
            }
            if (remindersDirty != 0L) {
                if (remindersNull != 0) {
                    // Bits 0x8 to 0x400 exist only in this local copy and record the null check,
                    // so the next step knows whether isEmpty may be called.
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
            if ((dirtyFlags & 0x6L) != 0L) {
                if (remindersNotNull != 0) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            }
        } else {
            remindersNull = 0;
            remindersNotNull = 0;
        }
        boolean empty;
        int notEmpty;
        // 0x8 and 0x400 are both set only for a non-null list, so isEmpty is never called on null.
        if ((0x408L & dirtyFlags) != 0L) {
            if (reminders != null) {
                empty = reminders.isEmpty();
            } else {
                empty = false;
            }
            if ((dirtyFlags & 0x400L) != 0L) {
                if (!empty) {
                    notEmpty = 1;
                } else {
                    notEmpty = 0;
                }
            } else {
                notEmpty = 0;
            }
        } else {
            empty = false;
            notEmpty = 0;
        }
        long remindersDirtyAgain = dirtyFlags & 0x6L;
        int emptyVisibility;
        if (remindersDirtyAgain != 0L) {
            // Worked case: a null list gives empty true and notEmpty 0, so the group shows (0) and
            // the list hides (8). An empty list gives the same result. A list with one reminder
            // gives empty false and notEmpty 1, so the group hides (8) and the list keeps 0.
            if (remindersNull != 0) {
                empty = true;
            }
            if (remindersNotNull == 0) {
                notEmpty = 0;
            }
            if (remindersDirtyAgain != 0L) {
                if (empty) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
            if ((dirtyFlags & 0x6L) != 0L) {
                if (notEmpty != 0) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
            emptyVisibility = empty ? 0 : 8;
            if (notEmpty == 0) {
                listVisibility = 8;
            }
        } else {
            // Unused in that case, because the views are written only under the same 0x6 mask.
            emptyVisibility = 0;
        }
        if ((0x6L & dirtyFlags) != 0L) {
            emptyGroup.setVisibility(emptyVisibility);
            recyclerView.setVisibility(listVisibility);
        }
        if ((dirtyFlags & 0x4L) != 0L) {
            // Attached only on a full rebind. A later presenter change needs no reattachment
            // because onClicked reads the presenter field at click time.
            addButton.setOnClickListener(addClickListener);
        }
    }

    @Override
    public final void onClicked(int flag, android.view.View view) {
        io.moreless.tide2.activity.reminder.RemindersActivity.Presenter presenter = this.presenter;

        boolean presenterNull = false;

        // True when a presenter is set, so a click that arrives before setPresenter does nothing.
        presenterNull = (presenter) != (null);
        if (presenterNull) {


            presenter.onAddClicked();
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable fields are registered (localFieldCount 0), so there
        // is nothing to react to.
        return false;
    }
}
