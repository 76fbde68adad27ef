/*
 * Binds a payment-method picker dialog: a list of methods, the chosen method, a product-info
 * source and a title text. Setters store values and raise dirty bits, and executeBindings copies
 * and clears them under the lock. It then fills the list, the subtitle, and two texts taken from
 * the product info of the chosen method. The list is also a source of data: an inverse listener,
 * registered on full rebinds, copies the user's pick back through setMethod. That starts a new
 * pass, which pushes the selection into the list and refreshes the product texts.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.api.purchase.PaymentMethod;
import io.moreless.tide2.api.purchase.ProductInfo;

public class PaymentMethodsBinding extends PaymentSelectorDialogBinding {
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Views 5 to 7 are found by id rather than by binding tag; they fill slots 5 to 7 of the
     * bindings array.
     */
    private static final android.util.SparseIntArray viewsWithIds = new android.util.SparseIntArray();

    static {
        viewsWithIds.put(R.id.titleDivider, 5);
        viewsWithIds.put(R.id.paymentMethodsTitle, 6);
        viewsWithIds.put(R.id.paymentConfirm, 7);
    }

    // Writes the method picked in the list back into the bound method variable
    private InverseBindingListener selectedMethodListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // setMethod raises bit 0x8, so the next pass reselects this method in the list and
            // recomputes both product texts for it.
            PaymentMethod selectedMethod = PaymentMethodsBinding.this.methodsList.getSelectedMethod();
            PaymentMethod currentMethod = PaymentMethodsBinding.this.mMethod;
            PaymentMethodsBinding binding = PaymentMethodsBinding.this;
            if (binding != null) {
                binding.setMethod(selectedMethod);
            }
        }
    };
    // Bits 0x1-0x8 mark changed variables, 0x10 a full rebind; higher bits record the branches taken
    private long mDirtyFlags = -1L;
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public PaymentMethodsBinding(DataBindingComponent bindingComponent, View root) {
        // Eight slots: 0 to 4 are tagged views and 5 to 7 come from the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, viewsWithIds));
    }

    private PaymentMethodsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (io.moreless.tide2.common.view.TideButton) bindings[7]
                , (io.moreless.tide2.common.view.PaymentMethodsListView) bindings[4]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[2]
                , (android.view.View) bindings[5]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Only the tagged views are cleared here; the id-found views carry no binding tag.
        this.methodsList.setTag(null);
        this.subtitleText.setTag(null);
        this.amountText.setTag(null);
        this.priceText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Every mask tested in executeBindings includes 0x10, so a full rebind rewrites every
            // bound view and registers the change listener again.
            mDirtyFlags = 0x10L;
        }
        requestRebind();

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Each known id routes to its typed setter; any other id stores nothing and returns false.
        if (37 == variableId) {
            setTitle((java.lang.String) variable);
        } else if (17 == variableId) {
            setSelectedMethod((ProductInfo.ProductInfoProvider) variable);
        } else if (54 == variableId) {
            setMethods((java.util.List<PaymentMethod>) variable);
        } else if (64 == variableId) {
            setMethod((PaymentMethod) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTitle(java.lang.String title) {
        // The same store, flag, notify, rebind order is used by all four setters, with bits 0x1,
        // 0x2, 0x4 and 0x8.
        this.mTitle = title;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }

    @Override
    public void setSelectedMethod(ProductInfo.ProductInfoProvider selectedMethod) {
        this.mSelectedMethod = selectedMethod;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    public void setMethods(java.util.List<PaymentMethod> methods) {
        this.mMethods = methods;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }

    @Override
    public void setMethod(PaymentMethod method) {
        this.mMethod = method;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(64);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Clearing inside the lock means a setter called during this pass, including the list
            // listener, schedules a fresh pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String title = this.mTitle;
        ProductInfo.ProductInfoProvider selectedMethod = this.mSelectedMethod;
        java.util.List<PaymentMethod> methods = this.mMethods;
        PaymentMethod method = this.mMethod;
        java.lang.String productInfoTitle = null;
        java.lang.String productInfoPrice = null;
        boolean methodNotNull = false;
        ProductInfo productInfo = null;
        java.lang.String amountValue = null;
        java.lang.String priceValue = null;

        // Mask 0x1a is "product-info source, chosen method, or full rebind"; a present method sets
        // 0x40 and 0x100, an absent one sets 0x20 and 0x80.
        if ((dirtyFlags & 0x1aL) != 0) {
            methodNotNull = method != null;
            if ((dirtyFlags & 0x1aL) != 0) {
                if (methodNotNull) {
                    dirtyFlags |= 0x40L;
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x20L;
                    dirtyFlags |= 0x80L;
                }
            }
        }
        // Since 0x40 and 0x100 are only ever set together, product info is looked up only when a
        // method is present and one of its inputs changed.
        if ((dirtyFlags & 0x140L) != 0) {

            if (selectedMethod != null) {
                // Without a product-info source, productInfo stays null and both product strings
                // stay null.
                productInfo = selectedMethod.getProductInfo(getRoot().getContext(), method);
            }


            if ((dirtyFlags & 0x100L) != 0) {

                if (productInfo != null) {
                    productInfoTitle = productInfo.getTitle();
                }
            }
            if ((dirtyFlags & 0x40L) != 0) {

                if (productInfo != null) {
                    productInfoPrice = productInfo.getPrice();
                }
            }
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            // Both texts are null when no method is chosen, which clears them on screen.
            amountValue = methodNotNull ? productInfoPrice : null;
            priceValue = methodNotNull ? productInfoTitle : null;
        }
        if ((dirtyFlags & 0x14L) != 0) {
            // The list contents are replaced only when the methods list itself changed (0x4) or on
            // a full rebind.
            this.methodsList.setPaymentMethods(methods);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            // For example, setMethod(m) alone gives flags 0x8: the list selection and both product
            // texts update, while the list contents and the subtitle are left as they are.
            this.methodsList.setSelectedMethod(method);
        }
        if ((dirtyFlags & 0x10L) != 0) {
            // Registered only under the full-rebind bit, so it happens on the first pass and after
            // invalidateAll, not on every change.
            io.moreless.tide2.common.view.PaymentMethodsListView.setChangeListener(this.methodsList, selectedMethodListener);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // The title variable feeds the subtitle view.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, title);
        }
        if ((dirtyFlags & 0x1aL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.amountText, amountValue);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.priceText, priceValue);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
