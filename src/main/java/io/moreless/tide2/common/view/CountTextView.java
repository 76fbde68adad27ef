/*
 * Renders a number followed by an optional unit as styled text: the value goes through a value
 * formatter, the unit through a unit formatter, and the size and font-family spans read from XML
 * are applied only to the unit part. The Companion turns XML attribute values into Formatter
 * instances, and setDuration picks seconds, minutes or hours together with matching formatters.
 * Every setter stores its field and then immediately rebuilds the displayed text through
 * applyCompoundDrawableTints, so the text always reflects the latest mix of value, formatters,
 * zero text and override text.
 */
package io.moreless.tide2.common.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.TypefaceSpan;
import android.util.AttributeSet;
import android.util.TypedValue;

import io.moreless.tide2.R;
import io.moreless.tide2.extension.TimeFormatKt;
import io.moreless.tide2.model.time.Duration;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;
import kotlin.text.MatchResult;
import kotlin.text.Regex;

public final class CountTextView extends TideTextView {

  /**
   * Strategy that turns the current numeric value into a string; an implementation may ignore the
   * value or the context.
   */
  public abstract static class Formatter {

    public abstract String format(Context context, float value);

    public static final class PatternFormatter extends Formatter {

      private final String pattern;

      public PatternFormatter(String format) {
        super();
        this.pattern = format;
      }

      @Override
      public String format(Context context, float value) {
        // The pattern receives the value boxed as a Float, so it must use a floating conversion
        // such as %.1f; a %d conversion makes String.format throw
        // IllegalFormatConversionException.
        return String.format(pattern, Float.valueOf(value));
      }

    }

    public static final class LiteralFormatter extends Formatter {

      private final String text;

      public LiteralFormatter(String text) {
        super();
        this.text = text;
      }

      @Override
      public String format(Context context, float value) {
        // Returns the same text whatever the value, which is how fixed unit labels are produced.
        return text;
      }

    }

    public static final class IntegralFormatter extends Formatter {

      public static final IntegralFormatter INSTANCE = new IntegralFormatter();

      private IntegralFormatter() {}

      @Override
      public String format(Context context, float value) {
        // Rounds to a whole number with %.0f, which rounds half up, so 1.5 becomes "2" and 59.4
        // becomes "59".
        return String.format("%.0f", value);
      }

    }

    public static final class HourFormatter extends Formatter {

      public static final HourFormatter INSTANCE = new HourFormatter();

      private HourFormatter() {}

      @Override
      public String format(Context context, float value) {
        // If ends with .0, strip it
        float eps = 1f;

        // Looks at the first decimal digit after rounding: 2.04 gives rint(0.4) = 0 and prints
        // "2", 2.5 gives 5 and prints "2.5", and 2.96 gives rint(9.6) = 10, which % 10 turns into
        // 0, so it prints "3" rather than "3.0".
        return (float) Math.rint(value % eps * 10f) % 10f < eps
            ? String.format("%.0f", value)
            : String.format("%.1f", value);
      }

    }

    public static final class PluralFormatter extends Formatter {

      private final int resId;
      /**
       * Finds the first format specifier in the plural string; group 2 is its conversion letter,
       * which decides how the value is passed in.
       */
      private final Regex pattern = new Regex("%(\\d+\\$)?[,\\-(+# 0<.]*([dfs])");

      public PluralFormatter(int resId) {
        this.resId = resId;
      }

      @Override
      public String format(Context context, float value) {
        // The value is rounded to an int to choose the plural form, so 1.6 selects the form for 2.
        String fmt = context.getResources().getQuantityString(this.resId, MathKt.roundToInt(value));

        MatchResult match = pattern.find(fmt, 0);
        if (match != null) {
          String str = match.getGroupValues().get(2);
          // Switches on the conversion letter: %d gets the rounded int so the number matches the
          // chosen plural form, %f gets the raw float, and %s gets the float's string form such as
          // "1.6".
          switch (str.hashCode()) {
            case 100:
              if (str.equals("d")) {
                return String.format(fmt, MathKt.roundToInt(value));
              }
              break;
            case 102:
              if (str.equals("f")) {
                return String.format(fmt, value);
              }
              break;
            case 115:
              if (str.equals("s")) {
                return String.format(fmt, String.valueOf(value));
              }
              break;
          }
          throw new UnsupportedOperationException();
        } else {
          // A plural string with no specifier is returned as it is.
          return fmt;
        }
      }

    }

  }

  /**
   * Single shared instance holding the attribute parsers used by the constructor and the unit
   * setters.
   */
  public static final Companion FORMATTERS = new Companion();

