/*
 * Converts between a comma-separated string and a list of strings; a null or empty string splits
 * to an empty list, and a null list joins to an empty string.
 */
package io.moreless.tide2.extension.converter;

import java.util.List;

import kotlin.text.StringsKt;

public final class CsvListConverter {
    public final List<String> split(String str) {
        if (!(str == null || str.length() == 0)) {
            // Empty items are kept, so "a,,b" gives ["a", "", "b"]; a limit of 0 puts no cap on
            // the number of parts.
            return StringsKt.split(str, new String[]{","}, false, 0);
        }
        return kotlin.collections.CollectionsKt.emptyList();
    }

    public final String join(List<String> list) {
        String joined;
        if (list != null) {
            joined = kotlin.collections.CollectionsKt.joinToString((Iterable) list, (CharSequence) ",", "", "", -1, "...", null);
        } else {
            joined = null;
        }
        if (joined == null) {
            return "";
        }
        return joined;
    }
}
