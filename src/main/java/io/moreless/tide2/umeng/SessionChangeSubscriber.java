/*
 * EventBus subscriber that resyncs tags whenever a SessionStatusEvent is posted, ignoring the
 * event's contents; a failed sync is logged through SessionFailureLogger. Only registerPush in
 * UmengInitializer registers it.
 */
package io.moreless.tide2.umeng;

import android.content.Context;

import androidx.annotation.NonNull;

import io.moreless.tide2.config.FeatureManager.TagSyncFeature;
import io.moreless.tide2.event.SessionStatusEvent;

import org.greenrobot.eventbus.Subscribe;

public final class SessionChangeSubscriber {
    SessionChangeSubscriber(TagSyncFeature tagSyncFeature, Context context) {
        this.tagSyncFeature = tagSyncFeature;
        this.context = context;
    }
    
    final TagSyncFeature tagSyncFeature;
    final Context context;
    
    @Subscribe
    public final void onSessionChanged(@NonNull SessionStatusEvent event) {
                tagSyncFeature.syncTags(context).fail(
                            SessionFailureLogger.instance);
    }
}
