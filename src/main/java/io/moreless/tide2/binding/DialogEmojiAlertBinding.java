/*
 * Abstract data-binding type for the emoji alert dialog layout, keeping final references to its ok
 * button, title and message views; the protected fields hold the title, message and icon resource
 * values passed to the abstract setters. bind attaches to an existing view from
 * dialog_emoji_alert, using the default DataBindingComponent when none is given, and casts the
 * library's result to this type.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;

public abstract class DialogEmojiAlertBinding extends ViewDataBinding {
    protected CharSequence titleText;
    protected CharSequence messageText;
    /**
     * An int field, so it reads 0 until setIconResId is called.
     */
    protected int iconResId;
    public final Button okButton;
    public final TextView titleView;
    public final TextView messageView;

    protected DialogEmojiAlertBinding(DataBindingComponent component, View root_, int localFieldCount
        , Button okButton
        , TextView titleView
        , TextView messageView
        ) {
        super(component, root_, localFieldCount);
        this.okButton = okButton;
        this.titleView = titleView;
        this.messageView = messageView;
    }

    public static DialogEmojiAlertBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static DialogEmojiAlertBinding bind(View view, DataBindingComponent component) {
        return (DialogEmojiAlertBinding) bind(component, view, R.layout.dialog_emoji_alert);
    }

    public abstract void setTitleText(CharSequence titleText);

    public abstract void setMessageText(CharSequence messageText);

    public abstract void setIconResId(int iconResId);
}