  public static final class Companion {

    private Companion() {
    }

    /**
     * Returns null when the attribute is absent, a PluralFormatter for a plurals reference,
     * HourFormatter or IntegralFormatter for the literal strings "!hour" and "!integral", and
     * otherwise treats the string as a format pattern; any other attribute type throws.
     */
    private final Formatter parseValueFormatter(TypedArray a, int id) {
      TypedValue value = new TypedValue();
      a.getValue(id, value);

      switch (value.type) {
        case TypedValue.TYPE_NULL:
          return null;
        case TypedValue.TYPE_REFERENCE:
          return pluralFormatter(value.resourceId, a.getResources());
        case TypedValue.TYPE_STRING:
          return Intrinsics.areEqual(value.string, "!hour")
              ? Formatter.HourFormatter.INSTANCE
              : Intrinsics.areEqual(value.string, "!integral")
                  ? Formatter.IntegralFormatter.INSTANCE
                  : new Formatter.PatternFormatter(value.string.toString());
          default:
            throw new UnsupportedOperationException();
      }
    }

    /**
     * Same as parseValueFormatter except that a plain string becomes fixed unit text instead of a
     * pattern.
     */
    private final Formatter parseUnitFormatter(TypedArray a, int id) {
      TypedValue value = new TypedValue();
      a.getValue(id, value);

      switch (value.type) {
        case TypedValue.TYPE_NULL:
          return null;
        case TypedValue.TYPE_REFERENCE:
          return pluralFormatter(value.resourceId, a.getResources());
        case TypedValue.TYPE_STRING:
          return literalFormatter(value.string.toString());
          default:
            throw new UnsupportedOperationException();
      }
    }

    private final Formatter literalFormatter(String text) {
      return new Formatter.LiteralFormatter(text);
    }

    /**
     * A resource id of 0, or a reference to anything but a plurals resource, yields null, so no
     * unit is shown.
     */
    private final Formatter pluralFormatter(int resourceId, Resources res) {
      if (resourceId == 0) return null;
      String type = res.getResourceTypeName(resourceId);
      if ("plurals".equals(type)) {
        return new Formatter.PluralFormatter(resourceId);
      } else {
        return null;
      }
    }
  }

  private Formatter unitFormatter;
  private Formatter valueFormatter;
  /**
   * Negative values are never rendered, and exactly 0 may be replaced by zeroText.
   */
  private float value;
  /**
   * When false, setDuration keeps durations of an hour or more in minutes.
   */
  private boolean hoursEnabled = true;
  /**
   * AbsoluteSizeSpan or RelativeSizeSpan read from XML, applied to the unit text only.
   */
  private MetricAffectingSpan sizeSpan = null;
  private TypefaceSpan fontFamilySpan = null;
  private String zeroText;
  /**
   * When non-null, shown instead of anything built from the value and formatters.
   */
  private CharSequence overrideText;

