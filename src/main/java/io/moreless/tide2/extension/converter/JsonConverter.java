/*
 * Converts model values to and from single strings, in pairs such as parseX and formatX, with no
 * state shared between calls. Structured models go through JSON adapters taken from the shared
 * Moshi instance in MoshiHolder. Id arrays, string lists, version lists and the two FocusRecord
 * span lists use hand-built comma-separated text instead; RangeFormatter and SpanFormatter write
 * the per-item forms that parseRanges and parseSpans read back. Most converters map null to null,
 * while dates use -1 for a missing value. Methods that catch Throwable rethrow it unchanged
 * through sneakyThrow, so JSON and I/O errors escape without being declared.
 */
package io.moreless.tide2.extension.converter;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.Types;
import com.squareup.moshi.JsonAdapter;

import io.moreless.tide2.common.album.Album2;
import io.moreless.tide2.common.album.AlbumProgress;
import io.moreless.tide2.common.album.Section;
import io.moreless.tide2.config.MoshiHolder;
import io.moreless.tide2.model.Announcement;
import io.moreless.tide2.model.CronSchedule;
import io.moreless.tide2.model.DailyPic;
import io.moreless.tide2.model.FocusRecord;
import io.moreless.tide2.model.Playlist;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.Splash;
import io.moreless.tide2.model.TextValue;
import io.moreless.tide2.model.time.Duration;
import io.moreless.tide2.model.time.TimeOfDay;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class JsonConverter {
    public final TextValue parseEntry(String str) {
        try {
            TextValue textValue = null;
            if (str == null) {
                return null;
            }
            try {
                // Only a JsonDataException, which Moshi raises for well-formed JSON that does not
                // fit TextValue, becomes null; malformed JSON raises JsonEncodingException, an
                // IOException, which is rethrown instead.
                return (TextValue) MoshiHolder.INSTANCE.getMoshi().adapter(TextValue.class).fromJson(str);
            } catch (JsonDataException e) {
                return textValue;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final String formatEntry(TextValue textValue) {
        if (textValue == null) {
            return null;
        }
        return MoshiHolder.INSTANCE.getMoshi().adapter(TextValue.class).toJson(textValue);
    }

    public final List<Scene.Feature> parseEntries(String str) {
        try {
            if (str == null) {
                return null;
            }
            // The element type is built with Types.newParameterizedType because a plain List.class
            // would lose it and Moshi could not choose the adapter for Scene.Feature items.
            return (List) MoshiHolder.INSTANCE.getMoshi().adapter((Type) Types.newParameterizedType((Type) List.class, (Type) Scene.Feature.class)).fromJson(str);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final String formatEntries(List<Scene.Feature> list) {
        if (list == null) {
            return null;
        }
        // Uses the same parameterized type as parseEntries, so the JSON written here reads back
        // through the same adapter.
        return MoshiHolder.INSTANCE.getMoshi().adapter((Type) Types.newParameterizedType((Type) List.class, (Type) Scene.Feature.class)).toJson(list);
    }

    /**
     * Same pattern as parseEntries, for a JSON array of Playlist objects; parse errors propagate
     * unchanged.
     */
    public final List<Playlist> parseTags(String str) {
        try {
            if (str == null) {
                return null;
            }
            return (List) MoshiHolder.INSTANCE.getMoshi().adapter((Type) Types.newParameterizedType((Type) List.class, (Type) Playlist.class)).fromJson(str);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final String formatTags(List<Playlist> list) {
        if (list == null) {
            return null;
        }
        return MoshiHolder.INSTANCE.getMoshi().adapter((Type) Types.newParameterizedType((Type) List.class, (Type) Playlist.class)).toJson(list);
    }

    public final int[] parseIds(String str) {
        if (str == null) {
            return null;
        }
        // An empty string is what formatIds writes for an empty array, so it reads back as an
        // empty array instead of failing in parseInt.
        if (str.length() == 0) {
            return new int[0];
        }
        CharSequence charSequence = str;
        Iterable parts = StringsKt.split(charSequence, new String[]{","}, false, 0);
        // collectionSizeOrDefault returns the real part count here because split returns a list,
        // so the result list is presized exactly.
        Collection arrayList = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(parts, 10));
        for (Object obj : parts) {
            // Every part must be a plain integer: "1,,3" yields an empty part and " 2" has a
            // space, and parseInt throws NumberFormatException for both.
            arrayList.add(Integer.valueOf(Integer.parseInt((String) obj)));
        }
        return kotlin.collections.CollectionsKt.toIntArray((Collection<Integer>) ((List) arrayList));
    }

    public final String formatIds(int[] iArr) {
        if (iArr != null) {
            // Writes [1, 2, 3] as "1,2,3" with no spaces, the form parseIds expects; a limit of -1
            // means no truncation, so "..." is never added.
            return ArraysKt.joinToString(iArr, (CharSequence) ",", "", "", -1, "...", null);
        }
        return null;
    }

    public final List<String> splitList(String str) {
        // Unlike CsvListConverter.split, both null and "" give null here, so an empty list that
        // joinList writes as "" reads back as null.
        if (!(str == null || str.length() == 0)) {
            return StringsKt.split(str, new String[]{","}, false, 0);
        }
        return null;
    }

    public final String joinList(List<String> list) {
        if (list == null) {
            return null;
        }
        return kotlin.collections.CollectionsKt.joinToString((Iterable) list, (CharSequence) ",", "", "", -1, "...", null);
    }

    public final Splash.Versions parseWrapper(String str) {
        if (str != null) {
            CharSequence charSequence = str;
            if (!(charSequence.length() == 0)) {
                // The split parts become the Versions list that formatWrapper later reads through
                // getAndroid.
                return new Splash.Versions(StringsKt.split(charSequence, new String[]{","}, false, 0));
            }
        }
        return null;
    }

    public final String formatWrapper(Splash.Versions versions) {
        List<String> values;
        // Returns null both for a null Versions and for one whose getAndroid list is null.
        if (!(versions == null || (values = versions.getAndroid()) == null)) {
            return kotlin.collections.CollectionsKt.joinToString((Iterable) values, (CharSequence) ",", "", "", -1, "...", null);
        }
        return null;
    }

    public final CronSchedule parseVersion(String str) throws ParseException {
        if (str == null) {
            return null;
        }
        // An empty string counts as absent and is not passed to CronSchedule.Companion.parse,
        // which can throw ParseException for text it rejects.
        if ((str.length() == 0) != false) {
            return null;
        }
        return CronSchedule.Companion.parse(str);
    }

    public final String formatVersion(CronSchedule cronSchedule) {
        if (cronSchedule == null) {
            return null;
        }
        // The stored form is the schedule's getValue string, which parseVersion hands back to
        // CronSchedule.Companion.parse.
        return cronSchedule.getValue();
    }

    public final Splash.Resource parseRecord(String str) throws IOException {
        if (str == null) {
            return null;
        }
        // Empty also means absent here; this parser declares the IOException that fromJson may
        // throw instead of routing it through sneakyThrow.
        if ((str.length() == 0) != false) {
            return null;
        }
        return (Splash.Resource) MoshiHolder.INSTANCE.getMoshi().adapter(Splash.Resource.class).fromJson(str);
    }

    public final String formatRecord(Splash.Resource resource) {
        if (resource == null) {
            return null;
        }
        return MoshiHolder.INSTANCE.getMoshi().adapter(Splash.Resource.class).toJson(resource);
    }

    public final List<FocusRecord.Interruption> parseRanges(String str) {
        if (str != null) {
            CharSequence charSequence = str;
            if (!(charSequence.length() == 0)) {
                Iterable parts = StringsKt.split(charSequence, new String[]{","}, false, 0);
                Collection arrayList = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(parts, 10));
                for (String part : (Iterable<String>) parts) {
                    // Each part is split at its first '-' only, so "100-200,300-400" gives
                    // Interruption(100, 200) and Interruption(300, 400); a part with no '-' has
                    // one field and get(1) throws IndexOutOfBoundsException.
                    List fields = StringsKt.split((CharSequence) part, new char[]{'-'}, false, 2);
                    arrayList.add(new FocusRecord.Interruption(Long.parseLong((String) fields.get(0)), Long.parseLong((String) fields.get(1))));
                }
                return (List) arrayList;
            }
        }
        return null;
    }

    public final String formatRanges(List<FocusRecord.Interruption> list) {
        if (list != null) {
            // RangeFormatter writes each item as start-end, the form parseRanges reads back.
            return kotlin.collections.CollectionsKt.joinToString((Iterable) list, (CharSequence) ",", "", "", -1, "...", (Function1) RangeFormatter.INSTANCE);
        }
        return null;
    }

    public final List<FocusRecord.SceneSpan> parseSpans(String str) {
        if (str != null) {
            CharSequence charSequence = str;
            if (!(charSequence.length() == 0)) {
                Iterable parts = StringsKt.split(charSequence, new String[]{","}, false, 0);
                Collection arrayList = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(parts, 10));
                for (String part : (Iterable<String>) parts) {
                    // Splits on ':' or '-' into at most three fields, so "rain:100-200" gives
                    // scene id "rain", start 100 and end 200; a scene id containing ':' or '-'
                    // shifts the fields and makes parseLong fail.
                    List fields = StringsKt.split((CharSequence) part, new char[]{':', '-'}, false, 3);
                    arrayList.add(new FocusRecord.SceneSpan((String) fields.get(0), Long.parseLong((String) fields.get(1)), Long.parseLong((String) fields.get(2))));
                }
                return (List) arrayList;
            }
        }
        return null;
    }

    public final String formatSpans(List<FocusRecord.SceneSpan> list) {
        if (list != null) {
            // SpanFormatter writes each item as sceneId:start-end, the form parseSpans reads back.
            return kotlin.collections.CollectionsKt.joinToString((Iterable) list, (CharSequence) ",", "", "", -1, "...", (Function1) SpanFormatter.INSTANCE);
        }
        return null;
    }

    public final Map<String, DailyPic.Content> parseMap(String str) {
        try {
            if (str == null) {
                return null;
            }
            // Reads a JSON object with string keys and DailyPic.Content values, using a
            // parameterized Map type for the same reason as the list parsers.
            return (Map) MoshiHolder.INSTANCE.getMoshi().adapter((Type) Types.newParameterizedType((Type) Map.class, (Type) String.class, (Type) DailyPic.Content.class)).fromJson(str);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final String formatMap(Map<String, DailyPic.Content> map) {
        if (map == null) {
            return null;
        }
        return MoshiHolder.INSTANCE.getMoshi().adapter((Type) Types.newParameterizedType((Type) Map.class, (Type) String.class, (Type) DailyPic.Content.class)).toJson(map);
    }

    public final Map<String, Announcement.Entry> parseRegistry(String str) throws IOException {
        if (str == null) {
            return null;
        }
        // Unlike parseMap this declares IOException rather than wrapping it, and an empty string
        // is passed to Moshi rather than treated as absent.
        return (Map) MoshiHolder.INSTANCE.getMoshi().adapter((Type) Types.newParameterizedType((Type) Map.class, (Type) String.class, (Type) Announcement.Entry.class)).fromJson(str);
    }

    public final String formatRegistry(Map<String, Announcement.Entry> map) {
        if (map == null) {
            return null;
        }
        return MoshiHolder.INSTANCE.getMoshi().adapter((Type) Types.newParameterizedType((Type) Map.class, (Type) String.class, (Type) Announcement.Entry.class)).toJson(map);
    }

    public final DailyPic.NoteWatermark parseOption(String str) {
        try {
            if (str == null) {
                return null;
            }
            // Reads a single NoteWatermark JSON object; errors propagate unchanged through
            // sneakyThrow.
            return (DailyPic.NoteWatermark) MoshiHolder.INSTANCE.getMoshi().adapter(DailyPic.NoteWatermark.class).fromJson(str);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final String formatOption(DailyPic.NoteWatermark noteWatermark) {
        if (noteWatermark == null) {
            return null;
        }
        return MoshiHolder.INSTANCE.getMoshi().adapter(DailyPic.NoteWatermark.class).toJson(noteWatermark);
    }

    public final Date toDate(long j) {
        // Any long is accepted, so -1 becomes a date one millisecond before the epoch;
        // toDateOrNull is the variant that turns -1 into null.
        return new Date(j);
    }

    /** The reverse of toMillis for a date that may be missing: its -1 reads back as null. */
    public final Date toDateOrNull(long millis) {
        return millis == -1 ? null : toDate(millis);
    }

    public final long toMillis(Date date) {
        if (date != null) {
            return date.getTime();
        }
        // A missing date is stored as -1, a value it shares with a real date one millisecond
        // before the epoch.
        return -1;
    }

    public final TimeOfDay parseTimeOfDay(String time) {
        // Rejects null through the Kotlin null check before parsing, instead of returning null
        // like the string parsers above.
        Intrinsics.checkParameterIsNotNull(time, "time");
        return TimeOfDay.Companion.parse(time);
    }

    public final String formatTimeOfDay(TimeOfDay time) {
        Intrinsics.checkParameterIsNotNull(time, "time");
        // The stored form is TimeOfDay.toString, which parseTimeOfDay passes to
        // TimeOfDay.Companion.parse.
        return time.toString();
    }

    public final Duration toDuration(long j) {
        return new Duration(j);
    }

    public final long durationToMillis(Duration duration) {
        // A null duration is rejected rather than mapped to a marker value as toMillis does.
        Intrinsics.checkParameterIsNotNull(duration, "duration");
        return duration.getMillis();
    }

    public final List<Section> parseTagList(String str) {
        try {
            if (str == null) {
                return null;
            }
            // Reads a JSON array of Section objects through a parameterized List type.
            return (List) MoshiHolder.INSTANCE.getMoshi().adapter((Type) Types.newParameterizedType((Type) List.class, (Type) Section.class)).fromJson(str);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final String formatTagList(List<Section> list) {
        if (list == null) {
            return null;
        }
        return MoshiHolder.INSTANCE.getMoshi().adapter((Type) Types.newParameterizedType((Type) List.class, (Type) Section.class)).toJson(list);
    }

    public final Map<String, AlbumProgress.SectionProgress> parseLabels(String str) {
        try {
            if (str == null) {
                return null;
            }
            // Reads a JSON object mapping string keys to AlbumProgress.SectionProgress values.
            return (Map) MoshiHolder.INSTANCE.getMoshi().adapter((Type) Types.newParameterizedType((Type) Map.class, (Type) String.class, (Type) AlbumProgress.SectionProgress.class)).fromJson(str);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final String formatLabels(Map<String, AlbumProgress.SectionProgress> map) {
        if (map == null) {
            return null;
        }
        return MoshiHolder.INSTANCE.getMoshi().adapter((Type) Types.newParameterizedType((Type) Map.class, (Type) String.class, (Type) AlbumProgress.SectionProgress.class)).toJson(map);
    }

    public final Album2.Style parseSettings(String str) {
        try {
            if (str == null) {
                return null;
            }
            JsonAdapter adapter = MoshiHolder.INSTANCE.getMoshi().adapter(Album2.Style.class);
            // The adapter is null-checked before use, so a missing adapter fails at this line with
            // the Kotlin message rather than later.
            Intrinsics.checkExpressionValueIsNotNull(adapter, "get().adapter<T>(T::class.java)");
            return (Album2.Style) adapter.fromJson(str);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final String formatSettings(Album2.Style detailPageStyle) {
        if (detailPageStyle == null) {
            return null;
        }
        JsonAdapter adapter = MoshiHolder.INSTANCE.getMoshi().adapter(Album2.Style.class);
        // Same null check as parseSettings, so both directions fail in the same place if no
        // adapter exists.
        Intrinsics.checkExpressionValueIsNotNull(adapter, "get().adapter<T>(T::class.java)");
        return adapter.toJson(detailPageStyle);
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // At each call site E is inferred as RuntimeException, so no throws clause is needed; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...), since this
        // method never returns.
        throw (E) thrown;
    }
}
