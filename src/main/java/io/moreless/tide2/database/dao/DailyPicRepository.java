/*
 * Filters announcements for display: filterPics loads the ones for a date from the subclass's
 * loadByDate, then keeps only those whose type, subscription-state ids, country, channel, rule and
 * cached picture all fit the current user and device. Country code and channel are read once per
 * call, before the loop. StateMapper turns a user's subscription expiry status into the integer
 * codes that announcement ids are matched against. Storage is left to subclasses through the
 * abstract methods.
 */
package io.moreless.tide2.database.dao;

import android.content.Context;

import io.moreless.tide2.config.ChannelConfig;
import io.moreless.tide2.config.DeviceInfo;
import io.moreless.tide2.config.RuleMatcher;
import io.moreless.tide2.extension.ViewStateChecksKt;
import io.moreless.tide2.extension.support.AnnouncementDimensions;
import io.moreless.tide2.extension.support.AnnouncementPictureKt;
import io.moreless.tide2.model.Announcement;
import io.moreless.tide2.model.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.ArraysKt;

public abstract class DailyPicRepository {
    /**
     * Shared mapper instance; filterPics calls its private toCode through it, which Java allows
     * because StateMapper is nested in this class.
     */
    public static final StateMapper Companion = new StateMapper();

    protected abstract List<Announcement> loadByDate(Date today) throws IOException;

    public List<Announcement> filterPics(Context context, User user, Date today, AnnouncementDimensions dimensions) throws IOException {
        String countryCode = DeviceInfo.INSTANCE.getCountryCode(context);
        String channel = ChannelConfig.INSTANCE.getChannel(context);

        Iterable<Announcement> pics = this.loadByDate(today);
        List<Announcement> filtered = new ArrayList<>();

        // A pic is added only when every check passes; a failed check falls through to matches =
        // false.
        for (Announcement it : pics) {
            // Type 1 is shown only to signed-in users, type 2 only to signed-out ones.
            boolean typeMatches;
            switch (it.getType()) {
                case 1:
                    typeMatches = user != null;
                    break;
                case 2:
                    typeMatches = user == null;
                    break;
                default:
                    typeMatches = true;
            }

            boolean matches;
            check:
            {
                if (typeMatches) {
                    // No ids or id 0 targets everyone; otherwise the user's subscription state must be listed.
                    boolean idsMatch;
                    // A signed-out user skips the ids check entirely. For example, with ids {2, 3}
                    // and a user whose status is WILL_EXPIRE, toCode gives 2 and the pic matches.
                    if (user != null && it.getIds() != null && !(it.getIds().length == 0)) {
                        idsMatch = ArraysKt.contains(it.getIds(), 0) || ArraysKt.contains(it.getIds(), Companion.toCode(ViewStateChecksKt.getStatus(user)));
                    } else {
                        idsMatch = true;
                    }

                    // The && chain short-circuits, so the picture-cache check runs only for pics
                    // that pass every earlier check.
                    if (idsMatch && RuleMatcher.INSTANCE.isAllowed(it.getCountries(), countryCode) && RuleMatcher.INSTANCE.isAllowed(it.getChannels(), channel) && RuleMatcher.INSTANCE.matchesRule(it.getRule(), 1105) && AnnouncementPictureKt.isPictureCached(it.getPicture(context), dimensions)) {
                        matches = true;
                        break check;
                    }
                }

                matches = false;
            }

            if (matches) {
                filtered.add(it);
            }
        }

        return filtered;
    }

    public abstract void update(String date, boolean isNote);

    public abstract void save(Collection<Announcement> list);

    public abstract void clear();

    public abstract List<Announcement> getAll() throws IOException;

    public static final class StateMapper {
        private StateMapper() {
        }

        /**
         * LIFETIME falls through to ACTIVATED, so both map to 1. Any status outside the listed
         * cases throws NoWhenBranchMatchedException.
         */
        private int toCode(User.Vip.ExpiryStatus status) {
            int result;
            switch (status) {
                case LIFETIME:

                case ACTIVATED:
                    result = 1;
                    return result;
                case WILL_EXPIRE:
                    result = 2;
                    return result;
                case EXPIRED:
                    result = 3;
                    return result;
                case NONE:
                    result = 4;
                    return result;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
    }
}
