/*
 * Abstract binding for the payment selector dialog layout. It holds the layout's seven views as
 * final fields and four variables: the selected ProductInfoProvider, a PaymentMethod, a title and
 * the list of payment methods. Subclasses implement all four setters; only the selected method and
 * the method have getters in this class. The static bind overloads attach the binding to an
 * inflated dialog view, using the default component when none is given.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.api.purchase.PaymentMethod;
import io.moreless.tide2.api.purchase.ProductInfo.ProductInfoProvider;
import io.moreless.tide2.common.view.PaymentMethodsListView;
import io.moreless.tide2.common.view.TideButton;

import java.util.List;

public abstract class PaymentSelectorDialogBinding extends ViewDataBinding {
  public final TideButton confirmButton;

  public final PaymentMethodsListView methodsList;

  public final TextView titleText;

  public final TextView subtitleText;

  public final TextView amountText;

  public final TextView priceText;

  public final View divider;

  protected ProductInfoProvider mSelectedMethod;

  protected PaymentMethod mMethod;

  protected String mTitle;

  protected List<PaymentMethod> mMethods;

  protected PaymentSelectorDialogBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TideButton confirmButton, PaymentMethodsListView methodsList, TextView titleText,
      TextView subtitleText, TextView amountText, TextView priceText, View divider) {
    // The base class receives the local field count, the number of observable fields the subclass
    // watches.
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmButton = confirmButton;
    this.methodsList = methodsList;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.priceText = priceText;
    this.amountText = amountText;
    this.divider = divider;
  }

  public abstract void setSelectedMethod(ProductInfoProvider selectedMethod);

  public ProductInfoProvider getSelectedMethod() {
    return mSelectedMethod;
  }

  public abstract void setMethod(PaymentMethod method);

  public PaymentMethod getMethod() {
    return mMethod;
  }

  public abstract void setTitle(String title);

  public abstract void setMethods(List<PaymentMethod> methods);

  public static PaymentSelectorDialogBinding bind(View view) {
    // Falls back to DataBindingUtil.getDefaultComponent() when no component is supplied.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static PaymentSelectorDialogBinding bind(View view,
      DataBindingComponent component) {
    // Binds against dialog_payment_selector and casts the resulting binding to this type.
    return (PaymentSelectorDialogBinding)bind(component, view, R.layout.dialog_payment_selector);
  }
}