  public CountTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CountTextView);

    // Indices refer to entries of R.styleable.CountTextView; each setter here rebuilds the text,
    // so only the last rebuild decides what is shown.
    setValue(a.getFloat(0, 0f));
    setValueFormatter(FORMATTERS.parseValueFormatter(a, 4));
    setUnitFormatter(FORMATTERS.parseUnitFormatter(a, 5));
    // Assigned directly without a rebuild, since it only matters to later setDuration calls.
    hoursEnabled = a.getBoolean(1, hoursEnabled);

    TypedValue typedValue = new TypedValue();
    a.getValue(3, typedValue);
    switch (typedValue.type) {
      case TypedValue.TYPE_DIMENSION:
        Resources res = getResources();

        // A dimension such as 12sp is converted to pixels with the display metrics and truncated
        // to an int.
        int pixelSize = (int) typedValue.getDimension(res.getDisplayMetrics());
        setSizeSpan(new AbsoluteSizeSpan(pixelSize));
      break;
      case TypedValue.TYPE_FRACTION:
        // A base and parent base of 1 make a fraction such as 50% or 50%p come out as 0.5, used as
        // a relative size multiplier.
        float proportion = typedValue.getFraction(1f, 1f);
        setSizeSpan(new RelativeSizeSpan(proportion));
      break;
      default:
        setSizeSpan(null);
      break;
    }

    String fontFamily = a.getString(2);
    if (fontFamily != null) {
      setFontFamilySpan(new TypefaceSpan(fontFamily));
    }
    setZeroText(a.getString(6));

    a.recycle();
  }

  public final float getValue() {
    return value;
  }

  public final void setValue(float value) {
    this.value = value;
    applyCompoundDrawableTints();
  }

  public final Formatter getUnitFormatter() {
    return unitFormatter;
  }

  public final void setUnitFormatter(Formatter formatter) {
    this.unitFormatter = formatter;
    applyCompoundDrawableTints();
  }

  public final Formatter getValueFormatter() {
    return valueFormatter;
  }

  public final void setValueFormatter(Formatter formatter) {
    this.valueFormatter = formatter;
    applyCompoundDrawableTints();
  }

  public final String getZeroText() {
    return zeroText;
  }

  public final void setZeroText(String s) {
    this.zeroText = s;
    applyCompoundDrawableTints();
  }

  public final CharSequence getOverrideText() {
    return overrideText;
  }

  public final void setOverrideText(CharSequence text) {
    this.overrideText = text;
    applyCompoundDrawableTints();
  }

  private final void setSizeSpan(MetricAffectingSpan span) {
    sizeSpan = span;
    applyCompoundDrawableTints();
  }

  private final void setFontFamilySpan(TypefaceSpan span) {
    fontFamilySpan = span;
    applyCompoundDrawableTints();
  }

  public final void setDuration(Duration duration) {
    // A null duration shows 0 and drops the unit, while the previous value formatter stays; if
    // zeroText is set it is shown instead.
    if (duration == null) {
      setValue(0);
      setUnitFormatter(null);
      return;
    }

    // Get total value in seconds
    long duration_ = TimeFormatKt.convertDuration(TimeUnit.SECONDS, duration);

    // Example: 45 seconds shows "45" with the seconds plural, 90 seconds becomes 1.5 minutes and
    // shows "2" with the minutes plural for 2, and 5400 seconds becomes 1.5 hours shown as "1.5";
    // with hoursEnabled false, 5400 seconds shows "90" with the minutes plural.
    if (duration_ < 60) {
      setValue(duration_);
      setValueFormatter(Formatter.IntegralFormatter.INSTANCE);
      setUnitFormatter(new Formatter.PluralFormatter(R.plurals.label_seconds_abbrev));
    } else if (duration_ < 3600 || !hoursEnabled) {
      setValue((float)(duration_ / 60f));
      setValueFormatter(Formatter.IntegralFormatter.INSTANCE);
      setUnitFormatter(new Formatter.PluralFormatter(R.plurals.label_minutes_abbrev));
    } else {
      setValue((float)(duration_ / 3600f));
      setValueFormatter(Formatter.HourFormatter.INSTANCE);
      setUnitFormatter(new Formatter.PluralFormatter(R.plurals.label_hours_abbrev));
    }
  }

  public final void setValueUnitString(String value) {
    // A null string removes the unit.
    setUnitFormatter(value != null ? FORMATTERS.literalFormatter(value) : null);
  }

  public final void setValueUnitResource(int resId) {
    setUnitFormatter(FORMATTERS.pluralFormatter(resId, getResources()));
  }

  public final void setValue(int value) {
    setValue((float) value);
  }

  public final void setValue(long value) {
    setValue((float) value);
  }

  /**
   * Precedence is override text first, then the early return for negative values, then zeroText
   * for exactly 0, and only then the formatted value followed by an optional unit.
   */
  private final void applyCompoundDrawableTints() {
    if (overrideText != null) {
      setText(overrideText);
      return;
    }

    float value = this.value;

    // Negative values leave the current text unchanged
    if (value < 0) return;

    if (zeroText != null && value == 0) {
      setText(zeroText);
      return;
    }

    Formatter unit = unitFormatter;
    Formatter value2 = valueFormatter;

    SpannableStringBuilder text = new SpannableStringBuilder();

    if (value2 != null) {
      Context context = getContext();
      text.append(value2.format(context, this.value));
    } else {
      // Without a value formatter the raw float string is shown, so a value of 5 appears as "5.0".
      text.append(String.valueOf(this.value));
    }

    if (unit != null) {
      text.append(' ');
      // start is taken after the space so the spans cover only the unit text; for "25 min" they
      // run from index 3 to 6.
      int start = text.length();

      Context context = getContext();
      text.append(unit.format(context, this.value));

      int end = text.length();

      MetricAffectingSpan sizeSpan = this.sizeSpan;
      if (sizeSpan != null) {
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is later inserted at its
        // edges.
        text.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }

      TypefaceSpan fontFamilySpan = this.fontFamilySpan;
      if (fontFamilySpan != null) {
        text.setSpan(fontFamilySpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
    }

    setText(text);
  }
}
