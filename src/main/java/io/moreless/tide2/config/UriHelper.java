/*
 * Static helpers that build Android URIs by string concatenation: android.resource URIs from a
 * package name and numeric resource id, and asset URIs from a path appended unchanged.
 */
package io.moreless.tide2.config;

import android.content.Context;
import android.net.Uri;

public final class UriHelper {
    public static final UriHelper instance = new UriHelper();

    private UriHelper() {
    }

    public static final Uri uriForResource(String packageName, int resId) {
        Uri parse = Uri.parse("android.resource://" + packageName + "/" + resId);
        return parse;
    }

    public static final Uri uriForAsset(String path) {
        Uri parse = Uri.parse("asset://" + path);
        return parse;
    }

    public static final Uri uriForResourceId(Context context, int resId) {
        String packageName = context.getPackageName();
        // Uses the calling context's own package, so the URI names a resource of this app.
        return uriForResource(packageName, resId);
    }
}
