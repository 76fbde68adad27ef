/*
 * Abstract binding for a member card. It exposes the card's views as public final fields and keeps
 * one variable, the User shown on the card, which a subclass writes into those views after
 * setMemberInfo is called.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;

import io.moreless.tide2.common.view.TideCardView;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.model.User;

public abstract class MemberCardBinding extends ViewDataBinding {
    public final ImageView avatarImage;
    public final TideCardView cardView;
    public final ImageView badgeImage;
    public final SimpleDraweeView photoView;
    public final TideTextView nameText;
    public final TideTextView loginText;
    /**
     * May be null; the implementation then shows the login label instead of a nickname and hides
     * the photo.
     */
    protected User memberInfo;

    protected MemberCardBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
            ImageView avatarImage, TideCardView cardView, ImageView badgeImage, SimpleDraweeView photoView,
            TideTextView nameText, TideTextView loginText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarImage = avatarImage;
        this.cardView = cardView;
        this.badgeImage = badgeImage;
        this.photoView = photoView;
        this.nameText = nameText;
        this.loginText = loginText;
    }

    public abstract void setMemberInfo(User memberInfo);
}
