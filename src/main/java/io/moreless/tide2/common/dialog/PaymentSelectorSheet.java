/*
 * A bottom sheet that lets the user pick a payment method for a product and reports the choice.
 * onViewCreated binds the layout. onActivityCreated then fills the binding with the title, the
 * product-info provider from the arguments and the methods available on the device, and preselects
 * the first method. Confirming resolves the product info for the chosen method and passes it to a
 * parent or target fragment that implements PaymentSelectedListener. The sheet is then dismissed.
 */
package io.moreless.tide2.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import io.moreless.tide2.R;
import io.moreless.tide2.api.purchase.PaymentMethod;
import io.moreless.tide2.api.purchase.ProductInfo;
import io.moreless.tide2.api.purchase.ProductInfo.ProductInfoProvider;
import io.moreless.tide2.binding.PaymentSelectorDialogBinding;
import io.moreless.tide2.bundle.TideBundleKt;

import java.util.HashMap;
import java.util.List;

public final class PaymentSelectorSheet extends BottomSheetDialogFragment {


    private PaymentSelectorDialogBinding binding;
    private HashMap viewCache;

    /**
     * A static bridge that lets the confirm button's click listener reach the private
     * confirmSelection.
     */
    public static final void handleClick(PaymentSelectorSheet sheet) {
        sheet.confirmSelection();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Depends on binding having been set in onViewCreated, which the fragment lifecycle runs
        // before onActivityCreated.
        PaymentSelectorDialogBinding fragmentBinding = this.binding;
        Bundle args = this.getArguments();
        if (args == null) {
            throw new NullPointerException();
        }

        fragmentBinding.setTitle(TideBundleKt.getDialogTitle(args));
        fragmentBinding = this.binding;
        args = this.getArguments();
        if (args == null) {
            throw new NullPointerException();
        }

        // The provider from the arguments is stored in the binding's selectedMethod property,
        // which confirmSelection reads back.
        fragmentBinding.setSelectedMethod(TideBundleKt.getProductInfoHolder(args));
        PaymentMethod.Companion methodSource = PaymentMethod.Companion;
        Context context = this.getContext();
        if (context == null) {
            throw new NullPointerException();
        }

        List<PaymentMethod> methods = methodSource.getAvailableMethods(context);
        fragmentBinding = this.binding;
        fragmentBinding.setMethods(methods);
        fragmentBinding = this.binding;
        // firstOrNull gives null for an empty list, so in that case no method is preselected.
        fragmentBinding.setMethod(kotlin.collections.CollectionsKt.firstOrNull(methods));
        fragmentBinding = this.binding;
        fragmentBinding.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PaymentSelectorSheet.handleClick(PaymentSelectorSheet.this);
            }
        });
        // No method: close; a single method: confirm it right away.
        switch (methods.size()) {
            case 0:
                this.dismiss();
                break;
            case 1:
                // Uses the method preselected above. If product info resolves, the sheet closes
                // without any input from the user.
                this.confirmSelection();
                break;
            default:
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_payment_selector, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        PaymentSelectorDialogBinding binding = PaymentSelectorDialogBinding.bind(view);
        this.binding = binding;
    }

    /**
     * Returns early and leaves the sheet open if no method is selected, no provider is set, or the
     * provider gives no product info for the method. When no listener is found, the sheet still
     * dismisses.
     */
    private final void confirmSelection() {
        PaymentSelectorDialogBinding fragmentBinding = this.binding;
        PaymentMethod method = fragmentBinding.getMethod();
        if (method == null) {
            return;
        }

        fragmentBinding = this.binding;
        ProductInfoProvider infoProvider = fragmentBinding.getSelectedMethod();
        if (infoProvider == null) {
            return;
        }
        Context context = this.getContext();
        if (context == null) {
            throw new NullPointerException();
        }

        ProductInfo productInfo = infoProvider.getProductInfo(context, method);
        if (productInfo == null) {
            return;
        }

        PaymentSelectedListener listener = this.findListener();
        if (listener != null) {
            listener.onPaymentSelected(this, method, productInfo);
        }

        this.dismiss();
    }

    // Looks for the listener on the parent fragment first, then on the host.
    private final PaymentSelectedListener findListener() {
        PaymentSelectedListener listener;
        Fragment parent = this.getParentFragment();
        if (parent != null) {
            listener = (PaymentSelectedListener) (parent instanceof PaymentSelectedListener ? parent : null);
            if (listener != null) {
                return listener;
            }
        }

        // getTargetFragment may return null, and the instanceof check then yields a null listener.
        Fragment host = this.getTargetFragment();
        listener = (PaymentSelectedListener) (host instanceof PaymentSelectedListener ? host : null);
        return listener;
    }

    public void clearCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCache();
    }

    /**
     * Implemented by the parent or target fragment to receive the chosen method together with its
     * resolved product info.
     */
    public interface PaymentSelectedListener {

        void onPaymentSelected(PaymentSelectorSheet sheet, PaymentMethod method, ProductInfo info);
    }
}
