/*
 * Number picker whose positions 0 to n-1 stand for the entries of an int array, shown as formatted
 * text; getIntValue and setIntValue translate between the selected position and the actual int. An
 * optional listener can reject a gesture at its first touch.
 */
package io.moreless.tide2.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.shawnlin.numberpicker.NumberPicker;

import io.moreless.tide2.R;
import io.moreless.tide2.extension.TypedArrayKt;

public final class IntValuePicker extends NumberPicker {

  private int[] values;

  public IntValuePicker(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Blocks focus from reaching the picker's child views.
    setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

    applyAttributes(context, attrs);
  }

  public final int[] getValues() {
    return values;
  }

  /**
   * Example: {5, 10, 15} gives positions 0 to 2 displayed as "5", "10" and "15"; labels are built
   * with the formatter present at this moment, so a formatter set later leaves them unchanged. A
   * null array leaves the range at 0 to 0 and clears the displayed values.
   */
  public final void setValues(int[] value) {
    this.values = value;
    int i = 0;
    setMinValue(0);
    setMaxValue(value != null ? kotlin.collections.ArraysKt.getLastIndex(value) : 0);
    String[] displayedValues;
    if (value != null) {
      displayedValues = new String[value.length];
      int length = displayedValues.length;
      for (; i < length; i++) {
        int item = value[i];
        NumberPicker.Formatter formatter = getFormatter();
        String text;
        if (formatter == null || (text = formatter.format(item)) == null) {
          text = String.valueOf(item);
        }
        displayedValues[i] = text;
      }
    } else {
      displayedValues = null;
    }
    setDisplayedValues(displayedValues);
  }

  public final int getIntValue() {
    int[] values_ = values;

    // Requires values to have been set; the picker's selected position indexes the array.
    return values_[getValue()];
  }

  public final void setIntValue(int value) {
    int[] values_ = values;

    // Selects the position of the first entry equal to value.
    setValue(kotlin.collections.ArraysKt.indexOf(values_, value));
  }

  private View.OnTouchListener downPositionChecker;

  public final View.OnTouchListener getDownPositionChecker() {
    return downPositionChecker;
  }

  public final void setDownPositionChecker(View.OnTouchListener l) {
    this.downPositionChecker = l;
  }

  private final void applyAttributes(Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IntValuePicker);

    setValues(TypedArrayKt.getIntArrayOrNull(a, 0));

    a.recycle();
  }

  @Override public boolean dispatchTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      View.OnTouchListener downPositionChecker = this.downPositionChecker;
      // A false result on ACTION_DOWN refuses the whole gesture, since a view that rejects the
      // down event receives no further events of that gesture; a true result does not consume the
      // event but lets it continue to normal handling.
      if (downPositionChecker != null && !downPositionChecker.onTouch(this, event)) {
        return false;
      }
    }

    return super.dispatchTouchEvent(event);
  }
}
