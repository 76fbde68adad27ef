/*
 * Base class for data-sync workers run by WorkManager. It only passes its constructor arguments to
 * Worker and holds an empty Companion.
 */
package io.moreless.tide2.common.worker;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

public abstract class AbsDataSyncWorker extends Worker {
    public static final Companion Companion = new Companion();

    public AbsDataSyncWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    public static final class Companion {

        private Companion() {
        }

    }
}
