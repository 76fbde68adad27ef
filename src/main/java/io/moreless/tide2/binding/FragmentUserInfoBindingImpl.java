/*
 * Binds the user info header: a user, a range summary and an alpha value drive an avatar, a
 * nickname, three count views and the visibility of the whole layout. Setters store into fields
 * held by HomeMenuBinding, set one dirty bit each and request a rebind. executeBindings takes and
 * clears the flags, derives only the values whose inputs changed, then applies them; a missing
 * user hides the layout, and a missing summary shows zero counts and a null duration.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.CountTextView;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.extension.DimensionKt;
import io.moreless.tide2.extension.databinding.ImageBindings;
import io.moreless.tide2.extension.databinding.TextViewBindings;
import io.moreless.tide2.model.RangeSummary;
import io.moreless.tide2.model.User;
import io.moreless.tide2.stat.summary.StatSummary;
import io.moreless.tide2.model.time.Duration;

public class FragmentUserInfoBindingImpl extends HomeMenuBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Assigns slots 6 to 12 to views with no bound expressions; slots 0 to 5 are found through
        // their binding tags, and those tags are cleared in the constructor.
        sViewsWithIds.put(R.id.userInfoStatusBarSpace, 6);
        sViewsWithIds.put(R.id.userInfoToolbarSpace, 7);
        sViewsWithIds.put(R.id.focusStatLabel, 8);
        sViewsWithIds.put(R.id.focusStatBarrier, 9);
        sViewsWithIds.put(R.id.sleepStatLabel, 10);
        sViewsWithIds.put(R.id.sleepStatBarrier, 11);
        sViewsWithIds.put(R.id.activeStatLabel, 12);
    }
    // bit 0x1: loginState, 0x2: userInfo, 0x4: alpha, 0x8: invalidate all
    private long mDirtyFlags = -1L;
    private final ConstraintLayout rootLayout;

    public FragmentUserInfoBindingImpl(DataBindingComponent bindingComponent,
                                       View root) {
        // Thirteen slots hold the root plus the twelve views passed to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13,
                sIncludes, sViewsWithIds));
    }
    private FragmentUserInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (CountTextView) bindings[5]
            , (TextView) bindings[12]
            , (Barrier) bindings[9]
            , (CountTextView) bindings[3]
            , (TextView) bindings[8]
            , (Barrier) bindings[11]
            , (CountTextView) bindings[4]
            , (TextView) bindings[10]
            , (SimpleDraweeView) bindings[1]
            , (TideTextView) bindings[2]
            , (WindowInsetsSpace) bindings[6]
            , (Space) bindings[7]
            );
        // Tags on the bound views are cleared after mapping, once they have served to locate the
        // views.
        this.diaryCount.setTag(null);
        this.remindersCount.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.membershipCount.setTag(null);
        this.avatarImage.setTag(null);
        this.userNameText.setTag(null);
        setRootTag(root);
        // Starting fully dirty makes the first pass compute and apply every value.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 appears in all three masks used in executeBindings (0x9, 0xa and 0xc),
                // so a full invalidation refreshes everything.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (144 == variableId) {
            setLoginState((User) variable);
        }
        else if (57 == variableId) {
            setUserInfo((RangeSummary) variable);
        }
        else if (34 == variableId) {
            // The Object is unboxed to float, so a null value or a value that is not a Float
            // throws here rather than later during binding.
            setAlpha((float) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLoginState(User LoginState) {
        // The field is declared in HomeMenuBinding, which this class extends.
        this.mLoginState = LoginState;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(144);
        super.requestRebind();
    }
    @Override
    public void setUserInfo(RangeSummary UserInfo) {
        this.mUserInfo = UserInfo;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(57);
        super.requestRebind();
    }
    @Override
    public void setAlpha(float Alpha) {
        this.mAlpha = Alpha;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // The flags are copied and zeroed under one lock so a concurrent setter schedules a
            // fresh pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        User loginState = this.mLoginState;
        RangeSummary userInfo = this.mUserInfo;
        float alpha = this.mAlpha;
        String loginStateNickname = null;
        Duration userInfoSleepStatDuration = null;
        boolean loginStateNullLoginStateIdBoolean = false;
        int userInfoFocusStatDays = 0;
        int userInfoActiveCount = 0;
        int loginStateNullLoginStateIdIntLoginStateIdInt8 = 0;
        String loginStateIsIntMaxAvatarUrl = null;
        float alphaAlpha = 0.0f;
        StatSummary userInfoFocusStat = null;
        StatSummary userInfoSleepStat = null;

        // User-derived values are recomputed only when the user changed or everything is invalid;
        // otherwise they stay at their null and false defaults and are not applied below.
        if ((dirtyFlags & 0x9L) != 0) {
            // avatar URL resized to 80dp square
            loginStateIsIntMaxAvatarUrl = loginState != null ? loginState.getResizedAvatarUrl(DimensionKt.dpToPxInt(getRoot().getContext(), 80f), DimensionKt.dpToPxInt(getRoot().getContext(), 80f)) : null;
            loginStateNickname = loginState != null ? loginState.getNickname() : null;
            loginStateNullLoginStateIdBoolean = (loginState) != (null);
        if((dirtyFlags & 0x9L) != 0) {
            if(loginStateNullLoginStateIdBoolean) {
                    dirtyFlags |= 0x20L;
            }
            else {
                    dirtyFlags |= 0x10L;
            }
        }
            // read LoginState != null ? VISIBLE : GONE
            loginStateNullLoginStateIdIntLoginStateIdInt8 = loginStateNullLoginStateIdBoolean ? View.VISIBLE : View.GONE;
        }
        // A null summary leaves both stats null, so the focus days and active count fall back to 0
        // and the sleep duration to null.
        if ((dirtyFlags & 0xaL) != 0) {
            if (userInfo != null) {
                userInfoFocusStat = userInfo.getFocusStat();
                userInfoSleepStat = userInfo.getSleepStat();
                userInfoActiveCount = userInfo.getActiveCount();
            }
            // read userInfo.focusStat.days
            userInfoFocusStatDays = userInfoFocusStat != null ? userInfoFocusStat.getDays() : 0;
            // read userInfo.sleepStat.duration
            userInfoSleepStatDuration = userInfoSleepStat != null ? userInfoSleepStat.getDuration() : null;
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // text size derived from alpha, converted from sp to px
            alphaAlpha = DimensionKt.spToPx(getRoot().getContext(), alpha);
        }

        if ((dirtyFlags & 0xcL) != 0) {
            // The same pixel size is applied to all three count views.
            TextViewBindingAdapter.setTextSize(this.diaryCount, alphaAlpha);
            TextViewBindingAdapter.setTextSize(this.remindersCount, alphaAlpha);
            TextViewBindingAdapter.setTextSize(this.membershipCount, alphaAlpha);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // The diary view shows the active count, the reminders view shows the sleep duration,
            // and the membership view shows the focus days.
            this.diaryCount.setValue(userInfoActiveCount);
            this.remindersCount.setDuration(userInfoSleepStatDuration);
            this.membershipCount.setValue(userInfoFocusStatDays);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            this.rootLayout.setVisibility(loginStateNullLoginStateIdIntLoginStateIdInt8);
            // The avatar URL is loaded into the SimpleDraweeView with no controller listener; a
            // null URL comes from a missing user.
            ImageBindings.setDraweeUrl(this.avatarImage, loginStateIsIntMaxAvatarUrl, (com.facebook.drawee.controller.ControllerListener) null);
            TextViewBindingAdapter.setText(this.userNameText, loginStateNickname);
            // The label indicator is given the whole user object, which may be null, beside the
            // nickname text.
            TextViewBindings.setLabelIndicator(this.userNameText, loginState);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is registered, since the local field count is zero, so this never
        // triggers a rebind.
        return false;
    }
}
