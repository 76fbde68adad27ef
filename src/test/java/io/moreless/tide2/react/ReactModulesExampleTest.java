package io.moreless.tide2.react;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableNativeMap;

import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.activity.LoginActivityTest;
import io.moreless.tide2.config.SessionManager;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.model.FocusRecord;
import io.moreless.tide2.model.time.Duration;
import io.moreless.tide2.react.module.AccountModule;
import io.moreless.tide2.react.module.StatsModule;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 32, the bridge's part done by hand (the JS runtime can't load on the JVM): the account and stats
 * modules' methods are called as JS calls them, and what they resolve is printed as JS would read it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeBridgeShadows.NoBridgeLibrary.class, NativeBridgeShadows.ShadowReadableMap.class,
        NativeBridgeShadows.ShadowWritableMap.class, NativeBridgeShadows.ShadowReadableArray.class,
        NativeBridgeShadows.ShadowWritableArray.class}, instrumentedPackages = "com.facebook.react.bridge")
public class ReactModulesExampleTest {

    /** The session lives on in the app's singletons after the test: log out so later tests start logged out. */
    @After
    public void logOut() throws Exception {
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).clearSession().get();
    }

    private volatile Object answer;

    @Test
    public void accountAndStatsModulesAnswerAsJsReadsThem() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginActivityTest.signUp(login, "react@example.org");
        FocusRecord record = new FocusRecord();
        record.setId("focus-1");
        record.setStartTime(new Date(System.currentTimeMillis() - 60000L));
        record.setEndTime(new Date());
        record.setActualDuration(new Duration(25 * 60000L));
        record.setMode("focus");
        TideDatabase.getInstance(login).focusRecordDao().insert(record);
        ReactApplicationContext context = new ReactApplicationContext(login.getApplicationContext());

        new AccountModule(context).ml_userInfo(new JavaOnlyMap(), promise());
        Map<?, ?> user = (Map<?, ?>) call("MLRCTAccountModule.ml_userInfo").get("succ");
        assertEquals(SessionManager.getInstance(login).getUser().getId(), user.get("id"));

        StatsModule stats = new StatsModule(context);
        stats.ml_getFocusRecords(new JavaOnlyMap(), promise());
        List<?> records = (List<?>) call("MLRCTStatsModule.ml_getFocusRecords").get("succ");
        assertEquals(1, records.size());

        stats.ml_getFocusDataForWeek(new JavaOnlyMap(), promise());
        Map<?, ?> chart = (Map<?, ?>) call("MLRCTStatsModule.ml_getFocusDataForWeek").get("succ");
        assertEquals(25.0, ((Number) chart.get("totalDuration")).doubleValue(), 0);
    }

    private PromiseImpl promise() {
        answer = null;
        return new PromiseImpl(args -> answer = args[0], args -> answer = args[0]);
    }

    /** Waits for the module's answer (it may come from a worker), prints it and returns it as JS gets it. */
    private Map<?, ?> call(String name) throws InterruptedException {
        for (int i = 0; i < 500 && answer == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Map<?, ?> value = ((ReadableNativeMap) answer).toHashMap();
        System.out.println(name + " -> " + value);
        return value;
    }
}
