/*
 * Chooses which splash to show for a date, and declares the storage methods a subclass must
 * supply. pickNext loads candidates with getForDate and keeps those that pass the user, region,
 * channel, version, cron and image-cache checks. It then loads their display records with
 * getSplashRecords, keyed by splash id. Splashes whose record shows they reached their show limit
 * or were shown too recently are dropped. The least-shown splash that remains is returned, or null
 * when none remain.
 */
package io.moreless.tide2.database.dao;

import android.content.Context;

import io.moreless.tide2.config.ChannelConfig;
import io.moreless.tide2.config.DeviceInfo;
import io.moreless.tide2.config.RuleMatcher;
import io.moreless.tide2.extension.CalendarExtKt;
import io.moreless.tide2.extension.DateExtensionsKt;
import io.moreless.tide2.extension.support.SplashDimensions;
import io.moreless.tide2.extension.support.SplashImagePrefetcher;
import io.moreless.tide2.model.CronSchedule;
import io.moreless.tide2.model.Splash;
import io.moreless.tide2.model.SplashRecord;
import io.moreless.tide2.model.User;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public abstract class AlbumPicker {
    public abstract void insertAll(Collection<Splash> splashes);

    /**
     * Country code and channel are read once up front, so every candidate is checked against the
     * same values; an IOException or ParseException from getForDate goes straight to the caller.
     */
    public final Splash pickNext(Context context, User user, Date date,
                                 SplashDimensions dimensions)
            throws IOException, ParseException {
        String code = DeviceInfo.INSTANCE.getCountryCode(context);
        String channel = ChannelConfig.INSTANCE.getChannel(context);

        Iterable<Splash> items = this.getForDate(date);

        Iterable<Splash> it = items;
        Collection destination = new ArrayList();
        for (Object element : it) {
            Splash splash = (Splash) element;
            // A VIP-active user only sees splashes flagged vipVisible, while a null or non-VIP
            // user passes this test for any splash; the version rules are checked against the
            // fixed value 1105.
            if (((user == null || !user.isVipActive()) || splash.getVipVisible())
                    && RuleMatcher.INSTANCE.isAllowed(splash.getRegions(), code)
                    && RuleMatcher.INSTANCE.isAllowed(splash.getAndroidChannel(), channel)
                    && RuleMatcher.INSTANCE.matchesAnyRule(splash.getAndroidVersions(), 1105)) {
                boolean cronMatches = true;
                CronSchedule cron = splash.getCronLocal();
                if (cron != null) {
                    // The cron test uses a default-time-zone Calendar set to the given date's
                    // millis rather than the current time; a splash with no cron passes.
                    Calendar calendar = Calendar.getInstance();
                    Intrinsics.checkNotNullExpressionValue(calendar, "Calendar.getInstance()");
                    if (!cron.matches(CalendarExtKt.withMillis(calendar, date.getTime()))) {
                        cronMatches = false;
                    }
                }
                if (cronMatches) {
                    // Only splashes whose image is reported cached for these dimensions are kept,
                    // so pickNext never returns a splash this check reports as uncached.
                    if (SplashImagePrefetcher.isSplashCached(splash, dimensions)) {
                        destination.add(element);
                    }
                }
            }
        }
        List<Splash> allowed = (List) destination;

        Iterable it2 = (Iterable) allowed;
        destination = (Collection) (new ArrayList(CollectionsKt.collectionSizeOrDefault(it2, 10)));
        for (Object element : it2) {
            destination.add(((Splash) element).getId());
        }
        Iterable<SplashRecord> records = getSplashRecords((List) destination);

        it2 = (Iterable) records;
        Map splashRecordMap = new LinkedHashMap(RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(it2, 10)), 16));
        for (Object element : it2) {
            SplashRecord record = (SplashRecord) element;
            // Records are keyed by splashId, so if two records share an id the later one wins.
            splashRecordMap.put(record.getSplashId(), element);
        }

        Iterable allowedSplashes = (Iterable) allowed;
        Collection available = (Collection) (new ArrayList());
        for (Object element : allowedSplashes) {
            Splash splash = (Splash) element;

            SplashRecord record = (SplashRecord) splashRecordMap.get(splash.getId());
            // A splash with no record is always available. Otherwise it needs showCount below
            // maxShowCount, and the duration between date and lastShowAt must be at least
            // minInterval. For example, maxShowCount 3 with showCount 3 excludes the splash
            // whatever the time.
            boolean availableByRecord = record != null ? (record.getShowCount() >= splash.getMaxShowCount() ? false : DateExtensionsKt.durationBetween(date, record.getLastShowAt()).compareTo(splash.getMinInterval()) >= 0) : true;
            if (availableByRecord) {

                available.add(element);
            }
        }
        List availableSplashes = (List) available;

        // Picks the available splash that has been shown the fewest times.
        Splash result;
        Iterator iterator = ((Iterable) availableSplashes).iterator();
        if (!iterator.hasNext()) {
            result = null;
        } else {
            Object minElem = iterator.next();
            SplashRecord record = (SplashRecord) splashRecordMap.get(((Splash) minElem).getId());
            int minValue = record != null ? record.getShowCount() : 0;
            while (iterator.hasNext()) {
                Object e = iterator.next();
                SplashRecord candidateRecord = (SplashRecord) splashRecordMap.get(((Splash) e).getId());
                int v = candidateRecord != null ? candidateRecord.getShowCount() : 0;
                // The strict comparison keeps the earliest splash on ties, and a missing record
                // counts as 0 shows; for counts 2, 0, 0 the second splash is returned.
                if (minValue > v) {
                    minElem = e;
                    minValue = v;
                }
            }
            result = (Splash) minElem;
        }
        return result;
    }

    public abstract List<Splash> getAll() throws IOException, ParseException;

    public abstract void clear();

    public abstract List<Splash> getForDate(Date date) throws IOException, ParseException;

    protected abstract List<SplashRecord> getSplashRecords(List<String> splashIds);
}
