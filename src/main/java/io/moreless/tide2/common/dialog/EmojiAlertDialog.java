/*
 * Shows a frameless alert with a title, a message, an icon and an OK button that closes it.
 * Factory.newInstance puts the three values into the arguments bundle, and onViewCreated binds the
 * layout and reads them back. A dialog built without arguments therefore throws. A lazily created
 * map caches views by id and is cleared when the view is destroyed.
 */
package io.moreless.tide2.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.moreless.tide2.R;
import io.moreless.tide2.bundle.TideBundleKt;
import io.moreless.tide2.binding.DialogEmojiAlertBinding;
import io.moreless.tide2.fragment.BaseDialogFragment;

import java.util.HashMap;

public final class EmojiAlertDialog extends BaseDialogFragment {

    /**
     * The constructor of Factory is private, so this shared instance is the only way to reach
     * newInstance.
     */
    public static final Factory factory = new Factory();

    private DialogEmojiAlertBinding binding;

    /**
     * Backs findViewCached. It is created on the first lookup and emptied in onDestroyView.
     */
    private HashMap viewCache33;

    public static final class Factory {
        private Factory() {
        }

        public final EmojiAlertDialog newInstance(Context context,
                                                  String title,
                                                  String message,
                                                  int iconRes) {
            // The values travel as fragment arguments, which Android keeps when it recreates the
            // fragment.
            EmojiAlertDialog dialog = new EmojiAlertDialog();
            Bundle args = new Bundle();
            TideBundleKt.setDialogTitle(args, title);
            TideBundleKt.setDialogMessage(args, message);
            TideBundleKt.setDialogIconRes(args, iconRes);
            dialog.setArguments(args);
            return dialog;
        }
    }

    public EmojiAlertDialog() {
        // Called in the constructor so the style is set before the dialog window is created.
        setStyle(STYLE_NO_FRAME, R.style.Theme_Tide_Dialog_NoFrame);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container,
                                 Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_emoji_alert, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DialogEmojiAlertBinding binding = DialogEmojiAlertBinding.bind(view);
        this.binding = binding;
        DialogEmojiAlertBinding fragmentBinding = binding;
        // Arguments are required, so a dialog created without newInstance fails here with a
        // NullPointerException.
        Bundle args = this.getArguments();
        if (args == null) {
            throw new NullPointerException();
        }

        fragmentBinding.setTitleText(TideBundleKt.getDialogTitle(args));
        fragmentBinding = this.binding;
        args = this.getArguments();
        if (args == null) {
            throw new NullPointerException();
        }

        fragmentBinding.setMessageText(TideBundleKt.getDialogMessage(args));
        fragmentBinding = this.binding;
        args = this.getArguments();
        if (args == null) {
            throw new NullPointerException();
        }

        fragmentBinding.setIconResId(TideBundleKt.getDialogIconRes(args));
        DialogEmojiAlertBinding dialogBinding = this.binding;
        // OK only dismisses the dialog and passes no result back.
        dialogBinding.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                EmojiAlertDialog.this.dismiss();
            }
        });
    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache33;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public View findViewCached(int id) {
        if (this.viewCache33 == null) {
            this.viewCache33 = new HashMap();
        }

        // A miss looks the id up again under the root view. This includes an id cached with a null
        // value. If there is no root view yet, null is returned and nothing is cached.
        View view = (View) this.viewCache33.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache33.put(id, view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the view is gone, so views from the old layout are not handed out for a new
        // one.
        this.clearViewCache();
    }
}
