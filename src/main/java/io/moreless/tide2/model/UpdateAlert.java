/*
 * Models an update prompt read by Moshi. It holds target lists for versions, regions, channels and
 * network, a force flag, a maximum count, a minimum interval, and per-language text keyed by
 * language string. getLocalizedContent picks one Content for display by matching keys against the
 * app's language resource, with fallbacks. The alert and its nested Content are both Parcelable.
 * UpdateAlert.writeToParcel writes each Content inline after its key, and UpdateAlertCreator reads
 * everything back in the same order, rebuilding contents as a LinkedHashMap.
 */
package io.moreless.tide2.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import io.moreless.tide2.R;
import io.moreless.tide2.annotation.IntSecDuration;
import io.moreless.tide2.model.time.Duration;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import com.squareup.moshi.Json;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class UpdateAlert implements Parcelable {
    @Json(name = "versions")
    private final List<String> versions;

    public final List<String> getVersions() {
        return this.versions;
    }

    @Json(name = "regions")
    private final List<String> regions;

    public final List<String> getRegions() {
        return this.regions;
    }

    @Json(name = "channels")
    private final List<String> channels;

    public final List<String> getChannels() {
        return this.channels;
    }

    @Json(name = "force")
    private final boolean force;

    public final boolean isForce() {
        return this.force;
    }

    @Json(name = "max_count")
    private final int maxCount;

    public final int getMaxCount() {
        return this.maxCount;
    }

    /**
     * Required: the constructor rejects null, and writeToParcel calls into this value without a
     * null check.
     */
    @Json(name = "min_interval")
    @IntSecDuration
    private final Duration minInterval;

    public final Duration getMinInterval() {
        return this.minInterval;
    }

    @Json(name = "network")
    private final List<String> network;

    public final List<String> getNetwork() {
        return this.network;
    }

    /**
     * Keyed by the strings that are compared against the language resource and against "en". May
     * be null, in which case getLocalizedContent returns null and parceling writes only a 0 flag.
     */
    @Json(name = "content")
    private final Map<String, Content> contents;

    /**
     * Get the content of the first entry whose key is one of the app's languages.
     * If not found, fallback to english, then to any content.
     */
    public final Content getLocalizedContent(Context context) {
        // Null contents short-circuit to null before the resource is read.
        Map contents = this.contents;
        if (contents == null) {
            return (Content) null;
        }

        String[] languages = context.getResources().getStringArray(R.array.value_languages_key_iso639);

        // Filter by id
        Map.Entry entry = null;
        // Scans entries in the map's own iteration order and stops at the first key found in the
        // languages array, so the map's order decides, not the array's. With keys "de" then "fr"
        // and both listed, "de" wins.
        for (Object candidate : contents.entrySet()) {
            Map.Entry it = (Map.Entry) candidate;
            String id = (String) it.getKey();
            // Runs on every iteration and throws if the resource lookup gave null. It never runs
            // for an empty map, because the loop body is skipped.
            Intrinsics.checkExpressionValueIsNotNull(languages, "languages");

            if (ArraysKt.contains(languages, id)) {
                entry = it;
                break;
            }
        }

        Content contentEntry;
        if (entry != null) {
            contentEntry = (Content) entry.getValue();
        } else {
            contentEntry = null;
        }

        // Also reached when the matched entry's value is null, so a null value falls through to
        // the "en" entry.
        if (contentEntry == null) {
            contentEntry = (Content) contents.get("en");
        }

        if (contentEntry == null) {
            // The last resort is the first value in iteration order. An empty map yields null
            // here, as does a map whose first value is null.
            contentEntry = (Content) CollectionsKt.firstOrNull((Iterable) contents.values());
        }

        return contentEntry;
    }

    public UpdateAlert(List<String> versions,
                       List<String> regions,
                       List<String> channels,
                       boolean force,
                       int maxCount,
                       Duration minInterval,
                       List<String> network,
                       Map<String, Content> contents) {
        super();

        // Only versions and minInterval are checked. The other lists and contents may be null.
        Intrinsics.checkParameterIsNotNull(versions, "versions");
        Intrinsics.checkParameterIsNotNull(minInterval, "minInterval");

        this.versions = versions;
        this.regions = regions;
        this.channels = channels;
        this.force = force;
        this.maxCount = maxCount;
        this.minInterval = minInterval;
        this.network = network;
        this.contents = contents;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        // The write order here is the read order in UpdateAlertCreator. A null list passes through
        // writeStringList and comes back as null from createStringArrayList.
        parcel.writeStringList(this.versions);
        parcel.writeStringList(this.regions);
        parcel.writeStringList(this.channels);
        parcel.writeInt((int) (this.force ? 1 : 0));
        parcel.writeInt(this.maxCount);
        // Duration writes itself inline, and UpdateAlertCreator reads it back at the same position
        // through Duration.CREATOR.
        this.minInterval.writeToParcel(parcel, 0);
        parcel.writeStringList(this.network);

        // A 1/0 flag tells null apart from an empty map. Null writes just 0, and an empty map
        // writes 1 then a size of 0. Each entry is written as its key string followed by its
        // Content's three strings.
        if (contents != null) {
            parcel.writeInt(1);
            parcel.writeInt(contents.size());

            Map map = (Map) this.contents;

            for (Object e : map.entrySet()) {
                Map.Entry entry = (Map.Entry) e;
                parcel.writeString((String) entry.getKey());
                ((Content) entry.getValue()).writeToParcel(parcel, 0);
            }
        } else {
            parcel.writeInt(0);
        }
    }

    /**
     * Display text for one language. Title and subtitle are required and url may be null. It
     * parcels as three strings in field order.
     */
    public static final class Content implements Parcelable {
        private final String title;

        public final String getTitle() {
            return this.title;
        }

        private final String subtitle;

        public final String getSubtitle() {
            return this.subtitle;
        }

        private final String url;

        public final String getUrl() {
            return this.url;
        }

        /**
         * False only when StringsKt.isBlank holds for both title and subtitle. url plays no part.
         */
        public final boolean hasText() {
            return !StringsKt.isBlank((CharSequence) title) || !StringsKt.isBlank((CharSequence) subtitle);
        }

        public Content(String title, String subtitle, String url) {
            super();

            Intrinsics.checkParameterIsNotNull(title, "title");
            Intrinsics.checkParameterIsNotNull(subtitle, "subtitle");

            this.title = title;
            this.subtitle = subtitle;
            this.url = url;
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel parcel, int flags) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            parcel.writeString(this.title);
            parcel.writeString(this.subtitle);
            parcel.writeString(this.url);
        }

        public static final class ContentCreator implements Creator {
            @Override
            public final Object createFromParcel(Parcel in) {
                Intrinsics.checkParameterIsNotNull(in, "in");
                // The three readString calls run left to right, matching the title, subtitle, url
                // write order.
                return new Content(in.readString(), in.readString(), in.readString());
            }
            @Override
            public final Object[] newArray(int i) {
                return new Content[i];
            }
        }

            /**
             * UpdateAlertCreator uses this to rebuild each Content inline inside the alert's
             * parcel.
             */
            public static final Creator CREATOR = new ContentCreator();

            public boolean equals(Object o) {
                if (this != o) {
                    if (o instanceof Content) {
                        Content content = (Content) o;

                        return Intrinsics.areEqual(this.title, content.title)
                                && Intrinsics.areEqual(this.subtitle, content.subtitle)
                                && Intrinsics.areEqual(this.url, content.url);

                    } else {
                        return false;
                    }
                } else {
                    return true;
                }
            }

            public int hashCode() {
                String value = this.title;
                // Mixes title, subtitle and url in that order with factor 31, each null adding 0.
                int result = (value != null ? value.hashCode() : 0) * 31;
                value = this.subtitle;
                result = (result + (value != null ? value.hashCode() : 0)) * 31;
                value = this.url;
                return result + (value != null ? value.hashCode() : 0);
    }

            public String toString() {
                return "Content(" +
                        "title=" + this.title +
                        ", subtitle=" + this.subtitle +
                        ", url=" + this.url +
                        ")";
    }
    }
    public static final class UpdateAlertCreator implements Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");

            // The reads mirror writeToParcel field by field. Changing either side alone misaligns
            // every later read.
            List versions = in.createStringArrayList();

            List regions = in.createStringArrayList();
            List channels = in.createStringArrayList();

            boolean force = in.readInt() != 0;

            int maxCount = in.readInt();
            Duration minInterval = (Duration) Duration.CREATOR.createFromParcel(in);
            List network = in.createStringArrayList();
            Map contents;

            // A 0 flag restores null contents. Otherwise the size prefix sets the loop count, and
            // the LinkedHashMap keeps entries in the order they were written, which is the source
            // map's iteration order. So getLocalizedContent picks the same entry after the round
            // trip.
            if (in.readInt() != 0) {
                int size = in.readInt();
                contents = (Map) (new LinkedHashMap(size));
                // Counts down from size. A size of 0 leaves an empty map, not null.
                for (int remaining = size;
                     remaining != 0;
                     --remaining) {
                    String example = in.readString();
                    Object input = UpdateAlert.Content.CREATOR.createFromParcel(in);

                    contents.put(example, input);
                }
            } else {
                contents = null;
            }

            return new UpdateAlert(versions, regions, channels, force, maxCount, minInterval, network, contents);
        }
        public final Object[] newArray(int i) {
            return new UpdateAlert[i];
        }

    }
    /**
     * Android reads this static CREATOR field to rebuild an UpdateAlert from a Parcel.
     */
    public static final Creator CREATOR = new UpdateAlertCreator();
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof UpdateAlert) {
                UpdateAlert alert = (UpdateAlert) o;

                // Compares every field, with null-safe checks for the lists, minInterval and
                // contents.
                return Intrinsics.areEqual(this.versions, alert.versions)
                        && Intrinsics.areEqual(this.regions, alert.regions)
                        && Intrinsics.areEqual(this.channels, alert.channels)
                        && this.force == alert.force
                        && this.maxCount == alert.maxCount
                        && Intrinsics.areEqual(this.minInterval, alert.minInterval)
                        && Intrinsics.areEqual(this.network, alert.network)
                        && Intrinsics.areEqual( this.contents, alert.contents);

            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        Object object = this.versions;
        int result = (object != null ? ((Object) object).hashCode() : 0) * 31;

        object = this.regions;

        result = (result + (object != null ? ((Object) object).hashCode() : 0)) * 31;

        object = this.channels;
        result = (result + (object != null ? ((Object) object).hashCode() : 0)) * 31;

        boolean forceValue = this.force;
        if (forceValue) {
            forceValue = true;
        }

        result += forceValue ? 1 : 0;
        // force has already added 1 or 0. For force true, maxCount 3 and a running result r, this
        // step gives ((r+1)*31+3)*31.
        result = (result * 31 + this.maxCount) * 31;
        object = this.minInterval;
        result = (result + (object != null ? ((Object) object).hashCode() : 0)) * 31;
        object = this.network;
        result = (result + (object != null ? ((Object) object).hashCode() : 0)) * 31;
        object = this.contents;
        return result + (object != null ? ((Object) object).hashCode() : 0);
    }

    public String toString() {
        return "UpdateAlert(" +
                "versions=" + this.versions +
                ", regions=" + this.regions +
                ", channels=" + this.channels +
                ", force=" + this.force +
                ", maxCount=" + this.maxCount +
                ", minInterval=" + this.minInterval +
                ", network=" + this.network +
                ", contents=" + this.contents +
                ")";
    }
}
