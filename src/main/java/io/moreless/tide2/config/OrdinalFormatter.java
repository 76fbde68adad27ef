/*
 * Formats numbers as ordinals such as 1st and 2nd for the app's language. fromContext reads a
 * language key from string resources and picks either the built-in English suffix rules or a
 * formatter that fills the number into a localized format string. An unknown key falls back to
 * English, except on the internal channel, where it throws. Subclasses implement only format.
 */
package io.moreless.tide2.config;

import android.content.Context;

import io.moreless.tide2.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class OrdinalFormatter {
    public static final Companion Companion = new Companion(null);
    private static final String[] ordinalSuffixes = new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};

    private OrdinalFormatter() {
    }

    public OrdinalFormatter(DefaultConstructorMarker marker) {
        this();
    }

    public static final String[] getOrdinalSuffixes() {
        return ordinalSuffixes;
    }

    public abstract String format(int ordinal);

    /** The formatter for the context's language (Companion.fromContext, in a form Kotlin can call). */
    public static OrdinalFormatter of(Context context) {
        return Companion.fromContext(context);
    }

    private static final class EnglishOrdinalFormatter extends OrdinalFormatter {
        public static final OrdinalFormatter.EnglishOrdinalFormatter INSTANCE = new OrdinalFormatter.EnglishOrdinalFormatter();

        private EnglishOrdinalFormatter() {
            super((DefaultConstructorMarker) null);
        }

        @Override
        public String format(int ordinal) {
            String result;
            // 11, 12 and 13 in the last two digits take "th" instead of the last-digit suffix, so
            // 112 is "112th" while 102 is "102nd" and 23 is "23rd". A negative ordinal gives a
            // negative last digit, and the array lookup throws.
            switch (ordinal % 100) {
                case 11:
                case 12:
                case 13:
                    result = ordinal + "th";
                    break;
                default:
                    result = ordinal + OrdinalFormatter.getOrdinalSuffixes()[ordinal % 10];
                    break;
            }

            return result;
        }
    }

    /**
     * Keeps the Context it was built with and resolves the string on each format call, so the
     * formatter holds a reference to that context.
     */
    private static final class ResourceOrdinalFormatter extends OrdinalFormatter {
        private final Context context;
        private final int resId;

        @Override
        public String format(int ordinal) {
            // getString with arguments formats the resource text through String.format, so the
            // number appears only where that text has a matching integer specifier.
            String formatted = this.context.getString(this.resId, ordinal);
            Intrinsics.checkExpressionValueIsNotNull(formatted, "context.getString(id, ordinal)");
            return formatted;
        }

        public ResourceOrdinalFormatter(Context context, int resId) {
            super((DefaultConstructorMarker) null);
            Intrinsics.checkParameterIsNotNull(context, "context");
            this.context = context;
            this.resId = resId;
        }

    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final OrdinalFormatter fromContext(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // The language comes from a string resource, so the choice follows the resource
            // configuration of the given context.
            String lang = context.getString(R.string.value_language_key_iso639);
            // 1: English suffixes, 2 and 4: localized format resource
            int formatterType = 0;
            if (lang != null) {
                // String switch: each case value is the hashCode of the literal that the case then
                // confirms with equals. A key that matches no case leaves formatterType at 0.
                switch (lang.hashCode()) {
                    case 3241:
                        if (lang.equals("en")) {
                            formatterType = 1;
                        }
                        break;
                    case 3246:
                        if (lang.equals("es")) {
                            formatterType = 1;
                        }
                        break;
                    case 3383:
                        if (lang.equals("ja")) {
                            formatterType = 2;
                        }
                        break;
                    case 3428:
                        if (lang.equals("ko")) {
                            formatterType = 2;
                        }
                        break;
                    case 3651:
                        if (lang.equals("ru")) {
                            formatterType = 2;
                        }
                        break;
                    case -372468771:
                        if (lang.equals("zh-Hans")) {
                            formatterType = 4;
                        }
                        break;
                    case -372468770:
                        if (lang.equals("zh-Hant")) {
                            formatterType = 4;
                        }
                        break;
                    default:
                        break;
                }
            }

            // ja, ko, ru and both Chinese variants get a new resource formatter each time; en and
            // es share the English singleton.
            switch (formatterType) {
                case 1:
                    return (OrdinalFormatter) EnglishOrdinalFormatter.INSTANCE;
                case 2:
                case 4:
                    return (OrdinalFormatter) new ResourceOrdinalFormatter(context, R.string.format_ordinal_numeral);
                default:
                    break;
            }

            // Reached for any other key, including null: the internal channel throws
            // UnsupportedOperationException naming the key, and any other channel gets English.
            ChannelConfig config = ChannelConfig.instance;
            if (config.isInternalChannel()) {
                throw new UnsupportedOperationException("Unsupported language " + lang);
            } else {
                return (OrdinalFormatter) EnglishOrdinalFormatter.INSTANCE;
            }

        }
    }
}
