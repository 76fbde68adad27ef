/*
 * Receives the outcome of UMeng push registration. On success it stores the device token in
 * UmengInitializer, logs it, starts a tag sync and sends the token to the check-in endpoint. After
 * that it runs FeatureManager.execute.
 */
package io.moreless.tide2.umeng;

import android.content.Context;

import androidx.annotation.NonNull;

import com.umeng.message.IUmengRegisterCallback;

import io.moreless.tide2.api.ApiClient;
import io.moreless.tide2.api.UmengApi;
import io.moreless.tide2.config.FeatureManager;
import io.moreless.tide2.config.FeatureManager.TagSyncFeature;
import io.moreless.tide2.config.Logger;
import io.moreless.tide2.extension.CallExtKt;
import io.moreless.tide2.model.request.AccessTokenRequest;

public final class UmengRegisterCallback implements IUmengRegisterCallback {
    UmengRegisterCallback(TagSyncFeature tagSyncFeature, Context context) {
        this.tagSyncFeature = tagSyncFeature;
        this.context = context;
    }
    
    final TagSyncFeature tagSyncFeature;
    final Context context;
    
    @Override
    public void onSuccess(@NonNull String deviceToken) {
                UmengInitializer.Companion.setDeviceToken(deviceToken);
            Logger.log(Logger.INSTANCE, null, "UMeng deviceToken=" + deviceToken, null, 5, null);
        // The tag sync is not waited for; a failure is only logged through RegisterFailureLogger.
        tagSyncFeature.syncTags(context).fail(RegisterFailureLogger.instance);
                // The check-in result is not used; an exception from awaitBody would end onSuccess
                // before FeatureManager.execute runs.
                CallExtKt.awaitBody(((ApiClient) ApiClient.FACTORY.getInstance(context)).create(UmengApi.class)
                .checkInUmengToken(new AccessTokenRequest(deviceToken)));
                    FeatureManager.INSTANCE.execute(context);
                        }

    /**
     * A failed registration changes nothing, so the stored token keeps its earlier value, which is
     * null if none was ever set.
     */
    @Override
    public void onFailure(@NonNull String code, String msg) {}
}
