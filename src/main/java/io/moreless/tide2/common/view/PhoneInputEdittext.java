/*
 * Compound view that inflates a phone input layout into itself, restyles the underline below the
 * phone field as it gains or loses focus, and sets or clears an error message. Child views are
 * looked up by id on first use and then reused from a cache.
 */
package io.moreless.tide2.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.FixedTextInputEditText;

import io.moreless.tide2.R;
import io.moreless.tide2.extension.ViewExtKt;

import java.util.HashMap;

public final class PhoneInputEdittext extends ConstraintLayout {

  public PhoneInputEdittext(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Inflates with this view as parent, so the layout's children are attached directly to it.
    LayoutInflater.from(context).inflate(R.layout.view_phone_input, this);

  }

  @Override protected void onFinishInflate() {
    // The focus listener is only attached when this view itself is inflated from XML, since
    // onFinishInflate is not called for a view built in code.
    super.onFinishInflate();
    ((FixedTextInputEditText) findCachedView(R.id.phoneEdt))
        .setOnFocusChangeListener(new OnFocusChangeListener() {
          @Override public final void onFocusChange(View v, boolean hasFocus) {
            View findCachedView = PhoneInputEdittext.this.findCachedView(R.id.bottomLine);
            ViewGroup.LayoutParams layoutParams = findCachedView.getLayoutParams();
            // Focused gives the red colour and the focus height; unfocused gives the normal colour
            // and height.
            if (hasFocus) {
              PhoneInputEdittext.this.findCachedView(R.id.bottomLine).setBackgroundColor(
                  ContextCompat.getColor(PhoneInputEdittext.this.getContext(), R.color.TideRed));
              layoutParams.height = PhoneInputEdittext.this.getResources()
                  .getDimensionPixelSize(R.dimen.height_edittext_bottom_line_focus);
            } else {
              layoutParams.height = PhoneInputEdittext.this.getResources()
                  .getDimensionPixelSize(R.dimen.height_edittext_bottom_line_normal);
              PhoneInputEdittext.this.findCachedView(R.id.bottomLine).setBackgroundColor(
                  ContextCompat.getColor(PhoneInputEdittext.this.getContext(), R.color.edittext_notmal));
            }
            View findCachedView2 = PhoneInputEdittext.this.findCachedView(R.id.bottomLine);
            // Setting the params back requests a new layout, so the height change takes effect.
            findCachedView2.setLayoutParams(layoutParams);
          }
        });
  }

  public final void showError(String error) {
    TextView textView7 = (TextView) findCachedView(R.id.errorTv);
    textView7.setText(error);
    TextView textView = (TextView) findCachedView(R.id.errorTv);
    // Passes the visibility flag true to the helper, leaving its other parameter at its default.
    ViewExtKt.setVisibilityOr$default(textView, true, 0, 2, null);
  }

  public final void clearError() {
    TextView textView7 = (TextView) findCachedView(R.id.errorTv);
    textView7.setText("");
    TextView textView = (TextView) findCachedView(R.id.errorTv);
    // Same helper call as showError but with the flag false, after the text is emptied.
    ViewExtKt.setVisibilityOr$default(textView, false, 0, 2, null);
  }

  private HashMap viewCache;

  /**
   * A null result from findViewById is stored but looks the same as a miss, so that id is searched
   * again on the next call.
   */
  public View findCachedView(int i) {
    if (viewCache == null) viewCache = new HashMap();

    View cache = (View) viewCache.get(i);
    if (cache == null) {
      View view = findViewById(i);
      viewCache.put(i, view);
      cache = view;
    }

    return cache;
  }

}
