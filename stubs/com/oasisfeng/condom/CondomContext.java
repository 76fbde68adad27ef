// Stand-in for com.oasisfeng.condom, which no registry serves: a Context wrapper handed to a
// third-party SDK that keeps it from waking other apps: its broadcasts reach only running
// receivers (never stopped packages), and it cannot start or bind services of other packages.
package com.oasisfeng.condom;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

public class CondomContext extends ContextWrapper {

    private final String tag;

    public static CondomContext wrap(Context base, String tag) {
        return new CondomContext(base, tag);
    }

    private CondomContext(Context base, String tag) {
        super(base);
        this.tag = tag;
    }

    @Override
    public void sendBroadcast(Intent intent) {
        super.sendBroadcast(restrict(intent));
    }

    @Override
    public void sendBroadcast(Intent intent, String receiverPermission) {
        super.sendBroadcast(restrict(intent), receiverPermission);
    }

    @Override
    public void sendOrderedBroadcast(Intent intent, String receiverPermission) {
        super.sendOrderedBroadcast(restrict(intent), receiverPermission);
    }

    @Override
    public ComponentName startService(Intent service) {
        if (isForeignService(service)) {
            Log.w("Condom:" + tag, "Blocked service start: " + service);
            return null;
        }
        return super.startService(service);
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        if (isForeignService(service)) {
            Log.w("Condom:" + tag, "Blocked service binding: " + service);
            return false;
        }
        return super.bindService(service, conn, flags);
    }

    /** Broadcasts to other packages go only to receivers registered at run time, and never to stopped packages. */
    private Intent restrict(Intent intent) {
        Intent restricted = new Intent(intent);
        restricted.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
        if (!isOwnPackage(restricted)) {
            restricted.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        }
        return restricted;
    }

    private boolean isForeignService(Intent intent) {
        return !isOwnPackage(intent);
    }

    private boolean isOwnPackage(Intent intent) {
        String target = intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
        return getPackageName().equals(target);
    }
}
