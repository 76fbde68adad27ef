/*
 * Carries the look of a button and passes it between Android components as a Parcelable: its text,
 * text color, background color, border color, elevation, corner style and corner radius.
 * writeToParcel and ButtonInfoCreator.createFromParcel must move the fields in the same order so
 * the creator rebuilds the same field values. The mask constructor fills in a default elevation,
 * corner style and radius, then the main constructor checks that text and text color are present.
 */
package io.moreless.tide2.common.button;

import android.content.res.ColorStateList;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ButtonInfo implements Parcelable {
    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Creator CREATOR = new ButtonInfoCreator();
    private CharSequence text;
    private ColorStateList textColor;
    private ColorStateList backgroundColor;
    private ColorStateList backgroundBorderColor;
    private float buttonElevation;
    private int buttonCornerStyle;
    private float buttonCornerRadius;

    public final CharSequence getText() {
        return this.text;
    }

    public final ColorStateList getTextColor() {
        return this.textColor;
    }

    public final ColorStateList getBackgroundColor() {
        return this.backgroundColor;
    }

    public final ColorStateList getBackgroundBorderColor() {
        return this.backgroundBorderColor;
    }

    public final float getButtonElevation() {
        return this.buttonElevation;
    }

    public final int getButtonCornerStyle() {
        return this.buttonCornerStyle;
    }

    // Applies default values for the parameters whose bit is set in mask.
    public ButtonInfo(CharSequence text, ColorStateList textColor, ColorStateList backgroundColor, ColorStateList backgroundBorderColor, float buttonElevation, int buttonCornerStyle, float buttonCornerRadius, int mask, DefaultConstructorMarker marker) {
        // Bit 16 replaces elevation with 0.0f, bit 32 replaces corner style with 2, and bit 64
        // replaces corner radius with 4.0f; other bits leave the arguments as passed. Example:
        // mask 96 keeps the given elevation but uses style 2 and radius 4.0f.
        this(text, textColor, backgroundColor, backgroundBorderColor, (mask & 16) != 0 ? 0.0f : buttonElevation, (mask & 32) != 0 ? 2 : buttonCornerStyle, (mask & 64) != 0 ? 4.0f : buttonCornerRadius);
    }

    public final float getButtonCornerRadius() {
        return this.buttonCornerRadius;
    }

    public ButtonInfo(CharSequence text, ColorStateList textColor, ColorStateList backgroundColor, ColorStateList backgroundBorderColor, float buttonElevation, int buttonCornerStyle, float buttonCornerRadius) {
        // text and textColor must be non-null, and these checks throw otherwise; the other two
        // color lists may be null.
        Intrinsics.checkParameterIsNotNull(text, "text");
        Intrinsics.checkParameterIsNotNull(textColor, "textColor");
        this.text = text;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.backgroundBorderColor = backgroundBorderColor;
        this.buttonElevation = buttonElevation;
        this.buttonCornerStyle = buttonCornerStyle;
        this.buttonCornerRadius = buttonCornerRadius;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the reference fields with Intrinsics.areEqual and the floats with
        // Float.compare, so NaN matches NaN while 0.0f and -0.0f differ. Corner style and corner
        // radius are checked last, only after elevation matches.
        boolean z = false;
        if (this != obj) {
            if (obj instanceof ButtonInfo) {
                ButtonInfo buttonInfo = (ButtonInfo) obj;
                if (Intrinsics.areEqual(this.text, buttonInfo.text)) {
                    if (Intrinsics.areEqual(this.textColor, buttonInfo.textColor)) {
                        if (Intrinsics.areEqual(this.backgroundColor, buttonInfo.backgroundColor)) {
                            if (Intrinsics.areEqual(this.backgroundBorderColor, buttonInfo.backgroundBorderColor)) {
                                if (Float.compare(this.buttonElevation, buttonInfo.buttonElevation) == 0) {
                                    z = true;
                                }
                                if (z) {
                                    if ((this.buttonCornerStyle == buttonInfo.buttonCornerStyle ? 1 : null) == null || Float.compare(this.buttonCornerRadius, buttonInfo.buttonCornerRadius) != 0) {
                                        return false;
                                    }
                                    return true;
                                }
                            }
                        }
                    }
                }
                return false;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Float fields enter through Float.floatToIntBits, which agrees with the Float.compare
        // test in equals, so equal instances hash alike. The other fields use the usual 31-based
        // fold, with nulls adding 0.
        int hashCode;
        CharSequence charSequence = this.text;
        int i = 0;
        if (charSequence != null) {
            hashCode = charSequence.hashCode();
        } else {
            hashCode = 0;
        }
        hashCode *= 31;
        ColorStateList colorStateList = this.textColor;
        if (colorStateList != null) {
            hashCode += colorStateList.hashCode();
        }
        hashCode *= 31;
        colorStateList = this.backgroundColor;
        if (colorStateList != null) {
            hashCode += colorStateList.hashCode();
        }
        hashCode *= 31;
        colorStateList = this.backgroundBorderColor;
        if (colorStateList != null) {
            i = colorStateList.hashCode();
        }
        return (((((hashCode + i) * 31) + Float.floatToIntBits(this.buttonElevation)) * 31) + this.buttonCornerStyle) * 31 + Float.floatToIntBits(this.buttonCornerRadius);
    }

    @Override
    public String toString() {
        return "ButtonInfo(text=" + this.text + ", textColor=" + this.textColor + ", backgroundColor=" + this.backgroundColor + ", backgroundBorderColor=" + this.backgroundBorderColor + ", buttonElevation=" + this.buttonElevation + ", buttonCornerStyle=" + this.buttonCornerStyle + ", buttonCornerRadius=" + this.buttonCornerRadius + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        // The text is written through TextUtils so that TextUtils.CHAR_SEQUENCE_CREATOR can read
        // it back in createFromParcel. The write order here fixes the read order there.
        TextUtils.writeToParcel(this.text, parcel, 0);
        parcel.writeParcelable(this.textColor, i);
        parcel.writeParcelable(this.backgroundColor, i);
        parcel.writeParcelable(this.backgroundBorderColor, i);
        parcel.writeFloat(this.buttonElevation);
        parcel.writeInt(this.buttonCornerStyle);
        parcel.writeFloat(this.buttonCornerRadius);
    }

    public static final class ButtonInfoCreator implements Creator {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "in");
            // Reads the fields in exactly the order writeToParcel wrote them, loading each
            // ColorStateList with this class's class loader; a null color list written there comes
            // back null.
            return new ButtonInfo((CharSequence) TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel), (ColorStateList) parcel.readParcelable(ButtonInfo.class.getClassLoader()), (ColorStateList) parcel.readParcelable(ButtonInfo.class.getClassLoader()), (ColorStateList) parcel.readParcelable(ButtonInfo.class.getClassLoader()), parcel.readFloat(), parcel.readInt(), parcel.readFloat());
        }

        @Override
        public final Object[] newArray(int i) {
            // Lets Android allocate typed arrays when it unparcels arrays of ButtonInfo.
            return new ButtonInfo[i];
        }
    }
}
