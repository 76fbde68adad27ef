/*
 * Builds listener objects from a java.lang.reflect.Proxy. The proxy hands every listener call to
 * one Callback, passing the method's name and arguments, so a Java test can answer callbacks whose
 * Kotlin defaults it cannot inherit.
 */
package io.moreless.tide.timer;

import java.lang.reflect.Proxy;

/** Listener interfaces answered by one callback per call, for tests written in Java. */
final class Listeners {

    interface Callback {
        void call(String name, Object[] args);
    }

    static TimerListener timer(Callback callback) {
        return proxy(TimerListener.class, callback);
    }

    static BreathTimer.Listener breath(Callback callback) {
        return proxy(BreathTimer.Listener.class, callback);
    }

    private static <T> T proxy(Class<T> type, Callback callback) {
        Object proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
            // Object's own methods are answered by identity, so the proxy can be added to and
            // matched in a listener list without reaching the callback.
            switch (method.getName()) {
                case "equals":
                    return self == args[0];
                case "hashCode":
                    return System.identityHashCode(self);
                case "toString":
                    return type.getSimpleName() + " proxy";
                default:
                    // A call with no arguments arrives with null args, which is passed on as an
                    // empty array. The call then returns null, which fits a void listener method;
                    // a primitive return type would make the proxy throw.
                    callback.call(method.getName(), args == null ? new Object[0] : args);
                    return null;
            }
        });
        return type.cast(proxy);
    }
}
