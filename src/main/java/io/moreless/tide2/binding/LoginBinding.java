/*
 * Abstract binding for the login prompt: the title and subtitle text views plus the login state
 * that its implementation turns into the root's visibility.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.model.User;

public abstract class LoginBinding extends ViewDataBinding {
  public final TextView loginSubtitle;

  public final TextView loginTitle;

  /**
   * Null means no user is logged in; the prompt is visible then.
   */
  protected User mLoginState;

  protected LoginBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
                         TextView loginSubtitle, TextView loginTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loginSubtitle = loginSubtitle;
    this.loginTitle = loginTitle;
  }

  public abstract void setLoginState(User loginState);
}
