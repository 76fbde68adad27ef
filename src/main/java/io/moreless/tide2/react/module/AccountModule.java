/*
 * Exposes account and session operations to JS as the MLRCTAccountModule bridge module and relays
 * login and session events back to it. Methods called from JS read the current user, refresh it,
 * start the login screen or report that guest mode is off, and they settle the promise through the
 * PromiseKt helpers. The module also subscribes to the default EventBus and turns login-complete
 * and session-status events into emitter events. initialize must run before any emit, because it
 * sets the emitter and only then registers for events.
 */
package io.moreless.tide2.react.module;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;

import org.greenrobot.eventbus.Subscribe;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.config.MoshiHolder;
import io.moreless.tide2.config.SessionManager;
import io.moreless.tide2.error.SessionMissingError;
import io.moreless.tide2.model.User;
import io.moreless.tide2.event.LoginCompleteEvent;
import io.moreless.tide2.event.SessionStatusEvent;
import io.moreless.tide2.react.extension.BundleKt;
import io.moreless.tide2.react.extension.EmitterKt;
import io.moreless.tide2.react.extension.PromiseKt;
import io.moreless.tide2.react.extension.ReadableMapKt;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AccountModule extends ReactContextBaseJavaModule {
    /**
     * Assigned in initialize. Each emit path checks it and throws an uninitialized-property error
     * if it is still null.
     */
    private RCTNativeAppEventEmitter emitter;

    public AccountModule(ReactApplicationContext reactContext) {
        super(reactContext);
        Intrinsics.checkParameterIsNotNull(reactContext, "reactContext");
    }

    @Override
    public void initialize() {
        super.initialize();
        JavaScriptModule module = getReactApplicationContext().getJSModule(RCTNativeAppEventEmitter.class);
        Intrinsics.checkExpressionValueIsNotNull(module, "reactApplicationContext.…EventEmitter::class.java)");
        this.emitter = (RCTNativeAppEventEmitter) module;
        // Registration comes after the emitter is assigned, so no subscriber callback can run
        // while the field is unset.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public void onCatalystInstanceDestroy() {
        // Unregisters first so that EventBus stops delivering events to a module whose bridge is
        // being torn down.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onCatalystInstanceDestroy();
    }

    @ReactMethod
    public final void ml_userInfo(ReadableMap arguments, Promise promise) {
        Intrinsics.checkParameterIsNotNull(arguments, "arguments");
        Intrinsics.checkParameterIsNotNull(promise, "promise");
        // A null user resolves with succ null. Otherwise the user goes through the Moshi adapter
        // into a JSON value tree before it is wrapped.
        User user = ((SessionManager) SessionManager.Companion.getInstance(getReactApplicationContext())).getUser();
        if (user == null) {
            PromiseKt.resolve(promise, (Object) null);
        } else {
            PromiseKt.resolve(promise, MoshiHolder.INSTANCE.getMoshi().adapter(User.class).toJsonValue(user));
        }
    }

    @ReactMethod
    public final void ml_updateUserInfo(ReadableMap arguments, Promise promise) {
        Intrinsics.checkParameterIsNotNull(arguments, "arguments");
        Intrinsics.checkParameterIsNotNull(promise, "promise");
        ((SessionManager) SessionManager.Companion.getInstance(getReactApplicationContext())).refreshUser().success(new Function1() {
            @Override
            public Object invoke(Object obj) {
                resolveUserInfo((User) obj);
                return Unit.INSTANCE;
            }

            public final void resolveUserInfo(User it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                PromiseKt.resolve(promise, MoshiHolder.INSTANCE.getMoshi().adapter(User.class).toJsonValue(it));
            }
        }).fail(new Function1() {
            @Override
            public Object invoke(Object obj) {
                handleError((Exception) obj);
                return Unit.INSTANCE;
            }

            public final void handleError(Exception it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                // A missing session maps to the code unauthorized with an empty message and
                // description. Any other exception maps to request_error with that exception's
                // details.
                if (it instanceof SessionMissingError) {
                    PromiseKt.reject(promise, "unauthorized", "", "", new Pair[0]);
                } else {
                    PromiseKt.reject(promise, "request_error", (Throwable) it);
                }
            }
        });
    }

    @ReactMethod
    public final void ml_login(ReadableMap arguments, Promise promise) {
        Intrinsics.checkParameterIsNotNull(arguments, "arguments");
        Intrinsics.checkParameterIsNotNull(promise, "promise");
        Activity currentActivity = getCurrentActivity();
        // Resolving true only means the login screen was started; the outcome arrives later as an
        // ml_tideLoginComplete event. The optional request_tag argument is passed on to the login
        // screen.
        if (currentActivity != null) {
            Intrinsics.checkExpressionValueIsNotNull(currentActivity, "currentActivity ?: retur…se.activityNotAvailable()");
            LoginActivity.Companion.start((Context) currentActivity, ReadableMapKt.getStringOrNull(arguments, "request_tag"));
            PromiseKt.resolve(promise, true);
            return;
        }
        // Mask bit 1 selects the default name, so JS receives not_available with the message
        // "Activity not available".
        PromiseKt.rejectNotAvailable$default(promise, null, 1, null);
    }

    @ReactMethod
    public final void ml_guestEnable(ReadableMap arguments, Promise promise) {
        Intrinsics.checkParameterIsNotNull(arguments, "arguments");
        Intrinsics.checkParameterIsNotNull(promise, "promise");
        // Always reports guest mode as disabled, whatever the arguments hold.
        PromiseKt.resolve(promise, BundleKt.bundleOf(TuplesKt.to("enable", Boolean.valueOf(false))));
    }

    @Subscribe
    public final void onLoginCompleteEvent(LoginCompleteEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        emitLoginComplete(event);
    }

    @Subscribe
    public final void onLoginCompleteEvent(SessionStatusEvent event) {
        Intrinsics.checkParameterIsNotNull(event, "event");
        // A SessionStatusEvent with a null user is reported with logined set to false.
        emitSessionStatusChanged(event.getUser());
    }

    private final void emitSessionStatusChanged(User user) {
        RCTNativeAppEventEmitter emitter = this.emitter;
        if (emitter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("emitter");
        }
        // logined is true exactly when user is non-null, and the user field carries the Moshi JSON
        // form of the same object.
        EmitterKt.emitData(emitter, "ml_sessionStatusChanged", BundleKt.bundleOf(TuplesKt.to("logined", Boolean.valueOf(user != null)), TuplesKt.to("user", MoshiHolder.INSTANCE.getMoshi().adapter(User.class).toJsonValue(user))));
    }

    private final void emitLoginComplete(LoginCompleteEvent event) {
        // On success the event carries the request tag under request_tag. On failure an error goes
        // out on the same event name with the code login_failed and a localized message, so JS
        // listens to one event and checks which shape arrived.
        if (event.getSuccess()) {
            RCTNativeAppEventEmitter emitter = this.emitter;
            if (emitter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("emitter");
            }
            EmitterKt.emitData(emitter, "ml_tideLoginComplete", BundleKt.bundleOf(TuplesKt.to("request_tag", event.getRequestTag())));
            return;
        }
        RCTNativeAppEventEmitter emitter = this.emitter;
        if (emitter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("emitter");
        }
        EmitterKt.emitError(emitter, "ml_tideLoginComplete", "login_failed", getReactApplicationContext().getString(R.string.toast_login_failed), null, new Pair[0]);
    }

    @Override
    public String getName() {
        return "MLRCTAccountModule";
    }
}
