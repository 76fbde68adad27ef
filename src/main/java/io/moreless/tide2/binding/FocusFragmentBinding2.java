/*
 * Binds the focus screen. A static id map tells mapBindings which slot of a 27-slot array each
 * view with an id goes to, and the private constructor hands those slots to the superclass as
 * typed view fields. Three variables (scene, daily picture and timer phase) arrive through
 * setVariable or their setters, which mark dirty bits and request a rebind. executeBindings then
 * writes two strings. A timer label derived from phase and scene goes into both the timer and
 * label texts, and the daily picture's content text goes into the hint text.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Space;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.friendnew.natr.R;

import io.moreless.tide.focus.timer.TimerPhase;
import io.moreless.tide2.common.view.ExtendedViewPager;
import io.moreless.tide2.common.view.ProgressIndicator;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.extension.databinding.TimerViewKt;
import io.moreless.tide2.focus.view.FocusRippleView;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.StyledString;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public class FocusFragmentBinding2 extends MemberLandingFragmentBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;

  static {
    // Maps each layout view id to its slot. Slots 0 to 3 are absent here and are filled from
    // tagged views instead. Ids come from two R classes, so each one must resolve to a view in the
    // inflated layout.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.focusTimerLayout, 4);
    sViewsWithIds.put(R.id.focusScenePager, 5);
    sViewsWithIds.put(R.id.statusBarSpace, 6);
    sViewsWithIds.put(io.moreless.tide2.R.id.cutoutSpace, 7);
    sViewsWithIds.put(io.moreless.tide2.R.id.navigationBarSpace, 8);
    sViewsWithIds.put(io.moreless.tide2.R.id.focusToolbarSpace, 9);
    sViewsWithIds.put(io.moreless.tide2.R.id.focusStatusContainer, 10);
    sViewsWithIds.put(io.moreless.tide2.R.id.focusClock, 11);
    sViewsWithIds.put(io.moreless.tide2.R.id.focusClockAmPm, 12);
    sViewsWithIds.put(R.id.focusBatteryIcon, 13);
    sViewsWithIds.put(R.id.focusSceneIndicator, 14);
    sViewsWithIds.put(R.id.focusTimerRipple, 15);
    sViewsWithIds.put(R.id.focusTimerRing, 16);
    sViewsWithIds.put(R.id.timerLabel, 17);
    sViewsWithIds.put(R.id.requestDuration, 18);
    sViewsWithIds.put(R.id.focusSoundToggle, 19);
    sViewsWithIds.put(R.id.focusLaunchApp, 20);
    sViewsWithIds.put(R.id.focusBegin, 21);
    sViewsWithIds.put(R.id.focusBreakBegin, 22);
    sViewsWithIds.put(R.id.focusBreakSkip, 23);
    sViewsWithIds.put(io.moreless.tide2.R.id.focusButtonsSpace, 24);
    sViewsWithIds.put(R.id.screenLockDragHint, 25);
    sViewsWithIds.put(R.id.screenLockDragHandler, 26);
  }

  private final CoordinatorLayout rootView;
  /**
   * All bits are set until the constructor's invalidateAll narrows them to 0x8, the bit no
   * variable uses.
   */
  private long mDirtyFlags = -1L;

  public FocusFragmentBinding2(
      DataBindingComponent bindingComponent, View root) {
    // 27 is the highest slot in the map (26) plus one, so any id added above needs a slot below
    // this count.
    this(
        bindingComponent,
        root,
        mapBindings(
            bindingComponent,
            root,
            27,
            sIncludes,
            sViewsWithIds));
  }

  private FocusFragmentBinding2(DataBindingComponent bindingComponent, View root,
                                 Object[] bindings) {
    // Argument order must match the superclass constructor's parameters. A slot in the wrong
    // position fails at its cast, or silently binds the wrong view when the types agree.
    super(bindingComponent, root, 0,
        (WindowInsetsSpace) bindings[7],
        (AppCompatImageView) bindings[13],
        (TideButton) bindings[21],
        (TideButton) bindings[22],
        (TideButton) bindings[23],
        (Space) bindings[24],
        (TextClock) bindings[11],
        (TextView) bindings[12],
        (TideTextView) bindings[3],
        (ImageButton) bindings[20],
        (ScrollingPagerIndicator) bindings[14],
        (ExtendedViewPager) bindings[5],
        (TideButton) bindings[19],
        (ConstraintLayout) bindings[10],
        (ConstraintLayout) bindings[4],
        (ProgressIndicator) bindings[16],
        (FocusRippleView) bindings[15],
        (Space) bindings[9],
        (WindowInsetsSpace) bindings[8],
        (TextView) bindings[18],
        (TideTextView) bindings[2],
        (TextView) bindings[1],
        (View) bindings[26],
        (TextView) bindings[25],
        (WindowInsetsSpace) bindings[6],
        (TideTextView) bindings[17]
        );
    // Clears the tags on the four views found by tag, then links the binding to its root and
    // schedules the first full bind.
    this.hintText.setTag(null);
    this.rootView = (CoordinatorLayout) bindings[0];
    this.rootView.setTag(null);
    this.timerText.setTag(null);
    this.labelText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Both masks in executeBindings (0xd and 0xa) contain 0x8, so a full invalidation
        // recomputes both strings.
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
  public boolean setVariable(int variableId, Object variable) {
      // Unknown ids return false and change nothing. A value of the wrong type throws
      // ClassCastException at the cast.
      boolean variableSet = true;
    if (8 == variableId) {
      setScene((Scene) variable);
    }
    else if (35 == variableId) {
      setDailyPic((DailyPic) variable);
    }
    else if (82 == variableId) {
      setTimerPhase((TimerPhase) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setScene(Scene scene) {
    // Bit 0x1 is tested only in the 0xd mask, so a new scene recomputes the timer label but leaves
    // the hint untouched.
    this.scene = scene;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(8);
    super.requestRebind();
  }

  @Override
  public void setDailyPic(DailyPic dailyPic) {
    this.dailyPic = dailyPic;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(35);
    super.requestRebind();
  }

  @Override
  public void setTimerPhase(TimerPhase timerPhase) {
    this.timerPhase = timerPhase;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(82);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Snapshot and reset of the pending bits under the setters' lock. Bits set after this point
    // cause another pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    Scene scene = this.scene;
    DailyPic dailyPic = this.dailyPic;
    TimerPhase timerPhase = this.timerPhase;
    java.lang.String timerTextPainterText = null;
    StyledString dailyPicContentText = null;
    java.lang.String dailyPicContentTextToStringGetRootContext = null;

    // 0xd is scene 0x1 plus timer phase 0x4 plus full invalidation 0x8. A daily-picture change
    // alone (0x2) skips this block and keeps the timer texts as they were.
    if ((dirtyFlags & 0xdL) != 0) {

        timerTextPainterText = TimerViewKt.getTimerLabel(getRoot().getContext(), timerPhase, scene);
    }
    // 0xa is daily picture 0x2 plus full invalidation 0x8. A null picture, null content or null
    // styled text each leaves the hint string null, and that null is what setText receives below.
    if ((dirtyFlags & 0xaL) != 0) {


        if (dailyPic != null) {
            // read dailyPic.getContent(getRoot().getContext())
            DailyPic.Content dailyPicContent = dailyPic.getContent(getRoot().getContext());

            if (dailyPicContent != null) {
                // read dailyPic.getContent(getRoot().getContext()).text
                dailyPicContentText = dailyPicContent.getContent();
            }

            if (dailyPicContentText != null) {
                dailyPicContentTextToStringGetRootContext = dailyPicContentText.getText();
            }
        }
    }
    // Writes run after all values are computed, each guarded by the same mask that produced its
    // value.
    if ((dirtyFlags & 0xaL) != 0) {

        TextViewBindingAdapter.setText(this.hintText, dailyPicContentTextToStringGetRootContext);
    }
    if ((dirtyFlags & 0xdL) != 0) {

        // The timer text and the label text both receive the one label computed above.
        TextViewBindingAdapter.setText(this.timerText, timerTextPainterText);
        TextViewBindingAdapter.setText(this.labelText, timerTextPainterText);
    }
  }

  /**
   * Built with zero observable fields, so this never requests a rebind.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
  /*flag mapping
      flag 0 (0x1L): scene
      flag 1 (0x2L): dailyPic
      flag 2 (0x4L): timerPhase
      flag 3 (0x8L): null
    flag mapping end*/
}
