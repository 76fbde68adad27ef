// Stand-in for org.mariotaku:pickncrop, which no registry serves: an activity that lets the user
// pick an image through the system's content picker and returns its URI in the result, read back
// with getMediaUris. Cancelling the pick cancels the result.
package org.mariotaku.pickncrop.library;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public class MediaPickerActivity extends Activity {

    public static final String EXTRA_MEDIA_URIS = "media_uris";
    private static final int REQUEST_PICK_MEDIA = 101;

    /** The picked URIs in a result intent; empty when there are none. */
    public static Uri[] getMediaUris(@Nullable Intent data) {
        Parcelable[] parcelables = data != null ? data.getParcelableArrayExtra(EXTRA_MEDIA_URIS) : null;
        if (parcelables == null) {
            return new Uri[0];
        }
        Uri[] uris = new Uri[parcelables.length];
        for (int i = 0; i < parcelables.length; i++) {
            uris[i] = (Uri) parcelables[i];
        }
        return uris;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(pick, REQUEST_PICK_MEDIA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_MEDIA) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_MEDIA_URIS, new Parcelable[]{data.getData()}));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
