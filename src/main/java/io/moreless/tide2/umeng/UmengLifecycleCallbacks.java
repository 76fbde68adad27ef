/*
 * Activity lifecycle callbacks for UMeng. Every resume and pause is forwarded to MobclickAgent for
 * session statistics. Creating HomeActivity signals push app start, but only when GMS is
 * unavailable, the same condition under which UmengInitializer set up push.
 */
package io.moreless.tide2.umeng;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.oasisfeng.condom.CondomContext;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import io.moreless.tide2.activity.HomeActivity;
import io.moreless.tide2.config.FeatureManager;
import io.moreless.tide2.config.SimpleActivityLifecycleCallbacks;

public final class UmengLifecycleCallbacks extends SimpleActivityLifecycleCallbacks {
    UmengLifecycleCallbacks(@NonNull CondomContext context) {
        this.context = context;
    }
    
    final CondomContext context;
            
            @Override
    public void onActivityPaused(@NonNull Activity activity) {
            MobclickAgent.onPause(activity);
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
            MobclickAgent.onResume(activity);
    }


    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                if (activity instanceof HomeActivity &&
                            FeatureManager.INSTANCE.isGmsUnavailable(activity)) {
                    // PushAgent is obtained from the wrapped context kept at construction, not
                    // from the activity.
                    PushAgent.getInstance(context).onAppStart();
    }

}
}
