package io.moreless.tide2.fragment.share

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import nl.komponents.kovenant.Promise

private const val REQUEST_STORAGE = 301

/**
 * Succeeds when the app may write to shared storage (saving a share image); otherwise asks for the
 * permission and fails, so the user saves again once it is granted.
 */
fun Fragment.requestPermissions(): Promise<Unit, Exception> {
    val context = context ?: return Promise.ofFail(InterruptedException())
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
        return Promise.ofSuccess(Unit)
    }
    requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_STORAGE)
    return Promise.ofFail(SecurityException(Manifest.permission.WRITE_EXTERNAL_STORAGE))
}
