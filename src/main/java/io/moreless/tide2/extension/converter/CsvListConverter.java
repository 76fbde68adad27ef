package io.moreless.tide2.extension.converter;

import java.util.List;

import lI.llIl.llII;

public final class CsvListConverter {
    public final List<String> split(String str) {
        if (!(str == null || str.length() == 0)) {
            return llII.l(str, new String[]{","}, false, 0, 6, null);
        }
        return lI.I.llII.I();
    }

    public final String join(List<String> list) {
        String joined;
        if (list != null) {
            joined = lI.I.llII.I((Iterable) list, (CharSequence) ",", null, null, 0, null, null, 62, null);
        } else {
            joined = null;
        }
        if (joined == null) {
            return "";
        }
        return joined;
    }
}
