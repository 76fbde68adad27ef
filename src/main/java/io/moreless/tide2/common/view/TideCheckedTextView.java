/*
 * Adds a listener to a checked text view that hears about checked-state changes, calling it only
 * when the state really flips.
 */
package io.moreless.tide2.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckedTextView;

public final class TideCheckedTextView extends AppCompatCheckedTextView {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(TideCheckedTextView view, boolean isChecked);
    }

    private OnCheckedChangeListener onCheckedChangeListener;

    public TideCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final OnCheckedChangeListener getOnCheckedChangeListener() {
        return this.onCheckedChangeListener;
    }

    public final void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // The old state is read before super.setChecked runs, so a repeated call with the same
        // value, such as setChecked(true) on a view that is already checked, notifies no one.
        boolean wasChecked = isChecked();
        super.setChecked(checked);
        if (wasChecked != checked) {
            // Copied to a local so that the null check and the call both use the same listener.
            OnCheckedChangeListener checkedChangeListener = onCheckedChangeListener;
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(this, checked);
            }
        }
    }
}
