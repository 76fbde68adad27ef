/*
 * Sets up the UMeng analytics and push SDKs at application start. init configures the SDK through
 * a CondomContext wrapper of the app, using the channel from ChannelConfig. It then sets up push
 * and registers lifecycle callbacks that report activity resumes and pauses. Push is wired only
 * when FeatureManager reports GMS unavailable; in that case one tag-sync feature instance is
 * shared by the registration callback and the session subscriber. The device token from
 * registration is kept in a static field, reachable through Companion.
 */
package io.moreless.tide2.umeng;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oasisfeng.condom.CondomContext;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;

import io.moreless.tide2.AppInitializer;
import io.moreless.tide2.config.FeatureManager;
import io.moreless.tide2.config.FeatureManager.TagSyncFeature;
import io.moreless.tide2.config.ChannelConfig;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.greenrobot.eventbus.EventBus;

public final class UmengInitializer implements AppInitializer {
    /**
     * Stays null until UmengRegisterCallback.onSuccess stores a token; there is one value for the
     * whole process.
     */
    private static String deviceToken;

    public static final String getDeviceToken() {
        return deviceToken;
    }

    public static final void setDeviceToken(String deviceToken) {
        UmengInitializer.deviceToken = deviceToken;
    }

    @Override
    public void init(@NonNull Application app) {
            CondomContext condomContext = CondomContext.wrap(app, "UMeng");
            Context context = condomContext;
                UMConfigure.init(context, "YOUR_UMENG_APPKEY", ChannelConfig.instance.getChannel(app),
                                UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
                        // Verbose SDK logging is turned on only for the internal channel.
                        if (ChannelConfig.instance.isInternalChannel()) {
                                    UMConfigure.setLogEnabled(true);
                                        }

                                        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);

                                        registerPush(context);
                                            // The callbacks keep the wrapped context and use it
                                            // for PushAgent when the home activity is created.
                                            app.registerActivityLifecycleCallbacks(new UmengLifecycleCallbacks(condomContext));
                    }

    private void registerPush(Context context) {
            // All push wiring below depends on this check; when it is false, no feature, callback,
            // handler or subscriber is registered.
            if (FeatureManager.INSTANCE.isGmsUnavailable(context)) {
                        TagSyncFeature tagSyncFeature = TagSyncFeature.INSTANCE;
                                // The feature is registered with FeatureManager before push
                                // registration starts.
                                FeatureManager.INSTANCE.register(tagSyncFeature);
                                        PushAgent pushAgent = PushAgent.getInstance(context);
                                                pushAgent.register(new UmengRegisterCallback(tagSyncFeature, context));
                                                        pushAgent.setMessageHandler(new UmengMessageHandlerImpl(context));
                                                                EventBus.getDefault().register(new SessionChangeSubscriber(tagSyncFeature, context));
        }
            }

            /**
             * Companion accessors that read and write the static device token.
             */
            public static final class TokenHolder {
            private TokenHolder() {}

            public TokenHolder(DefaultConstructorMarker marker) {
                        this();
            }

            @Nullable
            public final String getDeviceToken() {
                        return UmengInitializer.getDeviceToken();
                            }

            public final void setDeviceToken(@Nullable String deviceToken) {
                        UmengInitializer.setDeviceToken(deviceToken);
            }
        }

                    public static final TokenHolder Companion = new TokenHolder(null);
}
