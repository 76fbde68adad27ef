/*
 * The condition on the dev user JSON key. Given the SharedPreferences, it reads the dev cookies
 * key, not the normal one, through KPreferencesKt.get and answers true only when that value is
 * non-null and not blank. The dev user therefore reads null while only normal cookies exist.
 */
package io.moreless.tide2.bundle;

import android.content.SharedPreferences;

import io.moreless.tide2.bundle.AppPrefs.SessionPrefs;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.mariotaku.kpreferences.KPreferencesKt;
import org.mariotaku.kpreferences.KPreferenceKey;

final class DevCookiesPresentFilter extends Lambda implements Function1 {

    public static final DevCookiesPresentFilter instance = new DevCookiesPresentFilter();


    DevCookiesPresentFilter() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        return Boolean.valueOf(hasValue((SharedPreferences) obj));
    }

    public final boolean hasValue(@NotNull SharedPreferences sharedPreferences) {
        final CharSequence value = (CharSequence) KPreferencesKt.get(sharedPreferences, (KPreferenceKey) SessionPrefs.getDevCookiesPref(SessionPrefs.instance));
        return !(value == null || StringsKt.isBlank(value));

    }
}
