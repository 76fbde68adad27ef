/*
 * Models display text that can come from several sources behind one abstract type: a literal char
 * sequence, a language-keyed map, a string resource, a coloured spacer placeholder, or nothing.
 * Callers use getText(context) when styled output is wanted and resolveString(context) for a plain
 * String; by default getText returns resolveString, and the literal and spacer variants override
 * it to return their own CharSequence or spans built by SpacerSpan.FACTORY. Each subclass is a
 * Parcelable with its own CREATOR that reads fields in the order writeToParcel writes them, and
 * most compare by content. resolve(language) needs no Context and only yields text for MapText.
 */
package io.moreless.tide2.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import io.moreless.tide2.R;
import io.moreless.tide2.common.span.SpacerSpan;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public abstract class TextValue implements Parcelable {
    private TextValue() {}

    /**
     * Each nested subclass calls this with null; the marker only tells it apart from the private
     * no-argument constructor.
     */
    public TextValue(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Default path for the map and resource variants; StaticText, PlaceholderChars and
     * PlaceholderText override it.
     */
    public CharSequence getText(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        return resolveString(context);
    }

    public abstract String resolveString(Context context);

    /**
     * Tries the exact language key, then "en", then the first value the map iterates; any other
     * subclass gives "". Unlike MapText.resolveString, only a missing or null value moves on, so
     * {"en":"Rain","de":""} with "de" returns "", and an empty map returns null rather than "".
     */
    public final String resolve(String language) {
        Intrinsics.checkParameterIsNotNull(language, "language");
        return this instanceof MapText
                ? ((MapText) this).getMap().get(language) != null
                    ? ((MapText) this).getMap().get(language)
                    : ((MapText) this).getMap().get("en") != null
                        ? ((MapText) this).getMap().get("en")
                        : (String) CollectionsKt.firstOrNull((Iterable) ((MapText) this).getMap().values())
                : "";
    }

    /**
     * Keeps any CharSequence, so styling spans survive through getText, while resolveString
     * flattens it to a plain String.
     */
    public static final class StaticText extends TextValue {
        public static final Parcelable.Creator CREATOR = new StaticTextCreator();
        private final CharSequence value;

        public StaticText(CharSequence value) {
            super(null);
            Intrinsics.checkParameterIsNotNull(value, "value");
            this.value = value;
        }

        @Override
        public String resolveString(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            return this.value.toString();
        }

        @Override
        public CharSequence getText(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            return this.value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                // Intrinsics.areEqual defers to the stored value's own equals, so whether two char
                // sequences with the same characters are equal depends on their type.
                if (!(o instanceof StaticText) || !Intrinsics.areEqual(this.value, ((StaticText) o).value)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int hashCode() {
            CharSequence charSequence = this.value;
            if (charSequence != null) {
                return charSequence.hashCode();
            }
            return 0;
        }

        @Override
        public String toString() {
            return "Static(value=" + this.value + ")";
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            // TextUtils.writeToParcel writes the text together with its parcelable spans, in the
            // form that CHAR_SEQUENCE_CREATOR reads back in the creator.
            TextUtils.writeToParcel(this.value, parcel, 0);
        }

        public static final class StaticTextCreator implements Parcelable.Creator {
            @Override
            public final Object createFromParcel(Parcel in) {
                Intrinsics.checkParameterIsNotNull(in, "in");
                return new StaticText(TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in));
            }

            @Override
            public final Object[] newArray(int size) {
                return new StaticText[size];
            }
        }
    }

    public static final class MapText extends TextValue {
        public static final Parcelable.Creator CREATOR = new MapTextCreator();
        /**
         * Maps language codes to text; the keys are compared against the
         * value_languages_key_iso639 array in resolveString and against the language argument in
         * resolve.
         */
        private final Map<String, String> map;

        public final Map<String, String> getMap() {
            return this.map;
        }

        public MapText(Map<String, String> map) {
            super(null);
            Intrinsics.checkParameterIsNotNull(map, "map");
            this.map = map;
        }

        // Prefers the first supported language, then "en", then any value; blank values are skipped.
        @Override
        public String resolveString(Context context) {
            Map.Entry<String, String> match;
            Intrinsics.checkParameterIsNotNull(context, "context");
            Map<String, String> map = this.map;
            // The loop walks the map, not this array, so the winner is the first entry in map
            // iteration order whose key appears anywhere in the array. Example:
            // {"fr":"Pluie","en":"Rain"} with both codes listed gives "Pluie".
            String[] languages = context.getResources().getStringArray(R.array.value_languages_key_iso639);
            Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
            while (true) {
                if (it.hasNext()) {
                    Map.Entry<String, String> next = it.next();
                    String key = next.getKey();
                    Intrinsics.checkExpressionValueIsNotNull(languages, "languages");
                    if (ArraysKt.contains(languages, key)) {
                        match = next;
                        break;
                    }
                } else {
                    match = null;
                    break;
                }
            }
            Map.Entry<String, String> entry = match;
            String value;
            // A blank matched value skips straight to "en" without trying later supported entries:
            // {"de":" ","fr":"Pluie","en":"Rain"} with de and fr listed gives "Rain", not "Pluie".
            if (entry != null && (value = entry.getValue()) != null
                    && !StringsKt.isBlank((CharSequence) value)) {
                return value;
            }
            value = null;
            String english = map.get("en");
            if (english != null && !StringsKt.isBlank((CharSequence) english)) {
                value = english;
            }
            if (value == null) {
                // Takes the first value in iteration order, which may be the same blank entry
                // already passed over; then the result is "" even if later values have text.
                value = (String) CollectionsKt.firstOrNull((Iterable) map.values());
                if (value != null && StringsKt.isBlank((CharSequence) value)) {
                    value = null;
                }
            }
            // Never returns null, unlike resolve, so callers always get a String.
            return value != null ? value : "";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (!(o instanceof MapText) || !Intrinsics.areEqual(this.map, ((MapText) o).map)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int hashCode() {
            Map<String, String> map = this.map;
            if (map != null) {
                return map.hashCode();
            }
            return 0;
        }

        @Override
        public String toString() {
            return "Map(map=" + this.map + ")";
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            Map<String, String> map = this.map;
            // Layout is the entry count followed by alternating key and value strings, which the
            // creator reads back in the same order.
            parcel.writeInt(map.size());
            for (Map.Entry entry : map.entrySet()) {
                parcel.writeString((String) entry.getKey());
                parcel.writeString((String) entry.getValue());
            }
        }

        public static final class MapTextCreator implements Parcelable.Creator {
            @Override
            public final Object createFromParcel(Parcel in) {
                Intrinsics.checkParameterIsNotNull(in, "in");
                int size = in.readInt();
                // A LinkedHashMap rebuilds the entries in parcel order, which is the sender's
                // iteration order, so resolveString picks the same first supported language after
                // a round trip.
                LinkedHashMap linkedHashMap = new LinkedHashMap(size);
                // Runs size times, reading one key and one value per pass; a count of 0 gives an
                // empty map.
                while (size != 0) {
                    linkedHashMap.put(in.readString(), in.readString());
                    size--;
                }
                return new MapText(linkedHashMap);
            }

            @Override
            public final Object[] newArray(int size) {
                return new MapText[size];
            }
        }
    }

    public static final class ResourceText extends TextValue {
        public static final Parcelable.Creator CREATOR = new ResourceTextCreator();
        private final int resId;

        public ResourceText(int i) {
            super(null);
            this.resId = i;
        }

        @Override
        public String resolveString(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // Looked up on every call through the given context, so the text follows that
            // context's current resources and locale.
            String string = context.getString(this.resId);
            Intrinsics.checkExpressionValueIsNotNull(string, "context.getString(resId)");
            return string;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (!(o instanceof ResourceText)) {
                    return false;
                }
                if (!(this.resId == ((ResourceText) o).resId)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int hashCode() {
            return this.resId;
        }

        @Override
        public String toString() {
            return "Resource(resId=" + this.resId + ")";
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            parcel.writeInt(this.resId);
        }

        public static final class ResourceTextCreator implements Parcelable.Creator {
            @Override
            public final Object createFromParcel(Parcel in) {
                Intrinsics.checkParameterIsNotNull(in, "in");
                return new ResourceText(in.readInt());
            }

            @Override
            public final Object[] newArray(int size) {
                return new ResourceText[size];
            }
        }
    }

    /**
     * Builds a coloured spacer through SpacerSpan.FACTORY.createRelativeSpaces from a count and a
     * colour resource id, both kept as plain ints.
     */
    public static final class PlaceholderChars extends TextValue {
        public static final Parcelable.Creator CREATOR = new PlaceholderCharsCreator();
        private final int chars;
        private final int colorRes;

        public PlaceholderChars(int chars, int colorRes) {
            super(null);
            this.chars = chars;
            this.colorRes = colorRes;
        }

        @Override
        public String resolveString(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // Flattens the spacer CharSequence, so plain-string callers still get its characters,
            // unlike PlaceholderText, whose resolveString is "".
            return getText(context).toString();
        }

        @Override
        public CharSequence getText(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // The colour resource is resolved through ContextCompat.getColor on each call, so
            // colorRes must name a colour resource and the colour follows the given context.
            return SpacerSpan.FACTORY.createRelativeSpaces(this.chars, ContextCompat.getColor(context, this.colorRes));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (!(o instanceof PlaceholderChars)) {
                    return false;
                }
                PlaceholderChars placeholderChars = (PlaceholderChars) o;
                if (!(this.chars == placeholderChars.chars)) {
                    return false;
                }
                if (!(this.colorRes == placeholderChars.colorRes)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Combines the two ints with the usual multiplier 31, in step with equals, which
            // compares both.
            return (Integer.hashCode(this.chars) * 31) + Integer.hashCode(this.colorRes);
        }

        @Override
        public String toString() {
            return "PlaceholderChars(chars=" + this.chars + ", colorRes=" + this.colorRes + ")";
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            parcel.writeInt(this.chars);
            parcel.writeInt(this.colorRes);
        }

        public static final class PlaceholderCharsCreator implements Parcelable.Creator {
            @Override
            public final Object createFromParcel(Parcel in) {
                Intrinsics.checkParameterIsNotNull(in, "in");
                return new PlaceholderChars(in.readInt(), in.readInt());
            }

            @Override
            public final Object[] newArray(int size) {
                return new PlaceholderChars[size];
            }
        }
    }

    public static final class PlaceholderText extends TextValue {
        public static final Parcelable.Creator CREATOR = new PlaceholderTextCreator();
        private final float lines;
        private final int colorRes;

        public PlaceholderText(float lines, int colorRes) {
            super(null);
            this.lines = lines;
            this.colorRes = colorRes;
        }

        @Override
        public CharSequence getText(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // Spacer sized by a float line count; the colour is resolved the same way as in
            // PlaceholderChars.
            return SpacerSpan.FACTORY.createSpaces(this.lines, ContextCompat.getColor(context, this.colorRes));
        }

        @Override
        public String resolveString(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // Plain-string callers get nothing here; the placeholder only shows through getText.
            return "";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (!(o instanceof PlaceholderText)) {
                    return false;
                }
                PlaceholderText placeholderText = (PlaceholderText) o;
                // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, which
                // matches Float.hashCode in hashCode.
                if (!(Float.compare(this.lines, placeholderText.lines) == 0)) {
                    return false;
                }
                if (!(this.colorRes == placeholderText.colorRes)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int hashCode() {
            return (Float.hashCode(this.lines) * 31) + Integer.hashCode(this.colorRes);
        }

        @Override
        public String toString() {
            return "Placeholder(lines=" + this.lines + ", colorRes=" + this.colorRes + ")";
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            parcel.writeFloat(this.lines);
            parcel.writeInt(this.colorRes);
        }

        public static final class PlaceholderTextCreator implements Parcelable.Creator {
            @Override
            public final Object createFromParcel(Parcel in) {
                Intrinsics.checkParameterIsNotNull(in, "in");
                return new PlaceholderText(in.readFloat(), in.readInt());
            }

            @Override
            public final Object[] newArray(int size) {
                return new PlaceholderText[size];
            }
        }
    }

    public static final class EmptyText extends TextValue {
        /**
         * The single shared instance; with no equals override, equality is by identity, which
         * holds because the creator hands back this same object.
         */
        public static final EmptyText INSTANCE = new EmptyText();

        public static final Parcelable.Creator CREATOR = new EmptyTextCreator();

        private EmptyText() {
            super(null);
        }

        @Override
        public String resolveString(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            return "";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        // Only a presence marker is written; the singleton is restored on read.
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            parcel.writeInt(1);
        }

        public static final class EmptyTextCreator implements Parcelable.Creator {
            @Override
            public final Object createFromParcel(Parcel in) {
                Intrinsics.checkParameterIsNotNull(in, "in");
                // writeToParcel always writes 1, so reading its own output gives INSTANCE; a 0 in
                // the parcel gives null.
                return in.readInt() != 0 ? EmptyText.INSTANCE : null;
            }

            @Override
            public final Object[] newArray(int size) {
                return new EmptyText[size];
            }
        }
    }
}
