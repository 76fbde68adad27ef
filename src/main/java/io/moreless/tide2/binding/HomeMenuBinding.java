/*
 * Abstract binding for the home menu's user-info block. It keeps final references to the diary,
 * reminders and membership counters and labels, their barriers, the avatar, the user name text and
 * the status- and navigation-bar spacers. It also keeps three bound values. HomeMenuBindingImpl
 * holds one of these as its included userInfo child. It forwards its login state, range summary
 * and alpha through the three abstract setters during its own executeBindings, then runs this
 * child's bindings.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;

import io.moreless.tide2.common.view.CountTextView;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.model.RangeSummary;
import io.moreless.tide2.model.User;

public abstract class HomeMenuBinding extends ViewDataBinding {
    public final CountTextView diaryCount;

    public final TextView diaryLabel;

    public final Barrier diaryBarrier;

    public final CountTextView remindersCount;

    public final TextView remindersLabel;

    public final Barrier remindersBarrier;

    public final CountTextView membershipCount;

    public final TextView membershipLabel;

    public final SimpleDraweeView avatarImage;

    public final TideTextView userNameText;

    public final WindowInsetsSpace statusBarSpace;

    public final Space navigationBarSpace;

    /**
     * Alpha forwarded by the parent binding. As a primitive it starts at 0 until setAlpha is
     * called.
     */
    protected float mAlpha;

    /**
     * Range summary forwarded by the parent; it is null until the parent sets it.
     */
    protected RangeSummary mUserInfo;

    /**
     * Login state forwarded by the parent, which treats null as logged out when choosing its own
     * login button visibility.
     */
    protected User mLoginState;

    protected HomeMenuBinding(DataBindingComponent _bindingComponent, View _root,
                              int _localFieldCount, CountTextView diaryCount, TextView diaryLabel,
                              Barrier diaryBarrier, CountTextView remindersCount, TextView remindersLabel,
                              Barrier remindersBarrier, CountTextView membershipCount, TextView membershipLabel,
                              SimpleDraweeView avatarImage, TideTextView userNameText,
                              WindowInsetsSpace statusBarSpace, Space navigationBarSpace) {
        super(_bindingComponent, _root, _localFieldCount);
        this.diaryCount = diaryCount;
        this.diaryLabel = diaryLabel;
        this.diaryBarrier = diaryBarrier;
        this.remindersCount = remindersCount;
        this.remindersLabel = remindersLabel;
        this.remindersBarrier = remindersBarrier;
        this.membershipCount = membershipCount;
        this.membershipLabel = membershipLabel;
        this.avatarImage = avatarImage;
        this.userNameText = userNameText;
        this.statusBarSpace = statusBarSpace;
        this.navigationBarSpace = navigationBarSpace;
    }

    /**
     * The parent calls this only when its alpha bit or invalidate-all bit is set (mask 0x600).
     */
    public abstract void setAlpha(float alpha);

    /**
     * The parent calls this when its user-info bit or invalidate-all bit is set (mask 0x480).
     */
    public abstract void setUserInfo(RangeSummary userInfo);

    /**
     * The parent passes the same login state it gives the login container, under mask 0x500.
     */
    public abstract void setLoginState(User loginState);
}
