/*
 * Converts status updates between a local id and an id prefixed with the user id and a colon, and
 * stamps device details onto them. applyUserInfo adds the prefix and the metadata, and
 * applyUserName strips the prefix back into localId. The ToAll variants apply the single-item
 * method to each element in iteration order.
 */
package io.moreless.tide2.extension.support;

import android.content.Context;

import io.moreless.tide2.config.DeviceInfo;
import io.moreless.tide2.model.StatusUpdate;
import io.moreless.tide2.model.User;

import java.util.Collection;
import java.util.Iterator;

public final class StatusExtensionsKt {
    public static final void applyUserInfoToAll(Collection<? extends io.moreless.tide2.model.StatusUpdate> collection, Context context, io.moreless.tide2.model.User user) {
        Iterator<? extends StatusUpdate> it = collection.iterator();
        while (it.hasNext()) {
            applyUserInfo(it.next(), context, user);
        }
    }

    public static final void applyUserInfo(StatusUpdate statusUpdate, Context context, User user) {
        // Example: user id u1 with localId "abc" gives id "u1:abc", and a localId that is already
        // "u1:abc" gives the same id.
        String str = user.getUserId() + ":";
        StatusUpdate statusUpdate2 = statusUpdate;
        // The id carries the user id as prefix; an already prefixed local id is used unchanged
        statusUpdate2.setId(kotlin.text.StringsKt.startsWith(statusUpdate2.getLocalId(), str, false)
                ? statusUpdate2.getLocalId() : str + statusUpdate2.getLocalId());
        // The device id is read from the given context on each call, while platform and app
        // version are fixed strings.
        statusUpdate2.setDeviceId(DeviceInfo.INSTANCE.getAndroidId(context));
        statusUpdate2.setPlatform("Android");
        statusUpdate2.setAppVersion("2.8.0.5");
    }

    public static final void applyUserNameToAll(Collection<? extends StatusUpdate> collection, User user) {
        Iterator<? extends StatusUpdate> it = collection.iterator();
        while (it.hasNext()) {
            applyUserName(it.next(), user);
        }
    }

    public static final void applyUserName(StatusUpdate statusUpdate, User user) {
        StatusUpdate statusUpdate2 = statusUpdate;
        // removePrefix leaves an id without this user's "userId:" prefix unchanged, so "u1:abc"
        // becomes "abc" for user u1 but stays whole for any other user.
        statusUpdate2.setLocalId(kotlin.text.StringsKt.removePrefix(statusUpdate2.getId(), (CharSequence) (user.getUserId() + ":")));
    }
}
