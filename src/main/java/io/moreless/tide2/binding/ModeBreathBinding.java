/*
 * Concrete binding for the breath mode layout that turns a BreathMode view model into a title, a
 * subtitle, an intro text and a bubble list. The constructor maps the inflated view tree into a
 * 15-slot array, casts the slots into the views the parent binding expects, and schedules the
 * first bind. setViewModel or setVariable sets a dirty bit and requests a rebind. executeBindings
 * later takes and clears the dirty bits under the object lock, derives the strings and bubbles,
 * and writes them to the views. Bit 0x1 marks the view model and bit 0x2 a full invalidation.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.BubbleView;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.extension.support.BubbleFactory;
import io.moreless.tide2.model.BreathMode;

import java.util.List;

public class ModeBreathBinding
        extends
        BreathModeFragmentBinding
{
    /**
     * No included sub-layouts, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sparseNull =
            null;

    /**
     * Gives views that no binding expression touches their slots, 6 to 14, in the array that
     * mapBindings fills; slots 0 to 5 are filled from the tagged views.
     */
    private static final SparseIntArray
            sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.modeStatusBarSpace,
                6);
        ModeBreathBinding.sViewsWithIds.put(R.id.modeNavigationBarSpace,
                7);
        ModeBreathBinding.sViewsWithIds.put(R.id.modeToolbarSpace,
                8);
        ModeBreathBinding.sViewsWithIds.put(com.friendnew.natr.R.id.pageModeSetupContainer,
                9);
        ModeBreathBinding.sViewsWithIds.put(com.friendnew.natr.R.id.pageModeNameContainer,
                10);
        ModeBreathBinding.sViewsWithIds.put(com.friendnew.natr.R.id.pageDurationLabel,
                11);
        ModeBreathBinding.sViewsWithIds.put(com.friendnew.natr.R.id.pageCountLabel,
                12);
        ModeBreathBinding.sViewsWithIds.put(com.friendnew.natr.R.id.breathCountdown,
                13);
        ModeBreathBinding.sViewsWithIds.put(R.id.breathModeButtonsSpace,
                14);
    }

    /**
     * -1 sets every bit; the constructor's invalidateAll replaces it with 0x2, the full-rebind
     * bit, before any bind runs.
     */
    private long dirtyFlags = -1;

    public ModeBreathBinding(
            final DataBindingComponent bindingComponent,
            final View view) {
        this(
                bindingComponent,
                view,
                mapBindings(
                        bindingComponent,
                        view,
                        15,
                        ModeBreathBinding.sparseNull,
                        ModeBreathBinding.sViewsWithIds));
    }

    private ModeBreathBinding(
            final DataBindingComponent bindingComponent,
            final View view,
            final Object[] array) {
        // The slot order must match sViewsWithIds and the layout tags; a mismatch would cast the
        // wrong view and fail with ClassCastException.
        super(
                bindingComponent,
                view,
                0,
                (TideButton) array[13],
                (TideTextView) array[5],
                (BubbleView) array[1],
                (Space) array[14],
                (ConstraintLayout) array[0],
                (TideTextView) array[4],
                (ConstraintLayout) array[3],
                (WindowInsetsSpace) array[7],
                (WindowInsetsSpace) array[6],
                (Space) array[8],
                (TextView) array[12],
                (TideTextView) array[11],
                (TextView) array[2],
                (ConstraintLayout) array[10],
                (FrameLayout) array[9]);
        // Clears the binding tags that mapBindings relied on, so the views' tag is free for other
        // use.
        this.breathTitle.setTag(null);
        this.bubble.setTag(null);
        this.contentLayout.setTag(null);
        this.subtitle.setTag(null);
        this.bottomLayout.setTag(null);
        this.countText.setTag(null);
        setRootTag(view);
        // Makes the first executeBindings fill every view even before a view model is set.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll(
    ) {
        synchronized (this) {
            // Assigns rather than ORs, because 0x2 already covers every output: executeBindings
            // tests 0x3.
            this.dirtyFlags = 2L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings(
    ) {
        synchronized (this) {
            return
                    this.dirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(
            final int index,
            final Object o) {
        boolean handled = false;
        // 82 is the variable id that setViewModel also passes to notifyPropertyChanged; any other
        // id is reported as not handled.
        if (82
                ==
                index) {
            this.setViewModel((BreathMode) o);
            handled =
                    true;
        }
        return
                handled;
    }

    @Override
    public void setViewModel(
            final BreathMode   modeBreath) {
        this.mViewModel =
                modeBreath;
        synchronized (this) {
            // Sets only the view-model bit. For example, with no pending work the word becomes
            // 0x1, and 0x1 & 0x3 is nonzero, so the next executeBindings recomputes everything
            // from the model.
            this.dirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(82);
        super.requestRebind();
    }

    @Override
    protected void executeBindings(
    ) {
        long      dirtyFlags;
        synchronized (this) {
            // Taking and clearing the bits under the lock means a setter running at the same time
            // sets a fresh bit instead of having it wiped.
            dirtyFlags =
                    this.dirtyFlags;
            this.dirtyFlags =
                    0L;
        }
        final BreathMode modeBreath =
                this.mViewModel;
        final long name =
                dirtyFlags
                        &
                        0x3L;
        String           introduction = null;
        List<BubbleView.BubbleAttr>  list;
        String  subtitle;
        String  title;
        if (name
                !=
                0L) {
            final BreathMode.Style style;
            final BreathMode.Description description;
            // A null view model gives a null style and description, so the texts are cleared and
            // createBubbles receives null.
            if (modeBreath
                    !=
                    null) {
                style =
                        modeBreath.getStyle();
                description =
                        modeBreath.getDescription(
                                this.getRoot()
                                        .getContext());
            } else {
                description = null;
                style = null;
            }
            list =
                    BubbleFactory.createBubbles(
                            style);
            if (description
                    !=
                    null) {
                introduction =
                        description.getIntroduction();
                subtitle =
                        description.getSubtitle();
                title =
                        description.getTitle();
            } else {
                title = null;
                subtitle = null;
            }
        } else {
            title = null;
            list = null;
            subtitle = null;
        }
        // The description's introduction goes to breathTitle and its title goes to countText.
        if ((dirtyFlags & 0x3L) != 0L) {
            TextViewBindingAdapter.setText(
                    this.breathTitle,
                    introduction);
            this.bubble.setBubbleAttrs(list);
            TextViewBindingAdapter.setText(
                    this.subtitle,
                    subtitle);
            TextViewBindingAdapter.setText(
                    this.countText,
                    title);
        }
    }

    @Override
    protected boolean onFieldChange(
            final int localFieldId,
            final Object object,
            final int fieldId) {
        // No observable fields are registered (the local field count is 0), so there is never a
        // field change to react to.
        return
                false;
    }
}
