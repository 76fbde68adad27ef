/*
 * Carries a text string with four int style values (color, background color, font size and line
 * spacing), readable from JSON and passable as a Parcel. writeToParcel writes the four ints and
 * then the text, and StyledStringCreator reads them back in the same order. Reordering either side
 * would swap values between fields. equals and hashCode use all five fields.
 */
package io.moreless.tide2.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.moreless.tide2.annotation.RgbaColor;

import com.squareup.moshi.Json;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class StyledString implements Parcelable {
  @Json(name = "color")
  @RgbaColor()
  private int color;

  @Json(name = "background_color")
  @RgbaColor()
  private int backgroundColor;

  @Json(name = "font_size")
  private int fontSize;

  @Json(name = "line_spacing")
  private int lineSpacing;

  @Json(name = "text")
  private String text;

  /**
   * Android looks up this field by the name CREATOR when it unparcels a StyledString.
   */
  public static final Creator CREATOR = new StyledStringCreator();

  public StyledString(int color, int backgroundColor, int fontSize, int lineSpacing, String text) {
    // Rejects a null text with an exception before any field is set.
    Intrinsics.checkParameterIsNotNull(text, "text");
    this.color = color;
    this.backgroundColor = backgroundColor;
    this.fontSize = fontSize;
    this.lineSpacing = lineSpacing;
    this.text = text;
  }

  public final int getColor() {
    return this.color;
  }

  public final int getBackgroundColor() {
    return this.backgroundColor;
  }

  // Each bit set in mask replaces the matching numeric argument with 0.
  public StyledString(int color, int backgroundColor, int fontSize, int lineSpacing, String text, int mask,
      DefaultConstructorMarker marker) {
    // Example: mask 3 zeroes color and backgroundColor and keeps fontSize and lineSpacing, while
    // text is always passed through. The masking sits inside the this(...) call because that call
    // must come first in the constructor.
    this((mask & 1) != 0 ? 0 : color, (mask & 2) != 0 ? 0 : backgroundColor, (mask & 4) != 0 ? 0 : fontSize,
        (mask & 8) != 0 ? 0 : lineSpacing, text);
  }

  public final String getText() {
    return this.text;
  }

  /**
   * 0 declares that the parcelled contents include no file descriptors.
   */
  public int describeContents() {
    return 0;
  }

  public boolean equals(Object other) {
    if(this != other) {
      if(other instanceof StyledString) {
        StyledString styled = (StyledString)other;
        if(this.color == styled.color) {
          styled = (StyledString)other;
          if(this.backgroundColor == styled.backgroundColor) {
            styled = (StyledString)other;
            if(this.fontSize == styled.fontSize) {
              styled = (StyledString)other;
              if(this.lineSpacing == styled.lineSpacing) {
                styled = (StyledString)other;
                if(Intrinsics.areEqual((Object)this.text, (Object)styled.text)) {
                  return true;
                }
              }
            }
          }
        }
      }

      return false;
    } else {
      return true;
    }
  }

  public int hashCode() {
    int colorHash = this.color;
    int backgroundHash = this.backgroundColor;
    int fontSizeHash = this.fontSize;
    int lineSpacingHash = this.lineSpacing;
    String value = this.text;
    int textHash;
    if(value != null) {
      textHash = value.hashCode();
    } else {
      textHash = 0;
    }

    // Example: color 1, the other three ints 0 and text a give 1*31^4 + 97 = 923618.
    return (((colorHash * 31 + backgroundHash) * 31 + fontSizeHash) * 31 + lineSpacingHash) * 31 + textHash;
  }

  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("StyledString(color=");
    builder.append(this.color);
    builder.append(", backgroundColor=");
    builder.append(this.backgroundColor);
    builder.append(", fontSize=");
    builder.append(this.fontSize);
    builder.append(", lineSpacing=");
    builder.append(this.lineSpacing);
    builder.append(", text=");
    builder.append(this.text);
    builder.append(")");
    return builder.toString();
  }

  public void writeToParcel(Parcel parcel, int flags) {
    Intrinsics.checkParameterIsNotNull(parcel, "parcel");
    parcel.writeInt(this.color);
    parcel.writeInt(this.backgroundColor);
    parcel.writeInt(this.fontSize);
    parcel.writeInt(this.lineSpacing);
    // Written last, so the reader consumes it after the four ints.
    parcel.writeString(this.text);
  }

  public static final class StyledStringCreator implements Creator {
    public final Object createFromParcel(Parcel in) {
      Intrinsics.checkParameterIsNotNull(in, "in");
      // Java evaluates the arguments left to right, so the four readInt calls fill color,
      // backgroundColor, fontSize and lineSpacing in the order they were written. A null string
      // read back fails the constructor's text check.
      return new StyledString(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readString());
    }

    public final Object[] newArray(int size) {
      return new StyledString[size];
    }
  }
}
