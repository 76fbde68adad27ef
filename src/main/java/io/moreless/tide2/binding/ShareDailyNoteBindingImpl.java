/*
 * Fills the share card's title and subtitle from a User, and forwards a DailyPic's content and
 * creation date into the nested daily note binding. Setters record a dirty bit under the lock and
 * request a rebind; a change in the nested binding, seen as local field 0, sets bit 1.
 * executeBindings takes the bits, updates only the parts whose inputs changed, and always ends by
 * running the nested binding's pending work. invalidateAll and hasPendingBindings both reach into
 * the nested binding, so the two act as one unit.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.R;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.model.User;

import java.util.Date;

public class ShareDailyNoteBindingImpl extends ShareDailyNoteBinding {
    private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(8);
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    // bit 1: included layout changed, bit 2: shareData changed, bit 4: dailyNote changed, bit 8: everything invalidated
    private long dirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    static {
        // The include of layout_common_daily_note under slot 0 is placed in slot 3 of the
        // eight-slot array, which the constructor casts to DailyNoteBinding.
        includes.setIncludes(0, new String[]{"layout_common_daily_note"}, new int[]{3}, new int[]{R.layout.layout_common_daily_note});
        // Views found by id take slots 4 to 7; the title and subtitle take slots 1 and 2.
        viewsWithIds.put(R.id.shareIcon, 4);
        viewsWithIds.put(R.id.qrLabel, 5);
        viewsWithIds.put(R.id.qrImage, 6);
        viewsWithIds.put(R.id.qrGroup, 7);
    }

    public ShareDailyNoteBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, viewsWithIds));
    }

    private ShareDailyNoteBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 makes room for the one observed field that onFieldChange
        // handles, the nested binding.
        super(bindingComponent, root, 1, (DailyNoteBinding) bindings[3], (Group) bindings[7], (ImageView) bindings[6], (TextView) bindings[5], (AppCompatImageView) bindings[4], (TextView) bindings[2], (TextView) bindings[1]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.subtitle.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 8L;
        }
        // Invalidating the nested binding too makes its views refresh on the next pass, not only
        // this binding's own views.
        this.includedDailyNote.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        // A pending change in the nested binding counts as pending here, even when every bit of
        // this binding is clear.
        if (this.includedDailyNote.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ids 35 and 144 lead to the two setters; any other id returns false without touching any
        // state.
        if (35 == variableId) {
            setShareData((DailyPic) variable);
        } else if (144 != variableId) {
            return false;
        } else {
            setDailyNote((User) variable);
        }
        return true;
    }

    @Override
    public void setShareData(DailyPic ShareData) {
        this.shareData = ShareData;
        synchronized (this) {
            this.dirtyFlags |= 2L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    public void setDailyNote(User DailyNote) {
        this.dailyNote = DailyNote;
        synchronized (this) {
            this.dirtyFlags |= 4L;
        }
        notifyPropertyChanged(144);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the nested binding, is handled, and only its field id 0 sets bit 1;
        // returning true tells the framework that a rebind is needed.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeIncludedDailyNote((DailyNoteBinding) object, fieldId);
    }

    private boolean onChangeIncludedDailyNote(DailyNoteBinding IncludedDailyNote, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        DailyPic shareData = this.shareData;
        User dailyNote = this.dailyNote;
        DailyPic.Content shareDataContent;
        Date shareDataCreatedAt;
        // Mask 10 means shareData changed or everything was invalidated; a null shareData leaves
        // content and date null, and those nulls are still passed to the nested binding below.
        if ((dirtyFlags & 10) != 0 && shareData != null) {
            shareDataContent = shareData.getContent(getRoot().getContext());
            shareDataCreatedAt = shareData.getCreatedAt();
        } else {
            shareDataContent = null;
            shareDataCreatedAt = null;
        }
        boolean hasDailyNote;
        String dailyNoteNickname;
        boolean dailyNoteNicknameIsNull;
        // Mask 12 means dailyNote changed or everything was invalidated. Bit 128 marks that a user
        // is present, so the plural subtitle below is built only in that case.
        if ((dirtyFlags & 12) != 0) {
            hasDailyNote = dailyNote != null;
            if ((dirtyFlags & 12) != 0) {
                if (hasDailyNote) {
                    dirtyFlags |= 128;
                } else {
                    dirtyFlags |= 64;
                }
            }
            if (dailyNote != null) {
                dailyNoteNickname = dailyNote.getNickname();
            } else {
                dailyNoteNickname = null;
            }
            dailyNoteNicknameIsNull = dailyNoteNickname == null;
            if ((dirtyFlags & 12) != 0) {
                if (dailyNoteNicknameIsNull) {
                    dirtyFlags |= 32;
                } else {
                    dirtyFlags |= 16;
                }
            }
        } else {
            dailyNoteNickname = null;
            dailyNoteNicknameIsNull = false;
            hasDailyNote = false;
        }
        String subtitleText;
        // Example: a user with 5 registered days gets the plural form for quantity 5, with 5 as
        // its format argument.
        if ((dirtyFlags & 128) != 0) {
            int registeredDays;
            if (dailyNote != null) {
                registeredDays = dailyNote.getRegisteredDays();
            } else {
                registeredDays = 0;
            }
            this.subtitle.getResources().getQuantityString(R.plurals.label_joined_tide_days, registeredDays, Integer.valueOf(registeredDays));
            subtitleText = this.subtitle.getResources().getQuantityString(R.plurals.label_joined_tide_days, registeredDays, Integer.valueOf(registeredDays));
        } else {
            subtitleText = null;
        }
        // falls back to the app name when the nickname is missing
        String titleText = (dirtyFlags & 12) != 0 ? dailyNoteNicknameIsNull ? this.title.getResources().getString(R.string.app_name) : dailyNoteNickname : null;
        // With no user, the subtitle becomes the fixed share subtitle, and since the nickname is
        // then null the title falls back to the app name.
        if ((dirtyFlags & 12) != 0) {
            if (!hasDailyNote) {
                subtitleText = this.subtitle.getResources().getString(R.string.label_daily_share_subtitle);
            }
        } else {
            subtitleText = null;
        }
        if ((dirtyFlags & 10) != 0) {
            this.includedDailyNote.setShareData(shareData);
            this.includedDailyNote.setContent(shareDataContent);
            this.includedDailyNote.setDate(shareDataCreatedAt);
        }
        if ((dirtyFlags & 12) != 0) {
            TextViewBindingAdapter.setText(this.subtitle, subtitleText);
            TextViewBindingAdapter.setText(this.title, titleText);
        }
        // Runs outside every mask check, so the nested binding's own pending changes, including
        // those flagged only by bit 1, are applied on every pass.
        executeBindingsOn(this.includedDailyNote);
    }
}
