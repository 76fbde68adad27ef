/*
 * Binds two char sequences, a title and a subtitle, into two text views inside a LinearLayout
 * root. Each setter sets its own dirty bit and requests a rebind. executeBindings then writes only
 * the text whose bit, or the full-rebind bit, is set.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.common.view.TideTextView;

public class TitleSubtitleBinding extends HeaderMeditationMarketBinding {

    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdMap;

    static {
        // No included layouts and no id-only views, so mapBindings finds all three views by
        // itself.
        includedLayouts = null;
        viewIdMap = null;
    }

    // Bit 0: title, bit 1: subtitle, bit 2: full rebind.
    private long changedFlags = -1L;

    private final LinearLayout rootLayout;
    private final TideTextView titleText;
    private final TideTextView subtitleText;

    public TitleSubtitleBinding(DataBindingComponent bindingComponent, View root) {
        // Three slots: 0 root layout, 1 title, 2 subtitle.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includedLayouts, viewIdMap));
    }

    private TitleSubtitleBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (TideTextView) bindings[1];
        this.titleText.setTag(null);
        this.subtitleText = (TideTextView) bindings[2];
        this.subtitleText.setTag(null);
        setRootTag(root);
        // The initial full pass writes both texts, so both views are set even when no setter has
        // run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            changedFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (changedFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Ids 119 and 131 map to the two setters; other ids return false.
        switch (variableId) {
            case 119:
                setTitle((CharSequence) variable);
                return true;
            case 131:
                setSubtitle((CharSequence) variable);
                return true;
        }
        return false;
    }

    @Override
    public void setTitle(CharSequence title) {
        // title is a field inherited from the superclass, read back in executeBindings.
        this.title = title;
        synchronized (this) {
            changedFlags |= 0x1L;
        }
        notifyPropertyChanged(119);
        super.requestRebind();
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        this.subtitle = subtitle;
        synchronized (this) {
            changedFlags |= 0x2L;
        }
        notifyPropertyChanged(131);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear under the lock so a setter racing with this pass gets its own later
        // pass.
        synchronized (this) {
            dirtyFlags = changedFlags;
            changedFlags = 0L;
        }
        CharSequence title = this.title;
        CharSequence subtitle = this.subtitle;

        // Example: after setSubtitle alone, dirtyFlags is 0x2; 0x2 & 0x5 is 0, so the title is
        // left alone, while 0x2 & 0x6 is nonzero and the subtitle is rewritten. A full rebind,
        // 0x4, matches both masks.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.titleText, title);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            TextViewBindingAdapter.setText(this.subtitleText, subtitle);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is registered, so field changes never schedule a rebind.
        return false;
    }
}
