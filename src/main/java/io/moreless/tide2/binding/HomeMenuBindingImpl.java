/*
 * Binds the home menu screen. A daily summary drives four stat cards, a date label and the
 * recent-stats block. A login state drives the login button and two included bindings, and a range
 * summary and alpha go to the user-info child. Setters store a value, set a dirty bit and request
 * a rebind. executeBindings snapshots and clears the bits, recomputes only the groups whose mask
 * matches, pushes results into views and children, then runs each child's bindings. Invalidation
 * and pending checks both reach the six included bindings.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.extension.databinding.TextViewBindings;
import io.moreless.tide2.model.DailySummary;
import io.moreless.tide2.model.RangeSummary;
import io.moreless.tide2.model.User;
import io.moreless.tide2.stat.summary.StatSummary;

import java.util.Date;

public class HomeMenuBindingImpl extends FragmentHomeMenuBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Nineteen view slots. The six included layouts sit inside slot 1, the stat summary
        // container, and take slots 5 to 10: user info in 5, the login container in 6, and the
        // four stat cards in 7 to 10.
        sIncludes = new ViewDataBinding.IncludedLayouts(19);
        sIncludes.setIncludes(1,
                new String[]{"layout_home_menu_user_info", "layout_home_menu_login_container", "item_stat_summary",
                        "item_stat_summary", "item_stat_summary", "item_stat_summary"},
                new int[]{5, 6, 7, 8, 9, 10},
                new int[]{R.layout.layout_home_menu_user_info, R.layout.layout_home_menu_login_container,
                        R.layout.item_stat_summary, R.layout.item_stat_summary, R.layout.item_stat_summary,
                        R.layout.item_stat_summary});
        // Views found by id land in slots 11 to 18. Slots 0 to 4 are not listed here, and the
        // constructor clears the tags of those views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.friendnew.natr.R.id.statusBarSpace, 11);
        sViewsWithIds.put(R.id.recentStatTimeProgress, 12);
        sViewsWithIds.put(R.id.diaryButton, 13);
        sViewsWithIds.put(R.id.remindersButton, 14);
        sViewsWithIds.put(R.id.membershipButton, 15);
        sViewsWithIds.put(R.id.settingsButton, 16);
        sViewsWithIds.put(R.id.menuToolbar, 17);
        sViewsWithIds.put(R.id.navigationBarSpace, 18);
    }

    private final ConstraintLayout rootLayout;
    private final LinearLayout statSummaryContainer;
    /**
     * Bits 0x1 to 0x20 mark a changed child binding, 0x40 menu data, 0x80 user info, 0x100 login
     * state, 0x200 alpha and 0x400 a full invalidation. The -1 stands until the constructor's
     * invalidateAll sets 0x400.
     */
    private long dirtyFlags = -1;

    public HomeMenuBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes,
                sViewsWithIds));
    }

    private HomeMenuBindingImpl(
            DataBindingComponent bindingComponent,
            View root,
            Object[] bindings
    ) {
        // Six observed fields, matching the six cases in onFieldChange. Argument position, not
        // slot number, decides which parameter a view fills; slot 8 is passed before slot 7 here.
        super(
                bindingComponent,
                root,
                6,
                (android.widget.TextView) bindings[13],
                (android.widget.TextView) bindings[4],
                (LoginBinding) bindings[6],
                (android.widget.TextView) bindings[15],
                (androidx.appcompat.widget.Toolbar) bindings[17],
                (WindowInsetsSpace) bindings[18],
                (StatSummaryBinding) bindings[8],
                (StatSummaryBinding) bindings[7],
                (StatSummaryBinding) bindings[9],
                (StatSummaryBinding) bindings[10],
                (android.widget.LinearLayout) bindings[2],
                (android.widget.TextView) bindings[3],
                (android.widget.ProgressBar) bindings[12],
                (android.widget.TextView) bindings[14],
                (android.widget.TextView) bindings[16],
                (WindowInsetsSpace) bindings[11],
                (HomeMenuBinding) bindings[5]
        );
        // The included bindings rebind through this one.
        setContainedBinding(this.userInfo);
        setContainedBinding(this.loginContainer);
        setContainedBinding(this.statTwo);
        setContainedBinding(this.statOne);
        setContainedBinding(this.statThree);
        setContainedBinding(this.statFour);
        // The tags of views mapped without an id in sViewsWithIds are cleared once they are in
        // their slots.
        this.loginButton.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.statSummaryContainer = (LinearLayout) bindings[1];
        this.statSummaryContainer.setTag(null);
        this.recentStatsLayout.setTag(null);
        this.dateText.setTag(null);
        setRootTag(root);
        // Sets 0x400 and resets all six children, so the first pass binds every group.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x400 alone matches every mask in executeBindings (0x440, 0x500, 0x480 and 0x600),
            // so one pass refreshes all groups.
            dirtyFlags = 0x400L;
        }
        // Each child is reset as well, so a full invalidation reaches the whole included tree.
        userInfo.invalidateAll();
        loginContainer.invalidateAll();
        statTwo.invalidateAll();
        statOne.invalidateAll();
        statThree.invalidateAll();
        statFour.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true as soon as this binding or any child has pending work. Children are checked
        // in the same order executeBindings runs them.
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (userInfo.hasPendingBindings()) {
            return true;
        }
        if (loginContainer.hasPendingBindings()) {
            return true;
        }
        if (statTwo.hasPendingBindings()) {
            return true;
        }
        if (statOne.hasPendingBindings()) {
            return true;
        }
        if (statThree.hasPendingBindings()) {
            return true;
        }
        if (statFour.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 85, 94, 144 and 34 select menu data, user info, login state and alpha. For id 34 the
        // value is unboxed, so a null Float throws NullPointerException. Unknown ids return false.
        if (85 == variableId) {
            setMenuData((DailySummary) variable);
        } else if (94 == variableId) {
            setUserInfo((RangeSummary) variable);
        } else if (144 == variableId) {
            setLoginState((User) variable);
        } else if (34 == variableId) {
            setAlpha(((Float) variable).floatValue());
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setMenuData(DailySummary menuData) {
        this.mMenuData = menuData;
        synchronized (this) {
            // Tested through mask 0x440, together with the invalidate-all bit.
            dirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(85);
        super.requestRebind();
    }

    @Override
    public void setUserInfo(RangeSummary userInfo) {
        this.mUserInfo = userInfo;
        synchronized (this) {
            // 0x80 only affects the user-info child, through mask 0x480.
            dirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(94);
        super.requestRebind();
    }

    @Override
    public void setLoginState(User loginState) {
        this.mLoginState = loginState;
        synchronized (this) {
            // 0x100 drives the login button and both login-aware children, through mask 0x500.
            dirtyFlags |= 0x100L;
        }
        notifyPropertyChanged(144);
        super.requestRebind();
    }

    @Override
    public void setAlpha(float alpha) {
        this.mAlpha = alpha;
        synchronized (this) {
            // 0x200 only reaches userInfo.setAlpha, through mask 0x600.
            dirtyFlags |= 0x200L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int index, Object object, int fieldId) {
        // Each index stands for one child binding. Indexes outside 0 to 5 report no change.
        switch (index) {
            case 0:
                return onChangeStatOne((StatSummaryBinding) object, fieldId);
            case 1:
                return onChangeStatTwo((StatSummaryBinding) object, fieldId);
            case 2:
                return onChangeUserInfo((HomeMenuBinding) object, fieldId);
            case 3:
                return onChangeLoginContainer((LoginBinding) object, fieldId);
            case 4:
                return onChangeStatThree((StatSummaryBinding) object, fieldId);
            case 5:
                return onChangeStatFour((StatSummaryBinding) object, fieldId);
        }
        return false;
    }

    /**
     * Only field id 0 counts. It sets 0x1, which no mask in executeBindings tests, so its effect
     * is to keep hasPendingBindings true until the next pass clears the flags.
     */
    private boolean onChangeStatOne(StatSummaryBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Same rule as onChangeStatOne, with bit 0x2.
     */
    private boolean onChangeStatTwo(StatSummaryBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeUserInfo(HomeMenuBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeLoginContainer(LoginBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeStatThree(StatSummaryBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeStatFour(StatSummaryBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshot and clear under the lock. A setter running during this pass sets new bits and
        // schedules another rebind.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        DailySummary menuData = this.mMenuData;
        RangeSummary userInfo = this.mUserInfo;
        User loginState = this.mLoginState;
        float alpha = this.mAlpha;
        StatSummary statOne = null;
        Date menuDataDate = null;
        StatSummary statFour = null;
        StatSummary statTwo = null;
        StatSummary statThree = null;
        boolean menuDataStatTwoIsNull = false;
        boolean menuDataStatOneIsNull = false;
        boolean menuDataStatThreeIsNull = false;
        boolean menuDataStatFourIsNull = false;
        int menuDataVisibility = 0;
        int loginStateIsLoggedOutViewVisibleLoggedInViewGone = 0;

        // Keeps the menu-data bit and the invalidate-all bit. For example, after setAlpha alone
        // the flags are 0x200, 0x200 & 0x440 is 0, and the stat cards are left as they were.
        long menuDataDirtyFlags = dirtyFlags & 0x440L;
        if (menuDataDirtyFlags != 0) {


            // With null menu data, every stat and the date stay null. All four cards then get
            // showActions true and a null stat, and the recent-stats block becomes GONE.
            if (menuData != null) {
                // read menuData.statOne
                statOne = menuData.getStatOne();
                // read menuData.date
                menuDataDate = menuData.getDate();
                // read menuData.statFour
                statFour = menuData.getStatFour();
                // read menuData.statTwo
                statTwo = menuData.getStatTwo();
                // read menuData.statThree
                statThree = menuData.getStatThree();
            }


            // read menuData != null
            boolean menuDataJavaLangObjectNull = (menuData) != (null);
            // These branch bits go only into the local copy and are not tested later in this pass.
            if ((menuDataDirtyFlags) != (0)) {
                if (menuDataJavaLangObjectNull) {
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x800L;
                }
            }
            // read menuData != null ? View.VISIBLE : View.GONE
            menuDataVisibility = (menuDataJavaLangObjectNull) ? (View.VISIBLE) : (View.GONE);
            // read menuData.statThree == null
            menuDataStatThreeIsNull = (statThree) == (null);
            // read menuData.statOne == null
            menuDataStatOneIsNull = (statOne) == (null);
            // read menuData.statTwo == null
            menuDataStatTwoIsNull = (statTwo) == (null);
            // read menuData.statFour == null
            menuDataStatFourIsNull = (statFour) == (null);
        }
        // Example: setLoginState(null) sets 0x100. 0x100 & 0x500 is non-zero and the null check
        // gives View.VISIBLE, so the login button shows.
        long loginStateDirtyFlags = dirtyFlags & 0x500L;
        if (loginStateDirtyFlags != 0) {


            // read loginState == null
            boolean loginStateJavaLangObjectNull = (loginState) == (null);
            if ((loginStateDirtyFlags) != (0)) {
                if (loginStateJavaLangObjectNull) {
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }
            }
            // read loginState == null ? View.VISIBLE : View.GONE
            loginStateIsLoggedOutViewVisibleLoggedInViewGone = ((loginStateJavaLangObjectNull) ? (View.VISIBLE) : (View.GONE));
        }

        // The login button and both login-aware children update in the same pass from the same
        // loginState value.
        if ((dirtyFlags & 0x500L) != 0) {

            this.loginButton.setVisibility(loginStateIsLoggedOutViewVisibleLoggedInViewGone);
            this.loginContainer.setLoginState(loginState);
            this.userInfo.setLoginState(loginState);
        }
        // Each card shows actions exactly when its stat is null. The date label gets the menu
        // date, which is null when there is no menu data.
        if ((dirtyFlags & 0x440L) != 0) {

            this.statOne.setShowActions(menuDataStatOneIsNull);
            this.statOne.setStat(statOne);
            this.statTwo.setShowActions(menuDataStatTwoIsNull);
            this.statTwo.setStat(statTwo);
            this.statThree.setShowActions(menuDataStatThreeIsNull);
            this.statThree.setStat(statThree);
            this.statFour.setShowActions(menuDataStatFourIsNull);
            this.statFour.setStat(statFour);
            this.recentStatsLayout.setVisibility(menuDataVisibility);
            TextViewBindings.setRelativeDate(this.dateText, menuDataDate);
        }
        // The user-info child gets a new summary only when user info or everything changed.
        if ((dirtyFlags & 0x480L) != 0) {

            this.userInfo.setUserInfo(userInfo);
        }
        // Alpha reaches only the user-info child, under the alpha bit or the invalidate-all bit.
        if ((dirtyFlags & 0x600L) != 0) {

            this.userInfo.setAlpha(alpha);
        }
        // Children run after the values above are pushed, so each one binds the data from this
        // pass.
        executeBindingsOn(this.userInfo);
        executeBindingsOn(this.loginContainer);
        executeBindingsOn(this.statTwo);
        executeBindingsOn(this.statOne);
        executeBindingsOn(this.statThree);
        executeBindingsOn(this.statFour);
    }
}
